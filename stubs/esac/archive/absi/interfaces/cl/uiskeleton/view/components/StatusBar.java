/* Replacement (stand-in) for the archive framework's StatusBar, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * Status bar of the main frame: the logged user, the current error message and a progress bar.
 * Observers are told whenever the error message changes.
 */
public class StatusBar extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	private final JLabel userLabel = new JLabel();

	private final JLabel errorLabel = new JLabel(" ");

	private final JProgressBar progressBar = new JProgressBar();

	private final List<Observer> observers = new ArrayList<Observer>();

	/**
	 * @param user the logged user, null for none
	 */
	public StatusBar(UserTO user) {
		super(new BorderLayout(10, 0));
		this.errorLabel.setForeground(Color.RED);
		this.progressBar.setIndeterminate(true);
		this.progressBar.setVisible(false);
		add(this.userLabel, BorderLayout.WEST);
		add(this.errorLabel, BorderLayout.CENTER);
		add(this.progressBar, BorderLayout.EAST);
		updateStatusBar(user);
		rePaint();
	}

	/**
	 * Shows the logged user; null means nobody is logged in.
	 */
	public void updateStatusBar(UserTO user) {
		this.userLabel.setText(user == null ? "Not logged in" : "Logged in as " + user.getUserName());
	}

	/**
	 * Shows an error message (an empty one clears it) and tells the observers.
	 */
	public void updateErrorMsg(String errorMsg) {
		this.errorLabel.setText(errorMsg == null || errorMsg.isEmpty() ? " " : errorMsg);
		doNotify();
	}

	public void showProgressBar(boolean activate) {
		this.progressBar.setVisible(activate);
		revalidate();
	}

	/**
	 * Takes the colours of the current palette and repaints.
	 */
	public void rePaint() {
		Color pale = UIManager.getColor("Archive.pale");
		Color dark = UIManager.getColor("Archive.dark");
		if (pale != null) {
			setBackground(pale);
		}
		if (dark != null) {
			this.userLabel.setForeground(dark);
		}
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
				dark != null ? dark : Color.GRAY), BorderFactory.createEmptyBorder(2, 6, 2, 6)));
		revalidate();
		repaint();
	}

	public void attach(Observer observer) {
		if (observer != null && !this.observers.contains(observer)) {
			this.observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		this.observers.remove(observer);
	}

	public void doNotify() {
		for (Observer observer : new ArrayList<Observer>(this.observers)) {
			observer.update(this);
		}
	}
}

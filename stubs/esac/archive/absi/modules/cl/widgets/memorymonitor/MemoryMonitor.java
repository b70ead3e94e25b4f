/* Replacement (stand-in) for the archive framework's MemoryMonitor window, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.memorymonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Small window showing the JVM heap in use, refreshed every second while it is shown.
 */
public class MemoryMonitor extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final long MB = 1024 * 1024;

	private final JProgressBar usedBar = new JProgressBar();
	private final JLabel maxLabel = new JLabel();
	private final Timer timer;

	public MemoryMonitor() {
		super("Memory monitor");
		usedBar.setStringPainted(true);
		maxLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		getContentPane().add(usedBar, BorderLayout.CENTER);
		getContentPane().add(maxLabel, BorderLayout.SOUTH);
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		// closing hides the window, which stops the timer
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		refresh();
		setSize(300, 90);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			timer.start();
		} else {
			timer.stop();
		}
	}

	private void refresh() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory() / MB;
		long used = total - runtime.freeMemory() / MB;
		usedBar.setMaximum((int) total);
		usedBar.setValue((int) used);
		usedBar.setString(used + " MB used of " + total + " MB");
		maxLabel.setText("Maximum heap: " + runtime.maxMemory() / MB + " MB");
	}
}

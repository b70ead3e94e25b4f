/* Replacement (stand-in) for the archive framework's SplashWindow, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.splash;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Start-up splash: a small window with a progress message. It appears with the first message and
 * goes away on {@link #disposeSplash()} or as soon as another window of the application opens.
 */
public final class SplashWindow {

	private static JWindow window;
	private static JLabel messageLabel;

	private static final AWTEventListener CLOSER = new AWTEventListener() {
		public void eventDispatched(AWTEvent event) {
			if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() != window) {
				disposeSplash();
			}
		}
	};

	private SplashWindow() {
	}

	/** Shows the message, opening the splash if it is not open yet. */
	public static void setProgressMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (window == null) {
					open();
				}
				messageLabel.setText(message);
			}
		});
	}

	/** Closes the splash. */
	public static void disposeSplash() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (window != null) {
					Toolkit.getDefaultToolkit().removeAWTEventListener(CLOSER);
					window.dispose();
					window = null;
				}
			}
		});
	}

	private static void open() {
		messageLabel = new JLabel(" ");
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(16, 16, 16, 16)));
		panel.add(messageLabel, BorderLayout.CENTER);
		panel.add(bar, BorderLayout.SOUTH);
		window = new JWindow();
		window.getContentPane().add(panel);
		window.setSize(360, 90);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		Toolkit.getDefaultToolkit().addAWTEventListener(CLOSER, AWTEvent.WINDOW_EVENT_MASK);
	}
}

/* Part of the replacement (stand-in) for the archive framework's SAMP module, written from how this project calls it. */
package esac.archive.absi.modules.cl.samp;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * Sending for the SAMP listeners: a failure is logged and shown to the user.
 */
final class SampSender {

	private static final Logger logger = Logger.getLogger(SampSender.class);

	private SampSender() {
	}

	/** Sends a non-null message to the recipient id, or to all for MessageSenderMenu.BROADCAST. */
	static void send(Interop interop, String recipient, Message message) {
		if (message == null) {
			return;
		}
		try {
			if (MessageSenderMenu.BROADCAST.equals(recipient)) {
				interop.notifyAll(message);
			} else {
				interop.notify(recipient, message);
			}
		} catch (final Exception e) {
			logger.error("Error sending SAMP message " + message.getMType(), e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null, "The SAMP message could not be sent: " + e.getMessage(),
							"SAMP error", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
}

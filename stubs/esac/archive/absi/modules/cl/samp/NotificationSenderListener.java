/* Replacement (stand-in) for the archive framework's SAMP NotificationSenderListener, written from how this project calls it. */
package esac.archive.absi.modules.cl.samp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.astrogrid.samp.Message;

/**
 * Listener of the items of a {@link MessageSenderMenu}: on a separate thread it builds the
 * message ({@link #buildMessage()}) and sends it to the client whose id is the action command, or
 * to all for {@link MessageSenderMenu#BROADCAST}. A null message is not sent.
 */
public abstract class NotificationSenderListener implements ActionListener {

	private final String mType;
	private final Interop interop;

	public NotificationSenderListener(String mType, Interop interop) {
		this.mType = mType;
		this.interop = interop;
	}

	/** The message to send, or null to send nothing. */
	protected abstract Message buildMessage();

	public String getMType() {
		return mType;
	}

	public void actionPerformed(ActionEvent e) {
		final String recipient = e.getActionCommand();
		new Thread("SAMP sender") {
			@Override
			public void run() {
				SampSender.send(interop, recipient, buildMessage());
			}
		}.start();
	}

	/** Builds the message and sends it to one client. */
	protected void sendTo(String clientId) {
		SampSender.send(interop, clientId, buildMessage());
	}

	/** Builds the message and sends it to all the subscribed clients. */
	protected void sendToAll() {
		SampSender.send(interop, MessageSenderMenu.BROADCAST, buildMessage());
	}
}

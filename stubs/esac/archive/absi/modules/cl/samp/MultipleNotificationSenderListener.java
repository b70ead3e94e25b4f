/* Replacement (stand-in) for the archive framework's SAMP MultipleNotificationSenderListener, written from how this project calls it. */
package esac.archive.absi.modules.cl.samp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.astrogrid.samp.Message;

/**
 * Like {@link NotificationSenderListener}, but sends one message per item
 * ({@link #buildMessage(Object)}); null messages are skipped and an interrupt of the sending
 * thread stops it.
 */
public abstract class MultipleNotificationSenderListener implements ActionListener {

	private final String mType;
	private final Interop interop;
	private final List<Object> items;

	public MultipleNotificationSenderListener(String mType, Interop interop, List<Object> items) {
		this.mType = mType;
		this.interop = interop;
		this.items = items;
	}

	/** The message for one item, or null to send nothing for it. */
	protected abstract Message buildMessage(Object item);

	public String getMType() {
		return mType;
	}

	public void actionPerformed(ActionEvent e) {
		final String recipient = e.getActionCommand();
		new Thread("SAMP sender") {
			@Override
			public void run() {
				for (Object item : items) {
					if (isInterrupted()) {
						return;
					}
					SampSender.send(interop, recipient, buildMessage(item));
				}
			}
		}.start();
	}
}

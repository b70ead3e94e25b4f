/* Replacement (stand-in) for the archive framework's SAMP MessageSenderMenu, written from how this project calls it. */
package esac.archive.absi.modules.cl.samp;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.astrogrid.samp.Client;

/**
 * "Send to" menu: one item per SAMP client subscribed to the MType (its action command is the
 * client id) and a broadcast item (action command {@link #BROADCAST}). Without any such client it
 * holds one disabled item saying so.
 */
public class MessageSenderMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	/** Action command of the broadcast item. */
	public static final String BROADCAST = "sendToAll";

	private final Interop interop;
	private final String broadcastLabel;
	private final String mType;
	private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
	private ActionListener listener;

	public MessageSenderMenu(Interop interop, String title, String broadcastLabel, String mType) {
		super(title);
		this.interop = interop;
		this.broadcastLabel = broadcastLabel;
		this.mType = mType;
		reconfigureMenu();
	}

	/** The listener fired by the client and broadcast items. */
	public void setActionListener(ActionListener listener) {
		for (JMenuItem item : menuItems) {
			item.removeActionListener(this.listener);
			item.addActionListener(listener);
		}
		this.listener = listener;
	}

	/** Rebuilds the items from the clients currently registered with the hub. */
	public void reconfigureMenu() {
		removeAll();
		menuItems.clear();
		List<Client> clients = interop == null ? new ArrayList<Client>() : interop.getClientsSubscribed(mType);
		if (clients.isEmpty()) {
			JMenuItem none = new JMenuItem("No SAMP client available");
			none.setFont(none.getFont().deriveFont(Font.ITALIC));
			none.setEnabled(false);
			menuItems.add(none);
		} else {
			for (Client client : clients) {
				String name = client.getMetadata() == null ? null : client.getMetadata().getName();
				menuItems.add(createItem(name == null ? client.getId() : name, client.getId()));
			}
			menuItems.add(createItem(broadcastLabel, BROADCAST));
		}
		for (JMenuItem item : menuItems) {
			add(item);
		}
	}

	/** The items of the menu. */
	public List<JMenuItem> getMenuItems() {
		return menuItems;
	}

	private JMenuItem createItem(String label, String command) {
		JMenuItem item = new JMenuItem(label);
		item.setActionCommand(command);
		if (listener != null) {
			item.addActionListener(listener);
		}
		return item;
	}
}

/* Replacement (stand-in) for the archive framework's SAMP Interop, written from how this project calls it; it hands on to JSAMP. */
package esac.archive.absi.modules.cl.samp;

import java.util.ArrayList;
import java.util.List;

import org.astrogrid.samp.Client;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.gui.GuiHubConnector;

/**
 * The application's connection to a SAMP hub: it registers with the hub, keeps track of the other
 * clients and sends them messages.
 */
public class Interop {

	/** How the connection to the hub is kept. */
	public enum GuiServiceMode {
		/** Connect to a running hub, and reconnect, without asking the user. */
		AUTOMATIC
	}

	/** Seconds between two attempts to find a hub while unconnected. */
	private static final int AUTOCONNECT_SECONDS = 10;

	private final GuiHubConnector connector;

	public Interop(String name, String description, GuiServiceMode mode, String iconUrl, String docUrl) {
		connector = new GuiHubConnector(DefaultClientProfile.getProfile());
		Metadata metadata = new Metadata();
		metadata.setName(name);
		metadata.setDescriptionText(description);
		if (iconUrl != null) {
			metadata.setIconUrl(iconUrl);
		}
		if (docUrl != null) {
			metadata.setDocumentationUrl(docUrl);
		}
		connector.declareMetadata(metadata);
		// subscribes to the hub events, so that the list of registered clients is tracked
		connector.declareSubscriptions(connector.computeSubscriptions());
		if (mode == GuiServiceMode.AUTOMATIC) {
			connector.setAutoconnect(AUTOCONNECT_SECONDS);
		}
	}

	/**
	 * The registered clients (org.astrogrid.samp.Client) subscribed to the MType; empty when there
	 * is no hub.
	 */
	public List<Client> getClientsSubscribed(String mType) {
		List<Client> clients = new ArrayList<Client>();
		if (connector.isConnected()) {
			for (Object client : connector.getClientMap().values()) {
				Client c = (Client) client;
				if (c.getSubscriptions() != null && c.getSubscriptions().isSubscribed(mType)) {
					clients.add(c);
				}
			}
		}
		return clients;
	}

	/** Sends the message to one client. */
	public void notify(String clientId, Message message) throws Exception {
		getConnection().notify(clientId, message);
	}

	/** Sends the message to all the clients subscribed to its MType. */
	public void notifyAll(Message message) throws Exception {
		getConnection().notifyAll(message);
	}

	private HubConnection getConnection() throws SampException {
		HubConnection connection = connector.getConnection();
		if (connection == null) {
			throw new SampException("No SAMP hub is running");
		}
		return connection;
	}
}

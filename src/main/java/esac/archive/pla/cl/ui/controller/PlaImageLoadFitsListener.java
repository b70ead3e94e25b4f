package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.NotificationSenderListener;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;

import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * This {@link NotificationSenderListener} is used either when sending a
 * single map or a single source.
 */
public class PlaImageLoadFitsListener extends NotificationSenderListener
		implements AuthenticatedComponent {

	/**
	 * Logger
	 */
	private static final Logger logger = Utils
			.getLogger(PlaImageLoadFitsListener.class);

	/**
	 * Main Object -> UIPla
	 */
	protected Object mainObject;

	/**
	 * {@link ResultBeanItem} containing information of the element to be send
	 * to SAMP.
	 */
	protected ResultBeanItem item;

	/**
	 * Postcard
	 */
	protected String postcard;


	/**
	 * Current Thread
	 */
	protected Thread currentThread;


	/**
	 * Constructor
	 * @param messageType
	 * @param interopAccessor
	 * @param item
	 * @param mainObject
	 * @param postcard
	 */
	public PlaImageLoadFitsListener(String messageType,
			Interop interopAccessor, ResultBeanItem item, Object mainObject,
			String postcard) {
		// The postcard is only read when building a message for a SourceTO item; map messages
		// ignore it.
		super(messageType, interopAccessor);
		this.item = item;
		this.mainObject = mainObject;
		this.postcard = postcard;
	}


	/**
	 * Constructor
	 * @param messageType
	 * @param interopAccessor
	 * @param item
	 * @param mainObject
	 */
	public PlaImageLoadFitsListener(String messageType,
			Interop interopAccessor, ResultBeanItem item, Object mainObject) {
		// The postcard stays null here. A SourceTO item built this way ends in the error dialog
		// and a null message, because new URL(null) throws.
		this(messageType, interopAccessor, item, mainObject, null);
	}


	/**
	 * Get Main Object Casted to UIPla
	 * @return
	 */
	public UIPla getCastedMainObject() {
		// Throws ClassCastException if mainObject is not a UIPla. Every method below goes through
		// this cast.
		return (UIPla) mainObject;
	}


	/**
	 * Build Message <br/>
	 * It firsts check if the request is for Maps or Source and
	 * then calls the corresponding method. <br/>
	 */
	protected Message buildMessage() {

		// The concrete type of the item selects the builder. Any other type gives a null message
		// after logging.
		if (item instanceof MapTO) {
			return this.buildMessageForMaps();
		} else if (item instanceof SourceTO) {
			return this.buildMessageForSources();
		} else {
			logger.error("[PlaImageLoadFitsListener] Invalid ResultBeanItem type (neither MapTO nor SourceTO)");
		}

		return null;
	}


	/**
	 * Build Map Message <br/>
	 * It checks if the user is valid. If not it asks for credentials.
	 * The fillMessageForMaps() method will query the data base for the
	 * information of the selected map.
	 */
	private Message buildMessageForMaps() {

		/**
		 * If the user has not been yet authenticated we try first to
		 * authenticate and then proceed with the SAMP message building.
		 */
		Message msg = null;
		// Maps need a logged-in user, because both the retrieval and the download pass the current
		// user's name and password.
		if (this.getCastedMainObject().getCurrentUser() == null) {
			currentThread = Thread.currentThread();
			this.getCastedMainObject().performLogin(this);

			/**
			 * Wait for the user to authenticate
			 */
			// The thread is stored before waiting so that postAuthentication, called back by the
			// login, can wake or interrupt this same thread. Both sides lock the Thread object
			// itself.
			synchronized (currentThread) {
				try {
					// Blocks until postAuthentication either notifies (a user is now set) or
					// interrupts (still no user).
					while (this.getCastedMainObject().getCurrentUser() == null) {
						currentThread.wait();
					}
				}
				catch (InterruptedException ex) {
					// User has canceled operation.
					return null;
				}
			}

			/**
			 * Building Message
			 */
			msg = this.fillMessageForMaps();
		}

		/**
		 * Otherwise we can proceed directly with the SAMP message building.
		 */
		else {
			msg = this.fillMessageForMaps();
		}

		return msg;
	}


	/**
	 * Build Source Message
	 */
	private Message buildMessageForSources() {
		// Sources need no login, because the message only points at the postcard URL given to the
		// constructor.
		return this.fillMessageForSources();
	}


	/**
	 * Fill Message for Maps <br/>
	 * Checks first if there's URL to download the file. <br/>
	 * If no URL, returns null.
	 */
	protected Message fillMessageForMaps() {
		// Getting map information
		MapTO map = (MapTO) this.item;
		// Declared outside the try so the finally block can reach it. It is still null there if
		// the adapter constructor throws.
		UITask threadAdapter = null;
		try {

			// Register UITask
			threadAdapter = new UITaskThreadAdapter(
					this.getCastedMainObject().getGlobalComponents(),
					Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);

			// Creating retrieve query bean to get file URL
			RetrievalBean retBean = RetrievalBeanFactory
					.createRetrievalBeanToGetMap(map,
							this.getCastedMainObject().getCurrentUser());

			// Get File URL
			logger.info("Asking for the data product URL...");

			String urlForRetrieval = ActionHandler.doRetrieveData(retBean,
					this.getCastedMainObject().getCurrentUser());

			// An interrupt during the remote call makes the method return null quietly, with no
			// dialog.
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Check whether the URL was retrieved correctly
			if ( Utils.isEmpty(urlForRetrieval)) {
				ViewUtils.showErrorMessage("No data returned. Operation canceled",
						"Empty result",
						this.getCastedMainObject().getAssociatedFrame());
				return null;
			}

			// Temporary file for including map fits file
			File file = File.createTempFile(map.getMapId(), ".fits");
			// The file is removed at JVM exit, not after sending, so the receiving SAMP client can
			// still read it.
			file.deleteOnExit();

			String destFile = file.getAbsolutePath();

			// Downloading fits
			logger.info("Downloading data product...");

			DataDownloadHandler.getInstance().downloadData(urlForRetrieval,
					destFile, this.getCastedMainObject().getCurrentUser().getUserName(),
					this.getCastedMainObject().getCurrentUser().getPassword());

			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Get file url
			String destUrl = PlaUtils.getUrlAssociated(destFile);

			logger.info("Building SAMP message: " + destUrl + " "
					+ map.getMapId() + " " + map.getMapId());

			// Both image-id and name carry the map id.
			Message message = new Message(this.getMType());

			message.addParam("url", destUrl);
			message.addParam("image-id", map.getMapId());
			message.addParam("name", map.getMapId());

			return message;
		} catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(
					this.getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			// Runs on every exit path, including the early null returns.
			PlaUtils.unregisterUITask(threadAdapter, null);
		}
	}


	/**
	 * Fill Message for Source
	 */
	protected Message fillMessageForSources() {
		UITaskThreadAdapter threadAdapter = null;
		try {
			// Register UITask
			threadAdapter = new UITaskThreadAdapter(
					this.getCastedMainObject().getGlobalComponents(),
					Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);

			String id = PlaUtils.getExtendedFileName(new URL(this.postcard));
			logger.debug("Building SAMP message--->: " + this.postcard + " " + id);

			Message message = new Message(this.getMType());

			message.addParam("url", this.postcard);
			message.addParam("image-id", id);
			message.addParam("name", id);

			return message;

		} catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(
					this.getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			PlaUtils.unregisterUITask(threadAdapter, null);
		}
	}


	/**
	 * Post Authentication
	 */
	public void postAuthentication() {
		/**
		 * If the credentials were bad, we leave.
		 */
		if (this.getCastedMainObject().getCurrentUser() == null) {
			// Interrupt rather than notify, so the waiting thread leaves wait with
			// InterruptedException and no message is built.
			currentThread.interrupt();
		}
		/**
		 * Otherwise we send the SAMP message
		 */
		else {
			// notify must hold the lock of the same Thread object the builder waits on. Without
			// it, notify throws IllegalMonitorStateException.
			synchronized (currentThread) {
				currentThread.notify();
			}
		}
	}



}

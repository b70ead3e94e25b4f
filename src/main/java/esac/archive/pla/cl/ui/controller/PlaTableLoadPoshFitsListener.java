package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.NotificationSenderListener;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ScalarTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * This {@link NotificationSenderListener} is used when sending the POSH catalog
 */
public class PlaTableLoadPoshFitsListener extends NotificationSenderListener
    implements
      AuthenticatedComponent
{

	/**
	 * Logger
	 */
	private static final Logger logger = Utils
	    .getLogger(PlaTableLoadPoshFitsListener.class);

	/**
	 * Main Object -> UIPla
	 */
	protected Object mainObject;

	/**
	 * Current Thread
	 */
	protected Thread currentThread;

	/**
	 * Constructor
	 * 
	 * @param messageType
	 * @param interopAccessor
	 * @param mainObject
	 */
	public PlaTableLoadPoshFitsListener(String messageType,
	    Interop interopAccessor, Object mainObject) {

		super(messageType, interopAccessor);
		this.mainObject = mainObject;
	}

	/**
	 * Get Main Object Casted to UIPla
	 * 
	 * @return
	 */
	public UIPla getCastedMainObject()
	{
		return (UIPla) this.mainObject;
	}

	/**
	 * Build Message <br/>
	 * It checks if the user is valid. If not it asks for credentials. The
	 * fillMessage() method will query the data base for the information of the
	 * selected poshs.
	 */
	@Override
	protected Message buildMessage()
	{

		/**
		 * If the user has not been yet authenticated we try first to
		 * authenticate and then proceed with the SAMP message building.
		 */
		Message msg = null;
		// POSH retrieval and download use the current user's credentials, so a login is requested
		// first when none is set.
		if (this.getCastedMainObject().getCurrentUser() == null) {
			// The thread is stored before the login so postAuthentication can notify or interrupt
			// it. Both sides lock the Thread object.
			this.currentThread = Thread.currentThread();
			this.getCastedMainObject().performLogin(this);

			/**
			 * Wait for the user to authenticate
			 */
			synchronized (this.currentThread) {
				try {
					// Leaves on notify (login gave a user) or with InterruptedException (still no
					// user), and the latter returns null.
					while (this.getCastedMainObject().getCurrentUser() == null) {
						this.currentThread.wait();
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
			msg = this.fillMessage();
		}

		/**
		 * Otherwise we can proceed directly with the SAMP message building.
		 */
		else {
			msg = this.fillMessage();
		}

		return msg;
	}

	/**
	 * Fill Message <br/>
	 * Checks first if there's URL to download the file. <br/>
	 * If no URL, returns null.
	 */

	protected Message fillMessage()
	{
		// Getting posh information
		UITask threadAdapter = null;
		try {

			// Register UITask
			threadAdapter = new UITaskThreadAdapter(this
			    .getCastedMainObject().getGlobalComponents(), Thread
			    .currentThread());
			// After registering, this method notices a cancellation only at the isInterrupted
			// checks that follow the retrieval and the download.
			PlaUtils.registerUITask(threadAdapter, null);

			// Get posh file oid
			Long fileOid = null;

			// Creating retrieve query bean to get file URL
			RetrievalBean retBean = RetrievalBeanFactory
			    .createRetrievalBeanToGetPosh(PlaRetrievalConstants.PlaProductType.POSH_CATALOG,
			        fileOid = this.getPoshCatalogFileOid(),
			        this.getCastedMainObject().getCurrentUser());

			// Get File URL
			String urlForRetrieval = ActionHandler.doRetrieveData(retBean,
			    this.getCastedMainObject().getCurrentUser());

			// An interrupt during retrieval returns null without a dialog.
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Check whether the URL was retrieved correctly
			if (Utils.isEmpty(urlForRetrieval)) {
				ViewUtils
				    .showErrorMessage("No data returned. Operation canceled",
				        "Empty result", this.getCastedMainObject()
				            .getAssociatedFrame());
				return null;
			}

			// Temporary file for including file fits file
			String auxNameFile = "POSHCatalog"
			    + fileOid.toString();
			// fileOid was assigned inside the retrieval bean arguments above. For example, oid 42
			// gives prefix POSHCatalog42 and a file named POSHCatalog42, then random digits, then
			// .fits.
			File file = File.createTempFile(auxNameFile, ".fits");
			file.deleteOnExit();

			String destFile = file.getAbsolutePath();

			// Downloading fits
			DataDownloadHandler.getInstance().downloadData(urlForRetrieval,
			    destFile, 
			    this.getCastedMainObject().getCurrentUser().getUserName(),
			    this.getCastedMainObject().getCurrentUser().getPassword());

			// An interrupt during the download returns null without a dialog.
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Get file url
			String destUrl = PlaUtils.getUrlAssociated(destFile);

			logger.info("Building SAMP message: " + destUrl + " "
			    + auxNameFile + " " + auxNameFile);

			Message message = new Message(this.getMType());

			message.addParam("url", destUrl);
			message.addParam("table-id", auxNameFile);
			message.addParam("name", auxNameFile);

			return message;
		}
		catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(this.getCastedMainObject()
			    .getAssociatedFrame(),
			    "Exception when preparing/building SAMP message",
			    "Error preparing SAMP message", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		finally {
			PlaUtils.unregisterUITask(threadAdapter, null);
		}
	}

	/**
	 * Throws when the query result is null or empty, or when its first item is not a ScalarTO. The
	 * caller's catch turns this into the error dialog.
	 */
	private Long getPoshCatalogFileOid() throws Exception
	{

		// Execute query
		ResultBean result = ActionHandler.doExecuteQueryWithNoLog(
		    QueryBeanFactory.createQueryBeanToGetPoshFileOid(PlaRetrievalConstants.PlaProductType.POSH_CATALOG),
		    this.getCastedMainObject().getCurrentUser(),
		    PlaUtils.getKeyCacheForRetrievingPoshOid(PlaRetrievalConstants.PlaProductType.POSH_CATALOG));

		// Assigned inside the condition and read only after the instanceof test has passed.
		Object rbItem = null;

		if ((result == null) || (result.size() == 0)
		      || !((rbItem = result.getResultBeanItems().get(0)) instanceof ScalarTO)) {

			throw new Exception("File Oid not found for "
			    + PlaRetrievalConstants.PlaProductType.POSH_CATALOG);
		}

		// The scalar must hold a Long, or a ClassCastException is thrown.
		return (Long) ((ScalarTO) rbItem).getValue();
	}

	/**
	 * Post Authentication
	 */
	public void postAuthentication()
	{
		/**
		 * If the credentials were bad, we leave.
		 */
		if (this.getCastedMainObject().getCurrentUser() == null) {
			// Interrupt rather than notify, so buildMessage returns null instead of building.
			this.currentThread.interrupt();
		}
		/**
		 * Otherwise we send the SAMP message
		 */
		else {
			// Must hold the lock of the same Thread object that buildMessage waits on.
			synchronized (this.currentThread) {
				this.currentThread.notify();
			}
		}
	}
}

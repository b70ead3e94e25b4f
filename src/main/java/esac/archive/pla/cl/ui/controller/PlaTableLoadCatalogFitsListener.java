/*
 * Builds one SAMP table-load message per catalog item. The item is cast to CatalogTO, a download
 * URL is requested from the archive, and the FITS file is downloaded into a temporary file. The
 * message then points at the URL of that local file. The current thread is registered as a UI task
 * for the whole build and unregistered in the finally block, on every exit path, including early
 * returns. A null result means the build stopped because of an interrupt, an empty URL or an
 * exception.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.MultipleNotificationSenderListener;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.common.model.transferobjects.CatalogTO;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

public class PlaTableLoadCatalogFitsListener extends
    MultipleNotificationSenderListener {

	private static final Logger logger = Utils
			.getLogger(PlaTableLoadCatalogFitsListener.class);

	protected Object mainObject;

	/**
	 * Holds the adapter created by the latest buildMessage call; the finally block unregisters
	 * whatever this field holds at that point.
	 */
	private UITask threadAdapter;
	/**
	 * Passed to the retrieval bean factory, and decides whether the logged-in user's name and
	 * password go with the download.
	 */
	private Boolean isProprietary;

	public PlaTableLoadCatalogFitsListener(String mType, Interop interopAccessor,
	      List<Object> items, Object mainObject, Boolean isProprietary) {
		super(mType, interopAccessor, items);
		this.mainObject = mainObject;
		this.isProprietary = isProprietary;
	}

	/**
	 * The cast happens on each call, so a mainObject of another type fails with ClassCastException
	 * at first use.
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) this.mainObject;
	}

	@Override
  protected Message buildMessage(Object item) {

		try {
			// An item that is not a CatalogTO throws ClassCastException here, which the catch
			// block turns into an error dialog and a null message.
			CatalogTO catalog = (CatalogTO) item;

			threadAdapter = new UITaskThreadAdapter(this.getCastedMainObject()
					.getGlobalComponents(), Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);

			// With nobody logged in, the anonymous user is used both to build the retrieval bean
			// and to look up the URL.
			UserTO usr = this.getCastedMainObject().getCurrentUser() == null ? PlaUtils.getAnonymousUser(): this.getCastedMainObject().getCurrentUser();
			// Creating retrieve query bean to get file URL
			RetrievalBean retBean = RetrievalBeanFactory
					.createRetrievalBeanToGetCatalog(catalog, usr, this.isProprietary);

			// Get File URL
			logger.info("Asking for the data product URL...");

			String urlForRetrieval = ActionHandler.doRetrieveData(retBean, usr);

			// isInterrupted does not clear the flag; an interrupt during the lookup ends the build
			// quietly, with no dialog.
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Check whether the URL was retrieved correctly
			if (Utils.isEmpty(urlForRetrieval)) {
				// A null or empty URL is reported to the user and ends the build with null.
				ViewUtils.showErrorMessage(
								"No data returned. Operation canceled",
								"Empty result",
								this.getCastedMainObject().getAssociatedFrame());
				return null;
			}

			// Temporary file for including image fits file
			File file = File.createTempFile(catalog.getCatalogId(), ".fits");
			// The temporary file is named from the catalog id with a .fits suffix. It is kept
			// until the JVM exits so the receiving client can still read it after the message is
			// sent. createTempFile rejects a prefix shorter than three characters with
			// IllegalArgumentException.
			file.deleteOnExit();

			String destFile = file.getAbsolutePath();

			// Downloading fits
			logger.info("Downloading data product...");

			// For a non-proprietary catalog, both the user name and the password passed to the
			// download are null.
			DataDownloadHandler.getInstance().downloadData(urlForRetrieval, destFile, 
					this.isProprietary? this.getCastedMainObject().getCurrentUser().getUserName():null ,
					this.isProprietary? this.getCastedMainObject().getCurrentUser().getPassword(): null);

			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			// Get file url
			String destUrl = PlaUtils.getUrlAssociated(destFile);

			logger.info("Building SAMP message: " + destUrl + " "
					+ catalog.getCatalogId() + " " + catalog.getCatalogId());

			Message message = new Message(this.getMType());

			// The url parameter is the local copy's URL, not the archive URL retrieved above.
			message.addParam("url", destUrl);
			// Both table-id and name are set to the catalog id.
			message.addParam("table-id", catalog.getCatalogId());
			message.addParam("name", catalog.getCatalogId());

			return message;
		}
		catch (Exception e) {
			// Any exception is logged, shown in a modal error dialog, and turned into a null
			// message.
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(this.getCastedMainObject().getAssociatedFrame(),
			      "Exception when preparing/building SAMP message",
			      "Error preparing SAMP message", JOptionPane.ERROR_MESSAGE);
			return null;
		}finally{
			PlaUtils.unregisterUITask(threadAdapter, null);
		}
	}

}

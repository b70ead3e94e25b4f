/*
 * For each catalog chosen in a table, asks the server for the catalog's source-list product,
 * downloads it to a temporary FITS file and builds a SAMP message that points at the local copy.
 * buildMessage is the hook called for each object. It registers the current thread as a UI task,
 * picks the user, gets the request from buildRetrievalBean, then runs the retrieval and the
 * download. A null result comes from a cancel, an empty retrieval URL, or a failure that happens
 * before the message is created.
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
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.CatalogTO;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

public class PlaTableLoadFitsListener extends MultipleNotificationSenderListener{

	protected Object mainObject;

	private static final Logger logger = Utils.getLogger(PlaTableLoadFitsListener.class);

	private UITask threadAdapter;

	public PlaTableLoadFitsListener (	String mtype,	Interop interopAccessor, List<Object> catalogs, 	Object mainObject) {
						
		super (mtype, interopAccessor, catalogs);
				
		this.mainObject = mainObject;
			
	}
	
	public UIPla getCastedMainObject(){
		return (UIPla)mainObject;
	}
	
	protected Message buildMessage (Object object){

		Message m = null;
		UserTO user;
		
		try{

			CatalogTO item = (CatalogTO) object;
			
			// Wraps the current thread in a UI task, which is registered next and unregistered in
			// the finally block on every exit path, early returns included.
			this.threadAdapter = new UITaskThreadAdapter(
					this.getCastedMainObject().getGlobalComponents(),
					Thread.currentThread());
	
			PlaUtils.registerUITask(threadAdapter,	null);		
			
			// Without a logged-in user, the retrieval runs as the anonymous user.
			if (getCastedMainObject().getCurrentUser() == null){
				user = PlaUtils.getAnonymousUser();
			}else{
				user = getCastedMainObject().getCurrentUser();
			}
			
			RetrievalBean retrievalBean = buildRetrievalBean(user, item);

			// Run retrieval
			logger.info("Asking for the data product URL...");

			String urlForRetrieval = ActionHandler.doRetrieveData(retrievalBean, user);
	
			
			// If the user has canceled the thread, return
			if (Thread.currentThread().isInterrupted()) return null;
			
			// An empty URL shows an error dialog and yields no message.
			if (Utils.isEmpty(urlForRetrieval)){
				ViewUtils.showErrorMessage("No data returned. Operation canceled", "Empty result", getCastedMainObject().getAssociatedFrame());
				return null;
			}

			// The temp file name starts with the catalog id and ends in .fits. File.createTempFile
			// rejects a prefix shorter than three characters, which ends in the catch block. The
			// file is removed when the JVM exits.
			File tmpFile = File.createTempFile(item.getCatalogId(), ".fits");
			tmpFile.deleteOnExit();
			String destFile = tmpFile.getAbsolutePath();
			
			// download data to local machine
			logger.info("Downloading data product...");
			DataDownloadHandler.getInstance().downloadData(urlForRetrieval, destFile);
			
			// If the user has canceled, return
			if (Thread.currentThread().isInterrupted()) return null;
			
			// The message carries a URL to the local copy, not the server URL, so the receiver is
			// pointed at the downloaded file.
			String destUrl = PlaUtils.getUrlAssociated(destFile);
			
			logger.info("Building SAMP message: " + destUrl + " " + item.getCatalogId() + " " + item.getCatalogId());
			
			m = new Message(this.getMType()); 
			
			m.addParam ("url", destUrl);
			m.addParam ("table-id", item.getCatalogId());
			m.addParam ("name", item.getCatalogId());

		} catch (Exception e) {
			// Errors are logged and shown in a dialog; m is then null unless it had already been
			// created.
			logger.error("Exception when preparing/building SAMP message", e);
			JOptionPane.showMessageDialog(this.getCastedMainObject().getAssociatedFrame(), "Exception when preparing/building SAMP message", "Error preparing SAMP message", JOptionPane.ERROR_MESSAGE); 
		} finally {
			PlaUtils.unregisterUITask(this.threadAdapter, null);
		}
		return m;	

	}
	
	protected RetrievalBean buildRetrievalBean(UserTO user, CatalogTO base) {
		
		// Build the RetrievalBean
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		
		// A single element asks for the SOURCE_LIST product of retrieval type PRODUCT, keyed by
		// the catalog OID column and this catalog's OID value.
		RetrievalElement retrievalElement = new RetrievalElement(
				RetrievalBeanFactory.createRetrievalElementHashtable(
				PlaRetrievalConstants.RetrievalType.PRODUCT,
				PlaRetrievalConstants.PlaProductType.SOURCE_LIST, PLAModel.getInstance().CATALOG.CATALOG_OID,
				base.getCatalogOid()
				)
		);

		retrievalElementSet.add(retrievalElement);

		// The bean carries the user's name and email and asks for a "TAR" package.
		RetrievalBean retrievalBean = new RetrievalBean(user.getUserName(),
				"TAR",
				retrievalElementSet);

		retrievalBean.setEmail(user.getEmail());
		
		
		return retrievalBean;
	}

}

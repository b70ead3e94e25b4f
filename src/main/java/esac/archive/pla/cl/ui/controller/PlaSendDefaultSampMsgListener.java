package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskThreadAdapter;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UnauthorizedAccessException;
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
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.PoshTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * Listener associated to an event when data items need to be sent via SAMP
 */
public class PlaSendDefaultSampMsgListener extends
		MultipleNotificationSenderListener {
	
	/** Logger */
	private static final Logger logger = Utils.getLogger(PlaSendDefaultSampMsgListener.class);
	
	/** Object that represents the main entity of PLA ui application */
	protected Object mainObject;
	
	/** Thread executing the SAMP listener */
	protected Thread currentThread;
	
	//CONSTRUCTOR
	
	/**
	 * Constructor.
	 * @param messageType - MType associated to the message
	 * @param interopAccessor - Entity that manages all the SAMP connection.
	 * @param items - Objects that represent the data to send
	 * @param mainObject - Object that represents the main entity of PLA ui application
	 */
	public PlaSendDefaultSampMsgListener(String messageType,
			Interop interopAccessor, List<Object> items, Object mainObject) {
		super(messageType, interopAccessor, items);
		this.mainObject = mainObject;
	}

	/**
	 * Constructor.
	 * @param messageType - MType associated to the message
	 * @param interopAccessor - Entity that manages all the SAMP connection.
	 * @param item - Object that represents the data to send
	 * @param mainObject - Object that represents the main entity of PLA ui application
	 */
	public PlaSendDefaultSampMsgListener(String messageType,
			Interop interopAccessor, Object item, Object mainObject) {
		// A single item is wrapped in a one-element list and handled like the multi-item case.
		this(messageType, interopAccessor, Arrays.asList(item), mainObject);
	}
	
	/**
	 * Returns the object that represents the main entity of PLA ui
	 * application. This object will be used by ui handler to access ui
	 * components and processes.
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) mainObject;
	}

	/**
	 * Builds the SAMP message associated to the given item.
	 */
	@Override
	protected Message buildMessage(Object item) {
		// Each branch builds a retrieval bean for the current user and picks a type-specific id.
		// That id is sent as both "image-id" and "name". An unknown type is logged and yields
		// null, so no message is built for that item.
		if (item instanceof MapTO) {
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetMap((MapTO) item,
							getCastedMainObject().getCurrentUser()),
					((MapTO) item).getMapId());
		} else if (item instanceof String) {
			// A String item is taken as a URL and downloaded directly, without a retrieval bean.
			// Its id comes from the URL's file name. Any failure here, such as a malformed URL or
			// a failed download, is only logged, with no dialog, and the item is skipped.
			String idPostcard = null;
			File tmpFile = null;
			try {
				idPostcard = PlaUtils.getExtendedFileName(new URL(
						(String) item));
				tmpFile = saveDataToTempFile(item.toString());
			} catch (Exception e) {
				logger.error("Error sending an URL via SAMP", e);
				return null;
			}
			return createSampMessage(
					PlaUtils.getUrlAssociated(tmpFile.getAbsolutePath()),
					idPostcard);
		} else if (item instanceof PoshTO) {
			// The POSH bean depends only on the product type and the user. The item supplies
			// nothing but the file id.
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetPosh(
							PlaRetrievalConstants.PlaProductType.POSH_CATALOG,
							getCastedMainObject().getCurrentUser()),
					((PoshTO) item).getFile());
		} else if (item instanceof SourceListTO) {
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetSourceList((SourceListTO) item,
							getCastedMainObject().getCurrentUser()),
					((SourceListTO) item).getName());
		} else if (item instanceof OperationalFileTO) {
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetOpFile((OperationalFileTO) item,
							getCastedMainObject().getCurrentUser()),
					((OperationalFileTO) item).getFileId());
		} else if (item instanceof CosmologyTO) {
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetCosmo((CosmologyTO) item,
							getCastedMainObject().getCurrentUser()),
					((CosmologyTO) item).getFileId());
		} else if (item instanceof TimelineTO) {
			return createSampMessage(RetrievalBeanFactory
					.createRetrievalBeanToGetTimeline((TimelineTO) item,
							getCastedMainObject().getCurrentUser()),
					((TimelineTO) item).getTimelineId());
		} else {
			logger.error("[PlaSampNotificationsListener.buildMessage] Unexpected data type.");
			return null;
		}
	}
	
	protected Message createSampMessage(RetrievalBean retrievalBean, Object id){
		UITask threadAdapter = null;
		try {
			// The current thread is registered as a UI task so the user can cancel it. The finally
			// block unregisters it on every exit path.
			threadAdapter = new UITaskThreadAdapter(getCastedMainObject().getGlobalComponents(), Thread.currentThread());
			PlaUtils.registerUITask(threadAdapter, null);
			
			// Retrieve data
			String urlForRetrieval = doRetrieveData(retrievalBean);
			
			// Empty result: the user has already been informed
			if (urlForRetrieval == null) return null;
			
			// Each interruption check stops a cancelled task before the next long step, so no
			// download or message follows a cancel.
			if(Thread.currentThread().isInterrupted()) return null;
			
			// Save data to temp file
			File file = saveDataToTempFile(urlForRetrieval);
			
			if(Thread.currentThread().isInterrupted()) return null;
			
			return createSampMessage(PlaUtils.getUrlAssociated(file.getAbsolutePath()), id);
			
		} catch (Exception e) {
			// Any failure shows a dialog and yields null, so no message is sent for this item.
			logger.error("Exception when preparing/building SAMP message", e);	
			JOptionPane.showMessageDialog(
					getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}finally{
			PlaUtils.unregisterUITask(threadAdapter,  null);
		}
	}

	/**
	 * Launches retrieval operation.
	 * 
	 * @return Destination url, or null if the result is empty (an error is shown).
	 * @throws UIArchiveException
	 */
	private String doRetrieveData(RetrievalBean retrievalBean) throws UIArchiveException {
		String urlForRetrieval = ActionHandler.doRetrieveData(retrievalBean, getCastedMainObject().getCurrentUser());
		// A null or empty URL is reported to the user here. The caller then returns null without
		// showing a second error.
		if (Utils.isEmpty(urlForRetrieval)) {
			ViewUtils.showErrorMessage("No data returned. Operation canceled",
					"Empty result", getCastedMainObject().getAssociatedFrame());
			return null;
		}
		return urlForRetrieval;
	}
	
	/**
	 * Retrieve remote data to file.
	 * 
	 * @param urlToRetrieve
	 * @return temporary file holding the data
	 * @throws UnauthorizedAccessException
	 * @throws Exception
	 */
	private File saveDataToTempFile(String urlToRetrieve) throws UnauthorizedAccessException, Exception{
		// The random prefix gives names like "File5123.77..."; createTempFile still appends its
		// own unique part. The file is removed only at JVM exit, so the SAMP recipient can read it
		// while the application runs.
		File file = File.createTempFile("File" + Math.random() * 10000.0, ".fits");
		file.deleteOnExit();
		String destFile = file.getAbsolutePath();
		// Download credentials are chosen per URL for the current user.
		UserTO downloadUser = PlaUtils.getUserToDonwloadData(getCastedMainObject().getCurrentUser(), new URL(urlToRetrieve));
		DataDownloadHandler.getInstance().downloadData(urlToRetrieve, destFile, downloadUser.getUserName(), downloadUser.getPassword() );

		return file;
	}
	
	/**
	 * Creates the SAMP message pointing to the given url.
	 * 
	 * @return SAMP message
	 */
	private Message createSampMessage(String destUrl, Object id) {
		
		Message message = new Message(getMType());			
		message.addParam("url", destUrl);
		message.addParam("image-id", id);
		message.addParam("name", id);
		
		return message;
	}
}

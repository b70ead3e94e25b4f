package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.samp.NotificationSenderListener;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.astrogrid.samp.Message;

/**
 * Listener associated to an event when any VOTABLE file associated to the
 * results of a query need to be sent via SAMP.
 */
public class PlaSendSampVotableMsgListener extends
		NotificationSenderListener {
	
	/** Logger */
	private static final Logger logger = Utils.getLogger(PlaSendSampVotableMsgListener.class);
			
	/** Object that represents the main entity of PLA ui application */
	protected Object mainObject;
	
	/** Component that represents the current results view */
	protected ResultsView resultsViewContainer;
	
	/** DataBean that contains a subset of the results if required */
	protected ResultBean resultBeanSubSet;
	
	//CONSTRUCTOR
	
	/**
	 * Constructor
	 * @param messageType - MType associated to the VOTable message
	 * @param interopAccessor - Entity that manages all the SAMP connection.
	 * @param mainObject - Object that represents the main entity of PLA ui application
	 */
	private PlaSendSampVotableMsgListener(String messageType,
			Interop interopAccessor, Object mainObject) {
		// Both public constructors delegate here. With the four-argument one, resultBeanSubSet
		// stays null and null is passed to the export.
		super(messageType, interopAccessor);		
		this.mainObject = mainObject;
	}
	
	/**
	 * Constructor
	 * @param messageType - MType associated to the VOTable message
	 * @param interopAccessor - Entity that manages all the SAMP connection.
	 * @param mainObject - Object that represents the main entity of PLA ui application
	 * @param resultsViewContainer - Component that represents the current results view
	 */
	public PlaSendSampVotableMsgListener(String messageType,
			Interop interopAccessor, Object mainObject, ResultsView resultsViewContainer) {
		this(messageType, interopAccessor,mainObject);
		this.resultsViewContainer = resultsViewContainer;
	}
	
	/**
	 * Constructor
	 * @param messageType - MType associated to the VOTable message
	 * @param interopAccessor - Entity that manages all the SAMP connection.
	 * @param mainObject - Object that represents the main entity of PLA ui application
	 * @param resultsViewContainer - Component that represents the current results view
	 * @param resultBeanSubSet - DataBean that contains a subset of the results if required
	 */
	public PlaSendSampVotableMsgListener(String messageType,
			Interop interopAccessor, Object mainObject, ResultsView resultsViewContainer,
			ResultBean resultBeanSubSet) {
		this(messageType, interopAccessor,mainObject);
		this.resultsViewContainer = resultsViewContainer;
		this.resultBeanSubSet = resultBeanSubSet;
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
	 * Exports the results to a temporary VOTable file and builds the SAMP
	 * message pointing to it.
	 */
	@Override
	protected Message buildMessage() {
		File file;
		try {			
			// The file is removed only at JVM exit, so the SAMP recipient can read it while the
			// application runs.
			file = File.createTempFile("plaVOTable", ".xml");
			file.deleteOnExit();
			String destFile = file.getAbsolutePath();
			// The URL only points at the file path, so it can be computed before the export writes
			// the contents.
			String destUrl = PlaUtils.getUrlAssociated(destFile);
			
			ActionResultsHandler.doExportResultsToFile(resultBeanSubSet,
					resultsViewContainer, (UIPla) mainObject, file, false);
			
			// The message is built only after the export succeeds. Any failure above shows a
			// dialog and returns null, so nothing is sent.
			Message msg = fillMessage(destUrl, file); 
			return msg;
			
		} catch (Exception e) {
			logger.error("Exception when preparing/building SAMP message", e);	
			JOptionPane.showMessageDialog(
					getCastedMainObject().getAssociatedFrame(),
					"Exception when preparing/building SAMP message",
					"Error preparing SAMP message",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Returns a new SAMP message.
	 * 
	 * @param destUrl
	 *            - Location of the votable file to send
	 * @param file
	 *            - Votable file
	 * @return SAMP message instance
	 */
	protected Message fillMessage(String destUrl, File file) {
		logger.info("Building SAMP message: " + destUrl);
		Message message = new Message(getMType());
		message.addParam("url", destUrl);
		// The temporary file's generated name serves as both the table id and the display name.
		message.addParam("table-id", file.getName());
		message.addParam("name", file.getName());
		return message;
	}
}

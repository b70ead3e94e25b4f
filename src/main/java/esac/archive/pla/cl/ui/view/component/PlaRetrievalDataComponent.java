package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.HttpWrapper;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * This component shows data download information (SINGLE FILE)<br/>
 * <ul>
 * <li>Source and target filenames.
 * <li>Downloading status, build using a jProgressBar
 * <li>3 buttons:
 * <ul><li>Back: Notifies the parent view (only visible if the parent view is an observer).
 * <li>Send: Sends the downloaded file via SAMP. It is enabled once data retrieval has finished.
 * <li>Cancel: It cancels current data downloading (if operation is not finished yet). It closes download window otherwise.</ul>
 * </ul>
 */
public class PlaRetrievalDataComponent extends AbstractView implements Observer {
	
	private static final long serialVersionUID = 7183095907580972169L;
	private static Logger logger = Utils.getLogger(PlaRetrievalDataComponent.class);
	private SwingWorker workerTask;
	private JTextField srcField;
	private JTextField destField;
	private JButton cancelButton;
	private JButton sendButton;
	private JButton backButton;
	private JProgressBar progress;	
	private String srcFile = null;
	private String destFile = null;
	private String login;
	private String pwd;
	private View parentView;
	private List<MessageSenderMenu> sendButtonItems;
	private DataDownloadHandler dataHandler;
	
	
	
	public PlaRetrievalDataComponent(String fileToRetrieve,String fileToSave,String login,String pwd,UIPla mainObject,View parentView) {				
		super(mainObject, "Direct download");		
		this.srcFile = fileToRetrieve;
		this.destFile = fileToSave;
		this.login = login;
		this.pwd = pwd;
		this.parentView = parentView;
		if (parentView instanceof Observer){
			attach((Observer)parentView);
		}
		// postDraw uses srcField, destField and backButton, which initViewComponent creates, so
		// that must already have run.
		postDraw();
		// Started last: the worker's init changes progress and sendButton, which must exist by
		// then.
		initDownload();
		
	}
	
	public PlaRetrievalDataComponent(String fileToRetrieve,String fileToSave,UIPla mainObject,View parentView) {				
		// login and pwd are passed to downloadData as null.
		this(fileToRetrieve,fileToSave,null,null,mainObject,parentView);				
	}
	
	public void doHideSendButton(Boolean hide){
		sendButton.setVisible(!hide);
	}
	
	
	/**
	 * Build component graphics
	 * 
	 * @return Component ready to be displayed.
	 */
	public Component initViewComponent() {		

		//Create components:
		srcField = new JTextField(250);
		srcField.setEditable(false);

		destField = new JTextField(250);
		destField.setEditable(false);

		progress = new JProgressBar(0, 100);
		progress.setStringPainted(true);
		progress.setIndeterminate(false);		
		
		//Create general panel. It contains all graphical elements:
		JPanel generalPanel = new JPanel(new FormLayout(						
				"pref", //----------------- Columns 
				"pref"));		

		//Create fieldsPanel
		FormLayout layoutTxtFields = new FormLayout(
				"left:120:grow, 5px, left:420:grow", //----------------- Columns 
				"top:20:grow, 5px, top:20:grow, 5px, top:20:grow, 5px, center:30:grow, 5px");									

		//Create the first graphical element of the general panel: textfields panel
		//Create Constraints for the columns
		PanelBuilder builder;
		builder = new PanelBuilder(layoutTxtFields);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		//Row 1
		builder.addLabel("Source", cc.xy(1,1));
		builder.add(srcField, cc.xy( 3, 1));
		//Row 2
		builder.addLabel("Destination", cc.xy(1,3));
		builder.add(destField, cc.xy( 3, 3));
		//Row 3
		builder.add(progress, cc.xyw(1, 5, 3));
		//Row 4 - Buttons panel
		builder.add(createButtonsPanel(), cc.xy(3, 7, CellConstraints.RIGHT, CellConstraints.CENTER));

		generalPanel.add(builder.getPanel(), new CellConstraints( 1,	1, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT, new Insets(5, 5, 5, 5)));
			
		//Return the main panel
		return  generalPanel;		
	}
	
	/**
	 * Builds button's panel: Back, Send and Cancel
	 * @return Panel containing all relevant buttons in the lower component area.
	 */
	private JPanel createButtonsPanel() {		
			
		//Cancel Button
		cancelButton = 
			ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
										PlaUtils.getPathImage("cancel_xs.png"),
									    "Cancel operation",
									    "Cancel operation",
									    this,"cancelButtonActionPerformed");
		
		//Send Button
		sendButton = 
			ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
										PlaUtils.getPathImage("send-xxs.png"),
									    "Send",
									    "Send data via SAMP",
									    this,"sendButtonActionPerformed");
		
		//Back Button		
		backButton = 
			ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
										PlaUtils.getPathImage("back_xs.png"),
									    "Back",
									    "Back",
									    this,"backButtonActionPerformed");

						
		//Create buttons panel
		PanelBuilder bp = new PanelBuilder(new FormLayout("fill:default:grow", "m"));		
		bp.add(ButtonBarFactory.buildCenteredBar(new JButton[]{backButton, sendButton, cancelButton}));		
		return bp.getPanel();

	}
	
	private void postDraw(){
		
		srcField.setText(this.srcFile);
		destField.setText(this.destFile);	

		//To allow navigation
		backButton.setVisible(parentView instanceof Observer);
		
		//Info for send button
		this.sendButtonItems = new ArrayList<MessageSenderMenu>();
		// The menu is built for srcFile, the path given as fileToRetrieve.
		this.sendButtonItems.add(
				PlaViewUtils.createSendFitsFilesMessageMenu(
						(UIPla)getMainObject(),
						new ArrayList<String>(Arrays.asList(new String[]{this.srcFile})),
						true,
						"Send file to")
		);		
	}

	
	/**
	 * Create SwingWorker to perform download operation
	 */
	private void initDownload() {
		
		try{
			
			//---------------------------
			// Create data handler:
			dataHandler = new DataDownloadHandler();
			dataHandler.attach(this);
			
			//Create Swingworker task. Assign it to a thread
			ThreadPool.getInstance().assign(workerTask = createSwingWorkerAssociatedToDownloadFile());
			
		} catch (UnavailableThreadsException e) {
			logger.error("Error in initDownload",e);
			ViewUtils.showErrorMessage("Error downloading the data","Data Retrieval" ,this);
		}
	}
		
	/**
	 * Shared code for the cancel action
	 */
	public void cancelButtonActionPerformed(KeyEvent evt){
		this.doCancelButtonAction();
	}
	
	public void cancelButtonActionPerformed (ActionEvent evt) {
		this.doCancelButtonAction();
	}
	
	
	public void doCancelButtonAction(){
		
		//Only show cancel confirm dialog if the button is still marked as 'cancel' action
		if ("Cancel operation".equals(cancelButton.getText()) && 
					JOptionPane.showConfirmDialog(this, 
									"Please confirm you want to cancel the data retrieval.", 
									"Cancel Data Retrieval", 
									JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
				
		// Detached first so no further progress updates reach this component while the download
		// stops.
		detachObserver();		
		if (dataHandler != null){
			dataHandler.stopDownloading();
		}	
		//Stop SwingWorker thread (if last update not received yet)
		if (workerTask!=null && !workerTask.workInterrupted()) {
			workerTask.interrupt();
			workerTask = null;
		}
		// parentView must not be null here, although the constructors accept it.
		this.parentView.close();
		
	}
	
	public void sendButtonActionPerformed(KeyEvent e){
		this.doSendButtonAction(e.getSource());
	}
	
	
	public void sendButtonActionPerformed(ActionEvent e){
		this.doSendButtonAction(e.getSource());
	}
	
	public void doSendButtonAction(Object source){
		Component c = (Component) source;
		// Place the popup one button-width to the left and just below the button, in the parent's
		// coordinates. A button at (300,10) sized 80x25 gives (220,35).
		Point p = new Point(c.getX() - c.getWidth(), c.getY() + c.getHeight());
		PlaViewUtils.showSampPopupMenu(sendButtonItems, (UIPla) getMainObject(), c, p);		
	}
	
	public void backButtonActionPerformed(ActionEvent e){
		this.doNotify();
		
	}
	
	public void backButtonActionPerformed(KeyEvent e){
		this.doNotify();
		
	}
	
	public void addMenuItemsToSendButton(List<MessageSenderMenu> items){
		// Items are appended after the default "Send file to" entry created in postDraw.
		sendButtonItems.addAll(items);
	}
	
	private void detachObserver(){
		if (dataHandler != null) dataHandler.detach(this);		
	}
	
	
	/**
	 * Create SwingWorker task to download data in background and update the
	 * component state when the download starts, finishes or fails.
	 */
	private SwingWorker createSwingWorkerAssociatedToDownloadFile(){
		 SwingWorker task = new SwingWorker(){
			
			public void init() {			
				PlaRetrievalDataComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Stays indeterminate until update() gets a positive size.
				progress.setIndeterminate(true);
				sendButton.setEnabled(false);
			}
			
			public void finish() {				
				// Detached so a late HttpWrapper update cannot overwrite the finished state.
				detachObserver();
				progress.setValue(progress.getMaximum());
				progress.setString("Download finished");
				// This label change switches doCancelButtonAction from confirm-and-stop to plain
				// close.
				cancelButton.setText("Close");
				cancelButton.setIcon(Utils.readImageIcon(PlaUtils.getPathImage("stop.png")));
				PlaRetrievalDataComponent.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				progress.setIndeterminate(false);
				sendButton.setEnabled(true);
			}
			
			public void work() throws Exception{	
				dataHandler.downloadData(srcFile, destFile, login, pwd);
			}
			
			public void update() {
				//Update on thread
			}
			
			public void showError(Exception e){
				PlaRetrievalDataComponent.logger.error("Error in createSwingWorkerAssociatedToDownloadFile: ",e);
				ViewUtils.showDataDownloadErrorMessage(e,srcFile,PlaRetrievalDataComponent.this);
				detachObserver();
				// After an error the observer is detached and this view closed, so no stale
				// progress remains.
				PlaRetrievalDataComponent.this.close();
			}
		}; 
		return task;
	}


	public void update(Observable subject) {
		
		// Notifications from any other subject are ignored.
		if (subject instanceof HttpWrapper){
			HttpWrapper httpWrapper = (HttpWrapper)subject;	
			// The product is taken before the division, in long, so small fractions do not round
			// to 0 and large files do not overflow int. For example, 5,242,880 of 20,971,520 bytes
			// gives 25.
			if (httpWrapper.getSize() > 0){
				progress.setIndeterminate(false);
				//...updates its progress bar.
				progress.setValue(
					new Long(httpWrapper.getBytesWritten()*100/httpWrapper.getSize()).intValue());
			}
			else{
				//Size unknown
				String sizeStr = Long.toString(httpWrapper.getBytesWritten()/(1024*1024)) + " MB";
				// Unknown size: whole megabytes written, rounded down, so 1,572,864 bytes shows "1
				// MB".
				progress.setString(sizeStr);
				
			}
		}
	}
	

}

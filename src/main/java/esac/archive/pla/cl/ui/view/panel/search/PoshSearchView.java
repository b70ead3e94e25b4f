/*
 * Builds the Swing search panel for time-ordered POSH data and runs its queries and downloads.
 * createPanel stacks a results display box above two filter panels, events and state vector, which
 * share one layout cell. A listener on the model's "resultsDisplay" value shows exactly one of the
 * two filter panels. Two background workers fill the configuration box and fetch a direct download
 * URL. invokeQuery picks an events-plus-ODS call or a plain query from the model, and
 * createResultViewAssociatedToQuery opens the result in a ResultsPoshView. initViewComponent must
 * run before reset, because reset uses the state vector panel built there.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.pla.cl.ui.controller.PlaSendSampMsgListener;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsPoshView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.PoshTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PoshProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Search view whose model is always used as a PoshSearchModel; getCastedModel casts it on every
 * call.
 */
public class PoshSearchView extends AbstractValidatedView implements ITimeOrderedDataSearchView {

	private static final long serialVersionUID = -1941034369409167758L;


	private static final Logger logger = Utils.getLogger(PoshSearchView.class);
	

	
	/**
	 * Outer JXTaskPaneContainer: row 2 holds the results box and row 4 holds both filter panels.
	 */
	private JPanel mainPanel;
	
	/**
	 * The three combos are built by createCombos, bound to model attributes, and must exist before
	 * createResultsPanel places them.
	 */
	private JComboBox comboResults;
	private JComboBox comboSortResults;
	private JComboBox comboSortAscendingResults;

	/**
	 * Shares cell (2, 4) with stateVectorPanel; the resultsDisplay listener keeps exactly one of
	 * the two visible.
	 */
	private PoshEventView eventPanel;
	private ColumnSelectionView stateVectorPanel;
	
	/**
	 * Empty placeholder until the configuration worker's update adds the configuration box to it.
	 */
	private JPanel confInfoContainerPanel;

	/**
	 * Built lazily on the first left press of the download button and reused on later presses.
	 */
	private JPopupMenu poshDirectDownloadPopupMenu;

	/**
	 * Written by doDirectDownloadData just before the download worker is created; the worker
	 * copies it into its own final field, so a later menu choice does not change a task already
	 * created.
	 */
	private PoshProductType currentPoshProductType;
	
	/**
	 * Single instance shared by all views; each xy or xywh call sets it up again just before it is
	 * passed to add.
	 */
	private static CellConstraints cc = new CellConstraints();




	public PoshSearchView(UIPla mainObject, AbstractSearchModel model) {
		
		// The title passed up is the fixed text "Time Ordered Info".
		super(mainObject, "Time Ordered Info", model);
		
	}

	/**
     * Creates the view component.
     */
    public Component initViewComponent() {

    	Component searchPanel = null;
    	
		// createPanel must run before configureComponents, which attaches listeners to, and hides,
		// the panels that createPanel creates.
		try {
			
	    	searchPanel = createPanel();

	    	configureComponents();
	    	
        	return searchPanel;
        	
		} catch (UIArchiveException uie) {
			
			// Wraps the checked exception into a runtime one, keeping its cause and associated
			// property.
			throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
		}
    }
	



	private Component createPanel() throws UIArchiveException {

		mainPanel = new JXTaskPaneContainer();
		
		// Three columns and five rows with 1dlu margins; only column 2 holds content, in row 2
		// (results) and row 4 (filters).
		FormLayout layout = new FormLayout(
		
			"1dlu, pref:grow, 1dlu",
			"1dlu, pref, 5dlu, pref:grow, 1dlu"
		);
		
		mainPanel.setLayout(layout);
		
		// Create comboboxes
		createCombos();
		
		

		mainPanel.add(createResultsPanel(), cc.xy(2, 2, "fill, top"));


		// The events filter panel gets the model child stored under "eventSubType" and this view
		// as its parent.
		mainPanel.add(eventPanel = 
			new PoshEventView(getCastedMainObject(), (AbstractSearchModel) getCastedModel().getChildren().get("eventSubType"), this), 
				cc.xy(2, 4, "fill, top"));


		// Added to the same cell as the events panel; configureComponents hides it at first, so
		// the events panel shows.
		mainPanel.add(createStateVectorPanel(), cc.xy(2, 4, "fill, top"));

		
		return mainPanel;
	}
	


	private Component createResultsPanel() {
		
		// Nine columns: labels sit in column 2, paired controls in columns 4 and 6, the
		// configuration box in column 8 and the help icon in column 9.
		FormLayout layout = new FormLayout(
		
			"2dlu:grow, right:pref, 2dlu, max(pref;45dlu), 4dlu, max(pref;45dlu), 3dlu:grow," +
			"pref:grow, 9dlu:grow", 
			
			"2dlu, 3dlu:grow, pref, 3dlu:grow, pref, 3dlu:grow, 9dlu"
		);
		
		// Columns 4 and 6 are grouped so that both control columns get the same width.
		layout.setColumnGroups(new int[][]{{4, 6}});

		
		
		JPanel resultsPanel = new JPanel(layout);
		
		resultsPanel.setBorder(ViewUtils.createDefaultPanelBorder("Results Display"));
		
		
		JLabel labelDisplay = ComponentFactory.createLabel("Results");
		
		JLabel labelSortCriteria = ComponentFactory.createLabel("Sort Order");
		
		layout.setColumnGroups(new int[][]{{4, 6}});
		resultsPanel.setLayout(layout);
		
		
		resultsPanel.add(labelDisplay, cc.xy(2, 3));
		resultsPanel.add(comboResults, cc.xy(4, 3));
		// Small centred panel holding the download and send icon buttons side by side in the
		// column 6 cell of the first row.
		JPanel auxPanel = new JPanel(new FormLayout("1dlu:grow, pref, 2dlu:grow, pref, 1dlu:grow", "pref"));
		auxPanel.add(createDownloadButton(), cc.xy(2, 1));
		auxPanel.add(createSendButton(), cc.xy(4, 1));
		resultsPanel.add(auxPanel, cc.xy(6, 3, "center, center"));
		
		
		resultsPanel.add(labelSortCriteria, cc.xy(2, 5));
		resultsPanel.add(comboSortResults, cc.xy(4, 5));
		resultsPanel.add(comboSortAscendingResults, cc.xy(6, 5));
		
		
		// Spans column 8 over rows 2 to 6, alongside both control rows.
		resultsPanel.add(confInfoContainerPanel = new JPanel(new FormLayout("pref:grow", "pref:grow")), cc.xywh(8, 2, 1, 5));
		
		// The worker's update adds to confInfoContainerPanel, so the container is added on the
		// line above before the task is submitted.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToGetConfInfo(), getCastedMainObject().getAssociatedFrame(), "Configuration Info");
		
		
		// Help icon bound to the "posh.resultsdisplay" key, placed at the bottom-right corner.
		resultsPanel.add(PlaViewUtils.createLabelWithHelpIcon("", "posh.resultsdisplay"), cc.xy(9, 7, "right, bottom"));
		
		return resultsPanel;
	}

	
	
	
	private Component createStateVectorPanel() {

        // Settings for a column picker over the STATE_VECTOR entity, starting with
        // PoshSearchModel.PRE_SELECTED_STATE_VECTOR_ATTRS selected and tied to the
        // "posh.statevectorfilters" help key.
        ColumnSelectionSettings columnSelectionSettings = new ColumnSelectionSettings(
        			PLAModel.getInstance().STATE_VECTOR, 
        			Arrays.asList(PoshSearchModel.PRE_SELECTED_STATE_VECTOR_ATTRS),
        			"State Vector Filters",
        			Boolean.FALSE,
        			Constants.POSH_STATE_VECTOR_HEIGHT_TABLE,
        			"posh.statevectorfilters",
        			Boolean.TRUE);

        // The state vector panel edits the model child stored under "houseKeeping", not the
        // top-level model.
        AbstractModel houseKeepingModel = (AbstractModel)getCastedModel().getChildren().get("houseKeeping");
        stateVectorPanel = new ColumnSelectionView(
        		getCastedMainObject(), houseKeepingModel, columnSelectionSettings, this);

        
        return stateVectorPanel;
        
	}
	
	


	private void configureComponents() throws UIArchiveException {
		
		
		// Any value equal to "Events" shows the events panel; any other value, null included,
		// shows the state vector panel instead.
		getCastedModel().addPropertyChangeListener("resultsDisplay",
        		new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				
				boolean eventsSelected = 
     				"Events".equals(getCastedModel().getResultsDisplay()); 
				eventPanel.setVisible(eventsSelected);
				stateVectorPanel.setVisible(!eventsSelected);
			}
		});

		// Starting state matches the events display, because the listener only runs when the
		// property changes.
		stateVectorPanel.setVisible(false);
		
		
		// The model is reset after the listener is attached, so any resultsDisplay change fired by
		// the reset also updates panel visibility.
		getCastedModel().reset();

	}
		
	
	
	
	
	private void createCombos() throws UIArchiveException {
		

        // Choices come from PoshSearchModel.RESULTS_COMBO and the selection is bound to the
        // model's "resultsDisplay" value, which drives the listener in configureComponents.
        comboResults = ComponentFactory.createComboBox(new SelectionInList(
        		PoshSearchModel.RESULTS_COMBO, 
				getAttributeValue("resultsDisplay")));

        comboSortAscendingResults = ComponentFactory.createComboBox(new SelectionInList(
        		Constants.ASCENDING_COMBO, 
				getAttributeValue("resultsAscendingDisplay")));
        
        // Unlike the other two combos, the list of choices is itself a model value
        // ("resultsSortListDisplay"), so the sort options follow the model.
        comboSortResults = ComponentFactory.createComboBox(new SelectionInList(
        		getAttributeValue("resultsSortListDisplay"), 
				getAttributeValue("resultsSortDisplay")));
	}



	public UIPla getCastedMainObject() {
		
		return (UIPla) getMainObject();
	}
	
	

	public PoshProductType getCurrentPoshProductType() {
		return currentPoshProductType;
	}
	
	
	
	public void setCurrentPoshProductType(PoshProductType currentPoshProductType) {
		this.currentPoshProductType = currentPoshProductType;
	}
	



	
	
	/**
     * Updates the validation display and updates all components and adjacent borders.
     * @param result
     */
    public void updateValidationDisplay(ValidationResult result) {
    	
     	// Only the first message is shown when there are errors; a result with no errors sends an
     	// empty string to the status bar.
     	String resultInfo = 
    		result.hasErrors() ? 
    				((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
    		
    	updateValidationDisplay(resultInfo);
    		
		// Update all adjacent border colors
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
    }
 
    
    
    
    /**
     * Updates the validation result.
     * @param errorMsg
     */
    private void updateValidationDisplay(String errorMsg) {
    	
    	// The status bar update is skipped when the main object has no status bar.
    	if (getCastedMainObject().getStatusBar() != null) {
    		
        	getCastedMainObject().getCastedStatusBar().updateErrorMsg(this, this, errorMsg);
    	}
    }




	/**
	 * Resets the state vector filters, then the model, then redoes the layout and repaint so the
	 * restored values are displayed.
	 */
	@Override
	public void reset() {
		
		stateVectorPanel.reset();
		
		getCastedModel().reset();
		
		revalidate();
		repaint();
	}



	public PoshSearchModel getCastedModel() {
		
		return (PoshSearchModel) getModel();
	}




	/**
	 * Shows an EventFlagTO by its name; any other object, null included, is shown as "N/A".
	 */
	public class EventFlagComboRenderer implements ComboDataItemModel.IComboRenderer {
		
		public String getRenderedValue(Object obj) {
			
			if (obj instanceof EventFlagTO) {
				
				return ((EventFlagTO) obj).getName();
			}
			
			return "N/A";
		}
	}



	 /**
     * @param posh
     * @param eventTimeSpanResultBeanItem
     */
    private void createConfInfoPanel(PoshTO posh, ResultBeanItem eventTimeSpanResultBeanItem) {

        // Translucent box (alpha 0.5) with three labelled rows: Version, Generation Date and Time
        // Span; a value label is added only for the inputs that are present.
        JXPanel confInfo = new JXPanel();
        confInfo.setLayout(new FormLayout(
        		"2dlu, pref, 5dlu, pref, 2dlu", 
        		"pref, 2dlu, pref, 2dlu, pref, 4dlu"));
		confInfo.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Configuration Info"));
		confInfo.setAlpha(0.5f);
        
        confInfo.add(ComponentFactory.createBoldLabelL("Version"), cc.xy(2, 1));
        confInfo.add(ComponentFactory.createBoldLabelL("<html>Generation Date</html>"), cc.xy(2, 3));
        confInfo.add(ComponentFactory.createBoldLabelL("Time Span"), cc.xy(2, 5));
        

        // A null posh leaves the Version and Generation Date rows without values.
        if (posh != null) {
        	
            confInfo.add(ComponentFactory.createLabel(posh.getPoshVersion()), cc.xy(4, 1));
            confInfo.add(ComponentFactory.createLabel(PlaUtils.formatDate(posh.getReleaseDate())), cc.xy(4, 3));
        }

        
        if (eventTimeSpanResultBeanItem != null) {

        	Date maxDate = null;
        	Date minDate = null;
        	// Reads the bounds from the attribute keys that are FunctionItems with an alias named
        	// "eventTimeMin" or "eventTimeMax"; other keys are ignored, and a bound that is not
        	// found stays null when it is passed to formatDate.
        	for (Object key : eventTimeSpanResultBeanItem.getAttributes().keySet()) {
        		
        		AliasItem alias = null;
        		
        		if (key instanceof FunctionItem && (alias = ((FunctionItem)key).getAlias()) != null) {
        				
    	    			if ("eventTimeMin".equals(alias.getName())) {
    	    				
    		    	    	minDate = (Date) eventTimeSpanResultBeanItem.getAttribute(key);
                            
    	    			} else if ("eventTimeMax".equals(alias.getName())) {
    	    				
        		    		maxDate = (Date) eventTimeSpanResultBeanItem.getAttribute(key);
    	    			}
            	}

            }
            // Two-line HTML label with the earliest event time above the latest one.
            String timeSpam = MessageFormat.format(
            		"<html>{0}<br>{1}</html>",
            		PlaUtils.formatDate(minDate),
            		PlaUtils.formatDate(maxDate));
            
            confInfo.add(ComponentFactory.createLabel(timeSpam), cc.xy(4, 5));
        }
        
        // Placed in the container's single cell, then laid out again so the box appears after the
        // worker has finished.
        confInfoContainerPanel.add(confInfo, cc.xy(1, 1));
        
        confInfoContainerPanel.repaint();
        confInfoContainerPanel.revalidate();
    }


    protected JButton createDownloadButton() {
    	
    	JButton button = ComponentFactory.createIconButton(
    			PlaUtils.getPathImage("download.png"), "Retrieve Data");
    	// Listener is a MouseListener proxy built with the name doDirectDownloadData; that method
    	// itself reacts only to left-button presses.
    	MouseListener listener = (MouseListener) ProxyListener.makeProxy(this, "doDirectDownloadData", MouseListener.class, new Object[0]);
    	button.addMouseListener(listener);
    	return button;
    }

    
	/**
	 * @param e
	 */
	public void doDirectDownloadData(MouseEvent e) {
		
		// CHECK MOUSE LEFT BUTTON IS PRESSED
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK && 
		      (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			
		      
			// The popup has one "Download POSH..." submenu with one item per PoshProductType
			// value, in enum order.
			if (poshDirectDownloadPopupMenu == null) {
				
				poshDirectDownloadPopupMenu = new JPopupMenu();

				JMenu subMenu = new JMenu("Download POSH...");
				
				poshDirectDownloadPopupMenu.add(subMenu);

				for (final PoshProductType poshProductType : Arrays.asList(PoshProductType.values())) {
					
					JMenuItem menuItem = new JMenuItem(poshProductType.toString());
					menuItem.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							// Each item captures its own final product type and passes it to the
							// overload that starts the download.
							doDirectDownloadData(e, poshProductType);
						}
					});
					
					subMenu.add(menuItem);
				}
			}
			

			// Shown at the click position, relative to the button that got the event.
			poshDirectDownloadPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}


		
	/**
	 * @param e
	 * @param poshProductType
	 */
	public void doDirectDownloadData(ActionEvent e, PoshProductType poshProductType) {

		// The product type is stored before the task is created, because the task reads it
		// through getCurrentPoshProductType when it is created.
		setCurrentPoshProductType(poshProductType);
		// The queued task shows "Direct Download" as its title.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToDownloadPoshData(), getCastedMainObject().getAssociatedFrame(), "Direct Download" );
	}
	
	
	
    
    protected JButton createSendButton() {
    	
    	JButton button = ComponentFactory.createIconButton(
    			PlaUtils.getPathImage("send-xs.png"), "Send POSH catalogue");
    	// Same proxy scheme as the download button, aimed at doSendCatalog.
    	MouseListener listener = (MouseListener) ProxyListener.makeProxy(this, "doSendCatalog", MouseListener.class, new Object[0]);
    	button.addMouseListener(listener);
    	return button;
    }

	
	
	/**
	 * @param e
	 */
	public void doSendCatalog(MouseEvent e) {
		
		// CHECK MOUSE LEFT BUTTON IS PRESSED
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK && 
		      (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			
		      
			// A new popup is built on every left press, so its menu reflects the interop state at
			// that moment.
			JPopupMenu popupMenu = new JPopupMenu();
			
			MessageSenderMenu sendCatalogMenu = new MessageSenderMenu(((UIPla) getMainObject()).getInterop(), 
					"Send POSH Catalogue To", 
					"Broadcast", "table.load.fits");
			
			
			// The catalogue is read from the shared ComboDataHandler cache under the POSH
			// catalogue key; only the first cached value is sent.
			ComboDataModel poshCat = 
				ComboDataHandler.getInstance().getComboDataModel(PlaUtils.getKeyComboDataForPoshCat());
			

			if (poshCat != null && !poshCat.getValues().isEmpty()) {
				
				ResultBeanItem poshCatTO = (ResultBeanItem) poshCat.getValues().iterator().next();
				
				// Each send uses the "table.load.fits" message type with the cached catalogue item
				// as its payload.
				PlaSendSampMsgListener listener = new PlaSendSampMsgListener(
						"table.load.fits", 
						getCastedMainObject().getInterop(), 
						poshCatTO, 
						(UIPla) getCastedMainObject()
					);
	
				
				sendCatalogMenu.setActionListener(listener);
				
				
				// Reconfigure menu
	        	sendCatalogMenu.reconfigureMenu();
	
	            // The menu is reconfigured before its items are copied, so the popup lists the
	            // current targets.
	            for (JMenuItem menuItem : sendCatalogMenu.getMenuItems()) {
	            	
	            	popupMenu.add(menuItem);
	            }

	            popupMenu.show(e.getComponent(), e.getX(), e.getY());

			} else {
				
				// A missing or empty catalogue only logs an error and shows no menu.
				logger.error("Posh Catalogue TO has not been loaded properly");
				return;
			}
			
		}
	}
	
	
	
    
    /////////////////////////////////////////////////////////////////////////////////////
    //------------------ BEGIN SWINGWORKERS IMPLEMENTATIONS ---------------
    /////////////////////////////////////////////////////////////////////////////////////

    
    private SwingWorker createSwingWorkerAssociatedToDownloadPoshData() {
		
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {
			
	        private String urlData = null;
	        
	        // Copied when the worker is created, so doDirectDownloadData must set the type before
	        // it creates the task.
	        private final PoshProductType productType = getCurrentPoshProductType();
	        
            public void work() throws UIArchiveException {
            	
				// The bean is built with the current user, which may be null, and a null second
				// argument.
				RetrievalBean retrievalBean = RetrievalBeanFactory.createRetrievalBeanToGetPosh(
						productType, 
						null, 
						getCastedMainObject().getCurrentUser()
					);
				
				// Uses the anonymous user when no one is logged in.
				urlData = ActionHandler.doRetrieveData(
				
						retrievalBean, 
						getCastedMainObject().getCurrentUser() == null ? PlaUtils.getAnonymousUser() : getCastedMainObject().getCurrentUser()
					);

            	
            	// An empty URL ends the work step with an UIArchiveException keyed "empty.result".
            	if (Utils.isEmpty(urlData)) {
            		
                	logger.error("[PoshSearchView.createSwingWorkerAssociatedToDownloadPoshData] urlData empty");
                	throw new UIArchiveException(null, "empty.result");
            	}
            	
            }


            // Suggests a file in the user's home directory named by PlaUtils.getFileName from the
            // URL, then opens the save dialog with the current user.
            public void update() {

        		try {
        			
            		URL data = new URL(urlData);

            		File defaultSelectedFile = new File(System.getProperty("user.home") + File.separator + PlaUtils.getFileName(data));
            		
            		PlaUtils.showFileChooser(
							data, 
            				getCastedMainObject().getCurrentUser(),
            				defaultSelectedFile, 
            				getCastedMainObject().getAssociatedFrame()
						);

        		} catch (MalformedURLException e) {
        		
        			// A badly formed URL is rethrown unchecked with the "invalid.url" key.
        			throw new UIArchiveRuntimeException(e, "invalid.url");
        		}

            }


            public void showError(Exception e) {

    			logger.error("Data Retrieval", e);
    			// Logs the error and shows it in a dialog over this view's component.
    			PlaViewUtils.showError(e, "Data Retrieval", PoshSearchView.this.getComponent());
            }
        
        };
        
        return task;
	}
    


    /**
	 * @return the task created
	 */
	private SwingWorker createSwingWorkerAssociatedToGetConfInfo() {
		
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {
			
	        private ResultBean resultPosh = null;
	        private ResultBean resultEvent = null;
	        
	        public void work() throws UIArchiveException {
	        	
	            // Both queries run as the anonymous user; any exception is only logged, so a
	            // failed query leaves its result null for update.
	            try {

	        		resultPosh = ActionHandler.doExecuteQueryWithNoLog(
	            			QueryBeanFactory.createQueryBeanToGetPoshConfInfo(), 
	            			PlaUtils.getAnonymousUser(), null);
	        	    
	        		resultEvent = ActionHandler.doExecuteQueryWithNoLog(
	            			QueryBeanFactory.createQueryBeanToGetEventTimeRange(), 
	            			PlaUtils.getAnonymousUser(), null);
					
				} catch (Exception e) {
					
					logger.error("Error getting POSH configuration info", e);
				}
	        	
	        }

	        public void update() {

	        	// Missing results are logged, but update still goes on to build the box with
	        	// whatever data exists.
	        	if (Utils.isEmpty(resultPosh) || resultPosh.size() == 0 || 
						Utils.isEmpty(resultEvent) || resultEvent.size() == 0) {

		        	logger.error("POSH configuration info is null or invalid!");
	        	}
	        	
	        	
	        	// Only the first item of each result is used; a null or empty result becomes null,
	        	// which createConfInfoPanel renders as blank rows.
	        	PoshTO poshInfo = Utils.isEmpty(resultPosh) || resultPosh.size() == 0? null : (PoshTO) resultPosh.getResultBeanItems().get(0);
	            ResultBeanItem eventsInfo = Utils.isEmpty(resultEvent) || resultEvent.size() == 0 ? null : (ResultBeanItem) resultEvent.getResultBeanItems().get(0);
	            
	            createConfInfoPanel(poshInfo, eventsInfo);
	        	
	        }

        
        };
        
        return task;
	}

 

	public Object invokeQuery(QueryBean queryBean) throws UIArchiveException {
		
		// Uses the events-plus-ODS call when the model marks the request as an events request, and
		// the plain query call otherwise, both for the current user.
		ResultBean result = getCastedModel().isAnEventsRequest() ? 
				ActionHandler.doGetEventsPlusOds(queryBean, getCastedMainObject().getCurrentUser()) :
				ActionHandler.doExecuteQuery(queryBean, getCastedMainObject().getCurrentUser());
			

		// A null or empty result becomes an UIArchiveException keyed "empty.result", so no result
		// view is opened for it.
		if (result == null || result.size() == 0) {
			
			throw new UIArchiveException("empty.result");
		}
		
		return result;

	}

	
	public void createResultViewAssociatedToQuery(QueryBean queryBean,
			Object result) {

		// The tab is named by the model, and its id comes from the main object for that name;
		// result is cast to ResultBean, the type invokeQuery returns.
		String nameResultTab = getCastedModel().getNameResultTab();
		
		ResultViewSignature signature = new ResultViewSignature(nameResultTab, 
			new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));
		
		
		ResultsView newResultsView = new ResultsPoshView(getCastedMainObject(), signature, queryBean, (ResultBean) result);
		newResultsView.doPostQuery();
	}
	

	public Boolean isAuthorized(PlaUserTO user) {

		// True only for a non-null user whose authorized entities exist and include the POSH
		// entity.
		return user != null && user.getAuthorizedEntities() != null && user.getAuthorizedEntities().contains(PLAModel.getInstance().POSH) ;
	}


	
	
	/**
	 * Nothing in this view changes after authentication.
	 */
	public void postAuthenticationUpdate(PlaUserTO user) {
		
	}
}

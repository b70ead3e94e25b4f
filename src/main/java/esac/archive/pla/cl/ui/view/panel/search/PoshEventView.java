package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.PoshSearchModel;
import esac.archive.pla.cl.ui.validator.search.PoshEventValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * This class represents the view which allows the user to choose the PoSH event parameters.
 */
public class PoshEventView extends AbstractValidatedView{

	private static final long serialVersionUID = -3552130012006376473L;
	
	private static final Logger logger = Utils.getLogger(PoshEventView.class);
	
	/** Used to layout all the inner components (the panels) */
	private static CellConstraints cc = new CellConstraints();
	
	/**
	 * Widgets related to the view
	 */
	private JPanel eventPanel;
	public JXPanel containerSubTypesPanel;
	private JPanel noSubTypesPanel;
	private JPanel subTypesPanel;
	private ArchiveJTable mainTable;
	private JPanel logicalOpPanel;	
	private JRadioButton logicalOpAnd;
	private JRadioButton logicalOpOr;
	private JTextField eventId;
	private JTextField eventTitle;
	private JList eventTypeList;
	private View parentView;
	//Default height for JTable
	private final static Integer HEIGHT_TABLE = 70;
	
	public PoshEventView(final UIPla mainObject, final AbstractSearchModel model, final View parentView){
		super(mainObject, "", model, new PoshEventValidator());
		this.parentView = parentView;
	}
	
	@Override
	public Component initViewComponent() {
		try{
			final Component panel = createMainPanel();
			
			// Initial configuration.
			configureComponents();
			
			return panel;
		}catch(final UIArchiveException uie){
			throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
		}	
	}
	
	/**
	 * Creates the main panel of the view
	 * @return Component corresponding to the main panel 
	 * @throws UIArchiveException if any error happens when creating the main panel
	 */
	private Component createMainPanel() throws UIArchiveException{
		createCombos();
		eventPanel = new JPanel(new FormLayout("1dlu:grow(.05f), right:pref, 1dlu, pref, 2dlu:grow(.2f), 182dlu:grow(.7f), 1dlu:grow(.05f)", "4dlu, pref:grow, 12dlu, pref, 8dlu, pref, 9dlu"));

		eventPanel.setBorder(ViewUtils.createDefaultPanelBorder("Event Filters"));
		final JLabel labelEvent = ComponentFactory.createLabel("Type");
		final JLabel labelEventId = ComponentFactory.createLabel("Id");
		final JLabel labelEventTile = ComponentFactory.createLabel("Title");
		eventId = ComponentFactory.createTextField(getAttributeValue("eventId"));
		eventTitle = ComponentFactory.createTextField(getAttributeValue("eventTitle"));
		eventPanel.add(labelEvent,  cc.xy(2, 2));	
		eventPanel.add(ComponentFactory.createScrollList(eventTypeList, 5),  cc.xy(4, 2));
		eventPanel.add(createSubTypePanel(), cc.xywh(6, 2, 1, 5));
		eventPanel.add(labelEventId, cc.xy(2, 4));
		eventPanel.add(eventId, cc.xy(4, 4));
		eventPanel.add(labelEventTile, cc.xy(2, 6));
		eventPanel.add(eventTitle, cc.xy(4, 6));		
		eventPanel.add(PlaViewUtils.createLabelWithHelpIcon("", "posh.eventfilters"), cc.xy(6, 7, "right, bottom"));
		return eventPanel;
	}
	
	/**
	 * Configures Listener
	 */
	private void configureComponents()throws UIArchiveException{
		//Add listener to 'eventType' property
		getCastedModel().addPropertyChangeListener("eventType", new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
            	updateEventType(getCastedModel().getEventType());
            }
        });
		
		//Initialize event flags for the panel
		updateEventType(null);
		reset();
	}
	
	/**
	 * Creates the panel to show sub-types if they exist
	 * @return Component corresponding to the sub-types panel
	 */
	private Component createSubTypePanel(){
		// Both the subtypes panel and the 'no subtypes' panel go into this single cell.
		// updatePanel makes exactly one of them visible at a time.
		final JPanel containerPanel = new JPanel(new FormLayout("pref:grow", "pref:grow"));//created as a  main panel to contain both subtypes and 'no subtypes' panels
		subTypesPanel = new JPanel(new FormLayout("pref:grow", "pref:grow, pref:grow"));
		subTypesPanel.add(containerSubTypesPanel = new JXPanel(new FormLayout("pref:grow", "pref:grow")),  cc.xy(1, 1));	
		subTypesPanel.add(createLogicalOpPanel(),  cc.xy(1, 2));
		//adds subtypes panel and 'no subtypes' panel
		containerPanel.add(subTypesPanel,  cc.xy(1, 1));
		containerPanel.add(createNoSubTypesPanel(), cc.xy(1, 1));
		return containerPanel;
	}
	
	/**
	 * Creates the panel to show no sub-types
	 * @return Component corresponding to the panel associated to 'no sub-types' (warning icon and label)
	 */
	private Component createNoSubTypesPanel(){
		noSubTypesPanel = new JPanel(new FormLayout("min, 1dlu, min", "pref"));
		noSubTypesPanel.add(ComponentFactory.createIconButton(PlaUtils.getPathImage("warning.png"), null), cc.xy(1, 1));
		noSubTypesPanel.add(ComponentFactory.createColouredBoldLabelL("No Event SubType associated", null), cc.xy(3, 1));
		// The panel starts hidden and only becomes visible when a query returns no event flags.
		noSubTypesPanel.setVisible(false);
		return noSubTypesPanel;
	}
	
	/**
	 * Creates the logical operator panel containing the operator (radio buttons) to be applied to
	 * event flags
	 */
	private Component createLogicalOpPanel(){
		logicalOpPanel = new JPanel(new FormLayout("6dlu, pref, 10dlu, pref", "min"));
		// Both buttons are bound to the same "logicalOp" attribute, each carrying a different
		// LogicalOp value.
		logicalOpAnd = ComponentFactory.createRadioButton(getAttributeValue("logicalOp"), PoshEventSearchModel.LogicalOp.AND, PoshEventSearchModel.LogicalOp.AND.name());
		logicalOpOr = ComponentFactory.createRadioButton(getAttributeValue("logicalOp"), PoshEventSearchModel.LogicalOp.OR, PoshEventSearchModel.LogicalOp.OR.name());
		
		logicalOpPanel.add(logicalOpAnd, cc.xy(2,1));
		logicalOpPanel.add(logicalOpOr, cc.xy(4,1));
		
		return logicalOpPanel;
	}
	
	/**
	 * Retrieves in background the event flags associated to the given event type
	 * @param eventType
	 */
	public void updateEventType(final String eventType){
		try{
			// The event flags are fetched on a pool thread. If no thread is free, the error is
			// only logged and the panel keeps its previous contents.
			ThreadPool.getInstance().assign(createSwingWorkerAssociatedToGetEventFlag(eventType));
		}catch(final UnavailableThreadsException utex){
			logger.error("Task can't be done. System busy, no available threads.");
		}
	}
	
	/**
	 * Updates event flags panel with event subtypes, logical operator and attribute tratment,
	 * or updates 'no subtypes' message when event subtypes are unnavailable
	 * @param eventFlags object result with event flags
	 */
	private void updatePanel(final ResultBean eventFlags){
		// A null result, such as one from a failed query, is treated the same as an empty one and
		// shows the 'no subtypes' message.
		final boolean noResults = eventFlags == null || eventFlags.size() == 0;
		subTypesPanel.setVisible(!noResults);
		noSubTypesPanel.setVisible(noResults);
		if(!noResults){
			updateEventFlagsTable(eventFlags);
		}
		containerSubTypesPanel.revalidate();
	}
	
	/**
	 * Updates table for creating a list of radio buttons in three columns. Each column corresponds
	 * to a criteria (any, true and false). Each row corresponds to an subtype
	 * @param eventFlags object result with event flags
	 */
	private void updateEventFlagsTable(final ResultBean eventFlags){
		containerSubTypesPanel.removeAll();
		//clears state flags
		if(getCastedModel().getStateMap() != null) {
			getCastedModel().getStateMap().clear();	
		}
		logicalOpPanel.setVisible(eventFlags != null && eventFlags.size() > 0);
		if(eventFlags != null && eventFlags.size() > 0){
			final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
			titleMap.add(new TableHeaderModel("SubType"));
			titleMap.add(new TableHeaderModel("Any"));
			titleMap.add(new TableHeaderModel("True"));
			titleMap.add(new TableHeaderModel("False"));
			try {
				mainTable = new ArchiveJTable(titleMap, createSchematicData(eventFlags), false, false, HEIGHT_TABLE);
				containerSubTypesPanel.add(mainTable.getComponent(), cc.xy(1, 1));
			} catch (final UIArchiveException e) {
				PlaViewUtils.showError(e, "Updating Event Flags Table", getMainObject().getAssociatedFrame());
			}
			// This runs after the table is built, so the model sees the state map entries that
			// were just added.
			getCastedModel().resetSubTypesPanel();
		}
	}
	
	/**
	 * Creates data to be used in the table
	 * @param eventFlags object result with event flags
	 * @return list of list of objects to be used as table model
	 * @throws UIArchiveException if the result contains items other than ResultBeanItem
	 */
	private List<List<Object>> createSchematicData(final ResultBean eventFlags) throws UIArchiveException{
		final List<List<Object>> data = new ArrayList<List<Object>>();
		int cont = 0;
		for(final IResultBeanItem rbItem : eventFlags.getResultBeanItems()){
			if(!(rbItem instanceof ResultBeanItem)){
				logger.error("[PoshEventFlagView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			final ResultBeanItem item = (ResultBeanItem)rbItem;
			// The upcast to Object lets the compiler accept an instanceof test between class types
			// that are otherwise unrelated.
			if(!((Object)item instanceof EventFlagTO)){
				logger.info("Item is not a EventFlagTO");
				// An item that is not an EventFlagTO still adds a row, but an empty one, and it
				// gets no radio buttons or state map entry.
				data.add(new ArrayList<Object>());
				continue;
			}
			
			final EventFlagTO castedItem = (EventFlagTO)(Object)item;
			final List<Object> values = new ArrayList<Object>();
			
			//First cell of each row is the subtype name
			values.add(castedItem.getName());
			
			//Next cell of each row contains the 3 radio buttons (any, ture and false rb)
			//grouped in a ButtonGroup
			final ButtonGroup buttons = createSubTypesRadioButton(castedItem);
			
			//Panels with different colors are used to imporve aesthetics
			final Color bgColor = ViewUtils.getColorBackgroundItemPanel(cont++);
			values.add(PlaViewUtils.createWrapperPanel(PlaViewUtils.getButtonFromGroup(buttons, Constants.EventFlagState.ANY.name()), bgColor));
			values.add(PlaViewUtils.createWrapperPanel(PlaViewUtils.getButtonFromGroup(buttons, Constants.EventFlagState.TRUE.name()), bgColor));
			values.add(PlaViewUtils.createWrapperPanel(PlaViewUtils.getButtonFromGroup(buttons, Constants.EventFlagState.FALSE.name()), bgColor));
			data.add(values);
		}
		return data;
	}
	
	/**
	 * Creates a group of radio buttons name any, true and false, and add them to a ButtonGroup
	 * @param eventFlag object with info regarding the event flag
	 * @return ButtonGroup filled with radio buttons
	 */
	private ButtonGroup createSubTypesRadioButton(final EventFlagTO eventFlag){
		final ButtonGroup radioGroup = new ButtonGroup();
        for(final Constants.EventFlagState item : Constants.EventFlagState.values()) {
            final JRadioButton button = new JRadioButton();
            // Each button is named after its EventFlagState so that getButtonFromGroup can find it
            // by that name when the row is filled. No button starts out selected.
            button.setName(item.name());
            radioGroup.add(button);
        }      
        //used by the model to retrieve the 'state' of every subtype
        getCastedModel().addStateToMap(eventFlag, radioGroup);
        return radioGroup;
	}
	
	/**
	 * Creates the Swing Worker to get event flag values
	 * @param eventType
	 * @return Swing Worker to retrieve data to fill combos associated to the values supported by the eventFlag
	 */
	private SwingWorker createSwingWorkerAssociatedToGetEventFlag(final String eventType){
		final SwingWorker task = new SwingWorker(getCastedMainObject().getGlobalComponents(), this){
			private ResultBean result;
			
			@Override
			public void work() throws Exception {
				
				result = ActionHandler.doExecuteQuery(QueryBeanFactory.createQueryBeanToGetEventFlag(eventType), false,
						PlaUtils.getKeyCacheForRetrievingEventFlags(eventType),
						((UIPla)PoshEventView.this.getMainObject()).getCurrentUser());
			}

			@Override
			public void update() {
				updatePanel(result);

			}
			
			@Override
			public void showError(final Exception e){
				logger.error("Error getting event flags associated to " + eventType, e);
				PlaViewUtils.showError(e, "Getting Event Flags", PoshEventView.this.getMainObject().getAssociatedFrame());
			}
		};
		return task;
	}
	
	public PoshEventSearchModel getCastedModel() {
		return (PoshEventSearchModel) getModel();
	}
	
	/**
	 * Sets component values to original state.
	 */
	@Override
	public void reset() {
		getCastedModel().reset();			
	}
	
	/**
	 * Creates the combos to be showed in the search panel.
	 * @throws UIArchiveException If any error happens when managing combos
	 */
	private void createCombos() throws UIArchiveException{
		final ComboDataModel comboData = ComboDataHandler.getInstance().getComboDataModel(PLAModel.getInstance().EVENT_TYPE.NAME);
		// The values are copied so that inserting "All" does not change the shared combo data.
		// With no combo data, the list holds just "All".
		final List<Object> values = comboData == null ? new ArrayList<Object>() : new ArrayList<Object>(comboData.getValues());
		// "All" is always the first entry, ahead of the event types.
		values.add(0, "All");
		eventTypeList = ComponentFactory.createJList(values.toArray(), values.toArray(), getAttributeValue("eventType"));
	}
	

	@Override
	public void initComponentAnnotations() {
		ValidationComponentUtils.setMessageKey(eventId, PoshSearchModel.formatPropertyName(PoshEventSearchModel.EVENT_ID_PROP));
	}
	
	@Override
	public void updateValidationDisplay(final ValidationResult result) {
		// Only the first error message is shown. An empty string is passed when there are no
		// errors.
		final String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
		updateValidationDisplay(resultInfo);
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
		
	}
	
	/**
	 * Updates error message in the main frame's status bar
	 * @param errorMsg error message to be shown in the main frame's status bar
	 */
	private void updateValidationDisplay(final String errorMsg){
		// With no status bar, the message update is skipped. The background highlighting is still
		// applied.
		if(getCastedMainObject().getStatusBar() != null){
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(parentView, this, errorMsg);
		}
	}
	
	public UIPla getCastedMainObject(){
		return (UIPla) getMainObject();
	}
}

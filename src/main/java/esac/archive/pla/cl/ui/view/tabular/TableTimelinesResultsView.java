package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.HkTimelineTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.SciTimelineTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaGlobalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Table like view of a set of results.
 */
public class TableTimelinesResultsView extends AbstractResultContentsView {
	private static final long serialVersionUID = 699421311729058888L;

    /**
     * Class logger.
     */
	private static final Logger logger = 
	   Utils.getLogger(TableTimelinesResultsView.class);

	 /**
     * Constructor with parameters.
     * @param ui        A reference to the main application user interface.
     * @param results   The results view this panel is bound to.
     */
	public TableTimelinesResultsView(
		final UIPla        ui, 
		final ResultsView results) {
			
		super(ui, results);
		
		updateHeaderTable();
	}

	
	/**
     * {@inheritDoc}
     * Initialise the contents of the panel.
     */
	@Override
	public void initViewComponent() {		
		this.setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

		try {
			this.setTable(createTable());
			this.add(this.getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			// The header row shows the selection-items panel here, where the sources view uses the
			// auxiliary header table.
			this.add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		}
		catch(UIArchiveException e) {
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}
	
	/**
     * Build an ArchiveTable containing the components to display the results.
     * @return A new implementation of an Tabular instance.
     */
	@Override
    public Tabular createTable() throws UIArchiveException {
	    return new ArchiveTable(
	       createTitleMap(), 
	       createSchematicData(), 
	       getResultsViewContainer(),
	       getOrderby(),
	       createOverviewDataPanels());
    }
	
	/**
     * Create the title map that sets the headers for each of the displayed
     * columns.
     * @return A collection of titles for the resulting columns.
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // Requires at least one selection item, and the first must be an EntityItem. The
        // IllegalStateException is not caught by initViewComponent.
        SelectionItem firstItem = (SelectionItem) getQueryBean().getSelectionItems().get(0);
        if(!(firstItem instanceof EntityItem)) {
            throw new IllegalStateException("Unexpected error: query does not request a Timeline Entity");
        }
        
        // The created header buttons are kept in fields and registered. The first three columns
        // are headed Send, Save and Shopping.
        titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton()));
        addHeaderButton(sendButton);

        titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
        addHeaderButton(saveButton);

        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
        addHeaderButton(shoppingSelectedItemsButton);
                
        // The untitled fourth header sits above the download button.
        titleMap.add(new TableHeaderModel(""));
        
        titleMap.add(new TableHeaderModel("Timeline Type", 
        	AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TYPE), 50));
        titleMap.add(new TableHeaderModel("Timeline ID", 
        	AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TIMELINE_ID), 160));
        titleMap.add(new TableHeaderModel("Size", 
        	AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.SIZE), 50));
        
        return titleMap;
    }
    
    /**
     * Creates the schematic data from the results.
     * @return A collection of rows of data.
     * @throws UIArchiveException Thrown by sub-methods creating each row of
     * data.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if(getResults() != null && getResults().size() != 0) {
            List<List<Object>> data = new ArrayList<List<Object>>();
            
            for(IResultBeanItem resultBeanItem : getResults().getResultBeanItems()) {
                if(resultBeanItem instanceof ResultBeanItem) {
                    ResultBeanItem item = (ResultBeanItem) resultBeanItem;                    
                    
                    if(item instanceof TimelineTO) {
                        // The download button gets a clone, while the shopping button keeps the
                        // original item.
                        TimelineTO timeline = ((TimelineTO) item).createClone();
                                                                        
                        List<Object> values = new ArrayList<Object>();
                        // The cells under Send and Save stay null. Seven values here match the
                        // seven headers.
                        values.add(null);
                        values.add(null);
                        values.add(createShoppingButton(item));
                        values.add(createDownloadMouseButton(timeline));
                        
                        // The stored type name is mapped to its display label.
                        values.add(Constants.TimelineType.getToiByName(timeline.getType()).getLabel());
                        values.add(timeline.getTimelineId());
                        values.add(PlaUtils.formatSize(timeline.getSize()));
                        
                        data.add(values);
                    }
                    else {
                        logger.error("[TableTimelinesResultsView] Result contains items other than TimelineTO");
                        throw new UIArchiveException("result.format.invalid");
                    }
                }
                else {
                    logger.error("[TableTimelinesResultsView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }
            }
            
            return data;
        }
        
        return null;
    }    
    
    /**
     * Create a set of data panels from the ResultBeanItem items of the 
     * results object associated with this panel. Each panel will display all the
     * properties of an item.
     * @return A collection of panels, one per ResultBeanItem item.
     */
    private List<Component> createOverviewDataPanels() {
        List<Component> dataPanels = new ArrayList<Component>();
        int count = 0;
        
        for(IResultBeanItem resultBeanItem : getResults().getResultBeanItems()) {
            dataPanels.add(createOverviewDataPanel((ResultBeanItem) resultBeanItem, count++));
        }
        
        return dataPanels;
    }
    
    /**
     * Create a data panel that display all the properties of the given item.
     * @param item The item whose properties will be displayed.
     * @param index The position of the item, used for the background colour.
     * @return A data panel displaying the properties of an item.
     */
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
    		
    	// process only timelines instances
    	if (! (item instanceof TimelineTO)){
    		logger.error("[TableTimelinesResultsView] Expected TimelineTO!");
    		// A null entry is added to the panel list instead. Within createTable,
    		// createSchematicData has already rejected non-TimelineTO items, because it is
    		// evaluated first.
    		return null;
    	}

    	TimelineTO timeline = (TimelineTO) item;
    	
    	ODTO od = timeline.getOd();
    	
    	FormLayout layout = new FormLayout(
            "15dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow", 
            "");
        // Columns 2 and 6 (labels) get equal widths, and so do columns 4 and 8 (values).
        layout.setColumnGroups(new int[][]{{2, 6}, {4, 8}});
    	PanelBuilder builder = new PanelBuilder(layout);
       
    	// First Row
    	builder.appendRow("4dlu");
    	// Rows alternate between 4dlu spacers and pref content rows. getRowCount() always points
    	// at the row just appended. Here that is row 2, and the OD number lands on row 4.
    	builder.appendRow("pref");
    	builder.add(ComponentFactory.createBoldItalicLabel("Start time:"), cc.xy(2, builder.getRowCount()));
    	// A timeline without an OD shows empty start, end and OD fields.
    	builder.add(ComponentFactory.createLabel(od == null? "" : PlaUtils.formatDate(od.getStartTimeUtc())), cc.xy(4, builder.getRowCount()));
    	builder.add(ComponentFactory.createBoldItalicLabel("End time:"), cc.xy(6, builder.getRowCount()));
    	builder.add(ComponentFactory.createLabel(od == null? "" : PlaUtils.formatDate(od.getEndTimeUtc())), cc.xy(8, builder.getRowCount()));
    	
    	// Second row
    	builder.appendRow("4dlu");
    	builder.appendRow("pref");
    	builder.add(ComponentFactory.createBoldItalicLabel("Od number:"), cc.xy(2, builder.getRowCount()));
    	builder.add(ComponentFactory.createLabel(od == null? "" : od.getOdNumber().toString()), cc.xy(4, builder.getRowCount()));

    	// This spacer closes the second row. The type-specific branch appends its row after it.
    	builder.appendRow("4dlu");
    	
    	// Science TOIs get an extra row with the frequency, HK TOIs one with the HK type
    	if (item instanceof SciTimelineTO){
    		// Science timelines add a frequency row, and HK timelines add an HK-type row. Other
    		// timelines add nothing.
    		StringBuffer buffer = new StringBuffer();
        	buffer.append(((SciTimelineTO)item).getFrequency().getValue());        	
        	
        	builder.appendRow("pref");
        	builder.add(ComponentFactory.createBoldItalicLabel("Frequency:"),  cc.xy(2, builder.getRowCount()));
        	builder.add(ComponentFactory.createLabel(buffer.toString()), cc.xy(4, builder.getRowCount()));
        	builder.appendRow("4dlu");
    	}
    	else if (item instanceof HkTimelineTO){
    		builder.appendRow("pref");
        	builder.add(ComponentFactory.createBoldItalicLabel("Hk type:"),  cc.xy(2, builder.getRowCount()));
        	builder.add(ComponentFactory.createLabel(((HkTimelineTO) item).getHkType()), cc.xy(4, builder.getRowCount()));
        	builder.appendRow("4dlu");
    	} 
    	
       	
    	// The panel starts hidden
       	builder.getPanel().setVisible(false);
       	
        // The background alternates with the item index.
        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        builder.setBorder(ViewUtils.createDefaultBorder());
        
        return builder.getPanel();
    }

    

    ///////////////////////////////////////////////
    //  METHODS TO IMPLEMENT FOR DOWNLOADS       //      
    ///////////////////////////////////////////////
    
	/**
     * Create the retrieval element associated with the current 
     * selected item.
     * 
     * @return The retrieval element construct from the current selected item.
     */
    @Override
    protected RetrievalElement createRetrievalElement() {
        // The current item must be a TimelineTO, or the cast fails.
        return RetrievalBeanFactory.createRetrievalElementToGetToi((TimelineTO)getCurrentResultBeanItem(), getCurrentDownloadLevel());
    }

	/**
     * Return the menu items corresponding to the download of the given
     * result bean row.
     * @param rbItem    The item to create buttons for.
     * 
     * @return See text.
     */
	@Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
    	
    	TimelineTO castedRbItem = (TimelineTO)rbItem;
    	
    	// Science TOIs offer all science product types, the rest only HK
    	PlaProductType[] toiArray = castedRbItem.getType().equals(PlaGlobalConstants.Toi_Type.SCI.name())
    		? PlaRetrievalConstants.TOI_SCI_TYPES.toArray(new PlaProductType[0])
    		: new PlaRetrievalConstants.PlaProductType[]{PlaRetrievalConstants.PlaProductType.TOI_HK};
                       
		return createDownloadMenuItems(
			rbItem,
			toiArray,
			null);            
    }

    /////////////////////////////////////////
    // BUTTONS ACTIONS                     //
    /////////////////////////////////////////

    public void doDirectDownloadData(
		ActionEvent   e,
		TimelineTO    resultbeanItem, 
        PlaProductType downloadLevel) {
		
    	// createRetrievalElement reads the current download level, so the level must be set before
    	// the download starts.
    	setCurrentDownloadLevel(downloadLevel);    	
    	doDirectDownloadData(resultbeanItem);
	}
    
    public void doMouseDirectDownloadData(MouseEvent e, TimelineTO resultbeanItem ) {
		super.doMouseDirectDownloadData(e, resultbeanItem);
	}

    
    /**
     * Add the given timeline to the shopping list.
     * 
     * @param e              The triggering event.
     * @param resultbeanItem The timeline to add.
     */
    public void addToShoppingList(ActionEvent e, SciTimelineTO resultbeanItem) {
    	// Overloads for each timeline subtype all forward to the same shopping-list call.
    	super.addToShoppingList(resultbeanItem);    	
    }
    
    public void addToShoppingList(ActionEvent e, HkTimelineTO resultbeanItem) {
    	super.addToShoppingList(resultbeanItem);
    }
    
    public void addToShoppingList(ActionEvent e, TimelineTO resultbeanItem) {
    	super.addToShoppingList(resultbeanItem);
    }
    
    @Override
    public void doSendSelectedResults(MouseEvent  e){
        super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), false);        
    }
}

package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.PostcardSourceTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Table like view of a set of results.
 */
public class TableSourcesResultsView extends AbstractResultContentsView {
    private static final long serialVersionUID = 6119106758297637471L;

    /**
     * Class logger.
     */
    private static final Logger logger =
        Utils.getLogger(TableSourcesResultsView.class);

    /**
     * Constructor with parameters.
     *
     * @param ui        A reference to the main application user interface.
     * @param resultsView The results view this panel is bound to.
     */
    public TableSourcesResultsView(
        final UIPla ui,
        final ResultsView resultsView) {

        super(ui, resultsView);

        // Runs only after the superclass constructor has finished.
        updateHeaderTable();
        
        ((ArchiveTable) getTable()).showAllOverviewPanels(true);

    }

    /**
     * {@inheritDoc}
     * Initialise the contents of the panel.
     */
    @Override
    public void initViewComponent() {

        // There are two columns and three rows. Row 1 holds the auxiliary header, row 2 is a 2dlu
        // gap, and row 3 holds the table and takes the spare height.
        this.setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

        try {
            // The table must be set before the next line, which adds it through getTable().
            this.setTable(createTable());
            // The table spans both columns of row 3.
            this.add(this.getTable().getComponent(), cc.xywh(1, 3, 2, 1));
            this.add(createAuxHeaderTable(true), cc.xy(1, 1, "left, center"));
        }
        catch(UIArchiveException e) {
            // Only UIArchiveException is caught here, including the one thrown for rows that are
            // not ResultBeanItem. Any other exception propagates.
            logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }


    /**
     * Build an ArchiveTable containing the components to display the results.
     * @return A new implementation of an Tabular instance.
     */
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Java evaluates these arguments left to right, so createTitleMap stores the distance
        // function before createSchematicData reads it for the last column. Reordering the
        // arguments would make the distance column show "N/A" for every row.
        return new ArchiveTable(
            createTitleMap(),
            createSchematicData(),
            getResultsViewContainer(),
            getOrderby(),
            createOverviewDataPanels());
    }


    /**
     * Create the title map that sets the headers for each of the displayed
     * columns..
     *
     * @return  A collection of titles for the resulting columns.
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        QueryBean query = getResultsViewContainer().getQuery();
        
        // The header order must match the value order in createSchematicData. These two untitled
        // headers sit above the details button and the download button.
        titleMap.add(new TableHeaderModel(""));
        titleMap.add(new TableHeaderModel(""));
        titleMap.add(new TableHeaderModel("Source name", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.NAME), 90));
        titleMap.add(new TableHeaderModel("<html>GLon<br>(deg)</html>", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLON), 29));
        titleMap.add(new TableHeaderModel("<html>GLat<br>(deg)</html>", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.GLAT), 29));
        titleMap.add(new TableHeaderModel("<html>RA<br>(deg)</html>", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.RA), 29));
        titleMap.add(new TableHeaderModel("<html>DEC<br>(deg)</html>", getSpecificAttribute(query, PLAModel.getInstance().SOURCE.DEC), 29));

        // Search if the query contains a distance item.
        setDistanceFunction(PlaUtils.getFunctionFromItems(query.getSelectionItems(), PLAModel.getInstance().SOURCE.DISTANCE_GALACTICS));
        // With a distance function, the title shows the reference coordinates taken from it.
        // Without one, the title is generic.
        String distanceTitle = (getDistanceFunction() == null) 
            ? "<html><center>Angular<br>distance</center></html>"
            : MessageFormat.format("<html><center>Angular distance<br>({0}, {1})<br>( rad )</center></html>", PlaUtils.getAngularDistanceCoord(getDistanceFunction()));
        // The alias is null when no distance was requested.
        AliasItem alias = (getDistanceFunction() == null)? null : getDistanceFunction().getAlias();
        
        // This is the eighth header. It pairs with the "N/A" or distance value that closes each
        // row.
        titleMap.add(new TableHeaderModel(distanceTitle, alias, 50));
        
        return titleMap;
    }
    

    /**
     * Creates the schematic data from the results.
     *
     * @return  A collection of rows of data.
     * @throws  UIArchiveException Thrown by sub-methods creating each row of
     * data.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Returns null, not an empty list, when there are no results.
        if(getResults() != null && getResults().size() != 0) {
            List<List<Object>> data = new ArrayList<List<Object>>();
            
            for(IResultBeanItem resultBeanItem : getResults().getResultBeanItems()) {
                // A single item that is not a ResultBeanItem aborts the whole table with an
                // exception. No row is skipped.
                if(resultBeanItem instanceof ResultBeanItem) {
                    ResultBeanItem item = (ResultBeanItem) resultBeanItem;                                        
                    
                    List<Object> values = new ArrayList<Object>();
                    values.add(createSourceDetailsButton(item));
                    values.add(createDownloadMouseButton(item));
                    values.add(item.getAttribute(PLAModel.getInstance().SOURCE.NAME).toString());
                    
                    values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLON, item.getAttribute(PLAModel.getInstance().SOURCE.GLON)));
                    values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.GLAT, item.getAttribute(PLAModel.getInstance().SOURCE.GLAT)));
                    values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.RA, item.getAttribute(PLAModel.getInstance().SOURCE.RA)));
                    values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().SOURCE.DEC, item.getAttribute(PLAModel.getInstance().SOURCE.DEC)));
                    
                    // Get the distance
                    if(getDistanceFunction() == null) {
                        // The placeholder keeps every row at eight values, one per header.
                        values.add("N/A");
                    }
                    else {
                        values.add(PlaUtils.getFormattedValue(getDistanceFunction(), item.getAttribute(getDistanceFunction())));
                    }
                    
                    data.add(values);
                }
                else {
                    logger.error("[TableSourcesresult] Result contains items other than ResultBeanItem");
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
     * 
     * @return  A collection of panels, one per ResultBeanItem item.
     */
    private List<Component> createOverviewDataPanels() {
        List<Component> dataPanels = new ArrayList<Component>();
        int count = 0;
        
        if(getResults() == null) {
            return dataPanels;
        }
        
        for(IResultBeanItem resultBeanItem : getResults().getResultBeanItems()) {
            // The cast assumes every item is a ResultBeanItem. The running count picks the
            // alternating background colour.
            dataPanels.add(createOverviewDataPanel((ResultBeanItem) resultBeanItem, count++));
        }
        
        return dataPanels;
    }
    

    
    /**
     * Create a data panel that display all the properties of the given item.
     * 
     * @param item          The item whose properties will be displayed.
     * @param index         The position of the item, used for the background colour.
     * 
     * @return  A data panel displaying the properties of an item.
     */
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
        FormLayout layout;
        PanelBuilder builder = new PanelBuilder(layout = new FormLayout(
            "2dlu:grow, right:pref, 2dlu, pref,10dlu:grow, right:pref, 2dlu, pref:grow, 2dlu:grow", ""));
        // Columns 2 and 6 (labels) get equal widths, and so do columns 4 and 8 (values).
        layout.setColumnGroups(new int[][]{{2, 6}, {4, 8}});

        // Two attributes per row; the fixed source keys, the Oid attributes
        // and the sources entity are skipped.
        int cont = 0;
        
        // Add the thumbnails
        Component auxThumbnails = createThumbnailsPanel(item, true);

        // If the panel with the thumbnails is not null then the item has postcards
        if(auxThumbnails != null) {
            builder.appendRow("max(pref;30dlu)");
            builder.add(ComponentFactory.createBoldItalicLabel("POSTCARDS"), cc.xy(2, 1));
            builder.add(auxThumbnails, cc.xy(4, 1, "left, center"));
            auxThumbnails.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
            // The postcards take row 1, so starting at 2 puts the first attribute on row 2.
            cont = 2;
        }
        
        for(Object key : item.getAttributes().keySet()) {
            if(key instanceof Attribute) {
                if(!SRC_FIXED_KEYS.contains(key)) {
                    // Add a label and value for the attribute
                    if(!PlaUtils.isOidAttribute((Attribute) key) && !PLAModel.getInstance().SOURCE_LIST.SOURCES_ENTITY.equals(key)) {
                        Attribute attr = (Attribute) key;
                        int xCoordLabel = 6;
                        
                        // An even counter starts a new row with the label in column 2. An odd
                        // counter fills column 6 of the current row.
                        if( (cont % 2) == 0) {
                            builder.appendRow("max(pref;15dlu)");
                            xCoordLabel = 2;
                        }
                        
                        // Only the source list name gets a fixed label. Every other attribute uses
                        // its own name.
                        String label = (attr.equals(PLAModel.getInstance().SOURCE_LIST.NAME))? PlaUtils.toCamelCase("Source list") : attr.getAttributeName();
                        // The counter is never negative. For example, with postcards, cont=2 gives
                        // row 2, column 2, and cont=3 gives row 2, column 6.
                        int row =  Math.abs(cont++ / 2)+ 1;
    
                        builder.add(ComponentFactory.createBoldItalicLabel(label), cc.xy(xCoordLabel, row));
                        builder.add(ComponentFactory.createLabel(MessageFormat.format("{0} {1}",                         
                                PlaUtils.formatString(item.getAttribute(key)), 
                                attr.getUnits())),
                                cc.xy(xCoordLabel + 2, row));
                    }
                }
            }
        }
                        
        // Get the description and add the panel with this value.
        if(!Utils.isEmpty(item.getAttributes().get(PLAModel.getInstance().SOURCE.COMMENT))) {
            builder.appendRow("max(pref;35dlu)");
            // The row just appended is the last one, so getRowCount() addresses it.
            builder.add(ComponentFactory.createBoldItalicLabel(PLAModel.getInstance().SOURCE.COMMENT.getAttributeName()), cc.xy(2, builder.getRowCount()));
            JScrollPane descPane = PlaViewUtils.createScrollTextArea(item.getAttributes().get(PLAModel.getInstance().SOURCE.COMMENT).toString(), 0, ViewUtils.getRevertColorBackgroundItemPanel(index));        
            // The comment box spans columns 4 to 8.
            builder.add(descPane, cc.xywh(4, builder.getRowCount(), 5, 1));
        }
                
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
        // Retrieval is keyed on the source list OID of the current item, at the level set
        // beforehand.
        return RetrievalBeanFactory.createRetrievalElement(
            getCurrentResultBeanItem().getAttribute(PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID),
            getCurrentDownloadLevel(),
            PLAModel.getInstance().SOURCE_LIST.SOURCE_LIST_OID);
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
        return createDownloadMenuItems(
            rbItem,
            PlaRetrievalConstants.SOURCE_LIST_TYPES.toArray(new PlaProductType[0]),
            PlaProductType.SOURCE_LIST_DOCUMENT);            
    }


    /////////////////////////////////////////
    // BUTTONS ACTIONS                     //
    /////////////////////////////////////////

    public void getSourceDetails(ActionEvent e, ResultBeanItem item) {
    	super.getSourceDetails(item);
	}
    
    @Override
    public void doSendSelectedResults(MouseEvent  e){
        super.doSendSelectedResultsDataAndPostcard(e, getResultsViewContainer());        
    }

    public void doDirectDownloadData(
		ActionEvent   e,
		ResultBeanItem    resultbeanItem, 
        PlaProductType downloadLevel) {
		
    	setCurrentDownloadLevel(downloadLevel);    	
    	// createRetrievalElement reads the current download level, so the level must be set before
    	// the download starts.
    	doDirectDownloadData( resultbeanItem);
	}
    
    public void doDirectDownloadAllDocs(ActionEvent e,
			ResultBeanItem resultbeanItem ) {
		// Downloading all documents is a direct download at the SOURCE_LIST_DOCUMENT level.
		doDirectDownloadData(e, resultbeanItem, PlaProductType.SOURCE_LIST_DOCUMENT);
	}
    
    public void doDirectDownloadDoc(ActionEvent e,DocumentSourceListTO item) {
		super.doDirectDownloadDoc(e, item);
	}

	public void doShowWindowPostCard(MouseEvent e, ResultBeanItem item, PostcardSourceTO postCard, Boolean sendPostcard){
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}
}

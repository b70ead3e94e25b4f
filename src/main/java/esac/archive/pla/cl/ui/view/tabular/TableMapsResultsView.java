/*
 * Builds the Swing results panel for map query results: a table with one row per result item, plus
 * a hidden detail panel for each item. The constructor refreshes the header table, and
 * initViewComponent then places a header strip above an ArchiveTable. That table is built from
 * header models, row cells and detail panels. The row builder and the panel builder walk the same
 * result item list in order, so the nth row lines up with the nth panel. Downloads become
 * retrieval elements keyed on the map oid and the current download level. The public handlers at
 * the end mostly pass the event's item on to the superclass.
 */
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
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardMapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TableMapsResultsView extends AbstractResultContentsView { 
    private static final long serialVersionUID = 2293943102453916223L;
    
    private static final Logger logger = Utils.getLogger(TableMapsResultsView.class);
  
    public TableMapsResultsView(
            UIPla mainObject,
            ResultsView results) {
          super(mainObject, results);
          updateHeaderTable();
    }

    @Override
    public void initViewComponent() {
        // Two growing columns and three rows: the header strip goes in row 1, row 2 is a 2dlu gap,
        // and row 3 holds the table, top aligned and spanning both columns.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
    
        // If building the table throws UIArchiveException, the error is logged and shown in a
        // dialog over the main frame. The panel is then left with neither table nor header strip,
        // because setTable and both add calls are skipped.
        try {
            setTable(createTable());
            add(getTable().getComponent(), this.cc.xywh(1, 3, 2, 1));
            add(createAuxHeaderTable(false), this.cc.xy(1, 1, "left, center"));
        } catch (UIArchiveException uie) {
            logger.error("[TableMapsResultsView.initViewComponent] " +
                "Exception building panel contents: ", uie);
            PlaViewUtils.showError(uie, "Building panel contents", 
                getMainObject().getAssociatedFrame());
        }
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(
            createTitleMap(), 
            createSchematicData(),
            getResultsViewContainer(),
            getOrderby(),
            createOverviewDataPanels()
        ); 
    }
    
    /**
     * Header models must be in the same order as the cells built in createSchematicData. That
     * order is the shopping-selection button column, three untitled columns (download, details,
     * representative), then map type, map ID and release. Each of the last three carries a wrapped
     * model attribute and a width of 50, 160 and 40 respectively.
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        // Check/uncheck button
        titleMap.add(new TableHeaderModel(
            "Shopping", 
            this.shoppingSelectedItemsButton = createShoppingSelectedButton())
        );
        this.addHeaderButton(this.shoppingSelectedItemsButton);
        
        titleMap.add(new TableHeaderModel(""));
        titleMap.add(new TableHeaderModel(""));
        titleMap.add(new TableHeaderModel(""));
        
        // Only the first selection item of the query is checked. If it is not an EntityItem, an
        // IllegalStateException is thrown, which the UIArchiveException handler in
        // initViewComponent does not catch. An empty selection list fails earlier, at get(0).
        SelectionItem firstItem = (SelectionItem)getQueryBean().getSelectionItems().get(0);
        if (firstItem instanceof EntityItem) {          
            titleMap.add(new TableHeaderModel(
                "Map type", 
                AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.TYPE),
                50)
            );

            titleMap.add(new TableHeaderModel(
                "Map ID",
                AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.MAP_ID),
                160)
            );

            titleMap.add(new TableHeaderModel(
                "Release",
                AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE),
                40)
            );
        } else {
            throw new IllegalStateException("Unexpected error: query does not request a Map Entity");
        }
        return titleMap; 
    }
    
    /**
     * Returns null rather than an empty list when there are no results; otherwise one row of seven
     * cells per result item. Any item that is not a ResultBeanItem, or not a MapTO, aborts the
     * whole table with UIArchiveException "result.format.invalid".
     */
    @SuppressWarnings("unchecked")
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if ((getResults() == null) || (getResults().size() == 0)) {
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        List<Object> values = null;
        ResultBeanItem item = null;
        MapTO map = null;
        ReleaseTO release = null;
        for (Iterator _it = getResults().getResultBeanItems().iterator(); _it.hasNext();) {
            IResultBeanItem rbItem = (IResultBeanItem)_it.next();
            if((rbItem instanceof ResultBeanItem) == false) {
                logger.error("[TableFreqMapsresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            } else {
                item = (ResultBeanItem)rbItem;
            }
            if( (item instanceof MapTO) == false ) {
                logger.error("[TableMapsresult] Result contains items other than MapTO");
                throw new UIArchiveException("result.format.invalid");
            } else {
                // The shopping, download and details buttons, the map ID and the release are taken
                // from a clone of the map. The representative button and the map type column use
                // the original item.
                map = ((MapTO)item).createClone();
                release = map.getRelease();
            }
            
            // Cells are added in header order. The Map ID cell drops everything from the last dot,
            // so "abc.fits" becomes "abc". A release of null gives an empty release cell.
            values = new ArrayList<Object>();
            
            // Shopping
            values.add(this.createShoppingButton(map));
            // Download mouse button
            values.add(this.createDownloadMouseButton(map));
            // Details
            values.add(this.createMapDetailsButton(map));
            // Representative
            if(PlaUtils.getMapType(map).equals(Constants.Maps.DATES_OBS)){
                // Maps whose type equals Constants.Maps.DATES_OBS get an empty representative cell
                // instead of a button.
                values.add(null);
            }else{
                values.add(this.createRepMapButton(item));
            }
            // Map type
            values.add(PlaUtils.getMapType(item).getLabel());
            // Map ID
            values.add(map.getMapId().substring(0,
                                   map.getMapId().lastIndexOf(".")));
            // Release
            values.add(release != null ? release.getName() : "");
           
            data.add(values);
        }
        
        return data;
    }
    
    /**
     * Java evaluates the ArchiveTable constructor arguments left to right, so the row builder has
     * already rejected foreign items before this runs. Returns an empty list, not null, when
     * results are null. Items that are not MapTO still take a slot, as null entries, so indexes
     * stay aligned with rows.
     */
    private List<Component> createOverviewDataPanels() {
        List<Component> dataPanels = new ArrayList<Component>();
        int count = 0;
        if (getResults() == null) {
            return dataPanels;
        }
        for (Iterator _it = getResults().getResultBeanItems().iterator(); _it.hasNext();) {
            IResultBeanItem item = (IResultBeanItem)_it.next();
            // count gives each panel its position from 0, and ViewUtils uses that position to pick
            // the panel background.
            dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
        }
        
        return dataPanels;
    }
    
    /**
     * Label/value pairs sit in label columns 2 and 6 and value columns 4 and 8. Each pair of
     * columns is a jgoodies column group, so both halves of the panel share widths. Rows are
     * appended as content is added, starting from an empty row spec.
     */
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
        if ((item instanceof MapTO) == false) {
            logger.error("[TableMapsResultsView] Expected MapTO!");
            return null;
        }

        MapTO map = (MapTO)item;
        ReleaseTO release = map.getRelease();
        
        FormLayout layout = new FormLayout(
                "2dlu:grow, right:min(55dlu;pref), 4dlu, pref:grow, 10dlu, " +
                        "right:min(55dlu;pref):grow, 4dlu, pref:grow, 2dlu:grow",
                "");
        layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });
        PanelBuilder builder = new PanelBuilder(layout);
        
        // Postcards
        Component auxThumbnails = createThumbnailsPanel(item, false);
        // The postcards row exists only when createThumbnailsPanel returns a panel, and it then
        // becomes row 1. Later rows therefore use builder.getRowCount() instead of fixed indexes.
        if (auxThumbnails != null) {
            builder.appendRow("max(pref;30dlu)");
            builder.add(ComponentFactory.createBoldItalicLabel("POSTCARDS"), this.cc.xy(2, 1));
            builder.add(auxThumbnails, 	this.cc.xy(4, 1, "left, center"));
            auxThumbnails.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        }
        
        // Nside
        builder.appendRow("4dlu");
        // With postcards the rows are 1 postcards, 2 gap, 3 this row, so getRowCount is 3; without
        // postcards it is 2.
        builder.appendRow("pref");
        builder.add(ComponentFactory.createBoldItalicLabel("Nside:"), this.cc.xy(2, builder
                .getRowCount()));
        // A null Nside shows as an empty label.
        builder.add(ComponentFactory.createLabel(map.getNSide() == null ? "" : map.getNSide()
                .toString()), this.cc.xy(4, builder.getRowCount()));
        
        // Size
        builder.add(ComponentFactory.createBoldItalicLabel("Size:"), this.cc.xy(6, builder
                .getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.formatSize(map.getSize())),
                this.cc.xy(8, builder.getRowCount()));
        
        // Release
        builder.appendRow("15dlu");
        builder.add(ComponentFactory.createBoldItalicLabel("Release date:"), this.cc.xy(2, builder
                .getRowCount()));
        builder.add(ComponentFactory.createLabel(release != null ? PlaUtils.formatSimpleDate(release
                .getDate()) : ""), this.cc.xy(4, builder.getRowCount()));
        
        // Product Category
        builder.add(ComponentFactory.createBoldItalicLabel("Product category:"), this.cc.xy(6,
                builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(map.getProvenance().getName()), this.cc.xy(8,
                builder.getRowCount()));         


        // Called after the fixed rows, with "max(pref;15dlu)" as the row spec to use. Because the
        // builder is still open, any rows added here end up hidden and coloured like the rest of
        // the panel.
        addChildSchematicData(builder, "max(pref;15dlu)", item);
        //Hidden when created
        builder.getPanel().setVisible(false);
        //Set colours
        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        builder.setBorder(ViewUtils.createDefaultBorder());
        return builder.getPanel();
    }
    
    /**
     * Empty public hook; a subclass overriding it can append extra rows to each detail panel.
     */
    public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
        // Nothing to do.
    }    

    
    /**
     * Casts the current result item to MapTO and keys the retrieval on its map oid, the current
     * download level and the MAP_OID attribute.
     */
    @Override
    protected RetrievalElement createRetrievalElement() {
        return RetrievalBeanFactory.createRetrievalElement(((MapTO)getCurrentResultBeanItem()).getMapOid(),
            getCurrentDownloadLevel(), PLAModel.getInstance().MAP.MAP_OID);
    }
    
    /**
     * The download menu offers every type in PlaRetrievalConstants.MAP_TYPES, with MAP_DOCUMENT
     * passed as the extra argument.
     */
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
        return createDownloadMenuItems(rbItem, PlaRetrievalConstants.MAP_TYPES
            .toArray(new PlaProductType[0]), PlaProductType.MAP_DOCUMENT);
    }


/*
 * 
 * Map document page actions
 * 
 */
    public void doMouseDirectDownloadData(MouseEvent e, MapTO resultbeanItem) {
        super.doMouseDirectDownloadData(e, resultbeanItem);
    }
    
    /**
     * Event of pressing the download data button. Data files set to the 
     * given download level.
     * @param e
     */
    public void doDirectDownloadData(ActionEvent e, 
        MapTO resultbeanItem,
        PlaProductType downloadLevel) {
        // The level is stored before the download starts, because createRetrievalElement reads it
        // through getCurrentDownloadLevel.
        setCurrentDownloadLevel(downloadLevel);
        doDirectDownloadData(resultbeanItem);
    }
    
    /**
     * Event of pressing the download documents button. Downloads the
     * map documents.
     * @param e
     */
    public void doDirectDownloadAllDocs(ActionEvent e, MapTO resultbeanItem) {
        // Document downloads reuse the data path, with the level set to MAP_DOCUMENT.
        doDirectDownloadData(e, resultbeanItem, 
            PlaProductType.MAP_DOCUMENT);
    }
    
    public void addToShoppingList(ActionEvent e, MapTO resultbeanItem) {
        super.addToShoppingList(resultbeanItem);
    }
    
    
    public void getMapDetails(ActionEvent e, MapTO resultbeanitem) {
        // Call to the super class
        super.getMapDetails(resultbeanitem);
    }
    
    
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        // Sends the selected results together with their files, using the results container and a
        // true flag.
        super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), true);
    }
    
/*
 * 
 * POSTCARDS
 * 
 */
    public void doShowWindowPostCard(MouseEvent e, FrequencyMapTO item,
                                     PostcardMapTO postCard,
                                     Boolean sendPostcard) {
        // One overload each for frequency, ancillary and component maps, all forwarding the same
        // arguments to the superclass.
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }
    
    public void doShowWindowPostCard(MouseEvent e, AncillaryMapTO item,
                                     PostcardMapTO postCard,
                                     Boolean sendPostcard) {
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }
    
    public void doShowWindowPostCard(MouseEvent e, ComponentMapTO item,
                                     PostcardMapTO postCard,
                                     Boolean sendPostcard) {
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }
   
    public void doDirectDownloadDoc(ActionEvent e, DocumentMapTO item){
        super.doDirectDownloadDoc(e,item);
    }
}

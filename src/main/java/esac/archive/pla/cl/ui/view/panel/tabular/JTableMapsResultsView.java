/*
 * Builds the results table for map queries: createTable combines the header list from
 * createTitleMap with the row lists from createSchematicData in an ArchiveJTable and attaches an
 * auxiliary header. Each row starts with three action buttons (shopping, download, details), then
 * the map attributes, then whatever a subclass adds through getSpecificTitleMap and
 * getSpecificSchematicData. Those two hooks must return entries in matching number and order so
 * that cells line up with headers. Downloads rely on shared state: doDirectDownloadData stores a
 * MapProductType in currentDownloadLevel, and createRetrievalElement reads it together with the
 * current item's map oid. The typed handler methods drop their event argument and forward to the
 * base class.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapReleaseTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableMapsResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 2752723094927899543L;

    // Attributes
    private PlaRetrievalConstants.MapProductType currentDownloadLevel;
    
    /** Logger */
    protected static final Logger logger = Utils.getLogger(JTableMapsResultsView.class);

    /**
     * Constructor of the class
     * @param mainObject reference to the main UI object
     * @param results container of the results
     */
    public JTableMapsResultsView(UIPla mainObject,
            ResultsView results) {

        // The base constructor runs first so inherited state exists before updateHeaderTable
        // builds the header actions; unlike the operational-files view, no default download level
        // is set, so currentDownloadLevel stays null until doDirectDownloadData or the setter
        // assigns it.
        super(mainObject, results);
        // Create the auxiliary header actions
        updateHeaderTable();
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Arguments are evaluated left to right, so createTitleMap (which also creates and
        // registers the shopping header button) runs before createSchematicData; for an empty
        // result the data argument is null.
        ArchiveJTable table = new ArchiveJTable(createTitleMap(), createSchematicData(), 
                getOrderby(), getResultsViewContainer(), null);
        // The auxiliary header component is attached after construction and before the table is
        // returned.
        table.addHeaderComponent(createAuxHeaderTable(false));
        return table;
    }

    /**
     * Method that creates the initial string list of the table containing the names of the attributes.
     * If there is a specific size table, then override this method. 
     *     
     */
    public List<TableHeaderModel> createTitleMap() {
        //Create titles
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();         
        
        //direct download and shopping list, common for all result layouts (table and preview)
        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
        // The button is both stored in the inherited shoppingSelectedItemsButton field and
        // registered as a header button, so every rebuild of the title map replaces the stored
        // reference.
        addHeaderButton(shoppingSelectedItemsButton);
        // Download and Details have no wrapped attribute; they pair with the download and details
        // button cells that createSchematicData puts in positions two and three.
        titleMap.add(new TableHeaderModel("Download", false));
        titleMap.add(new TableHeaderModel("Details", false));
        
        // The query's first selection item must be an EntityItem; an empty selection list fails in
        // get(0), and a non-entity item raises an unchecked IllegalStateException rather than
        // UIArchiveException.
        SelectionItem firstItem = (SelectionItem) getQueryBean().getSelectionItems().get(0);
        if (firstItem instanceof EntityItem == false){
            throw new IllegalStateException("Unexpected error: query does not request a Map Entity");
        }
        
        EntityItem entity = (EntityItem) firstItem;
        //specific titles for Maps result contents
        titleMap.add(new TableHeaderModel("Map Id", AttributeItem.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.MAP_ID.getAttributeName()))));
        titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.SIZE.getAttributeName()))));
        titleMap.add(new TableHeaderModel("Postcards"));
        titleMap.add(new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_RELEASE.NUMBER)));
        titleMap.add(new TableHeaderModel("Release Date", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_RELEASE.DATE)));
        titleMap.add(new TableHeaderModel("Nside", AttributeItem.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.NSIDE.getAttributeName()))));
        titleMap.add(new TableHeaderModel("Coordinates", AttributeItem.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.COORDSYS.getAttributeName()))));
        // The header order here (shopping, download, details, id, size, postcards, release,
        // release date, nside, coordinates, type) must match the order values are added per row in
        // createSchematicData.
        titleMap.add(new TableHeaderModel("Type"));
        //Add specific headers from child classes 
        titleMap.addAll(getSpecificTitleMap());
        return titleMap;
    }

    /**
     * Returns the headers specific to child classes; empty by default
     * @return an empty list
     */
    protected List<TableHeaderModel> getSpecificTitleMap(){
        // Subclasses that add columns override this together with getSpecificSchematicData; a
        // fresh list is returned on each call.
        return new ArrayList<TableHeaderModel>();
    }
    
    
    /**
     * Returns null rather than an empty list when there are no results; any item that is not a
     * MapTO ResultBeanItem is logged and aborts the whole build with UIArchiveException
     * "result.format.invalid".
     */
    public List<List<Object>> createSchematicData() throws UIArchiveException {
        
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        List<Object> values;
        ResultBeanItem item;
        MapReleaseTO mapRelease;
        MapTO map;
        IResultBeanItem rbItem;
        
        int cont = 1;
        for (Iterator<? extends IResultBeanItem>  it=getResults().getResultBeanItems().iterator(); it.hasNext();){
            
            rbItem = it.next();
            
            if (rbItem instanceof ResultBeanItem == false) {
                logger.error("[TableDatasetsresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            item = (ResultBeanItem) rbItem;
            
            if (item instanceof MapTO == false) {
                logger.error("[JTableMapsResultsView] Result contains items other than MapTO");
                throw new UIArchiveException("result.format.invalid");
            }
            
            //here we have a MapTO
            map = (MapTO)item;
            // The three button cells receive the object returned by createClone, while the
            // thumbnails, type and subclass cells below receive the original item.
            map = map.createClone();
            
            // A map without a release yields null in both the release number and release date
            // cells instead of failing.
            mapRelease = map.getMapRelease();
            
            values = new ArrayList<Object>();
            values.add(createShoppingButton(map));
            values.add(createDownloadMouseButton(map));
            values.add(createMapDetailsButton(map));
            // mapId column
            values.add(map.getMapId());

            // Size column
            values.add(PlaUtils.formatSize(map.getSize()));        
            // Postcards column
            values.add(createThumbnailsPanel(item, false));        
            // MapRelease information
            values.add(mapRelease == null ? null : mapRelease.getNumber());
            // Nside is null-guarded and turned into a string; the coordinate system is added
            // unchanged.
            values.add(mapRelease == null ? null : PlaUtils.formatSimpleDate(mapRelease.getDate()));
            // Nside column
            values.add(map.getNSide() == null ? null : map.getNSide().toString());           
            // Coordinates column
            values.add(map.getCoordSys());
            // TYPE
            values.add(PlaUtils.getMapType(item));
            
            //Specific columns from child classes
            values.addAll(getSpecificSchematicData(item));
            
            // Rows are appended in iteration order, so table rows follow the order of the result
            // bean items.
            data.add(values);
            cont++;
        }
        
        return data;
    }
    
    /**
     * The following method returns an empty list for being override
     * @param item
     * @return an empty list
     */
    protected List<Object> getSpecificSchematicData(ResultBeanItem item){
        return new ArrayList<Object>();
    }
    
    @Override
    protected RetrievalElement createRetrievalElement(){
        // Casts the current result item to MapTO, so any other item type raises
        // ClassCastException; the level passed is whatever was last stored, or null if none was
        // set yet.
        return RetrievalBeanFactory.createRetrievalElement(((MapTO)getCurrentResultBeanItem()).getMapOid(), getCurrentDownloadLevel());
    }
    
    /**
     * Stores the download level to use when retrieving the data
     * @param downloadLevel
     */
    protected void setCurrentDownloadLevel(PlaRetrievalConstants.MapProductType downloadLevel){
        // The level persists after a download and is reused by later retrievals until replaced.
        this.currentDownloadLevel = downloadLevel;
    }
    
    /**
     * Returns the download level to use when retrieving the data
     * @return the current download level
     */
    protected PlaRetrievalConstants.MapProductType getCurrentDownloadLevel(){
        return this.currentDownloadLevel;
    }
    
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
        // Offers one menu entry per MapProductType value, with DOCUMENT passed as the third
        // argument where the operational-files view passes null.
        return createDownloadMenuItems(rbItem, PlaRetrievalConstants.MapProductType.values(), PlaRetrievalConstants.MapProductType.DOCUMENT);
    }
    
    /*****************************************************************/
    /******************** DATA MANIPULATION METHODS ******************/
    /*****************************************************************/

    public void doMouseDirectDownloadData(MouseEvent e, MapTO resultbeanItem) {
        super.doMouseDirectDownloadData(e, resultbeanItem);
    }
    
    public void doDirectDownloadData(ActionEvent e, MapTO resultbeanItem, PlaRetrievalConstants.MapProductType downloadLevel) {
        // The level is stored first because createRetrievalElement reads it from the field rather
        // than receiving it as a parameter.
        setCurrentDownloadLevel(downloadLevel);
        doDirectDownloadData(resultbeanItem);
    }
    
    public void doDirectDownloadAllDocs(ActionEvent e, MapTO resultbeanItem){
        // Downloading all documents is the typed download path with the level fixed to DOCUMENT.
        doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.MapProductType.DOCUMENT);
    }
    
    public void addToShoppingList(ActionEvent e, MapTO resultbeanItem) {
        super.addToShoppingList(resultbeanItem);
    }
        
    public void getMapDetails(ActionEvent e, MapTO resultbeanitem){
        super.getMapDetails(resultbeanitem);
    }
    
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        // Sends selected results through the data-and-file variant, whereas the operational-files
        // view uses the data-only variant.
        super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer());
    }
    
    //Note: one method has been created for each different instance of item including PostcardTO
    public void doShowWindowPostCard(MouseEvent e,
            FrequencyMapTO item,
            PostcardTO postCard,
            Boolean sendPostcard) {
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }   

    /**
     * Same forwarding as the FrequencyMapTO overload; only the declared item type differs.
     */
    public void doShowWindowPostCard(MouseEvent e,
            AncillaryMapTO item,
            PostcardTO postCard,
            Boolean sendPostcard) {
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }   
    
    public void doShowWindowPostCard(MouseEvent e,
            ComponentMapTO item,
            PostcardTO postCard,
            Boolean sendPostcard) {
        super.doShowWindowPostCard(e, item, postCard, sendPostcard);
    }
}

/*
 * Builds the results table for operational-file queries: createTable pairs the headers from
 * createTitleMap with the rows from createSchematicData in an ArchiveJTable and adds an auxiliary
 * header. Each row holds a shopping button, a download button, then file attributes in the same
 * order as the headers. The download level lives in currentDownloadLevel, set to FILE by the
 * constructor and read by createRetrievalElement with the current item's operational file oid. No
 * method here other than the constructor calls the setter, so downloads started from this class
 * use FILE. The ActionEvent handlers drop the event and forward to the base class.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableOpFilesResultsView extends AbstractResultContentsView {
    
    private static final long serialVersionUID = -3251043983953664989L;

    /** Logger */
    protected static final Logger logger = Utils.getLogger(JTableOpFilesResultsView.class);
    
    //Save the current download level to use it when retrieving the data
    private PlaRetrievalConstants.OpFileProductType currentDownloadLevel;
    
    /*****************************************************************/
    /********************* CONSTRUCTOR DEFINITIONS *******************/
    /*****************************************************************/
    
    /**
     * Constructor of the class
     * 
     * @param mainObject reference to the main UI object
     * @param results container of the results
     */
    public JTableOpFilesResultsView(UIPla mainObject, ResultsView results) {

        // Headers are built after the base constructor; the default level is assigned afterwards
        // so createRetrievalElement has a non-null level even before any download is chosen.
        super(mainObject, results);
        // Create the auxiliary header actions
        updateHeaderTable();
        //DEFAULT VALUE
        setCurrentDownloadLevel(PlaRetrievalConstants.OpFileProductType.FILE);
    }
    
    
    /*****************************************************************/
    /******************* STRUCTURE DEFINITION METHODS ****************/
    /*****************************************************************/

    @Override
    public Tabular createTable() throws UIArchiveException {
        // createTitleMap runs before createSchematicData, and the data argument is null when there
        // are no results.
        ArchiveJTable table = new ArchiveJTable(createTitleMap(), createSchematicData(), 
                getOrderby(), getResultsViewContainer(), null);
        table.addHeaderComponent(createAuxHeaderTable(false));
        return table;
    }
    
    public List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
        // The shopping button is kept in the inherited field and registered as a header button, so
        // rebuilding the headers replaces the stored reference.
        addHeaderButton(shoppingSelectedItemsButton);
        // This view has no Details column, so only two action columns precede the attribute
        // columns.
        titleMap.add(new TableHeaderModel("Download", false));
        //Specific op files columns
        titleMap.add(new TableHeaderModel("File Id", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.FILE)));
        titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.SIZE)));
        titleMap.add(new TableHeaderModel("Type", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME)));
        titleMap.add(new TableHeaderModel("Start Time", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.START_TIME_UTC)));
        titleMap.add(new TableHeaderModel("End Time", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.END_TIME_UTC)));
        titleMap.add(new TableHeaderModel("OD"));
        titleMap.add(new TableHeaderModel("Description", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.DESCRIPTION)));
        
        return titleMap;
    }
    
    public List<List<Object>> createSchematicData() throws UIArchiveException {
        
        // An absent or empty result gives null rather than an empty list.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        ResultBeanItem item;
        List<Object> values;
        OperationalFileTO opFile;
        IResultBeanItem rbItem;
        
        int cont = 1;
        
        for (Iterator<? extends IResultBeanItem>  it=getResults().getResultBeanItems().iterator(); it.hasNext();){
            
            rbItem = it.next();
            
            // A wrong item type is logged and the whole build stops with UIArchiveException
            // "result.format.invalid"; no partial table is returned.
            if (rbItem instanceof ResultBeanItem == false) {
                logger.error("[JTableOpFilesResult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            
            item = (ResultBeanItem) rbItem;
            
            if (item instanceof OperationalFileTO == false) {
                logger.error("[JTableOpFilesResult] Result contains items other than OperationalFileTO");
                throw new UIArchiveException("result.format.invalid");
            }
            
            //here we have an OPERATIONAL FILE
            opFile = (OperationalFileTO)item;
                        
            values = new ArrayList<Object>();
            // Unlike the map view, buttons receive the result item itself rather than a clone.
            values.add(createShoppingButton(opFile));
            
            //prepares the download buttons
            values.add(createDownloadButton(opFile));
            
            /**
             * Now columns corresponding to the attributes of the entity OPERATIONAL FILE
             */
            // FILE ID
            values.add(opFile.getFileId());
            // SIZE
            values.add(PlaUtils.formatSize(opFile.getSize()));
            // TYPE
            values.add(opFile.getOperationalFileTypeTO() == null ? "N/A" : opFile.getOperationalFileTypeTO().getName());
            // START/END TIME
            values.add(PlaUtils.formatDate(opFile.getStartTimeUtc()));
            values.add(PlaUtils.formatDate(opFile.getEndTimeUtc()));
            // OD Ids
            values.add(PlaUtils.getODAssociated(opFile));
            // Description
            values.add(opFile.getOperationalFileTypeTO() == null ? "N/A" : opFile.getOperationalFileTypeTO().getDescription());
            // The type and description cells fall back to the text N/A when the file has no
            // operational file type, so a missing type does not stop row building.
            data.add(values);
            
            cont++;
        }
        
        return data;
    }

    /*****************************************************************/
    /********************* DATA MANIPULATION METHODS *****************/
    /*****************************************************************/

    @Override
    protected RetrievalElement createRetrievalElement(){
        // The cast requires the current item to be an OperationalFileTO; with no other setter
        // calls the level passed is FILE.
        return RetrievalBeanFactory.createRetrievalElement(((OperationalFileTO)getCurrentResultBeanItem()).getOperationalFileOid(), getCurrentDownloadLevel());
    }
    
    /**
     * Stores the download level to use when retrieving the data
     * @param downloadLevel
     */
    protected void setCurrentDownloadLevel(PlaRetrievalConstants.OpFileProductType downloadLevel){
        this.currentDownloadLevel = downloadLevel;
    }
    
    /**
     * Returns the download level to use when retrieving the data
     * @return the current download level
     */
    protected PlaRetrievalConstants.OpFileProductType getCurrentDownloadLevel(){
        return this.currentDownloadLevel;
    }
    
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
        // One menu entry per OpFileProductType value, with null as the third argument.
        return createDownloadMenuItems(rbItem, PlaRetrievalConstants.OpFileProductType.values(), null);
    }
    
    public void addToShoppingList(ActionEvent e, OperationalFileTO resultbeanItem){
        //redirect to abstract implementation
        super.addToShoppingList(resultbeanItem);
    }
    
    /**
     * No level parameter here, so the download uses whatever currentDownloadLevel holds, FILE by
     * default.
     */
    public void doDirectDownloadData(ActionEvent e, OperationalFileTO resultbeanItem) {
        //redirect to abstract implementation
        super.doDirectDownloadData(resultbeanItem);
    }
    
    
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        // Selected results are sent with the data-only variant of the base method.
        super.doSendSelectedResultsData(e, getResultsViewContainer());
    }
}

/*
 * Shows file results as a table, with one row for each result and buttons in each row to add the
 * file to the shopping list or download it. Building the panel creates the table, whose column
 * headers come from createTitleMap and whose rows come from createSchematicData; both decide on
 * the shopping column through showShoppingButtons, so each row has as many cells as there are
 * headers. Row buttons lead back to the FileTO overloads at the end, which pass the item to the
 * base view, and createRetrievalElement describes the current file for retrieval by its OID.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Renders results in a table. For each result from the result list, will
 * include a row in the table displaying its contents, plus a buttons that
 * allows the user to add an item to the shopping list
 * 
 */

public class TableFilesResultsView extends AbstractResultContentsView {

	/**
	 * Eclipse generated
	 */
	private static final long serialVersionUID = 2127389871637044081L;

	/** The logger*/
	private static final Logger logger = Utils.getLogger(TableFilesResultsView.class);
	
	/**
	 * Constructor
	 * 
	 * @param mainObject the reference to the main controller
	 * @param results the results view containing this view
	 */
	public TableFilesResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}
	
    /**
     * Builds the panel with the auxiliary header and the results table.
     */
    @Override
    public void initViewComponent() {
        // Two growing columns over three rows: the header strip in row 1, a 2dlu gap in row 2, and
        // the table spanning both columns in row 3.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
        try {
            // If createTable throws, nothing is added and the panel stays empty, apart from the
            // logged error and the dialog below.
            setTable(createTable());
            add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));

            add(createAuxHeaderTable(false), cc.xy(1, 1,
                    "left, center"));
	    } 
	    
	    catch (UIArchiveException e) {
	        logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
	  	    PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
	   	}
	}
    
	@Override
	public Tabular createTable() throws UIArchiveException {
 
		// Java evaluates arguments left to right, so createTitleMap sets
		// shoppingSelectedItemsButton before any row is built; when there are no results the row
		// data passed here is null.
		return new ArchiveTable(createTitleMap(), 
                createSchematicData(), getResultsViewContainer(), 
                getOrderby(), null,showShoppingButtons());
	}
    
    /**
     * Creates the header models of the table columns.
     * 
     * @return the TitleMap
     */
    private List<TableHeaderModel> createTitleMap(){

        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
      
        
		// With shopping enabled there are four headers (Shopping, Download, File name, Size),
		// otherwise three, and each row in createSchematicData follows the same order.
		if (showShoppingButtons()) {
		    titleMap.add(new TableHeaderModel("Shopping",shoppingSelectedItemsButton = createShoppingSelectedButton()));
		    addHeaderButton(shoppingSelectedItemsButton);
		}	    
		
		//Add download 
		titleMap.add(new TableHeaderModel("Download", false));
		
		// Only the name and size columns are bound to model attributes, with widths of 160 and
		// 130.
		titleMap.add(new TableHeaderModel("File name",AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_ID),160));		    
		titleMap.add(new TableHeaderModel("Size",AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.SIZE),130));
				
		
        return titleMap;
    }
        
    /**
     * Creates the schematic data collection for the table
     * 
     * @return the schematic data collection
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
         // A null or empty result list gives null rather than an empty list.
         if ((getResults() == null) || (getResults().size() == 0)) {
             return null;
        }
        List<List<Object>> data = new ArrayList<List<Object>>();
        
        for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
        	// Any item that is not a ResultBeanItem stops the whole build with an exception, so no
        	// partial table is made.
        	if (rbItem instanceof ResultBeanItem == false) {
                logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
                throw (new UIArchiveException("result.format.invalid"));
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            
            // Each item must also be a FileTO, because the file id, size and OID are read from it.
            if (rbItem instanceof FileTO == false) {
            	logger.error("[TableFilesresult] Result contains items other than FileTO");
            	throw (new UIArchiveException("result.format.invalid"));
            }
            FileTO file = (FileTO) item;

            List<Object> values = new ArrayList<Object>();

            // This must use the same test as the header so the cells stay in line with the
            // columns.
            if (showShoppingButtons()) {
                // The shopping list button
                values.add(createShoppingButton(item));				
            }
           
			// The download button
			values.add(createDownloadButton(item));
            
            values.add(file.getFileId());
            // The size is shown formatted by PlaUtils, not as the raw number from the file.
            values.add(PlaUtils.formatSize(file.getSize()));
            
            data.add(values);
        }
        return data;
    }
	
	@Override
	protected RetrievalElement createRetrievalElement() {
		// Requests a generic file product, identified through the FILE_OID attribute by the OID of
		// the item currently selected in the base view.
		Hashtable<String, Object> hashtable = RetrievalBeanFactory
			.createRetrievalElementHashtable(
				PlaRetrievalConstants.RetrievalType.PRODUCT,
				PlaRetrievalConstants.PlaProductType.GENERIC_FILE,
				PLAModel.getInstance().FILE.FILE_OID,
				((FileTO)this.getCurrentResultBeanItem())
					.getFileOid());
		return new RetrievalElement(hashtable);
	}
	
	/**
	 * The event is not used; this overload accepts only FileTO items and passes them to the base
	 * view.
	 */
	public void addToShoppingList(ActionEvent e, FileTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}
	
	/**
	 * As above, the event is ignored and the FileTO is passed to the base download.
	 */
	public void doDirectDownloadData(ActionEvent e, FileTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}
}

/*
 * Shows file results as a table: a shopping button and a download button on each row, followed by
 * the file name and formatted size. The header's shopping-selected button is passed to
 * addHeaderButton, and the name and size headers are bound to the FILE_ID and SIZE attributes. The
 * orderby list from the constructor goes to the table. createRetrievalElement turns the current
 * result item into a product retrieval request for that file. addToShoppingList and
 * doDirectDownloadData drop the event and call the superclass.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.PlaRetrievalInterface;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class TableFilesResultsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 2127389871637044081L;

    private static final Logger logger = Utils.getLogger(TableFilesResultsView.class);


    /**
     * Calls updateListButtons only after the superclass has stored the results, container and
     * ordering.
     */
    public TableFilesResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer, List<OrderBy> orderByList) {
	
        super( mainObject, results, resultsViewContainer, orderByList);

        updateListButtons();
    }

	
	public Tabular createTable() throws UIArchiveException {

	    return new ArchiveTable( createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby());
	}
	
    private List<TableHeaderModel> createTitleMap() {

        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        JButton shopping;
        
        titleMap.add(new TableHeaderModel( "Shopping", shopping = createShoppingSelectedButton()));
        addHeaderButton(shopping);
        titleMap.add(new TableHeaderModel( "Download", false));
        // Only the name and size headers are bound to model attributes; the two button columns get
        // none.
        titleMap.add(new TableHeaderModel( "File Name", new AttributeItem(PLAModel.getInstance().FILE.FILE_ID), 160));
        titleMap.add(new TableHeaderModel( "Size", new AttributeItem(PLAModel.getInstance().FILE.SIZE), 130));
        
        return titleMap;
    }

	
    /**
     * Stricter than the basket views: every entry must be a FileTO, or the whole build stops with
     * UIArchiveException. Empty results yield null.
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        
        if (getResults() == null || getResults().size() == 0) { 
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        
        for (Object rbItem:getResults().getResultBeanItems()) {
            if(!(rbItem instanceof ResultBeanItem)) {
                logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = (ResultBeanItem)rbItem;
            if(!(rbItem instanceof FileTO)) {
                logger.error("[TableFilesresult] Result contains items other than FileTO");
                throw new UIArchiveException("result.format.invalid");
            }
            
            FileTO file = (FileTO) item;
            
            List<Object> values = new ArrayList<Object>();
            
            values.add(createShoppingButton( item));
            values.add(createDownloadButton( item));
            values.add(file.getFileId());
            // The size is formatted with the SIZE attribute as the formatting key.
            values.add(PlaUtils.getFormattedValue(PLAModel.getInstance().FILE.SIZE, file.getSize()));

            data.add(values);
        }
        
        return data;
    }	
	
	
	/**
	 * Describes the current item as a product retrieval: the PRODUCT retrieval type under its own
	 * key, the product type "File" and the file OID. The current item must be a FileTO or the cast
	 * throws ClassCastException, and a null OID makes Hashtable.put throw NullPointerException.
	 */
	protected RetrievalElement createRetrievalElement(){
	
    	Hashtable hashtable = new Hashtable();
    	
    	hashtable.put(PlaRetrievalInterface.RetrievalType.PRODUCT.getKey(), PlaRetrievalInterface.RetrievalType.PRODUCT.toString());
    	hashtable.put("ProductType", "File");
    	hashtable.put("FILE.FILE_OID", ((FileTO)getCurrentResultBeanItem()).getFileOid());
        
        return new RetrievalElement(hashtable);
    }
	
    /**
     * Drops the event and hands the file to the superclass.
     */
    public void addToShoppingList(ActionEvent e, FileTO resultbeanItem) {
	super.addToShoppingList(resultbeanItem);
    }

    /**
     * Drops the event and starts the superclass's direct download for the file.
     */
    public void doDirectDownloadData(ActionEvent e, FileTO resultbeanItem) {
	super.doDirectDownloadData(resultbeanItem);
	
    } 
	
	
}

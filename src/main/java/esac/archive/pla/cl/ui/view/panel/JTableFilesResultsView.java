/*
 * Shows file search results as a four-column table and turns user actions on a row into
 * shopping-list additions or downloads. createTable asks createTitleMap for the headers and
 * createSchematicData for the rows, and the two must list the columns in the same order.
 * createRetrievalElement reads the current result item, which must be a FileTO, to build the
 * product request.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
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

/**
 * Files results view
 */
public class JTableFilesResultsView extends AbstractResultContentsView{
	
	private static final long serialVersionUID = -9023539841420520184L;

	private static final Logger logger = Utils.getLogger(JTableFilesResultsView.class);

	public JTableFilesResultsView(UIPla mainObject, ResultBean results, Observer resultsViewContainer, List<OrderBy> orderByList) {
		super(mainObject, results, resultsViewContainer, orderByList);
		updateListButtons();
	}
	
	@Override
	public Tabular createTable() throws UIArchiveException {
		// Both helpers run on every call, so a result set holding an item of the wrong type makes
		// createTable throw before any table exists; the last argument is passed as null.
		return new ArchiveJTable(createTitleMap(),createSchematicData(),getOrderby(), getResultsViewContainer(),null);
	}
	
	public List<TableHeaderModel> createTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		//Shopping button and downloads button are a groupButtons type. It means they have their own event
		JButton shopping;
		// The button is built once, placed in the Shopping header and also registered through
		// addHeaderButton.
		titleMap.add(new TableHeaderModel("Shopping", shopping = createShoppingSelectedButton()));
		addHeaderButton(shopping);
		// Only the File Name and Size headers carry an AttributeItem; the two button columns carry
		// none.
		titleMap.add(new TableHeaderModel("Download", false));
		
		titleMap.add(new TableHeaderModel("File Name", new AttributeItem(PLAModel.getInstance().FILE.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", new AttributeItem(PLAModel.getInstance().FILE.SIZE)));
		
		return titleMap;
	}
	
	public List<List<Object>> createSchematicData() throws UIArchiveException{
		
		// IMPORTANT: the data must be created in the SAME order as the columns
		List<List<Object>> data = null;

		// An absent or empty result makes the method return null rather than an empty list.
		if ( (getResults()!=null) && (getResults().size()!=0) ) {
			
			data = new ArrayList<List<Object>>();
			List<Object> values;
			ResultBeanItem item;
			for ( Object rbItem : getResults().getResultBeanItems() ) {
				if (( rbItem instanceof ResultBeanItem )) {
					item = (ResultBeanItem)rbItem;
					if ( item instanceof FileTO ) {
						FileTO file = (FileTO)item;
						
						// Each row holds four values in header order: the shopping button, the
						// download button, the file id, and the size formatted by PlaUtils for the
						// FILE.SIZE attribute.
						values = new ArrayList<Object>();
						values.add( createShoppingButton(item) );
						values.add( createDownloadButton(item) );						
						values.add( file.getFileId() );
						values.add( PlaUtils.getFormattedValue( PLAModel.getInstance().FILE.SIZE, file.getSize() ) );
						
						data.add(values);     
					} else {
						// One item of the wrong type aborts the whole table: rows built so far are
						// dropped and the exception carries the key "result.format.invalid".
						logger.error("[JTableFilesResultsView] Result contains items other than FileTO");
						throw new UIArchiveException("result.format.invalid");
					}
				} 
				else {
					logger.error("[JTableFilesResultsView] Result contains items other than ResultBeanItem");
					throw new UIArchiveException("result.format.invalid");
				}
			}
		}

		return data;

	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		Hashtable<String,Object> hashtable = new Hashtable<String,Object>();
		// The retrieval-type key maps to the string form of PRODUCT, and the product type next to
		// it is fixed as "File".
		hashtable.put(PlaRetrievalInterface.RetrievalType.PRODUCT.getKey(), PlaRetrievalInterface.RetrievalType.PRODUCT.toString());
		
		hashtable.put("ProductType", "File");
		// Hashtable rejects null values, so a null file OID makes put throw NullPointerException;
		// the cast also requires the current item to be a FileTO.
		hashtable.put("FILE.FILE_OID", ((FileTO)getCurrentResultBeanItem()).getFileOid());
		
		return new RetrievalElement(hashtable);
	}
	
	/**
	 * The event is ignored; these overloads accept the event and a typed FileTO and pass only the
	 * item to the inherited method.
	 */
	public void addToShoppingList(ActionEvent e, FileTO resultbeanItem){
		super.addToShoppingList(resultbeanItem);
	}
	
	public void doDirectDownloadData(ActionEvent e, FileTO resultbeanItem){
		super.doDirectDownloadData(resultbeanItem);
	}

}

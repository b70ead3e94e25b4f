/*
 * Builds the results table for plain files, with Download, File Name and Size columns. A leading
 * Shopping column appears only when showShoppingButtons() is true. Both the header and the row
 * builders test that flag, so their lists match only if it gives the same answer each time.
 * Downloads for the current item use a retrieval element built from a PRODUCT/FILE hashtable keyed
 * by the file's oid.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTableFilesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -9023539841420520184L;

	private static final Logger logger = Utils.getLogger(JTableFilesResultsView.class);
	
	
	public JTableFilesResultsView(UIPla mainObject, ResultsView results)
	{
		super(mainObject,results);
		updateHeaderTable();
	}
	
	
	public Tabular createTable() throws UIArchiveException
	{
		// Unlike the documents view, no auxiliary header component is added to this table.
		return new ArchiveJTable(createTitleMap(),createSchematicData(),
				getOrderby(), getResultsViewContainer(), 
				showShoppingButtons(), null, true);
	}

	
	/**
	 * Example: with shopping shown there are four headers (Shopping, Download, File Name, Size);
	 * without it there are three. None of the data headers is bound to an AttributeItem.
	 */
	public List<TableHeaderModel> createTitleMap()
	{
		// Create the title map
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// Create the shopping button if shopping visible
		if (showShoppingButtons()){
			titleMap.add(new TableHeaderModel("Shopping",
					shoppingSelectedItemsButton = createShoppingSelectedButton())); 
			addHeaderButton(shoppingSelectedItemsButton);
		}
		titleMap.add(new TableHeaderModel("Download",false));
		titleMap.add(new TableHeaderModel("File Name")); 
		titleMap.add(new TableHeaderModel("Size")); 
		return titleMap;
	}

	
	public List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// A missing or empty result set yields null instead of an empty list.
		if(getResults() == null || 
				getResults().size() == 0)
			return null;
		
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator<IResultBeanItem> resultIterator = getResults().getResultBeanItems().iterator(); 
				resultIterator.hasNext();)
		{
			IResultBeanItem rbItem = resultIterator.next();
			
			// Both type checks throw "result.format.invalid" for the first unexpected item. One
			// bad item therefore discards the whole table.
			if(! (rbItem instanceof ResultBeanItem)){
				logger.error("[JTableFilesResultsView] Result contains items other " +
				"than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			
			if(!(item instanceof FileTO))
			{
				logger.error("[JTableFilesResultsView] Result contains items other " +
				"than FileTO");
				throw new UIArchiveException("result.format.invalid");
			}
			
			
			FileTO file = (FileTO)item;
			List<Object> values = new ArrayList<Object>();
			// Create the shopping button if shopping visible
			if (showShoppingButtons()){
				values.add(createShoppingButton(item));
			}
			values.add(createDownloadButton(item));
			values.add(file.getFileId());
			values.add(PlaUtils.formatSize(file.getSize()));
			data.add(values);

		}
		return data;
	}
	
	/**
	 * Builds a hashtable with retrieval type PRODUCT, product type FILE and the current item's
	 * file oid, then wraps it in a RetrievalElement. The current item is cast to FileTO, which
	 * throws ClassCastException for any other type.
	 */
	protected RetrievalElement createRetrievalElement() {
		
		Hashtable<String,Object> hashtable = 
				RetrievalBeanFactory.createRetrievalElementHashtable(
						PlaRetrievalConstants.RetrievalType.PRODUCT,
						PlaRetrievalConstants.FileProductType.FILE,
						((FileTO)getCurrentResultBeanItem()).getFileOid());
		return new RetrievalElement(hashtable);
	}

	
	/**
	 * The event argument is unused; the file is passed to the inherited shopping action.
	 */
	public void addToShoppingList(ActionEvent e, FileTO resultbeanItem){ 
		super.addToShoppingList(resultbeanItem);
 	}

	
	/**
	 * The event argument is unused; the file is passed to the inherited direct-download action.
	 */
	public void doDirectDownloadData(ActionEvent e, FileTO resultbeanItem){
		super.doDirectDownloadData(resultbeanItem);
	}
	
	
}

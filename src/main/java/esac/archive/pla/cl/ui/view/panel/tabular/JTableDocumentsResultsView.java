/*
 * Builds the results table for documents, with Download, Document Name and Size columns. A leading
 * Shopping column appears only when showShoppingButtons() is true. createTitleMap and
 * createSchematicData each check that flag themselves, so headers and row cells line up only if it
 * returns the same value during both calls. Row buttons route shopping and direct-download clicks
 * to the inherited actions.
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
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTableDocumentsResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 6172897767369523947L;

	private static final Logger logger = Utils.getLogger(JTableDocumentsResultsView.class);
	
	
	public JTableDocumentsResultsView(UIPla mainObject,ResultsView results)
	{
		super(mainObject,results);
		updateHeaderTable();
	}
	
	public Tabular createTable() throws UIArchiveException
	{
		// The shopping flag given to ArchiveJTable is read again here, separately from the reads
		// in createTitleMap and createSchematicData. An auxiliary header component is added, built
		// with two false arguments.
		ArchiveJTable table = new ArchiveJTable(createTitleMap(),createSchematicData(),
				getOrderby(), getResultsViewContainer(), showShoppingButtons(), null,
				true);
		table.addHeaderComponent(createAuxHeaderTable(false,false));
		return table;
	}
	
	/**
	 * Example: with shopping shown the headers are Shopping, Download, Document Name, Size (four);
	 * without it there are three. Only Document Name is bound to an attribute.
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
		titleMap.add(new TableHeaderModel("Document Name",AttributeItem.wrapAttribute(
				PLAModel.getInstance().DOCUMENT.DOCUMENT_ID))); 
		titleMap.add(new TableHeaderModel("Size")); 
		return titleMap;
	}
	
	public List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// No results gives null, not an empty list.
		if(getResults() == null || 
				getResults().size() == 0)
			return null;
		
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator<IResultBeanItem> resultIterator = getResults().getResultBeanItems().iterator(); 
				resultIterator.hasNext();)
		{
			IResultBeanItem rbItem = resultIterator.next();
			
			// A single item of the wrong type aborts the whole table with "result.format.invalid";
			// no rows are returned.
			if(! (rbItem instanceof ResultBeanItem)){
				logger.error("[JTableDocumentsResultsView] Result contains items other " +
				"than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			
			if(!(item instanceof DocumentTO))
			{
				logger.error("[JTableDocumentsResultsView] Result contains items other " +
				"than DocumentTO");
				throw new UIArchiveException("result.format.invalid");
			}

			

			DocumentTO document = (DocumentTO)item;
			List<Object> values = new ArrayList<Object>();
			// Create the shopping button if shopping visible
			if (showShoppingButtons()){
				values.add(createShoppingButton(item));
			}
			values.add(createDownloadButton(item));
			values.add(document.getDocumentId());
			values.add(PlaUtils.formatSize(document.getSize()));
			data.add(values);
		
		}
		return data;
	}

	/**
	 * The ActionEvent is ignored; the document alone is handed to the inherited shopping action.
	 */
	public void addToShoppingList(ActionEvent e, 
			DocumentTO resultbeanItem){ 
		super.addToShoppingList(resultbeanItem);
 	}
	
	/**
	 * The ActionEvent is ignored; the document is handed to the inherited direct-download action.
	 */
	public void doDirectDownloadData(ActionEvent e, DocumentTO resultbeanItem){
		super.doDirectDownloadData(resultbeanItem);
	}


}

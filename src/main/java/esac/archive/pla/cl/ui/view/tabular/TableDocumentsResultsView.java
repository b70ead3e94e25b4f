package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Renders results in a table. For each result from the result list, will
 * include a row in the table displaying its contents, plus buttons that allow
 * the user to add an item to the shopping list or download data.
 * 
 */
public class TableDocumentsResultsView extends AbstractResultContentsView {	
	
	/**
	 * Don't remove - Eclipse-generated. 
	 */
	private static final long serialVersionUID = 5154530508878172920L;
	
	/** The logger*/
	private static final Logger logger = Utils.getLogger(TableDocumentsResultsView.class);
	
	
	/**
	 * Constructor 
	 * @param mainObject the reference to the graphic controller
	 * @param results the results view containing this view
	 */
	public TableDocumentsResultsView(UIPla mainObject, ResultsView results) {
		// The header table is refreshed only after the superclass constructor has finished setting
		// up the view.
		super(mainObject, results);
		//Update the title items
		updateHeaderTable();
	}

	/**
	 * Builds the panel with the selection header and the results table.
	 */
	@Override
	public void initViewComponent() {
		// Two growing columns over three rows: the selection header, a 2dlu gap, then the table.
		// The table spans both columns of the third row.
		setLayout(new FormLayout("pref:grow, pref:grow","pref, 2dlu, top:pref:grow"));
		try {
			// The table must be set before getTable() is read on the next line.
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			
			add(createSelectionItemsAuxPanel(), 
					cc.xy(1, 1, "left, center"));
		} 
		
		catch (UIArchiveException e) {
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
			// A failure is shown to the user instead of being rethrown, so the view stays up
			// without a table or header panel.
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}
	
	

	
	@Override
	public Tabular createTable() throws UIArchiveException{
   		return  new ArchiveTable(createTitleMap(), 
   				createSchematicData(), getResultsViewContainer(), 
   				getOrderby(), null,showShoppingButtons());
	}

	

	
	/**
	 * Creates the header models of the table columns.
	 * 
	 * @return the title map
	 */
	protected List<TableHeaderModel> createTitleMap(){
		
		// The column order here must match the value order built per row in createSchematicData:
		// Save, optional Shopping, Download, Document name, Size, Associated items.
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

	

		
		//Add the save button in the title
		titleMap.add(new TableHeaderModel("Save",saveButton = createSaveButton()));		
		addHeaderButton(saveButton);				
		
		// Rows add a shopping value under the same flag, so header and row column counts stay
		// equal.
		if (showShoppingButtons()){
		    //Add the add to the shopping list button in the title			
		    titleMap.add(new TableHeaderModel("Shopping",shoppingSelectedItemsButton = createShoppingSelectedButton()));
		    addHeaderButton(shoppingSelectedItemsButton);
		}				
			
		//Add the download column
		titleMap.add(new TableHeaderModel("Download", false));
		
		IEntity entity = PlaUtils.getDocEntityFromResults(getResults()); 
		
		titleMap.add(new TableHeaderModel("Document name",AttributeItem.wrapAttribute(entity.getAttribute("DOCUMENT_ID")),120));
		titleMap.add(new TableHeaderModel("Size",AttributeItem.wrapAttribute(entity.getAttribute("SIZE")),60));				
		titleMap.add(new TableHeaderModel("Associated items",100));
		return titleMap;
	}


	private List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// With absent or empty results the table gets null data rather than an empty list.
		if ((getResults() == null) || (getResults().size() == 0)) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		int count = 0;
		for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			
			// A single item of the wrong type aborts the whole table, and initViewComponent
			// reports the exception.
			if (rbItem instanceof ResultBeanItem == false) {
				logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
				throw (new UIArchiveException("result.format.invalid"));
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			
			// Every item must be both a ResultBeanItem and a DocumentTO.
			if (rbItem instanceof DocumentTO == false) {
				logger.error("[TableFilesresult] Result contains items other than FileTO");
				throw (new UIArchiveException("result.format.invalid"));
			}
			DocumentTO file = (DocumentTO) item;

			List<Object> values = new ArrayList<Object>();
			
			// Fills the Save column slot. The row has no own component there, because that header
			// holds the save button.
			values.add(null); //selection button

			if (showShoppingButtons()) {
	            // The shopping list button
				values.add(createShoppingButton(item));				
			}

			// The download button
			values.add(createDownloadButton(item));
			

			
			
			values.add(file.getDocumentId());			
			values.add(PlaUtils.formatSize(file.getSize()));
			// The panel is kept in a variable so its background can be set after it is added to
			// the row.
			Component assItemsPanel = null;
			values.add(assItemsPanel = PlaViewUtils.createDocAssociatedItems(file));
			// count rises once per row, so each row passes its own index to the background colour:
			// 0 for the first row, 1 for the second, and so on.
			assItemsPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(count++));
         
			data.add(values);
		}
		return data;
	}
	
	
	/**
	 * Adds an element to the shopping list
	 * @param e the Action Event that happened
	 * @param resultbeanItem the ResultBeanItem of the result to add
	 */
	public void addToShoppingList(ActionEvent e, DocumentMapTO resultbeanItem) {
		// The event is not used; only the item is passed on.
		super.addToShoppingList(resultbeanItem);
	}	
	
	/**
	 * Adds an element to the shopping list
	 * @param e the Action Event that happened
	 * @param resultbeanItem the ResultBeanItem of the result to add
	 */	
	public void addToShoppingList(ActionEvent e,DocumentSourceListTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}	
	
		
	/**
	 * Downloads the data of a document
	 * @param e the action event that triggered the download
	 * @param resultbeanItem the ResultBeanItem
	 */
	public void doDirectDownloadData(ActionEvent e, DocumentTO resultbeanItem) {
		// The event is not used; the document is handed to the inherited direct download.
		super.doDirectDownloadData(resultbeanItem);
	}	
	
	
	/**
	 * Downloads the data of a source list
	 * @param e the action event that triggered the download
	 * @param resultbeanItem the ResultBeanItem
	 */	
	public void doDirectDownloadData(ActionEvent e, DocumentSourceListTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}	
}

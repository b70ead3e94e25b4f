/*
 * Shows file search results as a table with an optional shopping column, a download button, the
 * file id and a formatted size. Unlike the document view it has no Save column and keeps the
 * inherited initViewComponent. createTable joins the headers from createTitleMap with the rows
 * from createSchematicData. Downloads are described by createRetrievalElement, which turns the
 * current result item into a file product retrieval element. The two event methods drop their
 * event and pass the typed FileTO to the base class.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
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

public class TableFilesResultsView extends AbstractResultContentsView {
	private static final long serialVersionUID = 2127389871637044081L;
	private static final Logger logger = Utils.getLogger(TableFilesResultsView.class);

	public TableFilesResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		// force to update auxiliar header table (buttons panel)
		updateHeaderTable();
	}
	
	/**
	 * Headers are built before rows. The last argument repeats showShoppingButtons so the table
	 * knows whether the shopping column is present.
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
                null, showShoppingButtons());
	}

	/**
	 * Used to print the headers in columns of the table.
	 * 
	 * @return list of tableheadermodel to print
	 */
	private List<TableHeaderModel> createTitleMap() {
		// Each call creates a new shopping header button, stores it in the inherited field and
		// registers it through addHeaderButton.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// shopping
		if (showShoppingButtons()) {
			titleMap.add(new TableHeaderModel("Shopping", (shoppingSelectedItemsButton = createShoppingSelectedButton())));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		// not editable column
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("File Name", 160));
		// Three or four columns depending on showShoppingButtons, matching the row layout built in
		// createSchematicData.
		titleMap.add(new TableHeaderModel("Size", 130));
		return titleMap;
	}

	/**
	 * Used to print the contents of the columns in the table.
	 * 
	 * @return list of datapanel to print
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// No results or an empty result set give null instead of an empty row list.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		Object rbItem;
		ResultBeanItem item;
		List<Object> values;
		FileTO file;
		// add the data of the rows
		for (final Iterator iterator = getResults()
				.getResultBeanItems().iterator(); iterator.hasNext();) {

			// An item that is not a ResultBeanItem, or not a FileTO, stops the loop and throws
			// result.format.invalid, so one bad item fails the whole table.
			rbItem = (IResultBeanItem) iterator.next();

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;

			if (!(rbItem instanceof FileTO)) {
				logger.error("[TableFilesresult] Result contains items other than FileTO");
				throw new UIArchiveException("result.format.invalid");
			}
			file = (FileTO) item;

			// ROW OF DATA CONTAINING VALUES TO PRINT FOR EACH COLUMN
			values = new ArrayList<Object>();
			// Values are added in header order. Example with shopping on: shopping button,
			// download button, file id and formatted size, which gives four values for four
			// headers.
			if (showShoppingButtons()) {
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
	 * Reads the item set as current in the base class and casts it to FileTO, so a current item of
	 * another type throws ClassCastException. The hashtable records retrieval type PRODUCT,
	 * product type FILE and the file oid.
	 */
	@Override
	protected RetrievalElement createRetrievalElement() {
		Hashtable hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(
				  PlaRetrievalConstants.RetrievalType.PRODUCT, 
				  PlaRetrievalConstants.FileProductType.FILE,
				  ((FileTO)this.getCurrentResultBeanItem()).getFileOid());
		return new RetrievalElement(hashtable);
	}
	
	/**
	 * The event argument is unused; the FileTO alone goes to the base shopping and download calls.
	 */
	public void addToShoppingList(final ActionEvent e, final FileTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}
	
	public void doDirectDownloadData(final ActionEvent e, final FileTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

}

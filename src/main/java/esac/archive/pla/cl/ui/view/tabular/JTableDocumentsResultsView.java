/*
 * Builds the Swing results table for document query results, one row per DocumentTO. createTable
 * gets the headers from createTitleMap and the rows from createSchematicData. It passes both to
 * PlaViewUtils.configurePlaArchiveJTable and then adds an auxiliary header. Both methods add the
 * Shopping column only when showShoppingButtons() is true, so their column orders must stay in
 * step. The overloads that take an ActionEvent hand shopping and download requests to the
 * inherited single-argument versions.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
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

	public JTableDocumentsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {

		List<List<Object>> data = null;
		// data is assigned inside the argument list so the same row list reaches both the
		// ArchiveJTable constructor and configurePlaArchiveJTable. Java evaluates arguments left
		// to right, so createTitleMap, which sets shoppingSelectedItemsButton, runs before the
		// rows are built. data is null when there are no results.
		ArchiveJTable table = PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(createTitleMap(),
				data = this.createSchematicData(), getOrderby(), this.getResultsViewContainer(), showShoppingButtons(),
				null, true, Constants.SCROLLABLE_HEIGHT_TABLE), data);

		table.addHeaderComponent(createAuxHeaderTable(Boolean.FALSE));

		return table;
	}

	/**
	 * The header order must match the cell order in createSchematicData: optional Shopping, then
	 * Download, Document name, Size and Associated items, which gives five columns or four. Only
	 * Document name and Size wrap an entity attribute.
	 */
	public List<TableHeaderModel> createTitleMap() {

		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		if (showShoppingButtons()) {
			// The header button is stored in the inherited field and also registered through
			// addHeaderButton.
			titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}

		titleMap.add(new TableHeaderModel("Download", false));
		// The entity comes from the current results, and getAttribute is called on it without a
		// null check.
		final IEntity entity = PlaUtils.getDocEntityFromResults(this.getResults());
		titleMap.add(new TableHeaderModel("Document name", AttributeItem.wrapAttribute(entity.getAttribute("DOCUMENT_ID"))));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(entity.getAttribute("SIZE"))));
		titleMap.add(new TableHeaderModel("Associated items"));

		return titleMap;
	}

	/**
	 * Returns null, not an empty list, when the results are null or empty. Otherwise it returns
	 * one row per item, in iteration order. An item that is not both a ResultBeanItem and a
	 * DocumentTO stops the whole build with UIArchiveException "result.format.invalid", so no
	 * partial row list is returned.
	 */
	public List<List<Object>> createSchematicData() throws UIArchiveException {

		if ((this.getResults() == null) || (this.getResults().size() == 0)) {
			return null;
		}

		List<List<Object>> data = new ArrayList<List<Object>>();
		IResultBeanItem rbItem;
		ResultBeanItem item;
		DocumentTO document;

		Iterator iterator = this.getResults().getResultBeanItems().iterator();

		while (iterator.hasNext()) {
			rbItem = (IResultBeanItem) iterator.next();

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableDocumentsResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;

			if (!(item instanceof DocumentTO)) {
				logger.error("[JTableDocumentsResultsView] Result contains items other than DocumentTO");
				throw new UIArchiveException("result.format.invalid");
			}

			document = (DocumentTO) item;

			List<Object> values = new ArrayList<Object>();

			// Checked again for each row; the result must agree with the header built in
			// createTitleMap, or the cells shift by one column.
			if (showShoppingButtons()) {
				values.add(createShoppingButton(item));
			}

			values.add(createDownloadButton(item));
			values.add(document.getDocumentId());

			// The raw size is turned into a display string by PlaUtils.formatSize.
			values.add(PlaUtils.formatSize(document.getSize()));

			// The last cell is built by PlaViewUtils from the document's associated items.
			values.add(PlaViewUtils.createDocAssociatedItems(document));

			data.add(values);
		}

		return data;
	}

	/**
	 * Only the item is passed on; the event argument is not used by the inherited call.
	 */
	public void addToShoppingList(final ActionEvent e, final DocumentMapTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void addToShoppingList(final ActionEvent e, final DocumentSourceListTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void doDirectDownloadData(final ActionEvent e, final DocumentMapTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

	public void doDirectDownloadData(final ActionEvent e, final DocumentSourceListTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

}

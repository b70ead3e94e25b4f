/*
 * Builds the Swing results table for file query results, one row per FileTO, with an optional
 * Shopping column followed by Download, File name and Size. createTable combines the headers from
 * createTitleMap with the rows from createSchematicData. Both methods check showShoppingButtons(),
 * which keeps the columns aligned. The header attributes come from the PLAModel singleton.
 * createRetrievalElement builds the retrieval request for the current item as a generic-file
 * product identified by its file OID.
 */
package esac.archive.pla.cl.ui.view.tabular;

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
import esac.archive.pla.cl.ui.helper.Constants;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTableFilesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -9023539841420520184L;

	private static final Logger logger = Utils.getLogger(JTableFilesResultsView.class);

	public JTableFilesResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {

		List<List<Object>> data = null;
		ArchiveJTable table;
		// Assigning data inside the argument list lets the same row list reach both the table and
		// the configuration call. The headers are built first, so the shopping header button
		// already exists when the rows are built.
		table = PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(createTitleMap(),
				data = this.createSchematicData(), getOrderby(), this.getResultsViewContainer(), showShoppingButtons(),
				null, true, Constants.SCROLLABLE_HEIGHT_TABLE), data);
		table.addHeaderComponent(createAuxHeaderTable(Boolean.FALSE));

		return table;
	}

	/**
	 * Yields four headers, or three without shopping, in the same order as the cells added in
	 * createSchematicData.
	 */
	public List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		if (showShoppingButtons()) {
			titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}

		titleMap.add(new TableHeaderModel("Download", false));

		titleMap.add(new TableHeaderModel("File name", AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.SIZE)));

		return titleMap;
	}

	/**
	 * Returns null for null or empty results. Any item that is not both a ResultBeanItem and a
	 * FileTO aborts the build with UIArchiveException "result.format.invalid". Otherwise it
	 * returns one row per item.
	 */
	public List<List<Object>> createSchematicData() throws UIArchiveException {

		if ((this.getResults() == null) || (this.getResults().size() == 0)) {
			return null;
		}

		List<List<Object>> data = new ArrayList<List<Object>>();
		IResultBeanItem rbItem;
		ResultBeanItem item;
		FileTO file;

		Iterator iterator = this.getResults().getResultBeanItems().iterator();

		while (iterator.hasNext()) {
			rbItem = (IResultBeanItem) iterator.next();

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableFilesResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;

			if (!(item instanceof FileTO)) {
				logger.error("[JTableFilesResultsView] Result contains items other than FileTO");
				throw new UIArchiveException("result.format.invalid");
			}

			file = (FileTO) item;

			List<Object> values = new ArrayList<Object>();

			// Must give the same answer as in createTitleMap, so the header and the row have the
			// same number of cells.
			if (showShoppingButtons()) {
				values.add(createShoppingButton(item));
			}

			values.add(createDownloadButton(item));

			values.add(file.getFileId());
			// The size is shown as the string produced by PlaUtils.formatSize, not as the raw
			// number.
			values.add(PlaUtils.formatSize(file.getSize()));

			data.add(values);
		}

		return data;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// The current result bean item is cast to FileTO, so this only works while the current
		// item is a file; any other type raises ClassCastException. The factory receives retrieval
		// type PRODUCT, product type GENERIC_FILE, the FILE_OID attribute and this file's OID
		// value.
		Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(
				PlaRetrievalConstants.RetrievalType.PRODUCT, PlaRetrievalConstants.PlaProductType.GENERIC_FILE,
				PLAModel.getInstance().FILE.FILE_OID, ((FileTO) this.getCurrentResultBeanItem()).getFileOid());

		return new RetrievalElement(hashtable);
	}

	/**
	 * Only the item is passed on to the inherited shopping-list method.
	 */
	public void addToShoppingList(final ActionEvent e, final FileTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	/**
	 * The event is dropped; the inherited download receives just the file.
	 */
	public void doDirectDownloadData(final ActionEvent e, final FileTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

}

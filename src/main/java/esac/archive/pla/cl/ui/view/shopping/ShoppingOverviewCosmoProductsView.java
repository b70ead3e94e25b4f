/*
 * Builds a one-column, read-only table of the file names of the cosmology products in the results.
 * createTable joins the single header with the rows from createSchematicData, passing null and
 * false to ArchiveTable.
 */
package esac.archive.pla.cl.ui.view.shopping;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Read-only overview of the cosmology products in the shopping basket: one column with each
 * product's file name.
 */
public class ShoppingOverviewCosmoProductsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 5510941312563788652L;

	private static final Logger logger = Utils.getLogger(ShoppingOverviewCosmoProductsView.class);

	public ShoppingOverviewCosmoProductsView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), null, false);
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("File name", 105));
		return titleMap;
	}

	/**
	 * One row per result item, in result order; null when there are no results.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Returns null rather than an empty list when there are no results.
		if (getResults() == null || getResults().size() == 0) return null;
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (IResultBeanItem rbItem: getResults().getResultBeanItems()) {
			// An item of another type aborts the whole table, and the exception propagates to the
			// caller of createTable.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[ShoppingOverviewCosmoProductsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			List<Object> values = new ArrayList<Object>();
			if (rbItem instanceof CosmologyTO) {
				values.add(((CosmologyTO)rbItem).getFileId());
			} else {
				logger.info("Item is not a CosmologyTO");
			}
			// The row is added even when empty, so there is one row per item; for example, three
			// items with one non-cosmology item give three rows, one of them empty.
			data.add(values);
		}
		return data;
	}

}

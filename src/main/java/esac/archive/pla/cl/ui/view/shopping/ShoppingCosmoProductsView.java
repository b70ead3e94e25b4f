/*
 * Builds an editable basket table of cosmology products from the view's results. initViewComponent
 * lays out a two-column form with an auxiliary selection panel in the top-left cell and the table
 * below it. createTable joins a header list from createTitleMap with row lists from
 * createSchematicData into an ArchiveTable. The header order and the row value order must stay in
 * step. removeItemFromShoppingBasket hands one item to the main object's undoShopping.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Editable basket view for cosmology products. Each row carries a button that removes that item,
 * and the header carries a remove-all button.
 */
public class ShoppingCosmoProductsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -3157026386283944873L;

	private static final Logger logger = Utils.getLogger(ShoppingCosmoProductsView.class);

	public ShoppingCosmoProductsView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		// If createTable throws, the error is logged and shown, and neither the table nor the
		// auxiliary panel is added, so the view stays empty.
		try {
			setTable(createTable());
			// Row 3 is the growing row and spans both columns; row 2 is only a 2dlu gap between
			// the top panel and the table.
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger.error("[ShoppingCosmoProductsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton;
		// The same button instance serves as the first column's header and is registered with
		// addHeaderButton.
		titleMap.add(new TableHeaderModel("Remove all", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Cosmology products")));
		addHeaderButton(removeSelectedButton);
		// Each header's position fixes which row value it labels, so reordering here needs the
		// same change in createSchematicData.
		titleMap.add(new TableHeaderModel("File name", 160));
		titleMap.add(new TableHeaderModel("Size", 50));
		titleMap.add(new TableHeaderModel("File type", 120));
		titleMap.add(new TableHeaderModel("Release ", 80));
		return titleMap;
	}

	/**
	 * Row values follow the header order; null when there are no results.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Returns null rather than an empty list when there are no results.
		if (getResults() == null || getResults().size() == 0) return null;
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (IResultBeanItem rbItem: getResults().getResultBeanItems()) {
			// A single item of another type aborts the whole table with an exception, which
			// initViewComponent catches and reports.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[ShoppingCosmoProductsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem)rbItem;
			if (item instanceof CosmologyTO) {
				CosmologyTO castedItem = (CosmologyTO)item;
				List<Object> values = new ArrayList<Object>();
				values.add(createRemoveShoppingItemButton(item));
				values.add(castedItem.getFileId());
				values.add(PlaUtils.formatSize(castedItem.getSize()));
				values.add(castedItem.getCosmologyTypeName());
				values.add(PlaUtils.getReleaseInfoLabel(castedItem.getRelease()));
				data.add(values);
			} else {
				logger.info("Item is not a CosmologyTO");
				// An empty row keeps one row per result item, but that row has none of the five
				// column values.
				data.add(new ArrayList<Object>());
			}
		}
		return data;
	}

	/**
	 * The ActionEvent is not used; only the item is passed on, with true as undoShopping's second
	 * argument.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, CosmologyTO item) {
		getCastedMainObject().undoShopping(item, true);
	}

}

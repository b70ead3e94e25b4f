/*
 * Shows software items as an editable table that has a remove button on each row and a remove-all
 * button in the header. The constructor refreshes the header table after super. initViewComponent
 * then sets a FormLayout, stores the table from createTable and places it below the selection
 * panel. createTitleMap both defines the four columns and registers the header button with
 * addHeaderButton. createSchematicData fills the matching four cells per item.
 * removeItemFromShoppingBasket passes a single item to the main object's undoShopping.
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
import esac.archive.pla.common.model.transferobjects.SoftwareTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingSoftwareView extends AbstractResultContentsView {

	private static final long serialVersionUID = 2313849681548881209L;

	private static final Logger logger = Utils.getLogger(ShoppingSoftwareView.class);

	public ShoppingSoftwareView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
		// Runs once super has received mainObject and results.
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Two growing columns and three rows: row 1 holds the selection panel, row 2 is a 2dlu
		// gap, and row 3 grows to hold the top-aligned table.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		try {
			// setTable must come before the next line, which reads the stored table back through
			// getTable.
			setTable(createTable());
			// The table spans both columns in the growing third row.
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger.error("[ShoppingCosmoProductsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// This view is passed as the third argument, where the overview views pass null.
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton;
		// The button is assigned inline so the same instance is both the first column's header and
		// the one registered through addHeaderButton.
		titleMap.add(new TableHeaderModel("Remove all", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Cosmology products")));
		addHeaderButton(removeSelectedButton);
		// Column order must match the cell order in createSchematicData: button, file ID, size,
		// release.
		titleMap.add(new TableHeaderModel("Software file name", 160));
		titleMap.add(new TableHeaderModel("Size", 50));
		titleMap.add(new TableHeaderModel("Release ", 80));
		return titleMap;
	}

	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// A null or empty bean returns null, not an empty list.
		if (getResults() == null || getResults().size() == 0) return null;
		else {
			List<List<Object>> data = new ArrayList<List<Object>>();
			for (IResultBeanItem rbItem: getResults().getResultBeanItems()) {
				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[ShoppingCosmoProductsView] Result contains items other than ResultBeanItem");
					// A single foreign item aborts the table, and the rows built so far are lost.
					throw new UIArchiveException("result.format.invalid");
				} else {
					ResultBeanItem item = (ResultBeanItem)rbItem;
					if (item instanceof SoftwareTO) {
						SoftwareTO castedItem = (SoftwareTO)item;
						List<Object> values = new ArrayList<Object>();
						// Each row's first cell is a remove button tied to that row's item.
						values.add(createRemoveShoppingItemButton(item));
						values.add(castedItem.getFileId());
						values.add(PlaUtils.formatSize(castedItem.getSize()));
						values.add(PlaUtils.getReleaseInfoLabel(castedItem.getRelease()));
						data.add(values);
					} else {
						logger.info("Item is not a SoftwareTO");
						// An empty row keeps row i aligned with item i.
						data.add(new ArrayList<Object>());
					}
				}
			}
			return data;
		}
	}

	/**
	 * Removal of one item is delegated to the main object's undoShopping with true; the
	 * ActionEvent is not read.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, SoftwareTO item) {
		getCastedMainObject().undoShopping(item, true);
	}

}

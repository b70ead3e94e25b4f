/*
 * Shows the ancillary-data items of the shopping basket as a table, with a remove button followed
 * by file ID, size, start time and end time for each row. createTable joins a header list, whose
 * first column header is a button that removes the selected ancillary items, with one row per
 * result item. An item that is not a ResultBeanItem stops the build with a UIArchiveException,
 * which initViewComponent logs and shows as an error dialog. An item that is a ResultBeanItem but
 * not an AncillaryDataTO gets an empty row. Removing a single item is passed to the main object's
 * undoShopping.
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
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingAncillaryDataView extends AbstractResultContentsView
{

	private static final long		serialVersionUID	= -7821996303970161867L;

	private static final Logger		logger = Utils.getLogger (ShoppingAncillaryDataView.class);

	public ShoppingAncillaryDataView(UIPla mainObject, ResultBean results) {
		super (mainObject, results);
		updateHeaderTable();
	}

	@Override
	public
	void initViewComponent() {
		// Row 1 holds the selection panel at the left, and row 3 holds the table spanning both
		// columns.
		setLayout(new FormLayout(
										"pref:grow, pref:grow",  // columns
		                                 "pref, 2dlu, top:pref:grow"));                    // rows
		// Failures are logged and shown to the user instead of being thrown, so the panel may be
		// left without its table.
		try {
			setTable(createTable());
			
			add(getTable().getComponent (), cc.xywh (1, 3, 2, 1));
			add(createSelectionItemsAuxPanel (), cc.xy (1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger
					.error(
							"[ShoppingAncillaryDataView.initViewComponent] Exception building panel contents: ", e); //$NON-NLS-1$
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame()); //$NON-NLS-1$
		}
	}

	@Override
	public
	Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
	}

	private List <TableHeaderModel> createTitleMap() {
		List <TableHeaderModel> titleMap = new LinkedList <TableHeaderModel> ();

		JButton removeSelectedButton;
		
		// The header button is also registered through addHeaderButton in addition to being placed
		// in the column header.
		titleMap.add(new TableHeaderModel("Remove All", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Ancillary data"))); //$NON-NLS-1$
		
		addHeaderButton(removeSelectedButton);
		
		titleMap.add(new TableHeaderModel("File ID", 100)); //$NON-NLS-1$
		
		titleMap.add(new TableHeaderModel("Size", 25)); //$NON-NLS-1$
		
		titleMap.add(new TableHeaderModel("Start time", 70)); //$NON-NLS-1$
		
		titleMap.add(new TableHeaderModel("End time", 70)); //$NON-NLS-1$
		return titleMap;
	}

	private List <List <Object>> createSchematicData() throws UIArchiveException {
		List <List <Object>> data;
		List <Object> values;
		AncillaryDataTO castedItem;

		// No data is returned as null rather than as an empty list.
		if ((getResults() == null) || (getResults().size() == 0)) return null;

		data = new ArrayList <List <Object>>();

		for (IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			if (! (rbItem instanceof ResultBeanItem)) {
				logger
						.error("[ShoppingAncillaryDataView] Result contains items other than ResultBeanItem"); //$NON-NLS-1$
				throw new UIArchiveException("result.format.invalid"); //$NON-NLS-1$
			}

			ResultBeanItem item = (ResultBeanItem) rbItem;

			if (! (item instanceof AncillaryDataTO)) {
				logger.info("Item is not a AncillaryDataTO"); 

				// An empty row is still added, so the number of rows matches the number of items.
				data.add(new ArrayList <Object>());
				continue;
			}

			castedItem = (AncillaryDataTO) item;
			values = new ArrayList <Object>();
			
			// The first cell is the per-row remove button, in line with the button in the first
			// column header.
			values.add(createRemoveShoppingItemButton(item));

			values.add(castedItem.getFileId());
			values.add(PlaUtils.formatSize(castedItem.getSize()));
			values.add(PlaUtils.formatDate(castedItem.getStartTimeUtc ()));
			values.add (PlaUtils.formatDate (castedItem.getEndTimeUtc ()));
			data.add(values);
		}
		return data;
	}
	
	/**
	 * Removal goes through the main object and does not change this table directly.
	 */
	public void removeItemFromShoppingBasket (ActionEvent e, AncillaryDataTO item) {
		getCastedMainObject()
			.undoShopping(item, true);
	}
}

/*
 * Builds an editable six-column timeline table with a remove-all button in the header. The
 * constructor refreshes the header table. initViewComponent lays out the selection panel above the
 * table, which comes from createTable. createTitleMap defines six headers and registers the header
 * button. createSchematicData emits six matching cells for each timeline, reading the OD number
 * and start time through the timeline's OD. A single item leaves through
 * removeItemFromShoppingBasket, which calls the main object's undoShopping.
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
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Editable basket view for timelines. Each row has a remove button and a blank cell, followed by the timeline ID,
 * size, OD number and OD start time.
 */
public class ShoppingTimelinesView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = 2671022665454690092L;

	private static final Logger logger = Utils.getLogger(ShoppingTimelinesView.class);

	public ShoppingTimelinesView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
		// Called only after super has stored mainObject and results.
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Row 1 holds the selection panel and row 2 is a 2dlu gap; row 3 grows and holds the table
		// across both columns.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		try {
			// The table must be stored before getTable reads it on the next line.
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger.error("[ShoppingMapsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	
	
	@Override
	public Tabular createTable() throws UIArchiveException {
		// This view is handed to ArchiveTable as its third argument.
		return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>(); 
		JButton removeSelectedButton;
		// The same button instance becomes the first header and is registered with the view two
		// lines later.
		titleMap.add(new TableHeaderModel("Remove all", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Maps")));
		// This blank-titled column sits above the empty string that each row puts in its second
		// cell.
		titleMap.add(new TableHeaderModel("", 40));
		addHeaderButton(removeSelectedButton);
		// The headers follow the cell order below: timeline ID, size, OD, start time.
		titleMap.add(new TableHeaderModel("Timeline ID", 100));
		titleMap.add(new TableHeaderModel("Size", 25));
		titleMap.add(new TableHeaderModel("OD", 25));
		titleMap.add(new TableHeaderModel("Start time", 60));
		
		
		return titleMap;
	}

	

	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// No bean, or an empty one, gives null rather than an empty list.
		if (getResults() == null || getResults().size() == 0) return null;
		else {
			List<List<Object>> data = new ArrayList<List<Object>>();
			for (IResultBeanItem rbItem: getResults().getResultBeanItems()) {
				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[ShoppingTimelinesView] Result contains items other than ResultBeanItem");
					// One foreign item aborts the whole table.
					throw new UIArchiveException("result.format.invalid");
				} else {

					ResultBeanItem item = (ResultBeanItem)rbItem;
					if (item instanceof TimelineTO) {
						TimelineTO castedItem = (TimelineTO)item;
						// A timeline may have no OD. In that case its OD number and start-time
						// cells become empty strings, so the row keeps six cells.
						ODTO od = castedItem.getOd();
						List<Object> values = new ArrayList<Object>();
						// The per-row remove button is bound to this row's item.
						values.add(createRemoveShoppingItemButton(item));
						values.add("");
						values.add(castedItem.getTimelineId());
						values.add(PlaUtils.formatSize(castedItem.getSize()));
						// Both OD cells check the same local od, so getOd is read once per row.
						values.add(od == null ? "" : od.getOdNumber());
						values.add(od == null ? "" : PlaUtils.formatDate (od.getStartTimeUtc()));
						data.add(values);
					} else {
						logger.info("Item is not a TimelineTO");
						// An empty placeholder row keeps row i aligned with item i.
						data.add(new ArrayList<Object>());
					}
				}
			}
			return data;
		}
	}
	
	/**
	 * Removal of one timeline is delegated to undoShopping with true; the event argument is
	 * unused.
	 */
	public void removeItemFromShoppingBasket(ActionEvent e, TimelineTO item) {
		getCastedMainObject().undoShopping(item, true);
	}
	
}

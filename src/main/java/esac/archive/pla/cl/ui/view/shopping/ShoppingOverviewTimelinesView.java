/*
 * Turns a result bean into a one-column table that lists the ID of each timeline item. createTable
 * pairs the single header from createTitleMap with the rows from createSchematicData and passes no
 * view to ArchiveTable. Rows follow the bean's item order. A ResultBeanItem that is not a
 * TimelineTO gives an empty row, while an item outside ResultBeanItem throws and no table is
 * produced.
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
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingOverviewTimelinesView extends AbstractResultContentsView {

	private static final long serialVersionUID = -3590366131680627816L;

	private static final Logger logger = Utils.getLogger(ShoppingOverviewTimelinesView.class);

	/**
	 * There is no updateHeaderTable call, because this table's headers hold no buttons.
	 */
	public ShoppingOverviewTimelinesView(UIPla mainObject, ResultBean results) {
		super(mainObject, results);
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// Header and rows are built in that order; an exception from createSchematicData
		// propagates and stops table creation.
		return new ArchiveTable(createTitleMap(), createSchematicData(), null, false);
	}

	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// Each row below has at most one cell, the timeline ID, to sit under this header.
		titleMap.add(new TableHeaderModel("Timeline ID", 115));
		return titleMap;
	}

	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// With no bean, or a bean of size 0, the method returns null instead of an empty list.
		if (getResults() == null || getResults().size() == 0) return null;
		else {
			List<List<Object>> data = new ArrayList<List<Object>>();
			for (IResultBeanItem rbItem: getResults().getResultBeanItems()) {
				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[ShoppingOverviewTimelinesView] Result contains items other than ResultBeanItem");
					// A single non-ResultBeanItem aborts the whole table, throwing away the rows
					// gathered so far.
					throw new UIArchiveException("result.format.invalid");
				} else {
					ResultBeanItem item = (ResultBeanItem)rbItem;
					if (item instanceof TimelineTO) {
						TimelineTO castedItem = (TimelineTO)item;
						List<Object> values = new ArrayList<Object>();
						values.add(castedItem.getTimelineId());
						data.add(values);
					} else {
						logger.info("Item is not a TimelineTO");
						// A placeholder empty row stops the following rows from shifting, so row i
						// still matches item i.
						data.add(new ArrayList<Object>());
					}
				}
			}
			return data;
		}
	}

}

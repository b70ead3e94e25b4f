/*
 * Supplies the timeline-specific columns for housekeeping timelines and reuses all other behaviour
 * of TableTimelinesResultsView.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.LinkedList;
import java.util.List;

public class TableHKeepingTimelinesResultsView extends
		TableTimelinesResultsView {

	private static final long serialVersionUID = -5049271089470688816L;

	public TableHKeepingTimelinesResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() {
		// Two columns, Timeline Id at width 160 and Size at width 40, each bound to a housekeeping
		// timeline attribute of the singleton PLA model.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Timeline Id",
				AttributeItem.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.TIMELINE_ID), 160));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.SIZE), 40));
		return titleMap;
	}
}

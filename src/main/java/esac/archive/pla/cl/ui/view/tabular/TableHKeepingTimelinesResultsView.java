/*
 * Defines the housekeeping-timeline variant of the non-JTable timelines results view. It differs
 * from its parent only by the header list it builds: two HOUSE_KEEPING_TIMELINE columns, Timeline
 * ID and Size.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.LinkedList;
import java.util.List;

public class TableHKeepingTimelinesResultsView extends TableTimelinesResultsView {

	private static final long serialVersionUID = -5049271089470688816L;

	
	public TableHKeepingTimelinesResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
	}

	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		// Unlike the JTable variant, each header here also gets a third numeric argument, 160 for
		// Timeline ID and 40 for Size.
		titleMap.add(new TableHeaderModel("Timeline ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.TIMELINE_ID), 160));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.SIZE), 40));
		
		
		return titleMap;
	}

}

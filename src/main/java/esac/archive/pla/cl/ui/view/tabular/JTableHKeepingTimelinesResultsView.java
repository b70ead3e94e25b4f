/*
 * Defines the housekeeping-timeline variant of the JTable timelines results view. It supplies two
 * column headers, Timeline ID and Size, each bound to a HOUSE_KEEPING_TIMELINE attribute of the
 * PLA model. It turns each result item into a two-value row in that same column order, and leaves
 * construction wholly to JTableTimelinesResultsView.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableHKeepingTimelinesResultsView extends
		JTableTimelinesResultsView {

	private static final long serialVersionUID = -2088062453469453200L;

	
	public JTableHKeepingTimelinesResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		titleMap.add(new TableHeaderModel("Timeline ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.TIMELINE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.SIZE)));
		
		return titleMap;
	}

	@Override
	public List<Object> getSpecificSchematicData(ResultBeanItem item) {
		List<Object> data = new ArrayList<Object>();

		//Check is not a House Keeping Timeline bean item
		if (!(item instanceof HouseKeepingTimelineTO)) {
			logger.error("[JTableHKeepingTimelinesResultsView] Result contains items other than HouseKeepingTimelineTO");
			return data;
		}
		
		data.add(((HouseKeepingTimelineTO) item).getTimelineId()); // timeline ID
		// Size goes through PlaUtils.formatSize, so the second cell holds its formatted form, not
		// the raw value.
		data.add(PlaUtils.formatSize(((HouseKeepingTimelineTO) item).getSize()));

		return data;
	}

}

/*
 * Adds the housekeeping-timeline columns to the table built by JTableTimelinesResultsView. It
 * contributes two headers, Timeline Id and Size, each bound to a HOUSE_KEEPING_TIMELINE attribute.
 * getSpecificSchematicData returns the two matching cells per item in the same order, so both
 * lists must change together.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableHKeepingTimelinesResultsView extends JTableTimelinesResultsView {
	
	private static final long serialVersionUID = -2088062453469453200L;
	
	public JTableHKeepingTimelinesResultsView(UIPla mainObject,
			ResultsView results){
		super(mainObject,results);	
	}

	public List<TableHeaderModel> getSpecificTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Timeline Id",AttributeItem.wrapAttribute(
				PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.TIMELINE_ID)));
		titleMap.add(new TableHeaderModel("Size",AttributeItem.wrapAttribute(
				PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.SIZE)));
		return titleMap;
	}
	
	/**
	 * An item that is not a HouseKeepingTimelineTO is logged and gets an empty list instead of the
	 * two cells, with no exception. That row then has zero cells where the two headers expect
	 * values.
	 */
	public List<Object> getSpecificSchematicData(ResultBeanItem item){
		
		List<Object> data = new ArrayList<Object>();
		
		if(!(item instanceof HouseKeepingTimelineTO))
		{
			logger.error("[JTableHKeepingTimelinesResultsView] Result contains items other " +
			"than HouseKeepingTimelineTO");
			return data;
		}

		HouseKeepingTimelineTO timelineItem = (HouseKeepingTimelineTO)item;
		data.add(timelineItem.getTimelineId());
		// The size is formatted by PlaUtils.formatSize, the same helper the other views use for
		// their Size columns.
		data.add(PlaUtils.formatSize(((HouseKeepingTimelineTO)item).getSize()));
		return data;
	}

}

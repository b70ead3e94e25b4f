/*
 * Defines the science-data-timeline variant of the JTable timelines results view, with the same
 * two columns as the housekeeping variant but bound to SCIENCE_DATA_TIMELINE attributes. Each
 * result item becomes a row of timeline ID followed by formatted size, matching the header order.
 * The row's download menu is built from the science timeline product types.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ScienceDataTimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

public class JTableScienceTimelinesResultsView extends	JTableTimelinesResultsView {

	private static final long serialVersionUID = -7568629859582006990L;


	public JTableScienceTimelinesResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		titleMap.add(new TableHeaderModel("Timeline ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.TIMELINE_ID)));
		titleMap.add(new TableHeaderModel("Size", 
				AttributeItem.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.SIZE)));

		return titleMap;
	}

	@Override
	public List<Object> getSpecificSchematicData(ResultBeanItem item) {
		List<Object> data = new ArrayList<Object>();

		//Check is not a Science Timeline bean item
		if (!(item instanceof ScienceDataTimelineTO)) {
			logger.error("[JTableScienceTimelinesResultsView] Result contains items other than ScienceDataTimelineTO");
			return data;
		}
		
		// The cast is repeated on each line because the check above only guards and does not bind
		// a typed local.
		data.add(((ScienceDataTimelineTO) item).getTimelineId()); // timeline ID
		data.add(PlaUtils.formatSize(((ScienceDataTimelineTO) item).getSize()));
		return data;
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		// Passes every ScienceTimelineProductType constant, in declared order, to the inherited
		// createDownloadMenuItems, with null as the third argument.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.ScienceTimelineProductType.values(), null);
	}

}

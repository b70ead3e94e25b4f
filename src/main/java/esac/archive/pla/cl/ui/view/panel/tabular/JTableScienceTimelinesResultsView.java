/*
 * Science variant of the timelines table: it adds a timeline id column and a formatted size
 * column, and offers one download entry per science timeline product type.
 * JTableTimelinesResultsView builds the rest of the table and calls these methods for the specific
 * headers, cells and menu.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ScienceDataTimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

public class JTableScienceTimelinesResultsView extends JTableTimelinesResultsView {

	private static final long serialVersionUID = -7568629859582006990L;


	public JTableScienceTimelinesResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
	}



	@Override
	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        // Both headers are bound to attributes of the science data timeline model rather than
        // created as plain text columns.
        titleMap.add(new TableHeaderModel("Timeline Id",AttributeItem.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.TIMELINE_ID)));
        titleMap.add(new TableHeaderModel("Size",AttributeItem.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.SIZE)));
		return titleMap;
	}
	

	@Override
	public List<Object> getSpecificSchematicData(ResultBeanItem item) {
		List<Object> data = new ArrayList<Object>();
		// An item of another type is logged and gets an empty list instead of an exception, so
		// that row receives none of the two specific cells.
		if (!(item instanceof ScienceDataTimelineTO)) {
			logger.error("[JTableScienceTimelinesResultsView] Result contains items other than ScienceDataTimelineTO");
			return data;
		}
		data.add(((ScienceDataTimelineTO) item).getTimelineId());
		// Size is shown as the string PlaUtils.formatSize makes of it, not the raw value.
		data.add(PlaUtils.formatSize(((ScienceDataTimelineTO) item).getSize()));
		return data;
	}


	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		// Lists every ScienceTimelineProductType value, with null as the last argument where the
		// sources view passes a document product type.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.ScienceTimelineProductType.values(), null);
	}

}

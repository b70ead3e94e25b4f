/*
 * Defines the science-data-timeline variant of the non-JTable timelines results view. It supplies
 * Timeline ID and Size headers bound to SCIENCE_DATA_TIMELINE attributes and a download menu built
 * from the science timeline product types. Unlike the JTable science variant, it defines no
 * getSpecificSchematicData of its own.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

public class TableScienceTimelinesResultsView extends	TableTimelinesResultsView {

	private static final long serialVersionUID = 9087128275067689745L;


	public TableScienceTimelinesResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
	}

	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
		// The third arguments, 160 and 40, are the same as in the housekeeping variant of this
		// view.
		titleMap.add(new TableHeaderModel("Timeline ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.TIMELINE_ID), 160));
		titleMap.add(new TableHeaderModel("Size", 
				AttributeItem.wrapAttribute(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.SIZE), 40));

		return titleMap;
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		// Same call as the JTable science variant: all ScienceTimelineProductType constants, with
		// null as the third argument.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.ScienceTimelineProductType.values(), null);
	}

}

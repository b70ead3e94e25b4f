/*
 * Supplies the ancillary-map columns and cell values for a map results table whose shared
 * table-building logic lives in its parent class. It overrides two hooks: one that returns the
 * extra column header and one that returns the extra cell value for a given result item. Each hook
 * yields exactly one entry, the map category, so the header and the value sit at the same
 * position.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableAncMapsResultsView extends JTableMapsResultsView{

	private static final long serialVersionUID = 8721416158716681700L;

	public JTableAncMapsResultsView(final UIPla mainObject, 
			final ResultsView results) 
	{
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() 
	{
		// A single Category header is bound to the ancillary-map category attribute, matching the
		// one value that getSpecificSchematicData adds for each row.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		titleMap.add(
				new TableHeaderModel("Category", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_MAP.CATEGORY)));

		return titleMap;
	}
	
	@Override
	public List<Object> getSpecificSchematicData(final ResultBeanItem item) {
		
		final List<Object> data = new ArrayList<Object>();
		
		// An item of the wrong type is logged and gets an empty list rather than an exception, so
		// that row gets no category cell while the table is still built.
		if (!(item instanceof AncillaryMapTO)) {
			logger.error("[JTableAncMapsResultsView] Result contains items other than AncillaryMapTO");
			return data;
		}

		
		data.add(((AncillaryMapTO)item).getCategory());
		
		return data;
	}

}

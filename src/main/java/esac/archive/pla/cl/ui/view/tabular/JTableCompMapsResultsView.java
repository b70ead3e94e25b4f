/*
 * Supplies the component-map columns and cell values for a map results table built by its parent
 * class. The header hook returns Component and Method, bound to their component-map attributes.
 * The data hook returns the matching two values from each ComponentMapTO, in the same order.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates and fills a table with the Component Maps results obtained
 */
public class JTableCompMapsResultsView extends JTableMapsResultsView{

	private static final long serialVersionUID = -8157079531616472592L;

	public JTableCompMapsResultsView(final UIPla mainObject, 
			final ResultsView results) 
	{
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> getSpecificTitleMap() 
	{
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		titleMap.add(
				new TableHeaderModel(
						"Component", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().COMPONENT_MAP.COMPONENT)));
		
		titleMap.add(
				new TableHeaderModel(
						"Method", 
						AttributeItem.wrapAttribute(PLAModel.getInstance().COMPONENT_MAP.METHOD)));
		
		return titleMap;
	}
	
	@Override
	public List<Object> getSpecificSchematicData(final ResultBeanItem item) {
		
		final List<Object> data = new ArrayList<Object>();
		
		// An item that is not a ComponentMapTO is logged and gets an empty list rather than two
		// cells, so the row ends up without these columns instead of failing.
		if (!(item instanceof ComponentMapTO)) {
			logger.error("[JTableCompMapsResultsView] Result contains items other than ComponentMapTO");
			return data;
		}

		
		// Component comes first and Method second, matching the order of the headers in
		// getSpecificTitleMap.
		data.add(((ComponentMapTO)item).getComponent());
		data.add(((ComponentMapTO)item).getMethod());
		
		return data;
	}

}

/*
 * Adds the component-map columns to the table built by JTableMapsResultsView. It contributes one
 * "Component" header, bound to the COMPONENT_MAP COMPONENT attribute, and the matching cell per
 * result item. Header and cell lists must keep the same count and order, here one entry each.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableCompMapsResultsView extends JTableMapsResultsView{
	
	private static final long serialVersionUID = -8157079531616472592L;
	
	public JTableCompMapsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject,results);
	}
	
	public List<TableHeaderModel> getSpecificTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Component",AttributeItem.wrapAttribute(
				PLAModel.getInstance().COMPONENT_MAP.COMPONENT)));
		return titleMap;
	}
	
	/**
	 * Returns a one-cell list with the item's component value. An item that is not a
	 * ComponentMapTO is logged and gets an empty list, with no exception, so the caller sees zero
	 * cells for that row.
	 */
	public List<Object> getSpecificSchematicData(ResultBeanItem item){
		
		List<Object> data = new ArrayList<Object>();
		
		if(!(item instanceof ComponentMapTO))
		{
			logger.error("[JTableCompMapsResultsView] Result contains items other " +
			"than ComponentMapTO");
			return data;
		}

		ComponentMapTO compMapItem = (ComponentMapTO)item;
		data.add(compMapItem.getComponent());
		return data;

	}
	
}

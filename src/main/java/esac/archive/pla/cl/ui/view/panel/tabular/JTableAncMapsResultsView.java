/*
 * Adds the ancillary-map columns to the table built by JTableMapsResultsView. It contributes one
 * extra "Category" header, bound to the ancillary map TYPE attribute, and the matching cell for
 * each result item. The header list and each item's cell list must keep the same count and order,
 * here one entry each.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableAncMapsResultsView extends JTableMapsResultsView{
	
	private static final long serialVersionUID = 8721416158716681700L;
	
	public JTableAncMapsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject,results);
	}
	
	public List<TableHeaderModel> getSpecificTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Category",AttributeItem.wrapAttribute(
				PLAModel.getInstance().ANCILLARY_MAP.TYPE)));
		return titleMap;
	}
	

	/**
	 * Returns a one-cell list holding the item's type. An item that is not an AncillaryMapTO is
	 * logged and gets an empty list back instead of an exception. The caller then receives zero
	 * cells for this column on that row.
	 */
	public List<Object> getSpecificSchematicData(ResultBeanItem item){
		
		List<Object> data = new ArrayList<Object>();
		
		if(!(item instanceof AncillaryMapTO))
		{
			logger.error("[JTableAncMapsResultsView] Result contains items other " +
			"than AncillaryMapTO");
			return data;
		}

		AncillaryMapTO ancMapItem = (AncillaryMapTO)item;
		data.add(ancMapItem.getType());
		return data;
	}
}

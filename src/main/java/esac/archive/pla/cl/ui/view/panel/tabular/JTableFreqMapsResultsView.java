/*
 * Adds the frequency-map column to the table built by JTableMapsResultsView. It contributes one
 * "Freq Band" header, bound to the FREQUENCY VALUE attribute, and one cell per result item. That
 * cell shows the frequency value as text with a "GHz" suffix.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JTableFreqMapsResultsView extends JTableMapsResultsView{
	
	private static final long serialVersionUID = -3120308746693063969L;
	
	public JTableFreqMapsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject,results);
	}
	
	public List<TableHeaderModel> getSpecificTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Freq Band",AttributeItem.wrapAttribute(
				PLAModel.getInstance().FREQUENCY.VALUE)));
		return titleMap;
	}

	
	/**
	 * An item that is not a FrequencyMapTO is logged and gets an empty list rather than an
	 * exception.
	 */
	public List<Object> getSpecificSchematicData(ResultBeanItem item){
		
		List<Object> data = new ArrayList<Object>();
		
		if(!(item instanceof FrequencyMapTO))
		{
			logger.error("[JTableFreqMapsResultsView] Result contains items other " +
			"than FrequencyMapTO");
			return data;
		}

		FrequencyMapTO freqMapItem = (FrequencyMapTO)item;
		// The suffix is added without a space, so a value whose toString is "143" shows as
		// "143GHz".
		data.add(freqMapItem.getFrequencyValue().toString()+"GHz");
		return data;

	}
}

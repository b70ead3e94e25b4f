/*
 * Compact shopping overview that lists only the id of each frequency map. It has one header, one
 * 115dlu data column between 4dlu margins, and no per-row buttons. The superclass builds the table
 * from createTitleMap, getSchematicData and the two layout strings.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class ShoppingOverviewFrequencyMapsView extends TabularResultsView {

	private static final long serialVersionUID = 47917942255312667L;
	//FrequencyMapsView Columns Layout...
	protected final static String COLUMNS_LAYOUT = "4dlu," +
							 "__DATA_COLUMNS__" +
							 ", 4dlu";
	//Data Columns Layout...						 
	private final static String DATA_COLUMNS_LAYOUT = 
							"left:115dlu";

	public ShoppingOverviewFrequencyMapsView(UIPla mainObject,
			ResultBean results,
			Observer resultsViewContainer
			){
		super (mainObject, results, resultsViewContainer, null);
	}
	
	protected JPanel createTitleTable (){
		return super.createTitleTable(false);
	}

	public List getSchematicData (ResultBeanItem item){
		// A non-FrequencyMapTO item gives an empty row. Otherwise the row is just the id, matching
		// the single header.
		if (!(item instanceof FrequencyMapTO))
			return new ArrayList();
		FrequencyMapTO freqMap = (FrequencyMapTO)item;
		List values = new ArrayList();
		values.add (freqMap.getId());
		return values;
	}	
	

	public void createTitleMap (){
		Map titleMap = new LinkedHashMap ();
		titleMap.put ("Frequency Map Id", null);
		setTitleMap (titleMap);
	}

	public String getColumnsLayout() {
		return COLUMNS_LAYOUT;
	}
	public String getDataColumnsLayout() {
		return DATA_COLUMNS_LAYOUT;
	}
	

}

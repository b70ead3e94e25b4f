/*
 * Shopping-basket table of frequency maps. Each FrequencyMapTO becomes a row of id, frequency
 * band, Nside and map type under four fixed headers. Each row gets a remove button, and the title
 * row gets a remove-all button. The superclass renders the table from createTitleMap,
 * getSchematicData and the two layout strings, and removal goes back through the UIPla
 * controller's undoShopping.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class ShoppingFrequencyMapsView extends TabularResultsView {

	private static final long serialVersionUID = -4213794100030307873L;
	//FrequencyMapsView Columns Layout...
	protected final static String COLUMNS_LAYOUT = "4dlu, 10dlu, 4dlu," +
							 "__DATA_COLUMNS__" +
							 ", 10dlu, 4dlu";
	//Data Columns Layout...						 
	private final static String DATA_COLUMNS_LAYOUT = 
							"left:115dlu, 4dlu, left:40dlu, 4dlu, left:79dlu, 4dlu, left:40dlu, 4dlu";

	public ShoppingFrequencyMapsView(UIPla mainObject,
			ResultBean results,
			Observer resultsViewContainer
			){
		super (mainObject, results, resultsViewContainer, null);		
	}
	
	protected JPanel createTitleTable (){
		JPanel titlePanel = super.createTitleTable(false);
		titlePanel.add (createRemoveAllShoppingItemsButton ("Frequency Maps"), cc.xy (2,1));
		return titlePanel;
	}

	protected void fillSchematicData (JPanel itemPanel, ResultBeanItem item, int index, List schematicData){
		super.fillSchematicData (itemPanel, item, index, schematicData);
		itemPanel.add(
				createRemoveShoppingItemButton (item),
				cc.xy(2,2));
	}

	public List getSchematicData (ResultBeanItem item){
		// An item of any other type yields an empty row instead of a cast failure.
		if (!(item instanceof FrequencyMapTO))
			return new ArrayList();
		FrequencyMapTO freqMap = (FrequencyMapTO)item;
		List values = new ArrayList();
		values.add (freqMap.getId());
		values.add (freqMap.getFrequency());
		values.add (freqMap.getNSide());
		values.add (freqMap.getMapType());
		return values;
	}	
	public void createTitleMap (){
		Map titleMap = new LinkedHashMap ();
		titleMap.put ("Frequency Map Id", null);
		titleMap.put ("Frequency Band", null);
		titleMap.put ("Nside", null);
		titleMap.put ("Map Type", null);
		setTitleMap (titleMap);
	}

	public String getColumnsLayout() {
		return COLUMNS_LAYOUT;
	}
	public String getDataColumnsLayout() {
		return DATA_COLUMNS_LAYOUT;
	}
	


	public void removeItemFromShoppingBasket (ActionEvent e, FrequencyMapTO item){
		((UIPla) getCastedMainObject()).undoShopping (item, true);
	}

}

/*
 * Main results table for frequency maps, showing the id and frequency band of each map. Each row
 * gets shopping, download, details and show/hide buttons, plus a hidden sub-panel with release,
 * type, coordinate system and Stokes. The details button ends in doGetDetails, which runs a
 * SwingWorker through the thread pool. The worker fetches the details for the current user, then
 * fills and shows the controller's details view.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class TabularFrequencyMapsResultsView extends TabularResultsView {

	private static final long serialVersionUID = -4316468399336399141L;
	//FrequencyMapsView Columns Layout...
	protected final static String COLUMNS_LAYOUT = "4dlu, 10dlu, 4dlu, 10dlu, 4dlu, 10dlu, 4dlu," +
							 "__DATA_COLUMNS__" +
							 ", 10dlu, 4dlu";
	//Data Columns Layout...						 
	private final static String DATA_COLUMNS_LAYOUT = 
							"left:215dlu, 4dlu, left:40dlu, 4dlu";

	public TabularFrequencyMapsResultsView(UIPla mainObject,
			ResultBean results,
			Observer resultsViewContainer,
			List orderByList
			){
		super (mainObject, results, resultsViewContainer, orderByList);		
	}
	
	protected JPanel createTitleTable (){
		JPanel titlePanel = super.createTitleTable();
		// The global show/hide button is set up first, then read back below for placement.
		setGlobalShowHideButton ();
		titlePanel.add (createShoppingAllButton (), cc.xy (2,1));
		// Each header takes a data column plus a gap, so with two headers the button lands 4
		// columns past firstColumnData, after the data.
		titlePanel.add (
			getGlobalShowHideButton (), 
			cc.xy (firstColumnData+(getTitleMap().size()*2),1));
		return titlePanel;
	}

	protected void fillSchematicData (JPanel itemPanel, ResultBeanItem item, int index, List schematicData){
		super.fillSchematicData (itemPanel, item, index, schematicData);
		itemPanel.add(
				createShoppingButton(item) ,
				cc.xy(2,2));

		itemPanel.add(
				createDownloadButton(item) ,
				cc.xy(4,2));
		
		itemPanel.add(
				createDetailsButton(item) ,
				cc.xy(6,2));
				
		// This uses the same offset as the title row, but counted from the row's own values. A
		// non-FrequencyMapTO item has no values, so its button sits at firstColumnData.
		itemPanel.add(
				createShowSubPanelButton (createShowHideListener (index)),
				cc.xy(firstColumnData+(schematicData.size()*2),2));
	}

	public List getSchematicData (ResultBeanItem item){
		if (!(item instanceof FrequencyMapTO))
			return new ArrayList();
		FrequencyMapTO freqMap = (FrequencyMapTO)item;
		List values = new ArrayList();
		values.add (freqMap.getId());
		values.add (freqMap.getFrequency());
		return values;
	}	

	
	public void createOverviewDataPanel (JPanel itemPanel, ResultBeanItem item, int index){
		if (!(item instanceof FrequencyMapTO))
			return;
		
		FrequencyMapTO freqMap = (FrequencyMapTO)item;

		// Nine columns: margin, a label/value pair, a growing 30dlu spacer, a second pair, then a
		// margin. The rows are two pref lines between 4dlu gaps, addressed as rows 2 and 4.
		FormLayout layout = new FormLayout(
				// 1     2      3     4       5      6     7     8    9
				"5dlu, " +
				// release key - release value
				"right:min(55dlu;pref), 4dlu, max(55dlu;pref), 30dlu:grow," +

				// type key - type value
				"right:min(55dlu;pref), 4dlu, max(55dlu;pref), " +
				// end
				"5dlu",
                "4dlu, pref, 4dlu, pref, 4dlu");
		
        // Grouping gives both label columns one width and both value columns one width, so the two
        // pairs line up.
        layout.setColumnGroups(new int[][]{{2, 6}, {4, 8}});

        JPanel overviewPanel = new JPanel(layout);
		
		overviewPanel.add (ComponentFactory.createBoldItalicLabel ("Map Release:"), cc.xy (2,2));
		overviewPanel.add (ComponentFactory.createLabel (freqMap.getRelease()), cc.xy (4,2));
		overviewPanel.add (ComponentFactory.createBoldItalicLabel ("Type:"), cc.xy (6,2));
		overviewPanel.add (ComponentFactory.createLabel (freqMap.getMapType()), cc.xy (8,2));
		
		overviewPanel.add (ComponentFactory.createBoldItalicLabel ("Coordinates Sys:"), cc.xy (2,4));
		overviewPanel.add (ComponentFactory.createLabel (freqMap.getCoordSys()), cc.xy (4,4));
		overviewPanel.add (ComponentFactory.createBoldItalicLabel ("Map Stokes:"), cc.xy (6,4));
		overviewPanel.add (ComponentFactory.createLabel (freqMap.getStoke()), cc.xy (8,4));
		// The sub-panel starts hidden, under the name "subPanel", with the same index-based
		// background as its row.
		overviewPanel.setVisible (false);
		overviewPanel.setName ("subPanel");
		overviewPanel.setBackground (ViewUtils.getRevertColorBackgroundItemPanel (index));
		overviewPanel.setBorder (ViewUtils.createDefaultBorder());

		// It sits on row 3 and spans 2 columns per header from firstColumnData, which is the width
		// of the data columns (4 columns for two headers).
		itemPanel.add (
				overviewPanel, 
				cc.xywh(firstColumnData,3,2*getTitleMap().size(), 1));
		
	}
	
	/**
	 * Builds a map-product retrieval keyed by the current item's frequency-map oid. The current
	 * item must be a FrequencyMapTO or the cast fails, and Hashtable throws on a null oid.
	 */
	protected RetrievalElement createRetrievalElement (){
		Hashtable retrievalElement = new Hashtable ();
		retrievalElement.put ("retrievalType","Product");
		retrievalElement.put ("productType","Map");  //Map Product
		retrievalElement.put ("frequency_map_oid", 
				( (FrequencyMapTO) (getCurrentResultBeanItem())).getFrequencyMapOid() );
		return new RetrievalElement (retrievalElement);
	}

	public void createTitleMap (){
		// Header names map to PLAModel frequency-map fields, kept in insertion order by
		// LinkedHashMap.
		PLAModel dataModel = PLAModel.getInstance();
		Map titleMap = new LinkedHashMap ();
		titleMap.put ("Freq Map Id", dataModel.FREQUENCY_MAP.ID);
		titleMap.put ("Freq Band", dataModel.FREQUENCY_MAP.FREQUENCY);
		setTitleMap (titleMap);
	}

	public String getColumnsLayout() {
		return COLUMNS_LAYOUT;
	}
	public String getDataColumnsLayout() {
		return DATA_COLUMNS_LAYOUT;
	}
	
	/**
	 * These typed overloads ignore the action event and delegate to the superclass's item-only
	 * methods.
	 */
	public void addToShoppingList (ActionEvent e, FrequencyMapTO resultbeanItem){
		super.addToShoppingList (resultbeanItem);
	}
	
	public void doDirectDownloadData (ActionEvent e, FrequencyMapTO resultbeanItem){
		super.doDirectDownloadData (resultbeanItem);
	}
	
	public void getDetails (ActionEvent e, FrequencyMapTO resultbeanitem){
		super.getDetails (resultbeanitem);
	}
	


	private SwingWorker workerTask;
	protected void doGetDetails (){
		workerTask = createSwingWorkerAssociatedToGetDetails(
				(FrequencyMapTO) getCurrentResultBeanItem());
		PlaUtils.assignTaskToThreadPool (
				workerTask, 
				getMainObject().getAssociatedFrame(),
				"Get Details");
	}

	private SwingWorker createSwingWorkerAssociatedToGetDetails (
			final FrequencyMapTO resultbeanitem			
			){
		SwingWorker task = new SwingWorker (){
			private Object[] results;
			public void activateProgressBar (boolean activate){
				((UIPla) getCastedMainObject()).getCastedStatusBar().showProgressBar(activate);
			}			
			public void init (){
				// init and finish pass this view as the Observer to the default start and end
				// handling.
				super.defaultInit (null, null, (Observer)TabularFrequencyMapsResultsView.this);
			}
			public void finish (){
				super.defaultFinish (null, null, (Observer)TabularFrequencyMapsResultsView.this);
			}
			public void work () throws Exception {
				results = ActionHandler.doGetFrequencyMapDetails (
					resultbeanitem, ((UIPla) getCastedMainObject()).getCurrentUser());
			}
			public void update (){
				// results[0] must be a ResultBean whose first item is the map, and results[1] a
				// List. Any exception here, such as an empty or mistyped result, is reported
				// through showError.
				try {
					FrequencyMapTO freqMap = (FrequencyMapTO)((ResultBean)results [0]).getResultBeanItems ().get (0);
					((UIPla) getCastedMainObject()).getResultDetailsView().updatePanel (
							freqMap,
							(List)results [1],
							((UIPla) getCastedMainObject()).getCurrentUser().getUserName(),
							((UIPla) getCastedMainObject()).getCurrentUser().getPassword());
					((UIPla) getCastedMainObject()).showResultsDetailsView ();
				} catch (Exception e){
					showError (e);
				}
			}
			public void showError (Exception e){
				PlaViewUtils.showError (e,
					"Getting Frequency Map Details", 
					((UIPla) getCastedMainObject()).getAssociatedFrame());
			}

		};
		return task;
	}

}

/*
 * Shows timeline query results as an archive table whose rows are built from TimelineTO items,
 * with a hidden overview panel per row and download and shopping actions. The constructor builds
 * header buttons; initViewComponent lays out the table under a selection panel. createTable feeds
 * ArchiveTable three parallel lists (header columns, row values and overview panels) that must
 * stay aligned by position. Direct downloads first store a product level in currentDownloadLevel,
 * which createRetrievalElement later pairs with the current item's timeline oid. Any item that is
 * not a TimelineTO makes table building fail with a UIArchiveException.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.PointingTimelineTO;
import esac.archive.pla.common.model.transferobjects.ScienceDataTimelineTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TableTimelinesResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 699421311729058888L;

	/**
	 * Product level for the next retrieval; set by the doDirectDownloadData overloads and read by
	 * createRetrievalElement, so it holds whatever level the last download chose.
	 */
	private PlaRetrievalConstants.IProductType currentDownloadLevel;
	private final static Logger logger = Utils.getLogger(TableTimelinesResultsView.class);
	
	
	public TableTimelinesResultsView(final UIPla mainObject, 
			final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}
	
	@Override
	public void initViewComponent(){
		// Two growing columns and three rows: row 1 holds the selection panel, row 2 is a spacer
		// and row 3 takes the table, which spans both columns.
		setLayout(new FormLayout("pref:grow, pref:grow", //$NON-NLS-1$
				"pref, 2dlu, top:pref:grow")); //$NON-NLS-1$
		try {
			setTable(this.createTable());
			this.add(this.getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			this.add(this.createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center")); //$NON-NLS-1$
		} catch (UIArchiveException e){
			// A failure here leaves the panel without a table; the error is logged and shown in
			// the main frame rather than propagated.
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e); //$NON-NLS-1$
			PlaViewUtils.showError(e, "Building panel contents", //$NON-NLS-1$
					this.getMainObject().getAssociatedFrame());
		}
    }

	@Override
	public Tabular createTable() throws UIArchiveException {
		// Java evaluates these arguments left to right, so createSchematicData validates every
		// item and throws before any overview panel is built.
		return new ArchiveTable(this.createTitleMap(),
				this.createSchematicData(),
				this.getResultsViewContainer(),
				this.getOrderby(),
				this.createOverviewDataPanels());
	}
	
	/**
	 * Builds the seven columns in an order that createSchematicData's row values must match: Send,
	 * Save, Shopping, an untitled type column, the specific columns, then OD.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// Each button is stored in its inherited field and also registered through
		// addHeaderButton.
		titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton())); 	//$NON-NLS-1$
		addHeaderButton(sendButton);
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton())); 	//$NON-NLS-1$
		addHeaderButton(saveButton);
		titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton())); 	//$NON-NLS-1$
		addHeaderButton(shoppingSelectedItemsButton);
		titleMap.add(new TableHeaderModel(""));		//$NON-NLS-1$
		titleMap.addAll(getSpecificTitleMap());
		titleMap.add(new TableHeaderModel("OD", AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER), 40));					//$NON-NLS-1$
		return titleMap;
	}

	/**This method is defined to be invoked by the subclasses to create its specific Title Map.
	 * @return the timeline specific header columns
	 */
	public List<TableHeaderModel> getSpecificTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Timeline Id", AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TIMELINE_ID), 160));	//$NON-NLS-1$
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.SIZE), 40));	//$NON-NLS-1$
		return titleMap;
	}	
	
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// A null or empty result gives null data rather than an empty list.
		if (this.getResults() == null || this.getResults().size() == 0) {
			return null;
		}
    	
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		// Each item becomes one row; its position here matches the panel index built by
		// createOverviewDataPanels.
		Iterator iterator = this.getResults().getResultBeanItems().iterator(); 
		
		while (iterator.hasNext()) {
			IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
			
			if (rbItem instanceof ResultBeanItem) {
				
				ResultBeanItem item = (ResultBeanItem) rbItem;
				
				// TimelineTO is checked after ResultBeanItem, so a foreign item of either kind
				// aborts the whole table with the same message key.
				if (!(item instanceof TimelineTO)) {
					logger.error("[TableTimelinesResultsView] Result contains items other than TimelineTO");
					throw new UIArchiveException("result.format.invalid");
				}
						
				// Returns clone bean instead of the original to avoid getting
				// the ResultBeanItem objects modified
				TimelineTO timeline = ((TimelineTO) item).createClone();
		        ODTO od = timeline.getOd();

		        List<Object> values = new ArrayList<Object>();
				
				// The Send and Save cells are null; only the Shopping cell carries a per-row
				// button, built from the original item and not from the clone.
				values.add(null);
				values.add(null);
				values.add(createShoppingButton(item));
				values.add(PlaUtils.getTimelineType(item));
				values.add(timeline.getTimelineId()); 
				values.add(PlaUtils.formatSize(timeline.getSize()));
				// A timeline without an OD shows an empty OD cell instead of failing.
				values.add(od == null ? "" : od.getOdNumber()); //$NON-NLS-1$

				data.add(values);
			} else {
				logger.error("[TableTimelinesResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
		}
		
		return data;
	}

	/**
	 * count starts at 0 and rises per item, so panel i belongs to row i and gets the alternating
	 * background for that index.
	 */
	private List<Component> createOverviewDataPanels() {
		List<Component> dataPanels = new ArrayList<Component>();
		int count = 0;
		
		Iterator iterator = this.getResults().getResultBeanItems().iterator(); 

		while (iterator.hasNext()) {
			IResultBeanItem item = (IResultBeanItem) iterator.next();
			// The cast assumes every item is a ResultBeanItem, which createSchematicData has
			// already enforced by the time this runs from createTable.
			dataPanels.add(this.createOverviewDataPanel((ResultBeanItem)item, count++));
		}
		return dataPanels;
	}			
	
	/**
	 * Creates the hidden overview panel describing one timeline of the results.
	 * 
	 * @param rbitem
	 * @param count
	 * @return the panel, or null if the item is not a TimelineTO
	 */
	private Component createOverviewDataPanel(ResultBeanItem rbitem, int count) {

		if (!(rbitem instanceof TimelineTO)) {
			logger.error("[TableTimelinesResultsView] Expected TimelineTO!"); //$NON-NLS-1$
			return null;
		}

		TimelineTO timeline = (TimelineTO) rbitem;
        ODTO od = timeline.getOd();
		
		// Nine columns: labels sit in columns 2 and 6 and values in 4 and 8, with growing margins
		// in columns 1 and 9.
		FormLayout layout = new FormLayout(
				"15dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, " + //$NON-NLS-1$
 				"right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow", //$NON-NLS-1$
				""); //$NON-NLS-1$
		// Groups give both label columns one width and both value columns another, so the two
		// label/value pairs line up.
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });
		PanelBuilder builder = new PanelBuilder(layout);

		// Row 1 is a 4dlu spacer; row 2 holds the start and end times, both blank when the
		// timeline has no OD.
		builder.appendRow("4dlu"); //$NON-NLS-1$
		builder.appendRow("pref"); //$NON-NLS-1$
		
		builder.add(ComponentFactory.createBoldItalicLabel("Start Time:"), cc.xy(2, builder.getRowCount())); //$NON-NLS-1$
		builder.add(ComponentFactory.createLabel(od == null ? "" : PlaUtils.formatDate(od.getStartTimeUtc())), cc.xy(4, builder.getRowCount()));
 
		builder.add(ComponentFactory.createBoldItalicLabel("End Time:"), cc.xy(6, builder.getRowCount())); //$NON-NLS-1$
		builder.add(ComponentFactory.createLabel(od == null ? "" : PlaUtils.formatDate(od.getEndTimeUtc())), cc.xy(8, builder.getRowCount())); 
		
		// Row 3 holds the type; for example a PointingTimelineTO shows "Pointing Timeline", and
		// any TimelineTO that is neither housekeeping nor pointing shows "Science Data".
		builder.appendRow("max(pref;20dlu)"); //$NON-NLS-1$
		
		builder.add(ComponentFactory.createBoldItalicLabel("Timline Type:"), cc.xy(2, builder.getRowCount())); //$NON-NLS-1$
		builder.add(ComponentFactory.createLabel((rbitem instanceof HouseKeepingTimelineTO) ? "House Keeping" : 
													((rbitem instanceof PointingTimelineTO) ? "Pointing Timeline" : "Science Data")), cc.xy(4, builder.getRowCount())); 
		
		// Make the panel not visible, it is only for data
		builder.getPanel().setVisible(false);
		// count alternates the background so neighbouring rows' panels differ.
		builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(count));
		builder.setBorder(ViewUtils.createDefaultBorder());

		return builder.getPanel();
	}
	
	
	protected void setCurrentDownloadLevel(PlaRetrievalConstants.IProductType downloadLevel) {
		currentDownloadLevel = downloadLevel;
	}
	
	protected PlaRetrievalConstants.IProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}
	
	@Override
	protected RetrievalElement createRetrievalElement() {
		// Casts the current item to TimelineTO and combines its timeline oid with the level stored
		// by the last doDirectDownloadData call.
		return RetrievalBeanFactory.createRetrievalElement(((TimelineTO) getCurrentResultBeanItem()).getTimelineOid(), getCurrentDownloadLevel());
	}
	
	/**
	 * Use this method to directly download the data without having to add files to shopping list.
	 */
	public void doDirectDownloadData(ActionEvent e, PointingTimelineTO resultbeanItem) {
		// Pointing timelines always download at the TIMELINE level, stored before the shared
		// download runs.
		setCurrentDownloadLevel(PlaRetrievalConstants.TimelineProductType.TIMELINE);
		doDirectDownloadData(resultbeanItem);
	}

	public void doDirectDownloadData(ActionEvent e, HouseKeepingTimelineTO resultbeanItem) {
		// Housekeeping timelines also use the fixed TIMELINE level.
		setCurrentDownloadLevel(PlaRetrievalConstants.TimelineProductType.TIMELINE);
		doDirectDownloadData(resultbeanItem);
	}
	
	public void doMouseDirectDownloadData(MouseEvent e, ScienceDataTimelineTO resultbeanItem) {
		// Delegates directly to the inherited mouse handler without setting a download level here.
		super.doMouseDirectDownloadData(e, resultbeanItem);
	}
	
	/**
	 * Use this method to directly download the data without having to add files to shopping list.
	 */
	public void doDirectDownloadData(ActionEvent e, ScienceDataTimelineTO resultbeanItem, PlaRetrievalConstants.ScienceTimelineProductType downloadLevel) {
		// Science timelines take the level chosen by the caller instead of a fixed one.
		setCurrentDownloadLevel(downloadLevel);
		doDirectDownloadData(resultbeanItem);
	}

	/**
	 * Add the current resultbeanItem data product Oid to the Shopping list.
	 * 
	 * @param e
	 * @param resultbeanItem
	 */
	public void addToShoppingList(ActionEvent e, ScienceDataTimelineTO resultbeanItem) {
		// The event is ignored; the item alone is handed to the inherited shopping-list method.
		super.addToShoppingList(resultbeanItem);
	}		
	
	/**
	 * Add the current resultbeanItem data product Oid to the Shopping list.
	 * 
	 * @param e
	 * @param resultbeanItem
	 */
	public void addToShoppingList(ActionEvent e, HouseKeepingTimelineTO resultbeanItem) {
		// Same as the science-data overload; only the parameter type differs.
		super.addToShoppingList(resultbeanItem);
	}		
	
	@Override
	public void doSendSelectedResults(MouseEvent e) {
		// Sends the selected results together with their files through this view's results
		// container.
		super.doSendSelectedResultsDataAndFile(e, this.getResultsViewContainer());
	}
	
}

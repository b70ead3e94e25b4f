/*
 * Shows event search results as a table: each row carries a button that asks for state vector data
 * for that event, an empty save cell, the event ID, title, OD and event type, plus a hidden detail
 * panel. initViewComponent calls createTable, which passes the header models, the row data and the
 * detail panels to ArchiveTable. Rows and detail panels come from two walks over the same results,
 * so row i and panel i share a position, and that position is also the index that picks the panel
 * background. If any result item is not an EventTO, row building throws a UIArchiveException,
 * which initViewComponent logs and shows in an error dialog.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TablePoshEventsResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = -3537680544197691345L;


	/**
	 * Log
	 */
	private static final Logger logger = Utils.getLogger(TablePoshEventsResultsView.class);
	

	
	
	/**
	 * Set in createTitleMap when the header column is built, and registered there as a header
	 * button, so it is null until the table is created.
	 */
	private JButton sendButton;
	private JButton saveButton;
	
	
	/**
	 * Creates the view
	 */
	public TablePoshEventsResultsView (UIPla mainObject, 
			ResultsView results) {
		
		super(mainObject, results);
		updateHeaderTable();
	}

	
	@Override
	public void initViewComponent() {
		// Two growing columns and three rows: row 1 holds the header panel in column 1, row 2 is a
		// 2dlu gap, and row 3 holds the table across both columns, top-aligned and taking the
		// extra height.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
	
		try {
			/* We create the table */
			setTable(createTable());
			
			/* results table */
			add(getTable().getComponent(),
					cc.xywh(1, 3, 2, 1));
			
			
			/* Headers panel (total number of items ..., and selection buttons) */
			add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
	
			
		} catch (UIArchiveException e) {
			// If createTable throws, setTable and both add calls are skipped, so the panel shows
			// no table; the failure is only logged and reported in a dialog over the main frame.
			logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
		
	}
	
	/**
	 * Creates the table with the contents
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		
		// Java evaluates arguments left to right, so the header buttons exist before the rows are
		// built; if createSchematicData throws, the detail panels are never created.
		return new ArchiveTable(createTitleMap(), 
								createSchematicData(),
								getResultsViewContainer(),
								getOrderby(),
								createOverviewDataPanels(),
								true);
	}
	
	
	private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        // The assignment inside each constructor call stores the new button in its field and also
        // places it in the column header.
        titleMap.add(new TableHeaderModel("Send", sendButton = this.createSendButton()));
        titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
    	addHeaderButton(sendButton);
    	addHeaderButton(saveButton);
		
        // The column order here must match the order of the values added per row in
        // createSchematicData: Send, Save, Event ID, Title, OD, Event Type. The OD column is the
        // only data column built without an attribute item.
        titleMap.add (new TableHeaderModel("Event ID", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_ID), 18));
        titleMap.add (new TableHeaderModel("Title", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_TITLE), 64));
        titleMap.add (new TableHeaderModel("OD", 25));
        titleMap.add (new TableHeaderModel("Event Type", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME), 79));
		
        return titleMap;
	}


	/**
	 * Create schematic data
	 * @return
	 * @throws UIArchiveException 
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// With null or empty results the table gets null rather than an empty list.
		if (getResults()!=null && getResults().size()!=0) {

			List<List<Object>> data = new ArrayList<List<Object>>();

			for (Object rbItem : getResults().getResultBeanItems()) {

				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[TablePoshEventsResultsView] " + "Result contains items other than ResultBeanItem");
					throw new UIArchiveException("result.format.invalid");
				}
				ResultBeanItem item = (ResultBeanItem) rbItem;
			    
			    
				/* check if it is an EventTO ResultBeanItem */
				if (!(rbItem instanceof EventTO)) {
					logger.error("[TablePoshEventsResultsView] " + "Result contains items other than EventTO");
					throw new UIArchiveException("result.format.invalid");
				}
				
				/* create table entry */
				EventTO event = (EventTO) item;
				List<Object> values = new ArrayList<Object>();
				
				// This cell fills the Send column, and the null after it fills the Save column.
				values.add(createGetStateVectorButton(event));
				values.add(null);
				values.add(event.getEventId());
				values.add(event.getEventTitle());
				values.add(PlaUtils.getODAssociated(event));
				values.add(event.getEventType().getName());

				data.add(values);
			}

			return data;
		}
		else
			return null;
	}
	
	

	/**
	 * The counter gives 0, 1, 2 and so on, in the same order as the rows. With null results the
	 * list is returned empty.
	 */
	private List<Component> createOverviewDataPanels () {
		
		/* Initialize */
		List<Component> dataPanels = new ArrayList<Component> ();
		
	
		/* Number item */
		int count = 0;
		/* Loop in every item */
		if (getResults()!=null)
		for (Object item : getResults().getResultBeanItems()) {
			/* Create data panel */
			Component ic = createOverviewDataPanel((ResultBeanItem)item, count++);
			
			dataPanels.add(ic);
		}
		
		
		return dataPanels;
	}
	
	
	
	private Component createOverviewDataPanel (ResultBeanItem item, int index) {

		// An unusable item yields null, and the caller still adds that null, so later panels keep
		// their row positions.
		if (item==null || !(item instanceof EventTO)) {
			logger.error("[TablePoshEventsResultsView] " + "Result contains items other than EventTO");
			return null;
		}
			
		EventTO event = (EventTO) item;
		
		// Label columns 2 and 6 are right-aligned and value columns 4 and 8 follow them; grouping
		// 2 with 6 gives both label columns the same width. Rows 2, 4 and 6 hold content, and row
		// 6 grows to fit the description.
		FormLayout layout = new FormLayout (
				"5dlu:grow, right:pref, 4dlu, pref, 10dlu:grow, right:pref, 4dlu, pref:grow, 5dlu:grow", 
				"4dlu, pref, 4dlu, pref, 4dlu, pref:grow, 4dlu");
		layout.setColumnGroups(new int[][]{
		         {2,6}
		});
		
		
									
		/* Create component */
		JPanel overviewPanel = new JPanel(layout);


		
		/* Add all attributes */
		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Start time UTC:"),  cc.xy (2, 2));
		overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getStartTimeUtc())), cc.xy (4, 2));
		overviewPanel.add(ComponentFactory.createBoldItalicLabel("End time UTC:"), cc.xy (6, 2));
		overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getEndTimeUtc())), cc.xy (8, 2));
		
		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Sub types:"), cc.xy (2, 4));
		Component auxPanel = null;
		// With no flags a plain label is shown; otherwise the sub types component is kept in
		// auxPanel so that its background can be matched to the panel's background below.
		overviewPanel.add(event.getEventFlags().size()==0?
				ComponentFactory.createLabel("No event subtype associated"):
				 (auxPanel = PlaViewUtils.createSubTypesComponent(event.getEventFlags(), event))
				, cc.xywh (4, 4, 5, 1));
		if (auxPanel!=null)
			auxPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Description:"), cc.xy (2, 6));
		overviewPanel.add(PlaViewUtils.createGenericTextPanel(event.getEventDescription(), index, Constants.POSH_EVENT_DESC_DIM), cc.xywh (4, 6, 5, 1));
		
		
		// The panel is built hidden; this view never makes it visible itself.
		overviewPanel.setVisible(false);
		overviewPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		overviewPanel.setBorder(ViewUtils.createDefaultBorder());
		
		
		return overviewPanel;
	}
	

	

	/**
	 * Get state vector data for an event.
	 * Called from the button.
	 * @param resultbeanItem
	 */
	public void doGetStateVectorData(ActionEvent e, EventTO resultbeanItem) {
		// The ActionEvent is not used; the event is passed on to the inherited one-argument
		// method.
		doGetStateVectorData(resultbeanItem);
	}
	
	
}

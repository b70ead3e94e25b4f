/*
 * Shows state vector results as a table: each row holds a button that asks for the events of that
 * state vector, an empty save cell, the OD, PREF, start time and end time, all read from the item
 * by attribute key. Each row also gets a hidden detail panel that lists every Attribute-keyed
 * value of the item except the state vector OID, two to a row. createTable passes the header
 * models, the row data and the panels to ArchiveTable. Panels are built in result order, and the
 * position of each one picks its background. Items that are not ResultBeanItems make row building
 * throw, and initViewComponent logs the error and shows it in a dialog.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TablePoshStateVectorResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = 5833806667674888534L;


	/**
	 * Log
	 */
	private static final Logger logger = Utils.getLogger(TablePoshStateVectorResultsView.class);
	

	/** Attributes to hide */
	private static final List<Attribute> HIDEN_ATTRS = Arrays.asList(new Attribute[] {
			PLAModel.getInstance().STATE_VECTOR.STATE_VECTOR_OID
	});
	
	
	/**
	 * Creates the view
	 */
	public TablePoshStateVectorResultsView (UIPla mainObject, 
			ResultsView results) {
		
		super(mainObject, results);
		updateHeaderTable();
	}

	
	@Override
	public void initViewComponent() {
		// Row 1 holds the selection header panel, row 2 is a 2dlu gap, and row 3 holds the table
		// across both columns.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
	
		try {
			/* We create the table */
			setTable(createTable());
			
			/* results table */
			add(getTable().getComponent(),
					cc.xywh(1, 3, 2, 1));
			
			
			/* Headers panel (total number of items ..., and selection buttons) */
			add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
	
			
		} catch (UIArchiveException e) {
			logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
		
	}
	
	/**
	 * Creates the table with the contents
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		
		// The title map is built first, so the header buttons exist before createSchematicData
		// runs.
		return new ArchiveTable(createTitleMap(), 
								createSchematicData(),
								getResultsViewContainer(),
								getOrderby(),
								createOverviewDataPanels(),
								true);
	}
	
	
	/**
	 * The column order must match the value order in createSchematicData: Send, Save, OD, PREF,
	 * Start time, End time.
	 */
	private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        titleMap.add(new TableHeaderModel("Send", sendButton = this.createSendButton()));
        titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
    	addHeaderButton(sendButton);
    	addHeaderButton(saveButton);
		
        titleMap.add (new TableHeaderModel("OD", AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER), 11));
        titleMap.add (new TableHeaderModel("PREF", AttributeItem.wrapAttribute(PLAModel.getInstance().RING.PREF), 18));
        titleMap.add (new TableHeaderModel("Start time", AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC), 70));
        titleMap.add (new TableHeaderModel("End time", AttributeItem.wrapAttribute(PLAModel.getInstance().RING.END_TIME_UTC), 70));
		
        return titleMap;
	}


	/**
	 * Create schematic data
	 * @return
	 * @throws UIArchiveException 
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// Null or empty results give null row data instead of an empty list.
		if (getResults()!=null && getResults().size()!=0) {

			List<List<Object>> data = new ArrayList<List<Object>>();

			for (Object rbItem : getResults().getResultBeanItems()) {

				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[TablePoshStateVectorResultsView] " + "Result contains items other than ResultBeanItem");
					throw new UIArchiveException("result.format.invalid");
				}
				ResultBeanItem item = (ResultBeanItem) rbItem;
			    
			    
				
				/* create table entry */
				List<Object> values = new ArrayList<Object>();
				
				// The events button fills the Send column, and the null after it fills the Save
				// column.
				values.add(createGetEventsButton(item));
				values.add(null);
				// Values are looked up by attribute key; a missing attribute gives whatever
				// getAttribute returns for it.
				values.add(item.getAttribute(PLAModel.getInstance().OD.OD_NUMBER));
				values.add(item.getAttribute(PLAModel.getInstance().RING.PREF));
				// The start and end time values must be Date or null for these casts to succeed.
				values.add(PlaUtils.formatDate((Date)item.getAttribute(PLAModel.getInstance().RING.START_TIME_UTC)));
				values.add(PlaUtils.formatDate((Date)item.getAttribute(PLAModel.getInstance().RING.END_TIME_UTC)));

				data.add(values);
			}

			return data;
		}
		else
			return null;
	}
	
	

	/**
	 * count numbers the panels 0, 1, 2 and so on in result order, matching the row order of the
	 * table.
	 */
	private List<Component> createOverviewDataPanels () {
		
		/* Initialize */
		List<Component> dataPanels = new ArrayList<Component> ();
		
	
		/* Number item */
		int count = 0;
		/* Loop in every item */
		for (Object item : getResults().getResultBeanItems()) {
			/* Create data panel */
			Component ic = createOverviewDataPanel((ResultBeanItem)item, count++);
			
			dataPanels.add(ic);
		}
		
		
		return dataPanels;
	}
	
	
	
	private Component createOverviewDataPanel (ResultBeanItem item, int index) {

		
		// The empty row spec starts the layout with no rows; the loop below adds one row for every
		// two attributes shown. Grouping 2 with 6 and 4 with 8 makes both label columns the same
		// width, and both value columns the same width.
		final FormLayout layout = new FormLayout ("5dlu:grow, right:pref, 4dlu, pref," +
				 										"10dlu:grow, right:pref, 4dlu, pref:grow," +
				 										"5dlu:grow", 
				 												"");
		layout.setColumnGroups(new int[][]{
		         {2,6},
		         {4,8}
		});
		
		
		final PanelBuilder builder = new PanelBuilder (layout);

		/*
		 * Lay out the attributes two per row, appending a new row
		 * every time the first pair of a row is added
		 */
		int cont = 0;
		
		// Keys that are not Attributes, and hidden attributes, are skipped before cont changes, so
		// they leave no gaps in the grid.
		for (Object key : item.getAttributes().keySet()) {
			if (!(key instanceof Attribute)) {
				continue;
			}
			Attribute attr = (Attribute) key;
			// Check if we have to hide the field
			if (HIDEN_ATTRS.contains(attr)) {
				continue;
			}
			
			int xLabel = 6;
			// Example: cont 0 adds a row and puts the label in column 2, row 1. cont 1 uses column
			// 6, row 1. cont 2 adds a row and uses column 2, row 2. The value always goes two
			// columns to the right of its label.
			if (cont % 2 == 0) {
				builder.appendRow("max(pref;15dlu)");
				xLabel = 2;
			}

			// The old value of cont is halved before the increment, so each pair shares a row.
			// Since cont is never negative, Math.abs does not change the result.
			int row = Math.abs(cont++ / 2) + 1;
			/* Add all attributes */
			builder.add(ComponentFactory.createBoldItalicLabel(attr.getAttributeName()),  cc.xy (xLabel, row));
			// Shown as "value units". A null value is shown as an empty value.
			builder.add(ComponentFactory.createLabel(MessageFormat.format("{0} {1}", item.getAttribute(key) == null ? "" : item.getAttribute(key).toString(), attr.getUnits())), cc.xy (xLabel + 2, row));

		}
		
		
		// The panel is built hidden, and its background comes from the item's position in the
		// results.
		builder.getPanel().setVisible(false);
		builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		builder.setBorder(ViewUtils.createDefaultBorder());
		
		
		return builder.getPanel();
	}
	

	/**
	 * Get events from a STV.
	 * Called from the button.
	 * @param resultbeanItem
	 */
	public void doGetEvents(ActionEvent e, ResultBeanItem resultbeanItem) {
		// The ActionEvent is not used; the item is passed on to the inherited one-argument method.
		doGetEvents(resultbeanItem);
	}
	
	
}

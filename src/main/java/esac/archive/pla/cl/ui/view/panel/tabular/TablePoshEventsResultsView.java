/*
 * Builds the Swing results panel that lists POSH event items in an ArchiveTable, with one row and
 * one hidden detail panel per result item. The constructor refreshes the header, and
 * initViewComponent builds the table from the headers, the row values and the overview panels,
 * which all iterate the same result list. Each row holds a state-vector button, an empty save
 * cell, and the event id, title, OD and type. The detail panel shows start and end UTC times, the
 * event sub types and the description, and the state-vector button's action is forwarded to the
 * inherited handler.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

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
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * It shows only the POSH events
 */
public class TablePoshEventsResultsView extends AbstractResultContentsView {

	
	/** Serial UID */
	private static final long			serialVersionUID	= -3537680544197691345L;

	/** Class logger */
	private static final Logger			logger				= Utils.getLogger(TablePoshEventsResultsView.class);

	/**
	 * Header buttons created in createTitleMap and registered through addHeaderButton.
	 */
	private JButton sendButton;
	private JButton saveButton;

	public TablePoshEventsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Same layout as the other tabular views: the header panel goes in row 1, and the table
		// spans both columns in the growing row 3.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

		// If createTable throws, the error is logged and shown in the main frame, and neither the
		// table nor the header panel is added.
		try {
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			logger.error("[TableSourcesResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	} 

	@Override
	public Tabular createTable() throws UIArchiveException {
		// The header list and each row list must stay the same length and order; the overview
		// panels follow the result items' order, one per row.
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(), createOverviewDataPanels(), true);
	}

	/**
	 * Six headers matching, in order, the six values each row gets in createSchematicData; the
	 * column headed "Send" holds each row's state-vector button.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton()));
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
		addHeaderButton(sendButton);
		addHeaderButton(saveButton);
		titleMap.add(new TableHeaderModel("Event Id", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_ID), 18));
		titleMap.add(new TableHeaderModel("Title", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_TITLE), 64));
		titleMap.add(new TableHeaderModel("OD", 25));
		titleMap.add(new TableHeaderModel("Event Type", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME), 79));
		return titleMap;
	}

	/**
	 * Returns null, not an empty list, when there are no results. The first item that is not an
	 * EventTO aborts the whole table with a UIArchiveException keyed "result.format.invalid".
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TablePoshEventsResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			if (!(rbItem instanceof EventTO)) {
				logger.error("[TablePoshEventsResultsView] Result contains items other than EventTO");
				throw new UIArchiveException("result.format.invalid");
			}
			EventTO event = (EventTO) item;
			List<Object> values = new ArrayList<Object>();
			// The state-vector button is bound to this row's event and fills the first column.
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

	/**
	 * Walks the items in the same order as the rows and passes a running index (0, 1, 2, ...) that
	 * chooses each panel's background.
	 */
	private List<Component> createOverviewDataPanels() {
		List<Component> dataPanels = new ArrayList<Component>();
		int count = 0;
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem item = (IResultBeanItem) iterator.next();
			dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
		}
		return dataPanels;
	}

	/**
	 * Returns null for a null or non-EventTO item. The fixed layout has 4dlu gaps in rows 1, 3, 5
	 * and 7 and content in rows 2, 4 and 6, where row 6 grows to fit the description; label
	 * columns 2 and 6 share one width.
	 */
	private Component createOverviewDataPanel(final ResultBeanItem item, int index){
		if (item == null || !(item instanceof EventTO)){
			logger.error("[TablePoshEventsResultsView] Result contains items other than EventTO");
			return null;
		}
		EventTO event = (EventTO) item;

		FormLayout layout = new FormLayout("5dlu:grow, right:pref, 4dlu, pref, 10dlu:grow, right:pref, 4dlu, pref:grow, 5dlu:grow",
				"4dlu, pref, 4dlu, pref, 4dlu, pref:grow, 4dlu");
		layout.setColumnGroups(new int[][] {{2, 6}});

		JPanel overviewPanel = new JPanel(layout);

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Start Time UTC:"), cc.xy(2, 2));
		overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getStartTimeUtc())), cc.xy(4, 2));
		overviewPanel.add(ComponentFactory.createBoldItalicLabel("End Time UTC:"), cc.xy(6, 2));
		overviewPanel.add(ComponentFactory.createLabel(PlaUtils.formatDate(event.getEndTimeUtc())), cc.xy(8, 2));

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Sub Types:"), cc.xy(2, 4));
		// auxPanel is set only when the event has sub types, so the background is recoloured only
		// for the generated sub-type component, never for the "No Event SubType associated" label.
		Component auxPanel = null;
		overviewPanel.add((event.getEventFlags().size() == 0) ? ComponentFactory.createLabel("No Event SubType associated") : 
			(auxPanel = PlaViewUtils.createSubTypesComponent(event.getEventFlags(), event)), cc.xywh(4, 4, 5, 1));
		if(auxPanel != null){
			auxPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		}

		overviewPanel.add(ComponentFactory.createBoldItalicLabel("Description:"), cc.xy(2, 6));
		// The description panel spans columns 4 through 8 and is built from the text, the row
		// index and Constants.POSH_EVENT_DESC_DIM.
		overviewPanel.add(PlaViewUtils.createGenericTextPanel(event.getEventDescription(), index, Constants.POSH_EVENT_DESC_DIM), cc.xywh(4, 6, 5, 1));

		overviewPanel.setVisible(false);//Not visible by default
		overviewPanel.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		overviewPanel.setBorder(ViewUtils.createDefaultBorder());

		return overviewPanel;
	}

	/**
	 * Gets the state vector data for an event item
	 * @param e
	 * @param resultbeanItem
	 */
	public void doGetStateVectorData(final ActionEvent e, final EventTO resultbeanItem) {
		// The ActionEvent is ignored; the call goes to the one-argument overload with the event
		// item.
		doGetStateVectorData(resultbeanItem);
	}
	
}

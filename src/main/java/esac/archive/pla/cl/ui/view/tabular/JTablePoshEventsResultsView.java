/*
 * Builds the results table for events. createTable combines nine headers with one row per EventTO
 * in an ArchiveJTable configured through PlaViewUtils, then adds the auxiliary header. Each row
 * starts with a state-vector button and ends with a description text panel. Events with no flags
 * show a fixed text in the Sub types cell. There are no shopping or download columns and no
 * retrieval element here. doGetStateVectorData ignores its ActionEvent and forwards the event
 * object to the inherited single-argument method.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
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

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTablePoshEventsResultsView
		extends AbstractResultContentsView {

	private static final long serialVersionUID = 472500969945582257L;

	private static final Logger logger = Utils
			.getLogger(JTablePoshEventsResultsView.class);

	public JTablePoshEventsResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		
		final List<TableHeaderModel> titleMap = createTitleMap();
		// Null when there are no results; that null is handed to the table unchanged.
		final List<List<Object>> data = createSchematicData();
		
		ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(
				titleMap, 
				data, 
				getOrderby(),
				getResultsViewContainer(), 
				true, null, true,
				Constants.SCROLLABLE_HEIGHT_TABLE),
				data);
		
		table
		.addHeaderComponent(createAuxHeaderTable(false));
		
		return table;
	}

	public List<TableHeaderModel> createTitleMap() {
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// State vector, OD and Sub types have no attribute item; the other columns wrap model
		// attributes.
		titleMap.add(new TableHeaderModel("State vector", false));
		titleMap.add(new TableHeaderModel("Event ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_ID)));
		titleMap.add(new TableHeaderModel("Title", AttributeItem
				.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_TITLE)));
		titleMap.add(new TableHeaderModel("Start time", AttributeItem
				.wrapAttribute(PLAModel.getInstance().EVENT.START_TIME_UTC)));
		titleMap.add(new TableHeaderModel("End time", AttributeItem
				.wrapAttribute(PLAModel.getInstance().EVENT.END_TIME_UTC)));
		titleMap.add(new TableHeaderModel("OD"));
		titleMap.add(new TableHeaderModel("Event type", AttributeItem
				.wrapAttribute(
						PLAModel.getInstance().EVENT_TYPE.NAME)));
		titleMap.add(new TableHeaderModel("Sub types"));
		titleMap.add(new TableHeaderModel("Description", AttributeItem
				.wrapAttribute(
						PLAModel.getInstance().EVENT.EVENT_DESCRIPTION)));
		return titleMap;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException {
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		List<Object> values;
		IResultBeanItem rbItem;
		EventTO poshEvent;

		// Row index given to each description panel: 0 for the first row, 1 for the second, and so
		// on, because cont++ passes the current value and then increments it.
		int cont = 0;
		for (final Iterator iterator = getResults().getResultBeanItems()
				.iterator(); iterator.hasNext();) {
			rbItem = (IResultBeanItem) iterator.next();
			// Both type checks stop the whole build with result.format.invalid at the first item
			// that does not fit.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTablePoshEventsResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			if (!(rbItem instanceof EventTO)) {
				logger.error("[JTablePoshEventsResultsView] Result contains items other than EventTO");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			poshEvent = (EventTO) item;
			values = new ArrayList<Object>();

			values.add(createGetStateVectorButton(item));
			values.add(poshEvent.getEventId());
			values.add(poshEvent.getEventTitle());
			values.add(PlaUtils.formatDate(poshEvent.getStartTimeUtc()));
			values.add(PlaUtils.formatDate(poshEvent.getEndTimeUtc()));
			values.add(PlaUtils.getODAssociated(poshEvent));
			values.add(poshEvent.getEventType().getName());

			// A null or empty flag list shows a fixed text. Otherwise a subtypes component is
			// built from the flags and the event.
			Object evSubtypesButton = 
					poshEvent.getEventFlags() == null || 
					poshEvent.getEventFlags().size()==0 ? 
							"No event subtype associated" :
					PlaViewUtils.createSubTypesComponent(poshEvent.getEventFlags(), 
							poshEvent);
			
			values.add(evSubtypesButton);
			values.add(PlaViewUtils
					.createGenericTextPanel(poshEvent.getEventDescription(), 
							cont++, Constants.POSH_EVENT_DESC_DIM));
			data.add(values);

		}
		return data;
	}

	public void doGetStateVectorData(final ActionEvent e,
			final EventTO resultbeanItem) {
		// Calls the inherited one-argument overload, not this method, because the argument count
		// differs.
		doGetStateVectorData(resultbeanItem);

	}
}

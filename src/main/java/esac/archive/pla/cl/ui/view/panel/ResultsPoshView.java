/*
 * Shows POSH results, which are either events or state vectors, and decides which by checking
 * whether the first result item is an EventTO. That one test drives the table type, the title, the
 * sub-query and the export columns. Events get an events table, the events sub-query and a
 * hand-built export row. State vectors fall back to the ResultsView behaviour for sub-query,
 * export columns and conversion. Every method that runs the test reads item 0, so the results must
 * hold at least one item when they are called.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTablePoshStateVectorResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TablePoshStateVectorResultsView;
import esac.archive.pla.common.entitymodel.EEvent;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ResultsPoshView extends ResultsView {

	private static final long serialVersionUID = -3745979035203001148L;

	private static final Logger logger = Utils.getLogger(ResultsPoshView.class);

	public ResultsPoshView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, ResultBean results) {
		this(mainObject, viewSignature, query, results, null);
	}
	
	public ResultsPoshView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, 
			ResultBean results, Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, query, results, tabularFormat);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		AbstractResultContentsView resultsTable = null;
		// Each branch picks the JTable or plain variant with the same isJTableFormat test.
		if (this.isAnEventsRequest()){
			resultsTable = isJTableFormat() ? new JTablePoshEventsResultsView(getCastedMainObject(), this) : 
					new TablePoshEventsResultsView(getCastedMainObject(), this);
		}else{
				resultsTable = isJTableFormat() ? new JTablePoshStateVectorResultsView(getCastedMainObject(), this) :
						new TablePoshStateVectorResultsView(getCastedMainObject(), this);
		}
		return resultsTable;
	}
	
	/**
	 * Only item 0 is inspected, so the result list is taken to hold a single type. A null
	 * ResultBean or an empty item list makes this fail rather than return false.
	 */
	private boolean isAnEventsRequest(){
		ResultBeanItem rbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
		return (rbItem instanceof EventTO);
	}
	
	@Override
	protected String getTabularResultsViewTitle() {	

		// For example, an EventTO first item gives "POSH Events" and any other item gives "POSH
		// State Vector", before a non-default signature can replace it.
		String title =  MessageFormat.format("POSH {0}", this.isAnEventsRequest() ? 
				"Events" : "State Vector");
		if (!getViewSignature().isDefaultResultView()){
			title = getViewSignature().getNameItem();
		}
		return title;
	}
	
	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		GlobalComponent pagItem;
		// Empty or null results get a bar with no icons; otherwise send and save are shown, in
		// that order.
		if (this.getResults()!= null && this.getResults().size() > 0){
			List<JComponent> icons = new LinkedList<JComponent>();
			icons.add(createSendButton());
			icons.add(createSaveButton());
			pagItem = createPaginationItem(icons);
		}else{
			pagItem = createPaginationItem(null);
		}
		return pagItem;
	}
	
	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		return getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(QueryBean queryBySelection,
			UserTO userTO) throws UIArchiveException {
		
		// Only events use a dedicated ActionHandler call; state vectors go through the base
		// sub-query.
		return this.isAnEventsRequest() ?
				ActionHandler.doGetEventsPlusOds(queryBySelection, userTO) : 
					super.invokeSubQuery(queryBySelection, userTO); 
	}
	
	/**
	 * @see esac.archive.pla.cl.ui.view.panel.ResultsView#getScalarItemsToExport()
	 */
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// Repeats the isAnEventsRequest test inline: events export the PoshEventSearchModel
		// columns, copied into a LinkedHashSet to keep their order.
		Object firstRbItem = getResults().getResultBeanItems().get(0);

		if (firstRbItem instanceof EventTO) {
			return new LinkedHashSet<ScalarItem>(PoshEventSearchModel.SCALAR_ITEMS_TO_SHOW);
		} else {
			return super.getScalarItemsToExport();
		}
	}
	
	/**
	 * @see esac.archive.pla.cl.ui.view.panel.ResultsView#convertRBItemTOToBeExported(esac.archive.absi.modules.common.resultbean.ResultBeanItem, boolean)
	 */
	@Override
	public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean formatCSV) {
		// Events are exported from a fresh ResultBeanItem rather than from the base conversion, so
		// only the attributes set below appear. A null item or a non-event goes to the superclass.
		if (rbItem!=null && (rbItem instanceof EventTO)){
			ResultBeanItem item = new ResultBeanItem();
			EventTO event = (EventTO)rbItem;
			
			EEvent EVENT;
			// EVENT is assigned inside the first call and reused for the rest of the event
			// attributes.
			item.setAttribute(AttributeItem.wrapAttribute((EVENT = PLAModel.getInstance().EVENT).EVENT_ID), event.getEventId());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.EVENT_TITLE), event.getEventTitle());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.START_TIME_UTC), event.getStartTimeUtc());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.END_TIME_UTC), event.getEndTimeUtc());
			// An OD lookup failure is logged, and the item is still built without the OD.
			try{
				String value = PlaUtils.getODAssociated(event);
				item.setAttribute(new LiteralItem("OD", LiteralType.STRING) , value);
			}catch(Exception ex){
				logger.error("[ResultsPoshView.convertRBItemTOToBeExported]Exception", ex);
			}
			item.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME), event.getEventType().getName());
						
			StringBuffer buffer = new StringBuffer();
			// Each flag's value is read from the event through a boolean Attribute named by the
			// flag's event attribute, then unboxed, so a missing value would fail here. Flags join
			// as "name:value" separated by ";", e.g. "A:true;B:false". No flags gives an empty
			// string.
			for (EventFlagTO eventFlag: event.getEventFlags()){
				boolean active = (Boolean)PlaUtils.findAttrInRbItem(event, 
						new Attribute(eventFlag.getEventAttribute(), PLAModel.getInstance().EVENT, LiteralType.BOOLEAN, "", true));
				if (buffer.length() > 0){
					buffer.append(";");
				}
				buffer.append(eventFlag.getName()).
					append(":").append(active);
			}
			try{
				item.setAttribute(new LiteralItem("Event Flags", LiteralType.STRING), buffer.toString());
			}catch(Exception ex){
				logger.error("[ResultsPoshView.convertRBItemTOToBeExported]Exception", ex);
			}
			String desc = event.getEventDescription();
			// For CSV, line feeds are removed so that a multi-line description stays within one
			// row; the description must not be null.
			if (formatCSV) desc = desc.replaceAll("\n", "");
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.EVENT_DESCRIPTION), desc);
			return item;
		}
		// Null and non-event items keep the base conversion unchanged.
		return super.convertRBItemTOToBeExported(rbItem, formatCSV);
	}
}

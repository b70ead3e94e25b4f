/*
 * Shows POSH results, which are either events or state vectors. The class of the first result item
 * decides the table widget, the sub-query route, the export columns and how each row is exported.
 * Events get their own sub-query through ActionHandler.doGetEvents and a row built from scratch,
 * while state vectors fall back on the parent ResultsView behaviour. Pagination bars carry send
 * and save buttons once results exist, and an optional tabular format is passed to the parent at
 * construction.
 */
package esac.archive.pla.cl.ui.view.results;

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
import esac.archive.pla.cl.ui.view.tabular.JTablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTablePoshStateVectorResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshStateVectorResultsView;
import esac.archive.pla.common.entitymodel.EEvent;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 *
 * ResultsPoshView: implementation of the ResultsView to display Posh
 * (both State Vectors and Events)
 * 
 */

public class ResultsPoshView extends ResultsView {

	private static final long serialVersionUID = -3745979035203001148L;
	private static final Logger logger = Utils.getLogger(ResultsPoshView.class);

	
	public ResultsPoshView(final UIPla mainObject, 
						   final ResultViewSignature viewSignature, 
						   final QueryBean queryBean,
						   final ResultBean resultBean) {
		// Without a format choice, the five-argument constructor receives null.
		this(mainObject, viewSignature, queryBean, resultBean, null);
	}
	
	public ResultsPoshView(final UIPla mainObject, 
						   final ResultViewSignature viewSignature, 
						   final QueryBean queryBean,
						   final ResultBean resultBean,
						   final Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);
	}

	@Override
    protected AbstractResultContentsView getNewTabularResultsView() {
		// The mode is read from the results, so they must hold at least one item before the table
		// is built.
		if (this.isAnEventsRequest()) {
			return (this.isJTableFormat()
		    		? new JTablePoshEventsResultsView(this.getCastedMainObject(), this)
		    		: new TablePoshEventsResultsView (this.getCastedMainObject(), this));
		} else {			
			return (this.isJTableFormat()
		    		? new JTablePoshStateVectorResultsView(this.getCastedMainObject(), this)
		    		: new TablePoshStateVectorResultsView (this.getCastedMainObject(), this));
		}
	}
	
	/**
	 * Only the first item is checked, so results that mix events and state vectors are treated
	 * entirely by the class of their first item.
	 */
	private boolean isAnEventsRequest() {
		final ResultBeanItem rbItem = (ResultBeanItem) this.getResults().getResultBeanItems().get(0);		
		return rbItem instanceof EventTO;
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {		
		// Buttons are added only when at least one result exists; otherwise null is passed instead
		// of an icon list.
		if (this.getResults() != null && this.getResults().size() > 0) {
			final List<JComponent> icons = new LinkedList<JComponent>();
			icons.add(this.createSendButton());
			icons.add(this.createSaveButton());
			
			return this.createPaginationItem(icons);
		} else {			
			return this.createPaginationItem(null);
		}		
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {		
		// The bottom bar is built by the same code as the top one, so both carry the same buttons.
		return this.getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(final QueryBean query, final UserTO user) throws UIArchiveException {
		// For events, doGetEvents already returns the ResultBean itself; state vectors use the
		// parent's sub-query.
		return (this.isAnEventsRequest() ? ActionHandler.doGetEvents(query, user) : super.invokeSubQuery(query, user));
	}
	
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// This repeats the first-item test of isAnEventsRequest inline; state vectors use the
		// parent's column set.
		final Object firstRbItem = this.getResults().getResultBeanItems().get(0);
		if (firstRbItem instanceof EventTO) {
			return new LinkedHashSet<>(PoshEventSearchModel.SCALAR_ITEMS_TO_SHOW);
		} else {
			return super.getScalarItemsToExport();
		}
	}
	
	@Override
	public ResultBeanItem convertRBItemTOToBeExported(final ResultBeanItem rbItem, final boolean isCsv) {
		// An event row is built from a new ResultBeanItem rather than from the parent's
		// conversion, so only the columns set below are exported; any other item type goes to the
		// parent.
		if(rbItem != null && rbItem instanceof EventTO) {
			final ResultBeanItem item = new ResultBeanItem();
			final EventTO event = (EventTO) rbItem;
			final EEvent EVENT = PLAModel.getInstance().EVENT;
			
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.EVENT_ID), event.getEventId());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.EVENT_TITLE), event.getEventTitle());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.START_TIME_UTC), event.getStartTimeUtc());
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.END_TIME_UTC), event.getEndTimeUtc());
			// A failed OD lookup is logged, and the row is kept without the OD column.
			try {
				item.setAttribute(new LiteralItem("OD", LiteralType.STRING), PlaUtils.getODAssociated(event));
			} catch (final Exception e) {
				ResultsPoshView.logger.error("[ResultsPoshView.convertRBItemTOToBeExported]Exception", e);
			}
			item.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME),
					event.getEventType().getName());
		
			final StringBuffer buffer = new StringBuffer();
			// Each flag's state is read from the event as a boolean attribute named by the flag,
			// and the pairs are joined with semicolons: flag A set and flag B unset give
			// "A:true;B:false", and an event with no flags gives an empty string.
			for (final EventFlagTO eventFlag : event.getEventFlags()) {
				final boolean active = (Boolean) PlaUtils.findAttrInRbItem(event, new Attribute(eventFlag.getEventAttribute(),PLAModel.getInstance().EVENT, LiteralType.BOOLEAN, "", true));
				if (buffer.length() > 0) {
					buffer.append(";");
				}
				buffer.append(eventFlag.getName()).append(":").append(active);
			}
			try {
				item.setAttribute(new LiteralItem("Event flags", LiteralType.STRING), buffer.toString());
			} catch (final Exception e) {
				ResultsPoshView.logger.error("[ResultsPoshView.convertRBItemTOToBeExported]Exception", e);
			}
			String desc = event.getEventDescription();
			// CSV rows must stay on one line, so line feeds are removed from the description, and
			// "a\nb" becomes "ab"; other exports keep the line feeds.
			if(isCsv) {
				desc = desc.replaceAll("\n", "");
			}
			item.setAttribute(AttributeItem.wrapAttribute(EVENT.EVENT_DESCRIPTION), desc);
			
			return item;
		} else {
			return super.convertRBItemTOToBeExported(rbItem, isCsv);
		}
	}

}

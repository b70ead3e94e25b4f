/*
 * Shows one of four kinds of time-ordered results in a single view: events, operational files,
 * ancillary data, or, for anything else, state vectors. Three private predicates each test the
 * type of result item 0. The table choice, the title and the sub-query branch on them in a fixed
 * order, so the results must be non-empty. Events and operational files use their own
 * ActionHandler calls for sub-queries; ancillary data and state vectors use the ResultsView one.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableAncillaryDataResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableOpFilesResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTablePoshStateVectorResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableAncillaryDataResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableOpFilesResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshEventsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TablePoshStateVectorResultsView;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows time ordered information: events, operational files, ancillary data
 * or state vectors, depending on the type of the first result item.
 */
public class ResultsTimeOrderedInfoView extends ResultsView {
	
	private static final long serialVersionUID = -3197478757575332166L;

	public ResultsTimeOrderedInfoView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, ResultBean results) {
		// Delegates with a null tabular format, leaving its meaning to ResultsView.
		this(mainObject, viewSignature, query, results, null);
	}
	
	public ResultsTimeOrderedInfoView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, 
			ResultBean results, Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, query, results, tabularFormat);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		AbstractResultContentsView resultsTable = null;
		// Checked in the order events, operational files, ancillary data; the final else catches
		// every other item type as a state vector.
		if (this.isAnEventsRequest()){
			resultsTable = isJTableFormat() ? new JTablePoshEventsResultsView(getCastedMainObject(), this) : 
					new TablePoshEventsResultsView(getCastedMainObject(), this);
		}else if (this.isOpFileRequest()) {
			resultsTable = isJTableFormat() ? new JTableOpFilesResultsView(getCastedMainObject(), this) 
												: new TableOpFilesResultsView(getCastedMainObject(), this);
		}else if (this.isAncillaryDataRequest()) {
			resultsTable = isJTableFormat() ? new JTableAncillaryDataResultsView(getCastedMainObject(), this) 
					: new TableAncillaryDataResultsView(getCastedMainObject(), this);
				
		}
		else{
				resultsTable = isJTableFormat() ? new JTablePoshStateVectorResultsView(getCastedMainObject(), this) :
						new TablePoshStateVectorResultsView(getCastedMainObject(), this);
		}
		return resultsTable;
	}
	
	/**
	 * Each predicate reads item 0 on its own, so each call needs a non-null ResultBean with at
	 * least one item.
	 */
	private boolean isAnEventsRequest(){
		ResultBeanItem rbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
		return (rbItem instanceof EventTO);
	}
	
	private boolean isOpFileRequest(){
		ResultBeanItem rbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
		return (rbItem instanceof OperationalFileTO);
	}
	
	private boolean isAncillaryDataRequest(){
		ResultBeanItem rbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
		return (rbItem instanceof AncillaryDataTO);
	}
	
	/**
	 * The title follows a different order from the table choice, but the types are distinct, so
	 * the outcome is the same; e.g. an AncillaryDataTO first item gives "Ancillary Data". A
	 * non-default signature then replaces whichever title was chosen.
	 */
	protected String getTabularResultsViewTitle() {	

		String title  = "";
		if (this.isOpFileRequest()){
			title = "Operational Files";
		}else if (this.isAncillaryDataRequest()){
			title = "Ancillary Data";
		}
		else if (this.isAnEventsRequest()){
			title = MessageFormat.format("POSH {0}", "Events");
		}else{
			title = MessageFormat.format("POSH {0}", "State Vector");
		}
		if (!getViewSignature().isDefaultResultView()){
			title = getViewSignature().getNameItem();
		}
		return title;
	}
	
	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		GlobalComponent pagItem;
		// Send and save appear only when results exist; otherwise the bar has no icons.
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
		// Builds a fresh bar so the bottom does not share Swing components with the top.
		return getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(QueryBean queryBySelection,  UserTO userTO) 
			throws UIArchiveException {
		// Events here use ActionHandler.doGetEvents, unlike ResultsPoshView, which calls
		// doGetEventsPlusOds.
		if (this.isAnEventsRequest()){//get Events + ODs
			return ActionHandler.doGetEvents(queryBySelection, userTO);
		}else if (this.isOpFileRequest()){//get Op.Files + ODs + Documents 
			// doGetOpFiles is called with null as its third argument, and only the ResultBean is
			// taken from what it returns.
			return ActionHandler.doGetOpFiles(queryBySelection, userTO, null).getResultBean();
		}
		else 
		{
			// Ancillary data and state vectors both fall through to the base sub-query.
			return super.invokeSubQuery(queryBySelection, userTO); 
		}
	
	}
}

/*
 * Shows supplementary data as a file table in JTable or plain form. The title is "Supplementary
 * Data" unless a non-default signature supplies its own item name. Both pagination bars have no
 * action buttons. The associated query is handed to the main object's doShowSupplementaryData,
 * with this view's own query.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableFilesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableFilesResultsView;

public class ResultsSupDataView extends ResultsView {

	private static final long serialVersionUID = -2765936989224343524L;

	public ResultsSupDataView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, ResultBean results) {
		super(mainObject, viewSignature, query, results);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		AbstractResultContentsView resultsTable = null;
		resultsTable = isJTableFormat() ? new JTableFilesResultsView(getCastedMainObject(), this) : new TableFilesResultsView(getCastedMainObject(), this);
		return resultsTable;
	}

	@Override
	protected String getTabularResultsViewTitle() {
		String title =  "Supplementary Data"; 
		if (!getViewSignature().isDefaultResultView()){
			title = getViewSignature().getNameItem();
		}
		return title;
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		// No icons regardless of result count, so this view offers no send or save actions.
		return createPaginationItem(null);
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		return createPaginationItem(null);
	}
	
	@Override
	public void doAssociatedExecuteQuery(ResultsView resultsView)throws ActionException {
		// The resultsView argument is ignored; the query shown comes from this view.
		getCastedMainObject().doShowSupplementaryData(getQuery());
	}
}

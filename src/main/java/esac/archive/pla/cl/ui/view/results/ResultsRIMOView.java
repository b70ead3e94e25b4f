/*
 * Shows RIMO document results in a window that cannot be minimised or undocked. The JTable flag
 * picks the table widget, and both pagination bars get an empty icon list. Export columns come
 * from the fixed document map entity. Running the associated query passes this view's own query to
 * the main object's doShowRIMO.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.view.tabular.JTableRIMODocumentsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableRIMODocumentsResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 
 * ResultsRIMOView: implementation of the ResultsView to display RIMO documents.
 * The view can be neither minimized nor undocked.
 */
public class ResultsRIMOView extends ResultsView {
	
	private static final long serialVersionUID = -8758226625131209444L;

	/**
	 * Constructor calling {@link ResultsView#ResultsView(UIPla, ResultViewSignature, QueryBean, ResultBean)}
	 * 
	 */
	public ResultsRIMOView(final UIPla mainObject, 
						   final ResultViewSignature viewSignature, 
						   final QueryBean queryBean,
						   final ResultBean resultBean){
		super(mainObject, viewSignature, queryBean, resultBean);
		/** disable minimizing and undocking */
		this.getWindowProperties().setMinimizeEnabled(false);
		this.getWindowProperties().setUndockEnabled(false);
	}

	@Override
    protected AbstractResultContentsView getNewTabularResultsView() {
		// The format flag chooses between the JTable and the plain table implementation of the
		// RIMO documents table.
		return (this.isJTableFormat()
	    		? new JTableRIMODocumentsResultsView(this.getCastedMainObject(), this)
	    		: new TableRIMODocumentsResultsView(this.getCastedMainObject(), this));
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		// The list is empty, so no send or save buttons appear, whatever the results hold.
		return this.createPaginationItem(new LinkedList<>());
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		return this.getNewTopPaginationItem();
	}

	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// The columns come from the model's DOCUMENT_MAP entity rather than from the results, so
		// they are the same for every result set.
		return new LinkedHashSet<ScalarItem>(DocumentsSearchModel.getScalarItemList(PLAModel.getInstance().DOCUMENT_MAP));
	}
	
	@Override
	public void doAssociatedExecuteQuery(final ResultsView resultsView) throws ActionException {
		// The resultsView argument is not used; the query always comes from this view.
		this.getCastedMainObject().doShowRIMO(this.getQuery());
	}
	
}

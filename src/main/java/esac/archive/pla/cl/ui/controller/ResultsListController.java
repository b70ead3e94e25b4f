package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import org.apache.log4j.Logger;

/**
 * Controller of a list of files: runs the query and shows the page in one results tab, reused while
 * it is open, whose paging comes back to the subclass through UIPla. An anonymous user whom the
 * archive refuses is asked to log in, and postAuthentication runs the list again.
 */
public abstract class ResultsListController implements AuthenticatedComponent {

	private static final Logger logger = Utils.getLogger(ResultsListController.class);

	protected final UIPla mainObject;

	private QueryBean query;

	private ResultsView resultsView;

	protected ResultsListController(final UIPla mainObject) {
		this.mainObject = mainObject;
	}

	/** The query of the first page of the list. */
	protected abstract QueryBean createFirstQuery();

	/** The results tab of the list. */
	protected abstract ResultsView createResultsView(QueryBean query, ResultBean result);

	/**
	 * Runs the given query, or the first page of the list when it is null.
	 */
	protected void show(QueryBean query) {
		this.query = query == null ? createFirstQuery() : query;
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteQuery(),
				mainObject.getAssociatedFrame(), "Perform Query");
	}

	private SwingWorker createSwingWorkerAssociatedToExecuteQuery() {
		return new SwingWorker(mainObject.getGlobalComponents()) {

			private ResultBean result;

			@Override
			public void work() throws UIArchiveException {
				result = ActionHandler.doExecuteQuery(query, true, null, mainObject.getCurrentUser());
				if (result == null || result.size() == 0) {
					throw new UIArchiveException("empty.result");
				}
			}

			@Override
			public void update() {
				// The open tab is reused; a closed one is built again.
				if (resultsView == null || !mainObject.existsView(resultsView.getViewSignature().getNameItem())) {
					resultsView = createResultsView(query, result);
				} else {
					resultsView.setQuery(query);
					resultsView.setResults(result);
				}
				resultsView.doPostQuery();
			}

			@Override
			public void showError(Exception e) {
				logger.debug("Search Query", e);
				if (e instanceof UIArchiveException
						&& "authorization.error".equals(((UIArchiveException) e).getAssociatedProperty())
						&& PlaUtils.isAnonymousUser(mainObject.getCurrentUser())) {
					mainObject.performLogin(ResultsListController.this);
					return;
				}
				PlaViewUtils.showError(e, "Search Query", mainObject.getAssociatedFrame());
			}
		};
	}

	@Override
	public void postAuthentication() {
		show(null);
	}
}

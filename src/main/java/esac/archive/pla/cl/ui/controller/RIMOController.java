package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ResultsRIMOView;

import org.apache.log4j.Logger;

/**
 * Controller of the RIMO list: runs the query of the latest RIMO documents of each release and
 * shows the page in one "RIMO" results tab, whose paging comes back here through UIPla.doShowRIMO.
 */
public class RIMOController implements AuthenticatedComponent {

	private static final Logger logger = Utils.getLogger(RIMOController.class);

	private UIPla mainObject;

	private QueryBean query;

	private ResultsRIMOView resultsView;

	public RIMOController(final UIPla mainObject) {
		this.mainObject = mainObject;
	}

	/**
	 * Runs the given query, or the first page of the RIMO documents when it is null.
	 */
	public void showRIMO(QueryBean query) {
		this.query = query == null ? QueryBeanFactory.createQueryBeanToGetRIMO(mainObject.getCurrentUser()) : query;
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
					resultsView = new ResultsRIMOView(mainObject,
							new ResultViewSignature(Constants.TITLE_RESULT_RIMO), query, result);
				} else {
					resultsView.setQuery(query);
					resultsView.setResults(result);
				}
				resultsView.doPostQuery();
			}

			@Override
			public void showError(Exception e) {
				logger.debug("Search Query", e);
				// An anonymous user without access is asked to log in; postAuthentication reruns.
				if (e instanceof UIArchiveException
						&& "authorization.error".equals(((UIArchiveException) e).getAssociatedProperty())
						&& PlaUtils.isAnonymousUser(mainObject.getCurrentUser())) {
					mainObject.performLogin(RIMOController.this);
					return;
				}
				PlaViewUtils.showError(e, "Search Query", mainObject.getAssociatedFrame());
			}
		};
	}

	@Override
	public void postAuthentication() {
		this.showRIMO(null);
	}
}

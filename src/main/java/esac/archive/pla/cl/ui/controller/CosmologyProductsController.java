/*
 * Shows the cosmology products list for the current user, reusing what the results view already
 * holds when it belongs to that user and otherwise running a query on a background SwingWorker
 * through the thread pool. The worker fetches products arranged by cosmology type, fills the view,
 * and routes errors to a dialog or, for anonymous users hitting an authorization error, to a
 * login. After login, postAuthentication calls back into showCosmologyProducts. The query field is
 * shared between the public entry point and the worker.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;

import org.apache.log4j.Logger;

/**
 * Controller associated to Cosmology list retrieval
 */
public class CosmologyProductsController implements AuthenticatedComponent{
	
    /** Logger */
    private static final Logger logger = Utils.getLogger(CosmologyProductsController.class);			

	/** Main object of the application */
	private UIPla mainObject;

	/** QueryBean associated to the Cosmology list query*/
	private QueryBean query;

	//CONSTRUCTOR

	/**
	 * Default constructor.
	 * @param mainObject - Object that represents the PLA ui.
	 */
	public CosmologyProductsController(final UIPla mainObject){
		this.mainObject = mainObject;
	}

	//	PUBLIC METHODS

	/**
	 * Shows the cosmology products view, executing the query if the view has
	 * no results for the current user.
	 */
	public void showCosmologyProducts(QueryBean query){		
		if(query!=null){
			this.query = query;
		}
		// Results are reused only when the view is non-empty and was filled for the same user name
		// as the current user, so a user change forces a new query.
		if (!getContainerResultsView().isEmpty()
				&& getContainerResultsView().getUserName() != null
				&& getContainerResultsView().getUserName()
				.equals(mainObject.getCurrentUser().getUserName())) {	
			this.mainObject.showView(this.getContainerResultsView());
		}
		else{
			// With a null argument, updateQuery builds a fresh default query for the current user,
			// replacing any query stored earlier.
			updateQuery(query);	
			PlaUtils.assignTaskToThreadPool(
					createSwingWorkerAssociatedToExecuteQuery(),
					mainObject.getAssociatedFrame(), "Perform Query");
		}
	}

	private ContainerResultsCosmoProductsView getContainerResultsView() {
		return mainObject.getContainerCosmology();
	}

	private void updateQuery(final QueryBean query) {
		this.query = query == null ? QueryBeanFactory
				.createQueryBeanToGetCosmologyProducts(mainObject
						.getCurrentUser()) : query;
	}

	private SwingWorker createSwingWorkerAssociatedToExecuteQuery() {
		SwingWorker task = new SwingWorker(
				mainObject.getGlobalComponents()) {

			private ResultWrapper resultWrapper;

			@Override
			public void work() throws UIArchiveException {
				resultWrapper = ActionHandler
						.doGetCosmologyProducts(query,
								mainObject.getCurrentUser(),
								Constants.ARRANGE_BY_ATTR.COSMOLOGY_TYPE);
				// A null or empty result becomes an error carrying the property "empty.result"
				// instead of reaching update.
				if (resultWrapper == null || resultWrapper.isEmpty()) {
					throw new UIArchiveException("empty.result");
				}
			}

			@Override
			public void update() {
				try {
					getContainerResultsView().update(query, resultWrapper, null,
							mainObject.getCurrentUser().getUserName());
					// doPostQuery runs only after update has loaded the new results into the view.
					getContainerResultsView().doPostQuery();
				} catch (Exception e) {
					logger.error(
							"[createResultViewAssociatedToQuery] Exception ",
							e);
					PlaViewUtils.showError(new UIArchiveException(
							"unexpected.error"), "Building Results Panel",
							mainObject.getAssociatedFrame());
				}
			}

			@Override
			public void showError(Exception e) {
				logger.debug("Search Query", e);
				// Only anonymous users are sent to login on an authorization error; this
				// controller is passed as the callback, so a successful login reruns the query.
				if (unauthorizedData(e) && PlaUtils.isAnonymousUser(mainObject.getCurrentUser())) {
					mainObject.performLogin(CosmologyProductsController.this);
					return;
				}
				PlaViewUtils.showError(e ,"Search Query",
						mainObject.getAssociatedFrame());
			}
			
			private boolean unauthorizedData(Exception e) {
				return ((e instanceof UIArchiveException) && ((UIArchiveException) e)
						.getAssociatedProperty().equals(
								"authorization.error"));
			}
		};
		return task;
	}

	@Override
	public void postAuthentication() {
		// Passing null makes showCosmologyProducts rebuild the default query for the newly
		// authenticated user.
		this.showCosmologyProducts(null);		
	}
}

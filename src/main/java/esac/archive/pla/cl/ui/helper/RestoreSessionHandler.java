package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.cl.ui.model.search.AllCataloguesSearchModel;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.model.search.MapSearchModel;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;
import esac.archive.pla.cl.ui.model.search.TimeOrderedInfoSearchModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * All state is static and keyed per search model, and a model with no entry reads as false for
 * every flag. The single instance serves as the authentication callback passed to performLogin.
 */
public class RestoreSessionHandler implements AuthenticatedComponent {

	/** The Constant logger. */
	private static final Logger logger = Utils.getLogger(RestoreSessionHandler.class);
	
	private static Map<AbstractSearchModel,Boolean> restoringSession = new HashMap<AbstractSearchModel,Boolean>();
	private static Map<AbstractSearchModel,Boolean> sessionReset = new HashMap<AbstractSearchModel,Boolean>();
	private static Map<AbstractSearchModel,Boolean> valuesChanging = new HashMap<AbstractSearchModel,Boolean>();
	
	private static QuerySessionTreeNode currentSessionNode;
	private static UIPla castedMainObject;
	
	private static RestoreSessionHandler INSTANCE = new RestoreSessionHandler();
	
	public static boolean isRestoringSession(AbstractSearchModel model) {
		if(restoringSession.containsKey(model)) {
			return restoringSession.get(model);
		}
		return false;
	}
	
	/**
	 * True if any model has its restoring flag set; an empty map gives false.
	 */
	public static boolean isRestoringSession() {
		for(AbstractSearchModel model : restoringSession.keySet()) {
			if(isRestoringSession(model)) {
				return true;
			}
		}
		return false;
	}

	public static void setRestoringSession(AbstractSearchModel model, boolean restoring) {
		restoringSession.put(model, restoring);
	}
	
	public static void clearRestoringSession() {
		restoringSession.clear();
	}

	/**
	 * A step is restored once no value change is pending: no restoring flag is then left, so later
	 * logins, rebuilds and resets run as outside a restore.
	 */
	public static void clearRestoringSessionIfDone() {
		if(!areValuesChanging()) {
			clearRestoringSession();
		}
	}

	public static boolean isSessionReset(AbstractSearchModel model) {
		if(sessionReset.containsKey(model)) {
			return sessionReset.get(model);
		}
		return false;
	}

	public static void setSessionReset(AbstractSearchModel model, boolean setReset) {
		sessionReset.put(model, setReset);
	}
	
	public static boolean isValueChanging(AbstractSearchModel model) {
		if(valuesChanging.containsKey(model)) {
			return valuesChanging.get(model);
		}
		return false;
	}

	public static void setValueChanging(AbstractSearchModel model, boolean valueChanging) {
		valuesChanging.put(model, valueChanging);
	}
	
	public static boolean areValuesChanging() {
		for(AbstractSearchModel model : valuesChanging.keySet()) {
			if(isValueChanging(model)) {
				return true;
			}
		}
		return false;
	}
	
	public static QuerySessionTreeNode getCurrentSessionNode() {
		return currentSessionNode;
	}

	public static void setCurrentSessionNode(
			QuerySessionTreeNode currentSessionNode) {
		RestoreSessionHandler.currentSessionNode = currentSessionNode;
	}
	
	public static UIPla getCastedMainObject() {
		return castedMainObject;
	}

	public static void setCastedMainObject(UIPla castedMainObject) {
		RestoreSessionHandler.castedMainObject = castedMainObject;
	}

	/**
	 * This method updates the corresponding panel with the session info, if available
	 * @throws Exception 
	 */
	public static boolean updateFromSession(AbstractSearchModel searchModel, QuerySessionTreeNode treeNode) throws Exception {
		try {
			//If there is no session node in the tree don't try to update from the session
			if(!isModelInSession(searchModel, treeNode)) {
				return false;
			}
			// The restoring flag and current node are set before reset(), so anything that reads
			// them during the reset sees a restore in progress.
			setRestoringSession(searchModel, true);
			setCurrentSessionNode(treeNode);
			searchModel.reset();
			boolean updated = updateModelsForNode(treeNode, searchModel);
			clearRestoringSessionIfDone();
			return updated;
		}
		//Catch null pointer exception.  This will get thrown if the model doesn't have the node
		//to be searched for in its session children
		catch(NullPointerException e) {
			logger.debug("No session info for: "+searchModel.getClass());
			setRestoringSession(searchModel, false);
			return false;
		}
	}
	
	/**
	 * Matches a node whose tag equals the model's fully qualified class name, ignoring case,
	 * searching depth first. A null sessionNode fails the first test and then throws at
	 * getChildren(); updateFromSession turns that into false.
	 */
	public static boolean isModelInSession(AbstractSearchModel searchModel, QuerySessionTreeNode sessionNode) {
		if(sessionNode != null && sessionNode.getTagName() != null) {
			if(sessionNode.getTagName().equalsIgnoreCase(searchModel.getClass().getName())) {
				return true;
			}
		}
		boolean inSession = false;
		for(Object child : sessionNode.getChildren()) {
			if(child instanceof QuerySessionTreeNode) {
				inSession |= isModelInSession(searchModel, (QuerySessionTreeNode) child);
			}
		}
		return inSession;
	}
	
	
	/**
	 * Walks the model and its child models. Returns true when this model or a descendant finished
	 * its post-update or was loaded from the session here. A model that is not restoring is loaded
	 * at once and yields false.
	 */
	public static boolean updateModelsForNode(QuerySessionTreeNode treeNode, AbstractSearchModel searchModel) throws Exception {
		//If there is no model in the session tree node dont try to
		//perform any of the following.
		if(searchModel == null) {
			 return false;
		}
		//If we're at a node that is not restoring a session we can update the node without listening for if
		//this action will reset the session or not.
		if(!isRestoringSession(searchModel)) {
			defaultUpdateFromSession(treeNode, searchModel);
			return false;
		}
		boolean postUpdated = false;
		//We've reached in the session a moment where the model restores a session, tell it we assume we are resetting
		//the session for models below it on the tree
		setSessionReset(searchModel, true);
		// While a value change is pending, sessionReset stays true. The later updateModel call
		// then reads this model's values from the session node.
		if(!isValueChanging(searchModel)) {
			//If this returns true we will listen for the event to hit that will fire after the session is reset.
			if(!postUpdateRestoreSession(searchModel, null, treeNode)) {
				//If this returns false then the session wasn't actually reset.  In this case we must tell any
				//children models of this model that the session is no longer being reset.
				setSessionReset(searchModel, false);
			}
			else {
				postUpdated = true;
			}
		}
		//Update all models in the children set
		if(searchModel.getChildren() != null) {
			for(Iterator iterator = searchModel.getChildren().keySet().iterator();iterator.hasNext();) {
				Object child = iterator.next();
				// Child map values are cast to AbstractSearchModel; a null value returns false at
				// the top of the call.
				if(updateModelsForNode(treeNode, (AbstractSearchModel) searchModel.getChildren().get(child))) {
					postUpdated = true;
				}
			}
		}
		//Means a child reset the sessionReset flag after a value changing event
		if(!isSessionReset(searchModel) && !postUpdated) {
			defaultUpdateFromSession(treeNode, searchModel);
			return true;
		}
		return postUpdated;
	}
	
	public static void defaultUpdateFromSession(QuerySessionTreeNode treeNode, AbstractSearchModel searchModel) throws Exception {
		//Ensure we are still restoring a session, otherwise don't start updating nodes
		if(!isRestoringSession()) {
			return;
		}
		//The incoming treeNode may have no tag name, representing a set of session values;
		//in that case we use its first child, which holds the actual session value
		QuerySessionTreeNode sessionNode = treeNode;
		// A tagless node with no children is used as it is.
		if(sessionNode.getTagName() == null) {
			if(sessionNode.getChildren().size() > 0)
			{
				List<QuerySessionTreeNode> children = treeNode.getChildren();
				sessionNode = children.get(0);
			}
		}
		setCurrentSessionNode(sessionNode);
		//Now we update the model with this Node.  If the model is not in the session
		//tree the resulting exception is left to the caller to handle.
		searchModel.updateFromSession(sessionNode);
	}
	
	/**
	 * Consumes the sessionReset flag. The first call after a reset loads values from the node
	 * tagged sessionTagName under the current session node. Later calls pass null to updateModel.
	 * Always returns true.
	 */
	public static boolean updateModel(AbstractSearchModel model, String sessionTagName) throws Exception {
		if(isSessionReset(model)) {
			setSessionReset(model, false);
			QuerySessionTreeNode node = getSessionNode(sessionTagName, getCurrentSessionNode());
			model.updateModel(node.getValues());
			return true;
		}
		model.updateModel(null);
		return true;
	}
	
	/**
	 * Pre-order depth-first search where the first match wins. sessionTagName must not be null.
	 */
	public static QuerySessionTreeNode getSessionNode(String sessionTagName, QuerySessionTreeNode treeNode) {
		if(sessionTagName.equals(treeNode.getTagName())) {
			return treeNode;
		}
		if(treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
			for(Iterator iterator = treeNode.getChildren().iterator();iterator.hasNext();) {
				QuerySessionTreeNode childNode = getSessionNode(sessionTagName, (QuerySessionTreeNode) iterator.next());
				if(childNode != null) {
					return childNode;
				}
			}
		}
		return null;
	}
	
	//Method takes in an AbstractSearchModel, searches through its components and returns false if it cannot
	//post updated its value based on restoring a session
	public static boolean postUpdateRestoreSession(AbstractSearchModel model, List<JComponent> components, QuerySessionTreeNode treeNode) {
		// Clearing the flag first lets areValuesChanging turn false, which the post-authentication
		// worker waits for.
		if(isValueChanging(model)) {
			setValueChanging(model, false);
		}
		try {
			if(model instanceof TimeFilterItemModel) {
				// With sessionReset cleared, updateModel takes its null branch for this model.
				setSessionReset(model, false);
				return updateModel(model,model.getClass().getName());
			}
			else if(model instanceof PoshEventSearchModel) {
				return updateModel(model,model.getClass().getName());
			}
			else if(model instanceof TimeOrderedInfoSearchModel) {
				return updateModel(model,model.getClass().getName());
			}
			else if(model instanceof AllCataloguesSearchModel) {
				// Needs exactly one component and it must be a JList. updateModelsForNode passes
				// null, so this branch returns false there.
				if(components != null && components.size() == 1 && components.get(0) instanceof JList) {
					((AllCataloguesSearchModel) model).notifyModelComponents((JList) components.get(0));
					return true;
				}
				return false;
			}
			else if(model instanceof CataloguesSearchModel) {
				return updateModel(model,model.getClass().getName());
			}
			else if (model instanceof MapSearchModel) {
				return updateModel(model,model.getClass().getName());
			}
			else if(model instanceof MapSearchPanelItemModel) {
				return updateModel(model,model.getClass().getName());
			}
		}
		catch(Exception e) {
			logger.error("Exception when performing postUpdateRestoreSession",e);
		}
		// Model types not listed here, and any exception, give false.
		return false;
	}
	
	/**
	 * "All available catalogues" is allowed when the user has more than one catalogue. Any other
	 * name passes if it is a substring of an authorised catalogue name. A failure opens the login
	 * flow as a side effect.
	 */
	public static boolean isCatalogueAuthorised(String catalogueName) {
		List<CatalogueTO> authCatalogues = RestoreSessionHandler.getCastedMainObject().getCurrentUser().getCatalogues();
		
		//Catalogue with sub catalogue size > 1 is considered to have authorised catalogues to show 
		if (catalogueName.equals("All available catalogues") && authCatalogues.size() > 1) {
			return true;
		}
		else
		{
			//For other catalogues check they are in the list with authorised catalogue
			for ( CatalogueTO catalogue: authCatalogues ) {
				if (catalogue.getName().contains(catalogueName)) {
					return true;
				}
			}
		}
		
		//Otherwise not authorised throw a dialog to login or continue as guest
		RestoreSessionHandler.requestLogin();
		return false;
	}
	
	/**
	 * Every entry must pass; a null array or element gives false. The loop stops at the first
	 * failure, so at most one login prompt is shown.
	 */
	public static boolean isCatalogueAuthorised(CatalogueTO[] catalogues) {
		if(catalogues == null) {
			return false;
		}
		try {
			for(CatalogueTO catalogue: catalogues) {
				if(catalogue == null) {
					return false;
				}
				if(isCatalogueAuthorised(catalogue.getName()) == false) {
					return false;
				}
			}
			
			return true;
		} 
		catch (Exception e) {
			logger.error("[isCatalogueAuthorised] Exception ",e);
			return false;
		}
	}
	
	/**
	 * Uses ReleaseTO.equals against the user's releases; a failure prompts for login.
	 */
	public static boolean isReleaseAuthorised(ReleaseTO release) {
		List<ReleaseTO> authReleases = RestoreSessionHandler.getCastedMainObject().getCurrentUser().getReleases();
		for ( ReleaseTO authRelease: authReleases ) {
			if (authRelease.equals(release))
				return true;
		}
		
		//Otherwise release not authorised
		requestLogin();
		return false;
	}
	
	/**
	 * All restoring flags are cleared before the prompt. An anonymous user gets the login with
	 * this instance as callback. Others get a message and the session pointer is reset.
	 */
	public static void requestLogin() {
		//Clear the session being restored since we know we've returned control to the user
		RestoreSessionHandler.clearRestoringSession();
		if(PlaUtils.isAnonymousUser(RestoreSessionHandler.getCastedMainObject().getCurrentUser())) {
			RestoreSessionHandler.getCastedMainObject().performLogin(INSTANCE);
		}
		else {
			JOptionPane.showMessageDialog(getCastedMainObject().getAssociatedFrame(), "Insufficient credentials to access this data.");
			RestoreSessionHandler.getCastedMainObject().resetSessionPointer();
		}
	}

	/**
	 * Loads the session again once authentication has completed.
	 */
	public void postAuthentication() {
		//If the user authenticated (or chose to run as anonymous), we now load the session which will take us 
		//where we intended to go.
		try {
			ThreadPool.getInstance().assign(createSwingWorkerAssociatedToLoadSession());
		}
		catch(Exception e) {
			logger.error("Exception in postAuthentication",e);
		}
	}

	/**
	 * Creates a new {@link SwingWorker} which handles the processing
	 * to run before loading a session.
	 * This processing does nothing but wait until no model values
	 * are changing any more.
	 * @return (SwingWorker) The task to assign to the thread pool.
	 */
	private SwingWorker createSwingWorkerAssociatedToLoadSession() {
		SwingWorker task = new SwingWorker() {

				public void work() throws Exception {
					// Returns only once no model has a pending value change; update() then loads
					// the session query.
					while(RestoreSessionHandler.areValuesChanging()) {
						//Do nothing
					}
				}

				public void update() {
					RestoreSessionHandler.getCastedMainObject().loadAdjacentSessionQuery(false);
				}
		};
		return task;
	}
}

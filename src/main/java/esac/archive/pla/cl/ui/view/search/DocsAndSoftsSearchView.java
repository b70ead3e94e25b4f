/*
 * Hosts the documents and software search views as tabs, with Clear, Cancel and Query buttons
 * below them. The selected tab and the model's childTab property are kept in step in both
 * directions. The child views are created up front but only added as tabs in
 * postAuthenticationUpdate, once the user is known, in title order and only when authorized. Query
 * runs on a SwingWorker given to the thread pool. It asks the selected child to invoke its query
 * and then hands the result to that same child to build a result view.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.DocsAndSoftsSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.SoftwareSearchPanelItem;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class DocsAndSoftsSearchView extends AbstractValidatedView implements IAuthorizedComponent {
	
	private static final long serialVersionUID = 176026637745577365L;
	private static final Logger logger = Utils.getLogger(DocsAndSoftsSearchView.class);
	
	private static CellConstraints cc = new CellConstraints();
	
	/**
	 * Keys are the tab titles "Documents" and "Software", and the lookups in getDocView,
	 * getSoftView and the setChildTab calls depend on those exact strings.
	 */
	private Map<String, View> mapChildrenPanels;
	
	private JTabbedPane childrenPane;
	private JPanel mainPanel;
	private JButton buttonExecuteQuery, buttonCancelQuery, buttonClearQuery;
	
	public DocsAndSoftsSearchView(UIPla mainObject) {
		super(mainObject, "Documents and software", new DocsAndSoftsSearchModel(mainObject));
	}

	/**
	 * createMainPanel must run before configureComponents because the latter adds a listener to
	 * childrenPane, which only exists after the panel is built.
	 */
	public Component initViewComponent() {
		JPanel searchPanel = createMainPanel();
		configureComponents();
		return ViewUtils.getScrollablePanel(searchPanel);
	}

	private void configureComponents() {
		
		// Writes the selected tab's title into the model. The model listener in createMainPanel
		// only reselects when titles differ, which stops the two listeners from triggering each
		// other endlessly.
		childrenPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				JTabbedPane pane = (JTabbedPane)evt.getSource();
				// Removing all tabs can fire this with index -1, which the check skips.
				if (pane != null && pane.getSelectedIndex()>=0) {
					getCastedModel().setChildTab(pane.getTitleAt(pane.getSelectedIndex()));
				}
			}
		});
		
		getCastedModel().reset();
		// At this point childrenPane has no tabs yet, so the childTab listener's lookup fails and
		// its catch swallows the error.
		getCastedModel().setChildTab("Documents");
		getWindowProperties().setUndockEnabled(false);
        getWindowProperties().setMinimizeEnabled(false);
	}

	private JPanel createMainPanel() {

		mapChildrenPanels = new HashMap<String, View>();

		mainPanel = new JXTaskPaneContainer();

		mainPanel.setLayout(new FormLayout(
				"2dlu, pref:grow, 2dlu",
				"4dlu, top:pref:grow, 4dlu, pref, 4dlu"
			));

		JXTaskPane containerPanel = new JXTaskPane();
		containerPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
		containerPanel.setTitle("Documents and software");
		// The tabbed pane starts empty and is filled in postAuthenticationUpdate.
		containerPanel.add((childrenPane = new JTabbedPane()), cc.xy(1, 1));

		mainPanel.add(containerPanel, cc.xy(2, 2));

		// Create the children panels with the main object and their models
		mapChildrenPanels.put("Documents", new DocumentsSearchView((UIPla) getMainObject(), getCastedModel().getChildModel("Documents")));
		mapChildrenPanels.put("Software", new SoftwareSearchPanelItem((UIPla) getMainObject(), getCastedModel().getChildModel("Software")));
		
		// Register the buttons panel
		mainPanel.add(createButtonsPanel(), cc.xy(2, 4, "right, bottom"));
		
		// Selects the tab named by the new childTab value, but only when it is not already
		// selected.
		getCastedModel().addPropertyChangeListener("childTab", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// When no tab is selected, getSelectedIndex is -1 and getTitleAt throws, which is
				// the case the empty catch absorbs.
				try {
					if (!childrenPane.getTitleAt(childrenPane.getSelectedIndex()).equals(event.getNewValue().toString()))
						selectChild(event.getNewValue().toString());
				}
				catch (IndexOutOfBoundsException ex) {
				}
			}
		});

		return mainPanel;
	}
	
	/**
	 * The last argument of each factory call names the handler methods below: clean, cancelQuery
	 * and executeQuery, each with an ActionEvent and a KeyEvent overload.
	 */
	private Component createButtonsPanel() {
		buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("trash.png"), "Clear", "Clear form", this,
				"clean");

		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("accept.png"), "Query", "Execute query", this,
				"executeQuery");

		buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("cancel_xs.png"), "Cancel", "Cancel task", this,
				"cancelQuery");

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { this.buttonClearQuery, this.buttonCancelQuery, this.buttonExecuteQuery, }));
		return buttonsPanel.getPanel();
	}

	/**
	 * Returns true as soon as one child either has no authorization check or accepts the user. It
	 * returns false only when every child refuses the user or there are no children.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		// Check if there is at least one authorized child
		for (View view : mapChildrenPanels.values()) {
			if (view instanceof IAuthorizedComponent && !((IAuthorizedComponent)view).isAuthorized(user)) 
				continue;
			return true;
		}
		return false;
	}
	
	public void postAuthenticationUpdate(PlaUserTO user) {

		// With no authorized child the existing tabs are left untouched.
		if (!isAuthorized(user)) 
			return;

		// Removing all children on the menu
		childrenPane.removeAll();

		// Get the list of children and ordering it
		List<String> keys = new ArrayList<String>(mapChildrenPanels.keySet());
		// This is plain String ordering, so "Documents" sorts before "Software" and becomes tab 0.
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});	

		// Adding all authorized children
		for (final String key : keys) {

			// Children that refuse the user get no tab. Authorized ones are added before their own
			// post-authentication update runs.
			View view = mapChildrenPanels.get(key);

			// Verify authorization
			if (view instanceof IAuthorizedComponent && !((IAuthorizedComponent)view).isAuthorized(user)) 
				continue;

			// Add panel to tabbed panel
			childrenPane.addTab(key, view);

			// Process post-auth update
			if (view instanceof IAuthorizedComponent) 
				((IAuthorizedComponent)view).postAuthenticationUpdate(user);
		}

		// Update all
		this.reset();
		// Selecting index 0 fires the change listener, which stores the first sorted authorized
		// title as childTab.
		childrenPane.setSelectedIndex(0);
		this.repaint();
	}
	
	public UIPla getCastedMainObject() {
		return (UIPla)getMainObject();
	}
	
	/**
	 * Only children currently present as tabs are reset. Before authentication there are none, so
	 * only the button and the session pointer are affected. This view's own model is not reset
	 * here.
	 */
	@Override
	public void reset() {
		for (int i = 0; i < childrenPane.getTabCount(); i++) {
			if (childrenPane.getComponentAt(i) instanceof AbstractValidatedView) {
				((AbstractValidatedView)childrenPane.getComponentAt(i)).reset();
			}
		}
		// Re-enabling Query restores it if a worker's init left it disabled.
		buttonExecuteQuery.setEnabled(true);
		// Reset session pointer
		getCastedMainObject().resetSessionPointer();
	}

	public DocsAndSoftsSearchModel getCastedModel() {
		return (DocsAndSoftsSearchModel)getModel();
	}
	
	/**
	 * Depends on a tab being selected; with none, getTitleAt throws.
	 */
	private Boolean isDocTabSelected() {
		return (childrenPane.getTitleAt(childrenPane.getSelectedIndex()).equals("Documents"));
	}
	
	/**
	 * The casts hold because createMainPanel stores these exact types under these keys.
	 */
	private DocumentsSearchView getDocView() {
		return (DocumentsSearchView)mapChildrenPanels.get("Documents");
	}
	
	private SoftwareSearchPanelItem getSoftView() {
		return (SoftwareSearchPanelItem)mapChildrenPanels.get("Software");
	}
	
	/**
	 * Clear from the button or from a key press both lead to reset.
	 */
	public void clean(ActionEvent e) {
		doClean();
	}

	public void clean(KeyEvent e) {
		doClean();
	}
	
	private void doClean() {
		reset();
	}

	public void cancelQuery(ActionEvent e) {
		doCancel();
	}
	
	public void cancelQuery(KeyEvent e) {
		doCancel();
	}
	
	/**
	 * Stops the running tasks registered for this view through UITaskHandler.
	 */
	public synchronized void doCancel() {
		// Only Yes cancels the query; No or closing the dialog keeps it running.
		if (JOptionPane.showConfirmDialog(this, 
				"Please confirm you want to cancel the query.", 
				"Cancel Query", JOptionPane.YES_NO_OPTION) 
				!= JOptionPane.YES_OPTION) 
		{
			return;
		}

		UITaskHandler.getInstance().stopCurrentTasks(this);
		logger.info("Search process canceled!");
	}
	
	public void executeQuery(ActionEvent e) {
		doExecuteQuery();
	}
	
	public void executeQuery(KeyEvent e) {
		doExecuteQuery();
	}
	
	/**
	 * Any exception while handing the worker to the pool is shown under the "Documents query"
	 * title, even when the Software tab is selected.
	 */
	public void doExecuteQuery() {
		try {
			PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToExecuteQuery(),
				getParentFrame(),
				"Perform documents query"
			);
		}
		catch(Exception e) {
			PlaViewUtils.showError(e, "Documents query", this);
		}
	}
	
	/**
	 * The pool calls these methods in order: init, then work, then update or showError, and
	 * finish.
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery() {
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {
            private Object result;
            private boolean docTab;
            public void init() {
            	// init passes the Cancel button in the first array and the Query button in the
            	// second, and finish passes them the other way round.
            	super.defaultInit(
            			new Component[] {buttonCancelQuery}, 
            			new Component[] {buttonExecuteQuery}
            	);
            	// The query is stored in the session before the session pointer is reset.
            	PlaUtils.storeQueryInSession(getCastedModel());
            	// Reset session pointer
            	getCastedMainObject().resetSessionPointer();
            }
            public void finish() {
            	super.defaultFinish(
            			new Component[] {buttonExecuteQuery}, 
            			new Component[] {buttonCancelQuery}
            	);
            }
            // work may run off the event thread. Capturing docTab means a tab switch during the
            // query cannot send the result to the other child.
            public void work() throws UIArchiveException {
            	// The selected tab is read here once and reused in update().
            	docTab = isDocTabSelected();
            	result = docTab
            			? getDocView().invokeQuery()
            			: getSoftView().invokeQuery();
            }
            // The result goes to the child that produced it, based on the docTab value captured in
            // work.
            public void update() {
            	if (docTab) {
            		getDocView().createResultViewAssociatedToQuery(result);
            	}
            	else {
            		getSoftView().createResultViewAssociatedToQuery(result);
            	}
            }
            // The error is logged to the console and shown in a dialog over the parent frame.
            public void showError(Exception e) {
            	PlaUtils.showErrorLogInConsole(logger, e);
            	PlaViewUtils.showError(e, "Search query", getParentFrame());
            }
        };
        return task;
   }

	/**
	 * Returns the map's live values collection, which includes children that are not shown as
	 * tabs.
	 */
	public Collection<View> getChildrenList() {
		return mapChildrenPanels.values();
	}

	/**
	 * Selects the first tab whose title matches. An unknown or unauthorized name leaves the
	 * selection as it is.
	 */
	public void selectChild(String nameChild) {
		for (int i=0; i<childrenPane.getTabCount(); i++) {
			if (nameChild.equals(childrenPane.getTitleAt(i))) {
				childrenPane.setSelectedIndex(i);
				break;
			}
		}
	}
}

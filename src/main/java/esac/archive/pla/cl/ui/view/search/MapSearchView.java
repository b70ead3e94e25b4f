/*
 * Provides the Maps search form, which stacks a map query panel, a collapsible effective-beams
 * panel and a Clear/Cancel/Query button bar, and runs the active panel's query on a background
 * worker. The beams panel's collapsed state comes in through the TitledPanel visit and is mirrored
 * into MapSearchModel. That state decides which child Clear resets and which child the worker
 * queries, and the map panel is enabled only while the beams panel is collapsed. The view observes
 * the status bar so that Query is enabled only when neither it nor the map panel has a validation
 * error. A query that fails with login.needed triggers a login, and postAuthentication then reruns
 * it with the same result signature.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.MapSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.EffectiveBeamsSearchPanelItem;
import esac.archive.pla.cl.ui.view.component.MapSearchPanelItem;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.TitledPanel;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class MapSearchView extends AbstractValidatedView implements Observer,
		IAuthorizedComponent, AuthenticatedComponent {
	private static final long serialVersionUID = -8545698281221062551L;
	private static final Logger logger = Utils.getLogger(MapSearchView.class);

	/**
	 * Static, so it is shared by every instance: it holds the last worker started by
	 * doExecuteQuery so that doCancel can interrupt it, and doCancel sets it back to null.
	 */
	private static SwingWorker workerTask;
	private JButton buttonExecuteQuery;
	private JButton buttonCancelQuery;
	private JButton buttonClearQuery;

	private MapSearchPanelItem mapSearchPanelItem;
	private EffectiveBeamsSearchPanelItem effBeamsItem;

	// Used to determine which of the two panels is currently active.
	private Boolean effBeamsCollapsed = true;
	/**
	 * Signature of the last query, kept so that postAuthentication can repeat that query with the
	 * same result view signature.
	 */
	private ResultViewSignature viewSignature;
	/**
	 * Set by the worker's showError when the server answers login.needed, and cleared by init and
	 * postAuthentication; while it is set, postAuthenticationUpdate neither updates nor resets the
	 * beams panel, so the form keeps its entries for the retried query.
	 */
	private Boolean pendingAuthentication = false;

	private static CellConstraints cc = new CellConstraints();

	public MapSearchView(UIPla mainObject) {
		super(mainObject, "Maps", new MapSearchModel(mainObject));
		// Attaching to the status bar routes its notifications to update(), which is what enables
		// or disables the Query button.
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			searchPanel = createMainPanel();
			// Must run after createMainPanel, because it dereferences buttonCancelQuery, which is
			// created by createButtonsPanel.
			configureComponents();
		} catch (UIArchiveException uie) {
			// initViewComponent declares no checked exception, so the failure is rethrown
			// unchecked with the same associated property key.
			throw new UIArchiveRuntimeException(uie,
					uie.getAssociatedProperty());
		}
		return ViewUtils.getScrollablePanel((JPanel) searchPanel);
	}

	private Component createMainPanel() throws UIArchiveException {
		JXTaskPaneContainer containerPanel = new JXTaskPaneContainer();
		// Single column: the map pane goes in row 1, the beams panel in row 3 (the only row that
		// grows), and the buttons in row 5, with 5dlu gaps between them.
		containerPanel.setLayout(new FormLayout("pref:grow", "top:pref, 5dlu, "
				+ "top:pref:grow, 5dlu, pref, 5dlu"));
		containerPanel.add(createMapContainer(), cc.xy(1, 1));
		containerPanel.add(effBeamsItem = new EffectiveBeamsSearchPanelItem(
				(UIPla) getMainObject(), getCastedModel()
						.getEffBeamsChildModel(), this), cc.xy(1, 3));
		containerPanel.add(createButtonsPanel(), cc.xy(1, 5, "right, bottom"));
		// Whenever the model's effBeamsCollapsed property changes, the beams panel is collapsed or
		// expanded to match the new value.
		getCastedModel().addPropertyChangeListener("effBeamsCollapsed",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						effBeamsItem.setCollapsed(Boolean
								.parseBoolean(event.getNewValue().toString()));
					}
				});
		return containerPanel;
	}

	private Component createMapContainer() {
		JXTaskPane mainPanelContainer = new JXTaskPane();
		mainPanelContainer.setTitle("Maps");
		mainPanelContainer.setLayout(new FormLayout("2dlu, pref:grow, 2dlu",
				"2dlu, pref:grow, 4dlu"));
		mainPanelContainer.add(mapSearchPanelItem = new MapSearchPanelItem(
				getCastedMainObject(), getCastedModel().getMapChildModel(),
				false), cc.xy(2, 2, "fill, fill"));
		return mainPanelContainer;
	}

	private void configureComponents() {
		// Cancel starts disabled; the worker's init and finish switch the Cancel and Query buttons
		// while a query runs.
		buttonCancelQuery.setEnabled(false);
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
	}

	private AbstractValidatedView getSelectedChild() {
		// For example, while the beams pane is collapsed (true, the initial value) the map panel
		// is returned, so Clear resets the map form; after the user expands the pane, the beams
		// panel is returned instead.
		return effBeamsCollapsed ? mapSearchPanelItem : effBeamsItem;
	}

	private Component createButtonsPanel() throws UIArchiveException {
		// Create the buttons.
		buttonClearQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(PlaUtils
						.getPathImage("trash.png"), "Clear", "Clear form",
						this, "clean");
		buttonExecuteQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(PlaUtils
						.getPathImage("accept.png"), "Query",
						"Execute query", this, "executeQuery");
		buttonCancelQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(PlaUtils
						.getPathImage("cancel_xs.png"), "Cancel",
						"Cancel task", this, "cancelQuery");

		// Create the panel.
		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout(
				"fill:default:grow", "min"));

		// Fill the panel with the buttons.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
				buttonClearQuery, buttonCancelQuery, buttonExecuteQuery }));
		return buttonsPanel.getPanel();
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	public void update(Observable subject) {
		try {
			// The visitor picks the visit overload by the subject's type; any exception is logged
			// rather than passed back to the notifying subject.
			new VisitorToListenTo().voidVisit(subject);
		} catch (Exception e) {
			logger.error("Error in listening to the MapSearchView subjects", e);
		}
	}

	public class VisitorToListenTo extends AbstractVisitor {
		/**
		 * Query stays enabled only while the status bar reports no error for this view (the beams
		 * panel reports under it) nor for the maps panel (which reports under itself).
		 */
		public void visit(final PlaStatusBar item) {
			MapSearchView.this.buttonExecuteQuery.setEnabled(!item
					.isAnyError(MapSearchView.this) && !item.isAnyError(mapSearchPanelItem));
		}

		/**
		 * Collapsing the beams pane clears the beams form before the new state reaches the model.
		 * The map panel is then enabled exactly when the beams pane is collapsed, so only one of
		 * the two forms can be edited at a time.
		 */
		public void visit(final TitledPanel item) {
			MapSearchView.this.effBeamsCollapsed = item.isCollapsed();
			if (MapSearchView.this.effBeamsCollapsed)
				MapSearchView.this.effBeamsItem.reset();
			MapSearchView.this.getCastedModel().setEffBeamsCollapsed(
					MapSearchView.this.effBeamsCollapsed);
			PlaViewUtils.setEnabledAll(MapSearchView.this.mapSearchPanelItem,
					MapSearchView.this.effBeamsCollapsed);
		}
	}

	/**
	 * Besides resetting the model, this re-enables Query and collapses the beams panel if it is
	 * shown, which returns the map panel to being the active child.
	 */
	public void reset() {
		getCastedModel().reset();
		buttonExecuteQuery.setEnabled(true);
		getCastedMainObject().resetSessionPointer();
		if (this.effBeamsItem.isVisible())
			this.effBeamsItem.setCollapsed(true);
	}

	public MapSearchModel getCastedModel() {
		return (MapSearchModel) getModel();
	}

	/**
	 * The map panel is always updated and shown or hidden by its own authorization. The beams
	 * panel is shown or hidden the same way, but it is updated and the view reset only when no
	 * login is pending.
	 */
	public void postAuthenticationUpdate(PlaUserTO user) {
		mapSearchPanelItem.postAuthenticationUpdate(user);
		mapSearchPanelItem.setVisible(mapSearchPanelItem.isAuthorized(user));
		if (!pendingAuthentication) {
			effBeamsItem.postAuthenticationUpdate(user);
			reset();
		}
		effBeamsItem.setVisible(effBeamsItem.isAuthorized(user));
	}

	/**
	 * The view is usable if the user is authorized for either child.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		return mapSearchPanelItem.isAuthorized(user)
				|| effBeamsItem.isAuthorized(user);
	}

	// EVENT HANDLER METHODS

	public void clean(ActionEvent e) {
		doClean();
	}

	public void clean(KeyEvent e) {
		doClean();
	}

	public void cancelQuery(ActionEvent e) {
		doCancel();
	}

	public void cancelQuery(KeyEvent e) {
		doCancel();
	}

	/**
	 * Synchronized so that the check and the clearing of the shared workerTask happen as one step.
	 */
	public synchronized void doCancel() {
		// Only Yes cancels; No or closing the dialog leaves the query running.
		if (JOptionPane.showConfirmDialog(this,
				"Please confirm you want to cancel the query.",
				"Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Only a worker that is still running and not yet interrupted is interrupted; afterwards
		// the field is set to null, so a second Cancel finds nothing to stop.
		if (workerTask != null && !workerTask.workInterrupted()) {
			workerTask.interrupt();
			logger.info("Search process canceled!");
			workerTask = null;
		}
	}

	public void executeQuery(ActionEvent e) {
		doExecuteQuery();
	}

	public void executeQuery(KeyEvent e) {
		doExecuteQuery();
	}

	public void doExecuteQuery() {
		doExecuteQuery(null, false);
	}

	/**
	 * The signature is null for a query started from the Query button, and it is the stored one
	 * when postAuthentication repeats a query.
	 */
	public void doExecuteQuery(ResultViewSignature viewSignature,
			final Boolean postAuthenticated) {
		this.viewSignature = viewSignature;
		// The new worker is stored in the static field as it is handed to the pool, so that Cancel
		// can reach it.
		PlaUtils
				.assignTaskToThreadPool(
						workerTask = createSwingWorkerAssociatedToExecuteQuery(
								viewSignature, postAuthenticated),
						getParentFrame(), "Perform query");
	}

	public void doClean() {
		getCastedMainObject().resetSessionPointer();
		// Only the active child is cleared, as chosen by getSelectedChild, and the other form
		// keeps its entries.
		getSelectedChild().reset();
	}

	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(
			final ResultViewSignature viewSignature,
			final Boolean postAuthenticated) {
		SwingWorker task = new SwingWorker(((UIPla) getMainObject())
				.getGlobalComponents(), this) {
			// Written by work and read by update.
			private Object result;

			public void init() {
				// finish passes the same two buttons in the opposite order to init.
				super.defaultInit(
						new Component[] { buttonCancelQuery },
						new Component[] { buttonExecuteQuery });
				pendingAuthentication = false;
				// The query is saved to the session before the session pointer is reset.
				PlaUtils.storeQueryInSession(getCastedModel());
				getCastedMainObject().resetSessionPointer();
			}

			public void finish() {
				super.defaultFinish(new Component[] { buttonExecuteQuery },
						new Component[] { buttonCancelQuery });
			}

			// Set in work from effBeamsCollapsed, so that update still targets the queried child
			// even if the user toggles the pane while the query runs.
			private boolean fromMap;

			// work records which child it queried so that update hands the result to the same
			// child, since the result type depends on which child produced it.
			public void work() throws UIArchiveException {
				this.fromMap = effBeamsCollapsed;
				this.result = fromMap ? mapSearchPanelItem
						.invokeQuery() : effBeamsItem
						.invokeQuery(postAuthenticated);
			}

			public void update() {
				if (fromMap) {
					mapSearchPanelItem.createResultViewAssociatedToQuery(
							result, viewSignature);
				} else {
					effBeamsItem.createResultViewAssociatedToQuery(result);
				}
			}

			// login.needed starts a login, with this view passed as the callback target, and shows
			// no error. action.canceled, the outcome of a cancelled query, is ignored silently.
			// Every other failure is logged and shown in a dialog.
			public void showError(Exception e) {
				if ((e instanceof UIArchiveException)
						&& ((UIArchiveException) e).getAssociatedProperty()
								.equals("login.needed")) {
					pendingAuthentication = true;
					getCastedMainObject().performLogin(MapSearchView.this);
					return;
				}
				if (((e instanceof UIArchiveException))
						&& (((UIArchiveException) e).getAssociatedProperty()
								.equals("action.canceled")))
					return;
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search query",
						MapSearchView.this.getParentFrame());
			}
		};
		return task;
	}

	public void updateValidationDisplay(ValidationResult result) {
		// Only the first message is shown; with no errors a single space is sent, which clears
		// this view's error entry that visit(PlaStatusBar) checks.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result
				.getMessages().get(0)).formattedText() : " ";
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(this,
				this, resultInfo);
		// Marks the fields that failed validation with the matching severity background.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
	}

	/**
	 * Only the beams panel's authorization is checked before rerunning the stored query with
	 * postAuthenticated set, which is forwarded to the beams panel's invokeQuery.
	 */
	public void postAuthentication() {
		pendingAuthentication = false;
		if (!effBeamsItem.isAuthorized(getCastedMainObject().getCurrentUser()))
			PlaViewUtils.showError(
					new UIArchiveException("authorization.error"),
					"Download data", this);
		else
			doExecuteQuery(viewSignature, true);
	}
}

/*
 * Builds a documents search form with two collapsible sections, one for catalogue criteria and one
 * for map criteria, each toggled by a checkbox, plus Clear, Cancel and Query buttons. Query turns
 * the model's criteria into a list of query beans. It runs them one after another on a background
 * worker, keeps only the non-empty results and opens a results container view tied to a tab name
 * and an id from the main object. Status bar notifications enable or disable the Query button, and
 * the children list drives reset and post-login visibility. initViewComponent must run before
 * reset, update or the authorization calls, since they use the checkboxes, buttons and children it
 * creates.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.MapSearchPanelItem;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.panel.ContainerResultsDocumentsView;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class DocumentsSearchView extends AbstractValidatedView implements Observer, IAuthorizedView {

	private static final long serialVersionUID = 176026637745577365L;

	private static final Logger logger = Utils.getLogger(DocumentsSearchView.class);

	private JButton buttonExecuteQuery;
	private JButton buttonCancelQuery;
	private JButton buttonClearQuery;

	/**
	 * Held as the interface type so both can sit in children; collapsing them and adding them to
	 * the layout need casts to their concrete view classes.
	 */
	private IAuthorizedView mapsPanel;
	private IAuthorizedView catalogsPanel;

	private JCheckBox mapsDocs;
	private JCheckBox catalogsDocs;

	/**
	 * Created lazily in createMainPanel; reset, isAuthorized and postAuthenticationUpdate all
	 * iterate it.
	 */
	private List<IAuthorizedView> children;

    private static CellConstraints cc = new CellConstraints();

    /**
	 * Constructs a new DocumentsSearchView object.
	 * 
	 * @param mainObject
	 */
	public DocumentsSearchView(UIPla mainObject) {
		// The fresh model supplies the child models named Catalogues and Maps that are handed to
		// the two sub-panels.
		super(mainObject, "Documents", new DocumentsSearchModel());

		// Registers for status bar notifications, which arrive in update and toggle the Query
		// button.
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	/**
	 * Create and fill component panel.
	 * 
	 * @return componentPanel
	 */
	@Override
	public Component initViewComponent() {
		// The panel must be built before configureComponents, which attaches listeners to the
		// checkboxes created here.
		JPanel searchPanel = createMainPanel();

		configureComponents();

		return ViewUtils.getScrollablePanel(searchPanel);
	}

	private JPanel createMainPanel() {
		// An existing list is kept, so a second call would append a second pair of children to it.
		if (children == null) {
			children = new ArrayList<IAuthorizedView>();
		}

		JPanel mainPanel = new JXTaskPaneContainer();

		// Five columns and eleven rows: the checkboxes span columns 2 to 4 in rows 2 and 6, the
		// sub-panels sit in column 4 of rows 4 and 8, and the buttons go in row 10, pushed down by
		// the growing row 9.
		mainPanel.setLayout(new FormLayout(
		// @formatter:off
				"2dlu, pref, 4dlu, pref:grow, 2dlu",
				"2dlu, pref, 4dlu, top:pref, 20dlu, pref, 4dlu, top:pref:grow, 2dlu:grow, bottom:min, 5dlu"));
		// @formatter:on

		mainPanel.add(catalogsDocs = ComponentFactory.createCheckBox(
				getAttributeValue("catalogs"),
				"Documents associated to catalogues"),
		// @formatter:off
				cc.xywh(2, 2, 3, 1, "left,center"));
		// @formatter:on

		children.add(catalogsPanel = new AllCataloguesSearchView(
				getCastedMainObject(), getCastedModel().getChildModel(
						"Catalogues"), this, Boolean.TRUE));

		mainPanel.add((AbstractValidatedView) catalogsPanel,
				cc.xy(4, 4, "fill, top"));

		mainPanel.add(mapsDocs = ComponentFactory.createCheckBox(
				getAttributeValue("maps"), "Documents associated to maps"),
		// @formatter:off
				cc.xywh(2, 6, 3, 1, "left,center"));
		// @formatter:on

		children.add(mapsPanel = new MapSearchPanelItem(getCastedMainObject(),
				getCastedModel().getChildModel("Maps")));

		mainPanel.add((AbstractValidatedView) mapsPanel,
				cc.xy(4, 8, "fill, top"));

		mainPanel.add(createButtonsPanel(), cc.xy(4, 10));
		return mainPanel;
	}

	private void configureComponents() {
		// Unticking a checkbox collapses its sub-panel and ticking expands it, because collapse
		// gets true only for a DESELECTED event.
		mapsDocs.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				((MapSearchPanelItem)mapsPanel)
						.collapse(e.getStateChange() == ItemEvent.DESELECTED);
			}
		});

		catalogsDocs.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				((AllCataloguesSearchView)catalogsPanel)
						.collapse(e.getStateChange() == ItemEvent.DESELECTED);
			}
		});

		// The model is reset once, after the listeners are wired.
		getCastedModel().reset();
	}

	/**
	 * Creates the buttons panel including cancel query, clear, and query
	 * buttons.
	 */
	private Component createButtonsPanel() {
		// clear button
		buttonClearQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(
						PlaUtils.getPathImage("trash.png"), "Clear",
						"Clear Form", this, "clean");

		// execute query
		buttonExecuteQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(
						PlaUtils.getPathImage("accept.png"), "Query",
						"Execute Query", this, "executeQuery");

		// cancel query
		buttonCancelQuery = ComponentFactory
				.createBorderIconButtonWithKeyAndActionListeners(
						PlaUtils.getPathImage("stop.png"), "Cancel",
						"Cancel Task", this, "cancelQuery");

		// assembly buttons panel
		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout(
				"fill:default:grow", "min"));

		// From left to right the bar reads Clear, Cancel, Query.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
				buttonClearQuery, buttonCancelQuery, buttonExecuteQuery }));

		return buttonsPanel.getPanel();
	}

	/**
	 * Creates the query beans for the current search criteria.
	 */
	private List<QueryBean> getPopulatedObject() throws Exception {
		// The main object's page size goes into the query beans; any exception here is caught in
		// doExecuteQuery and shown to the user.
		return getCastedModel().createQueryBeanAssociated(
				getCastedMainObject().getPageSize());
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	@Override
	public void update(Observable subject) {
		// Only status bar notifications count; the Query button stays disabled while the bar
		// reports any error for this view.
		if (subject instanceof PlaStatusBar) {
			buttonExecuteQuery
					.setEnabled(!((PlaStatusBar) subject).isAnyError(this));
		}
	}

	@Override
	public void reset() {

		// Only children that are AbstractValidatedView have a reset to call.
		for (IAuthorizedView child : children) {
			if (child instanceof AbstractValidatedView) {
				((AbstractValidatedView) child).reset();
			}
		}

		// After a reset, each checkbox's tick matches whether its sub-panel is visible.
		mapsDocs.setSelected(((AbstractView) mapsPanel).isVisible());
		catalogsDocs.setSelected(((AbstractView) catalogsPanel).isVisible());

		// Enabled here regardless of the status bar, until its next notification.
		buttonExecuteQuery.setEnabled(true);
	}

	public DocumentsSearchModel getCastedModel() {
		return (DocumentsSearchModel) getModel();
	}

	/**
	 * The name clean is passed to the Clear button in createButtonsPanel; the ActionEvent and
	 * KeyEvent overloads both just reset the form, as do the cancelQuery and executeQuery pairs
	 * for their own actions.
	 */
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
	 * Cancels the execution of a query.
	 */
	public synchronized void doCancel() {
		// Any answer other than Yes, including closing the dialog, leaves the running tasks alone.
		if (JOptionPane.showConfirmDialog(this,
				"Please, confirm you want to cancel the query.",
				"Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		// Stops the tasks the task handler holds for this view.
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
	 * Executes a query with the parameters and filters selected.
	 */
	public void doExecuteQuery() {
		try {
			// The query beans are built on the calling thread before the worker exists, so a
			// failure there is shown at once and no task is queued.
			PlaUtils.assignTaskToThreadPool(
					createSwingWorkerAssociatedToExecuteQuery(
							getPopulatedObject()), getParentFrame(),
					"Perform Documents Query");
		} catch (Exception e) {
			PlaViewUtils.showError(e, "Documents query", this);
		}
	}

	/**
	 * Creates the worker that runs the given queries and shows the non-empty
	 * results.
	 * 
	 * @param queryBeans
	 *            The queries to execute.
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(
			final List<QueryBean> queryBeans) {
		// The worker captures queryBeans and fills its own result map, which update then hands to
		// createResultViewAssociatedToQuery.
		SwingWorker task = new SwingWorker(((UIPla) getMainObject())
				.getGlobalComponents(), this) {

			/**
			 * The result reference.
			 */
			private Map<QueryBean, IResultBean> result;

			@Override
			public void init() {
				// init and finish pass Cancel and Query in opposite positions, so the two buttons
				// swap roles for the length of the task.
				super.defaultInit(
						new Component[] { buttonCancelQuery },
						new Component[] { buttonExecuteQuery });
			}

			@Override
			public void finish() {
				super.defaultFinish(new Component[] { buttonExecuteQuery },
						new Component[] { buttonCancelQuery });
			}

			@Override
			public void work() throws UIArchiveException {

				// A fresh map for each run; the queries execute one at a time in list order with
				// the current user.
				result = new HashMap<QueryBean, IResultBean>();

				for (QueryBean query : queryBeans) {
					ResultBean tmpResult = ActionHandler.doExecuteQuery(query,
							getCastedMainObject().getCurrentUser());

					// Null or zero-size results are dropped, so two beans where only the second
					// finds rows give a one-entry map.
					if ((tmpResult != null) && (tmpResult.size() > 0)) {
						result.put(query, tmpResult);
					}
				}

				// If no query returned rows, the worker fails with the "empty.result" key instead
				// of passing an empty map on.
				if (result.isEmpty()) {
					throw new UIArchiveException("empty.result");
				}
			}

			@Override
			public void update() {
				createResultViewAssociatedToQuery(result);
			}

			@Override
			public void showError(Exception e) {
				// Errors are both logged and shown in a dialog over the parent frame.
				DocumentsSearchView.logger.error("Search Query", e);
				PlaViewUtils.showError(e, "Search Query", getParentFrame());
			}
		};
		return task;
	}

	/**
	 * Creates and opens/shows a result view component together with the result
	 * obtained during the Query execution.
	 * 
	 * @param result
	 *            A result from the Query.
	 */
	public void createResultViewAssociatedToQuery(
			Map<QueryBean, IResultBean> result) {

		// The tab name is used both as the signature's name and to look up its numeric id in the
		// main object.
		String nameResultTab = getCastedModel().getNameResultTab();
		ResultViewSignature signature = new ResultViewSignature(nameResultTab,
				new Long(getCastedMainObject().getResultsViewId(nameResultTab)
						.longValue()));

		ContainerResultsDocumentsView resultsView = new ContainerResultsDocumentsView(
				getCastedMainObject(), signature, result);

		// Called right after construction, with the map of non-empty results passed to the
		// constructor.
		resultsView.doPostQuery();
	}

	private void doClean() {
		reset();
	}

	@Override
	public Boolean isAuthorized(PlaUserTO user) {

		for (IAuthorizedView child : children) {
			if (child.isAuthorized(user)) {
				return true;
			}
		}

		return true;
	}

	@Override
	public void postAuthenticationUpdate(PlaUserTO user) {

		if (!isAuthorized(user)) {
			return;
		}

		// Each child is shown or hidden by its own authorization for the user before it is told
		// about that user.
		for (IAuthorizedView child : children) {
			if (child instanceof AbstractView) {
				((AbstractView) child).setVisible(child.isAuthorized(user));
			}
			child.postAuthenticationUpdate(user);
		}

		// A checkbox is ticked and shown only when its sub-panel ended up visible, so a hidden
		// section loses its toggle too.
		mapsDocs.setSelected(((AbstractView) mapsPanel).isVisible());
		mapsDocs.setVisible(((AbstractView) mapsPanel).isVisible());
		catalogsDocs.setSelected(((AbstractView) catalogsPanel).isVisible());
		catalogsDocs.setVisible(((AbstractView) catalogsPanel).isVisible());
	}
}

/*
 * Dockable search panel: a query form chosen by the model's selected display, with Clear, Cancel
 * and Query buttons below it. Query first checks that a user is logged in and otherwise starts a
 * login, setting POST_AUTH_STATUS so that postAuthentication resumes the query. A query is built
 * through SearchModel into a QueryBean and run by a SwingWorker on a thread pool. Its result
 * becomes a ResultsMapsView, and the worker reference kept in a static field is what Cancel
 * interrupts. As an observer of the status bar, the view enables the Query button only while the
 * status bar reports no error for it.
 */
package esac.archive.pla.cl.ui.view.panel.search;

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
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.SearchModel;
import esac.archive.pla.cl.ui.validator.search.SearchValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.panel.ResultsMapsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 *
 * The main search view for the tool
 *
 */
public class SearchView extends AbstractValidatedView implements Observer, AuthenticatedComponent {

    private static final long serialVersionUID = -8545698281221062551L;

    /**
     * Records failed queries from the worker's showError and cancellations from doCancel.
     */
    private static final Logger logger = Utils.getLogger(SearchView.class);

    /**
     * Names an action deferred until login completes; postAuthentication reads it.
     */
    protected String POST_AUTH_STATUS;

    /**
     * Static, so one reference is shared by every SearchView; it holds the latest started query
     * task for doCancel.
     */
    private static SwingWorker workerTask;

    private JPanel mainPanel;

    private JPanel queryPanel; // User selected query panel

    private JButton buttonExecuteQuery;
    private JButton buttonCancelQuery;
    private JButton buttonClearQuery;

    /**
     * Display name to form view; the RESULTS_DISPLAY listener and reset() both read it.
     */
    private Map<String, View> queryPanels; // Association between query panels and the selected search in tab selector

    /**
     * One shared constraints helper, reused for every grid placement in this class.
     */
    private static CellConstraints cc = new CellConstraints();

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////
    /**
     * Constructor
     *
     * @param mainObject
     *            main PLA instance
     */
    public SearchView(UIPla mainObject) {
        // The model and validator are created here, and each view gets its own instance of each.
        super(mainObject, "Maps", new SearchModel(), new SearchValidator());
        // has to be observer in order to disable the search button whenever an error occurs
        getCastedMainObject().getCastedStatusBar().attach(this);
    }

    /**
     * Initialize the main PLA view
     *
     * @return the built view Component
     */
    public Component initViewComponent() {
        // createMainPanel must run before configureComponents, which uses queryPanel, queryPanels
        // and the buttons it creates.
        Component searchPanel = null;
        try {
            searchPanel = createMainPanel();
            configureComponents();
        } catch (UIArchiveException uie) {
            // Wraps the checked exception and keeps its associated property, so the caller can
            // still see which field failed.
            throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
        }
        // Safe to cast because createMainPanel returns a JXTaskPaneContainer, which is a JPanel.
        return ViewUtils.getScrollablePanel((JPanel) searchPanel);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // PRIVATE FUNCTIONS FOR THE MAIN PANEL
    /**
     * Creates the main search panel for the tool
     *
     * @return the built main search panel
     */
    private Component createMainPanel() throws UIArchiveException {
        mainPanel = new JXTaskPaneContainer();
        mainPanel.setRequestFocusEnabled(false);

        // Three columns: margin, content, margin. Five rows: margin, a growing top row for the
        // query form, a gap, a growing bottom row for the buttons, and a margin.
        mainPanel.setLayout(new FormLayout("10dlu, pref:grow, 10dlu", "10dlu, top:pref:grow, max(pref;8dlu), bottom:min:grow, 10dlu"));

        // Column 2 row 2 holds the form and column 2 row 4 holds the buttons; rows 3 and 5 keep
        // them apart and pad the bottom.
        mainPanel.add(createQueryPanels(), cc.xy(2, 2));
        mainPanel.add(createButtonsPanel(), cc.xy(2, 4));

        return mainPanel;
    }

    private void configureComponents() throws UIArchiveException {
        configureMainPanelComponents();
        // disabling undock and minimize features for this view
        getWindowProperties().setUndockEnabled(false);
        // Undock and minimize are turned off for this view.
        getWindowProperties().setMinimizeEnabled(false);
    }

    private void configureMainPanelComponents() {
        // Swaps the visible form when the display changes. The new value must be a key in
        // queryPanels, or a null view is added.
        getCastedModel().addPropertyChangeListener(SearchModel.RESULTS_DISPLAY, new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                // CHANGE QUERY PANEL DISPLAY
                AbstractValidatedView selectedResults = (AbstractValidatedView) queryPanels.get(evt.getNewValue().toString());
                queryPanel.removeAll();
                queryPanel.add(selectedResults, cc.xy(1, 1));
                SearchView.this.validate();
            }
        });

        // reset() runs after the listener is registered, so the listener can react to the initial
        // display being set to Maps.
        getCastedModel().reset();

        // CHECK WHICH BUTTONS SHOULD BE ENABLED
        buttonCancelQuery.setEnabled(false);

        // SELECTED QUERY PANEL
        queryPanel.add((AbstractValidatedView) queryPanels.get(getCastedModel().getResultsDisplay()), cc.xy(1, 1));
    }

    // BUTTONS PANEL
    private Component createButtonsPanel() throws UIArchiveException {
        // CREATE BUTTONS WITH ACCELERATORS
        buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("trash.png"), "Clear", "Clear Form", this, "clean");

        // The last argument matches a handler name in this class; clean, executeQuery and
        // cancelQuery each exist in ActionEvent and KeyEvent forms.
        buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("accept.png"), "Query", "Execute Query", this, "executeQuery");

        buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("stop.png"), "Cancel", "Cancel Task", this, "cancelQuery");

        final PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));

        // Buttons are right-aligned in the order Clear, Cancel, Query.
        buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
            buttonClearQuery, buttonCancelQuery,
                buttonExecuteQuery
        }));

        return buttonsPanel.getPanel();
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // AUXILIAR FUNCTIONS
    // ///////////////////////////////////////////////////

    private QueryBean getPopulatedObject() throws InvalidLiteralItemException {
        // Page size comes from the main object; SearchModel hands it to the Maps sub-model, which
        // builds the bean.
        return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
    }

    /**
     * Only builds the empty container and the form views here. The form is placed into queryPanel
     * later, in configureMainPanelComponents, once the model has picked a display.
     */
    private Component createQueryPanels() {

        queryPanel = new JPanel();
        queryPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
        queryPanels = new HashMap<String, View>();

        // add(String) <-> getModel() tuple for search panels
        queryPanels.put(SearchModel.RESULT_DISPLAY_MAPS, new MapSearchView((UIPla) getCastedMainObject(), getCastedModel().getModelAssociated(SearchModel.RESULT_DISPLAY_MAPS)));

        return queryPanel;

    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // OVERRIDE FUNCTIONS

    public UIPla getCastedMainObject() {
        return (UIPla) getMainObject();
    }

    /**
     * For observer pattern
     */
    public void update(Observable subject) {
        // Other subjects are ignored. The Query button is enabled exactly when the status bar
        // reports no error for this view.
        if (subject instanceof PlaStatusBar) {
            // search button is disabled if an error occurs
            buttonExecuteQuery.setEnabled(!((PlaStatusBar) subject).isAnyError(this));
        }
    }

    public void initComponentAnnotations() {
    }

    public void updateValidationDisplay(ValidationResult result) {
        // Shows only the first error message; an empty string is sent when there are no errors.
        String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getErrors().get(0)).formattedText() : "";
        updateValidationDisplay(resultInfo);
        ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
    }

    private void updateValidationDisplay(String errorMsg) {
        // Skipped when no status bar exists yet, so validation can run before the status bar is
        // set up.
        if (getCastedMainObject().getStatusBar() != null) {
            getCastedMainObject().getCastedStatusBar().updateErrorMsg(this, this, errorMsg);
        }
    }

    public void reset() {
        // Resets the main model first, then each form, then re-enables Query.
        getCastedModel().reset(); // MAIN MODEL
        for (View view : queryPanels.values()) {
            if (view != null) {
                ((AbstractValidatedView) view).reset();
            }
        }

        buttonExecuteQuery.setEnabled(true);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////

    public SearchModel getCastedModel() {
        return (SearchModel) getModel();
    }

    private void createResultViewAssociatedToQuery(QueryBean queryBean, ResultBean resultBean) {
        String nameResultTab = getCastedModel().getNameResultTab();
        // The result tab is named after the selected display, and its id is taken from the main
        // object for that name.
        ResultViewSignature signature = new ResultViewSignature(nameResultTab, new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));
        ResultsView newResultsView = new ResultsMapsView(getCastedMainObject(), signature, queryBean, resultBean);
        // doPostQuery is called right after the results view is built from the query and its
        // result.
        newResultsView.doPostQuery();
    }

    // CLEAN ACTION FROM CLEAN BUTTON
    // /////////////////////////////////////////////////////////////////////
    public void clean(ActionEvent e) {
        doClean();
    }

    public void clean(KeyEvent e) {
        doClean();
    }

    // CANCEL ACTION FROM CANCEL BUTTON
    // /////////////////////////////////////////////////////////////////////
    public void cancelQuery(ActionEvent e) {
        doCancel();
    }

    public void cancelQuery(KeyEvent e) {
        doCancel();
    }

    /**
     * Synchronized, so two cancel requests on this instance run one after the other.
     */
    public synchronized void doCancel() {
        // CONFIRMATION
        if (JOptionPane.showConfirmDialog(this, "Please, confirm you want to cancel the query.", "Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        // Interrupts only a task that has not already been interrupted. Clearing the reference
        // makes a later cancel do nothing until a new query starts.
        if (workerTask != null && !workerTask.workInterrupted())
        {
                workerTask.interrupt();
                logger.info("Search process canceled!");
                workerTask = null;
        }
    }

    // EXECUTE QUERY ACTION FROM QUERY BUTTON
    // //////////////////////////////////////////////////////////////
    public void executeQuery(ActionEvent e) {
        // With no user logged in, a login is started and the query is remembered for
        // postAuthentication instead of running now.
        if (getCastedMainObject().getCurrentUser() == null) {
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "executeQuerySt";
            return;
        }

        executeQuery();
    }

    public void executeQuery(KeyEvent e) {
        if (getCastedMainObject().getCurrentUser() == null) {
            getCastedMainObject().performLogin(this);
            POST_AUTH_STATUS = "executeQuerySt";
            return;
        }

        executeQuery();
    }

    /**
     * Builds the bean and the worker before submitting. An invalid literal in the form shows an
     * error, and nothing is queued.
     */
    public void executeQuery() {
        QueryBean queryBean;
        try {
            queryBean = getPopulatedObject(); // CREATE QUERY FROM FORM
            workerTask = createSwingWorkerAssociatedToExecuteQuery(queryBean);
        } catch (InvalidLiteralItemException e) {
            PlaViewUtils.showError(e, "Search Query", getParentFrame());
            return;
        }

        // The task is handed to the thread pool together with the parent frame and the label
        // "Perform Query".
        PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(), "Perform Query");
    }

    private void doClean() {
        reset();
    }

    private SwingWorker createSwingWorkerAssociatedToExecuteQuery(final QueryBean queryBean) {
        // init and finish pass the Cancel and Query buttons in swapped positions, so the button
        // states set at task start are reversed when it ends.
        SwingWorker task = new SwingWorker(((UIPla) getCastedMainObject()).getGlobalComponents(), this) {

            private ResultBean result;

            public void init() {
                super.defaultInit(new Component[] {
                    buttonCancelQuery
                }, new Component[] {
                    buttonExecuteQuery
                });
            }

            public void finish() {
                super.defaultFinish(new Component[] {
                    buttonExecuteQuery
                }, new Component[] {
                    buttonCancelQuery
                });
            }

            public void work() throws UIArchiveException {
                // Runs the query as the current user; this is the only step that calls the action
                // handler.
                this.result = ActionHandler.doExecuteQuery(queryBean, getCastedMainObject().getCurrentUser());
                // Zero rows is turned into a UIArchiveException with the key "empty.result".
                if (this.result.size() == 0) {
                    throw new UIArchiveException("empty.result");
                }
            }

            public void update() {
                // Builds the results view from the query and the result stored by work().
                createResultViewAssociatedToQuery(queryBean, this.result);
            }

            public void showError(Exception e) {
                logger.error("Search Query", e);
                PlaViewUtils.showError(e, "Search Query", getParentFrame());
            }
        };

        return task;
    }

    public void postAuthentication() {
        // Focus is restored first; then the deferred query runs if executeQuery set the flag
        // before starting the login.
        restoreFocus();

        if (POST_AUTH_STATUS == "executeQuerySt") {
            executeQuery();
        }

    }
}

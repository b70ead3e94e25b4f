package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PaginationItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A general results view. A results view shows the results obtained from query
 * which has been defined for its creation. The results are accessed using a
 * result bean object.
 */
public abstract class ResultsView extends AbstractView implements Observer,
    java.util.Observer {
 
  private static final long serialVersionUID = 133315519830361778L;

  private static final Logger logger = Utils
      .getLogger(ResultsView.class);

  private ResultBean results;

  private QueryBean query;

  private ResultViewSignature viewSignature;

  private GlobalComponent topPaginationItem;

  private GlobalComponent bottomPaginationItem;

  private GlobalComponent topStopTasksButton;
  
  private GlobalComponent bottomStopTasksButton;
  
  private GlobalComponent topTableTypeButton;
  
  private GlobalComponent bottomTableTypeButton;
  
  private List<GlobalComponent> resultViewGlobalComponents;

  private AbstractResultContentsView resultsPanel;

  private JPanel resultsWithPaginationPanel;

  private SwingWorker workerTask;
  
  private Map<String, ?> tableState;
  
  private Constants.TabularFormat tabularFormat;
  

  /**
   * xy and xywh modify this one shared instance and return it. The result must be passed straight
   * to add and never kept.
   */
  protected static CellConstraints cc = new CellConstraints();


  /**
   * Constructor of the ResultsView object
   * 
   * @param mainObject
   *          the main interface
   * @param viewSignature
   *          the viewSignature that stores the information about how the
   *          result must be created and their views
   * @param queryBean
   *          the associated query
   * @param resultBean
   *          the result of the associated query
   * @param tabularFormat The tabular Format, can be null --> Default value will be used
   */
  public ResultsView(UIPla mainObject, ResultViewSignature viewSignature,
      QueryBean queryBean, ResultBean resultBean, Constants.TabularFormat tabularFormat) {
    super(mainObject, viewSignature.getNameItem());
    setViewSignature(viewSignature);

    getCastedMainObject().setResultsToolbarListener(viewSignature.getNameItem());
    setQuery(queryBean);
    setResults(resultBean);
    // A null format falls back to the main object's current format. setTabularFormat writes that
    // format back, so new views inherit the last choice.
    this.tabularFormat = tabularFormat != null ? tabularFormat : 
      getCastedMainObject().getTabularFormat();
    
    
    // This relies on resultsWithPaginationPanel already being set, and only initViewComponent sets
    // it. The header components must therefore come after the view component has been initialised.
    addHeaderComponents();

  }

  /**
   * Constructor of the ResultsView object with the default tabular format
   * 
   * @param mainObject
   *          the main interface
   * @param viewSignature
   *          the viewSignature that stores the information about how the
   *          result must be created and their views
   * @param queryBean
   *          the associated query
   * @param resultBean
   *          the result of the associated query
   */
  public ResultsView(UIPla mainObject, ResultViewSignature viewSignature,
      QueryBean queryBean, ResultBean resultBean) {
    this(mainObject, viewSignature, queryBean, resultBean, null);

  }

      
  private void addHeaderComponents() {
    // Creates associated components to result
    createHeaderItems();
    // The table-type button is right-aligned inside the growing column, which pushes it against
    // the stop button in column 3.
    resultsWithPaginationPanel.add(topTableTypeButton.getComponent(), cc
        .xy(2, 2, "right, center"));
    resultsWithPaginationPanel.add(topStopTasksButton.getComponent(), cc
        .xy(3, 2, "right, center"));
    getResultsWithPaginationPanel().add(getTopPaginationItem().getComponent(),
        cc.xy(4, 2, "right, center"));
    
    
    resultsWithPaginationPanel.add(bottomTableTypeButton.getComponent(), cc
        .xy(2, 6, "right, center"));
    resultsWithPaginationPanel.add(bottomStopTasksButton.getComponent(), cc
        .xy(3, 6, "right, center"));
    getResultsWithPaginationPanel().add(
        getBottomPaginationItem().getComponent(), cc.xy(4, 6, "right, center"));

    repaint();

  }
  

  
  /**
   * Initialize the PlaView GUI and its components.
   * 
   * @see esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView#initViewComponent ()
   */
  public Component initViewComponent() {
    JPanel mainPanel = new JPanel(new FormLayout("4dlu, pref:grow, 4dlu",
        "6dlu, fill:pref:grow, 6dlu"));

    // this is the panel where the result will be located
    setResultsWithPaginationPanel(new JPanel(new FormLayout(
        "6dlu, min:grow, min, pref, 6dlu",
        "6dlu, pref, 6dlu, fill:pref:grow, 6dlu, pref, 6dlu")));

    
    mainPanel.add(getResultsWithPaginationPanel(), cc.xy(2, 2));


    // The whole view is wrapped so that it scrolls when the window is smaller than its preferred
    // size.
    return ViewUtils.getScrollablePanel(mainPanel);
  }



  protected void createResultListPanel() throws BuildingException {
    // If there is a panel delete it and we create the new one
    if (this.getResultsPanel() != null) {
      // The old panel is removed first so that only one results panel occupies row 4.
      this.getResultsWithPaginationPanel().remove(this.getResultsPanel());
    }
    // We create the new result view (table or tree view)
    this.setResultsPanel(getNewTabularResultsView());

    // Change the panel title and add it to screen
    String title = this.getTabularResultsViewTitle();
    this.getResultsWithPaginationPanel().setBorder(ViewUtils.createDefaultPanelBorder(title));
    // The results span columns 2 to 4 (three columns) in row 4, between the header row 2 and the
    // footer row 6.
    this.getResultsWithPaginationPanel().add(this.getResultsPanel(),
        cc.xywh(2, 4, 3, 1, "fill, fill"));

    // Update the Pagination panels with the appropriate info
    this.updatePaginationItems();

    // validate is needed after the add and remove so the layout is recomputed before repainting.
    validate();
    repaint();
  }

  /**
   * This method must returns the appropriate implementation of the association
   * view object.
   * 
   * @return
   */
  protected abstract AbstractResultContentsView getNewTabularResultsView();

  /**
   * This method must returns The title of the associated view object.
   * 
   * @return
   */
  protected abstract String getTabularResultsViewTitle();

  
  
  /*************************************************************
   * HEADER COMPONENTS OF THE RESULT VIEW
   ************************************************************/
  protected void createHeaderItems() {
    setTopPaginationItem(this.getNewTopPaginationItem());
    setBottomPaginationItem(this.getNewBottomPaginationItem());
    // Each call builds a separate button, because a Swing component can have only one parent and
    // the top and bottom header each need their own.
    setTopStopTasksButton(createStopButton());
    setBottomStopTasksButton(createStopButton());
    setTopTableTypeButton(createTableTypeButton());
    setBottomTableTypeButton(createTableTypeButton());
    // This is a new list, so adding this view's components never modifies the main object's own
    // list.
    List<GlobalComponent> auxGlobalComp = new ArrayList<GlobalComponent>();
    auxGlobalComp.addAll(getCastedMainObject().getGlobalComponents());
    auxGlobalComp.add(topStopTasksButton);
    auxGlobalComp.add(bottomStopTasksButton);
    auxGlobalComp.add(topPaginationItem);
    auxGlobalComp.add(bottomPaginationItem);
    
    
    setResultViewGlobalComponents(auxGlobalComp);
    
  }
  
  private GlobalComponent createStopButton() {
    // "doCancelTasks" is resolved by name, so renaming that method breaks the button. The button
    // starts disabled.
    JButton button = ComponentFactory.createIconButton(PlaUtils
        .getPathImage("cancel.png"), "Cancel current tasks", this,
        "doCancelTasks", new Object[0]);
    button.setEnabled(false);
    return ViewUtils.createButtonAsGlobalComponent(button);
  }
  
  
  private GlobalComponent createTableTypeButton() {
    // "changeTabularFormat" is likewise bound by its method name.
    JButton button = ComponentFactory.createIconButton(
       PlaUtils.getPathImage("table-select.png"),
       PlaUtils.getPathImage("table-select-pressed.png"),
       "", "Change tabular format", this,
       "changeTabularFormat", new Object[0]);
    
    return ViewUtils.createButtonAsGlobalComponent(button);
  }
  
  /**
   * Returns the new pagination item which will be located at the top of the
   * panel
   * 
   * @return
   */
  protected abstract GlobalComponent getNewTopPaginationItem();

  /**
   * Returns the new pagination item which will be located at the bottom of the
   * panel
   * 
   * @return
   */
  protected abstract GlobalComponent getNewBottomPaginationItem();

  /**
   * This method must be invoke whenever the results changes
   */
  protected void updatePaginationItems() {
    // With no results, null is passed to both pagination items. The casts assume each item's
    // component is a PaginationItem.
    PaginationRB pagination = (PaginationRB) (getResults() != null ? getResults()
        .getPaginationRB() : null);
    ((PaginationItem) getTopPaginationItem().getComponent())
        .updatePagination(pagination);
    ((PaginationItem) getBottomPaginationItem().getComponent())
        .updatePagination(pagination);
  }

  /**
   * Returns the resulting information associated to the query the view is built
   * itself.
   * 
   * @return
   */
  public ResultBean getResults() {
    return results;
  }

  /**
   * Set the resulting information associated to the query the view is built
   * itself.
   * 
   * @param results
   */
  public void setResults(ResultBean results) {
    this.results = results;
  }

  /**
   * Returns the associate query bean.
   * 
   * @return
   */
  public QueryBean getQuery() {
    return query;
  }

  /**
   * Set the associate query bean.
   * 
   * @param query
   */
  public void setQuery(QueryBean query) {
    this.query = query;
  }

  /**
   * Return the view signature that is used to created the view object itself.
   * 
   * @return
   */
  public ResultViewSignature getViewSignature() {
    return viewSignature;
  }

  /**
   * Sets the view signature that is used to created the view object itself.
   * 
   * @param viewSignature
   */
  public void setViewSignature(ResultViewSignature viewSignature) {
    this.viewSignature = viewSignature;
  }

  /**
   * Get the pagination component in the top of the view
   * 
   * @return
   */
  public GlobalComponent getTopPaginationItem() {
    return topPaginationItem;
  }

  /**
   * Set the pagination component in the top of the view
   * 
   * @param topPaginationItem
   */
  public void setTopPaginationItem(GlobalComponent topPaginationItem) {
    this.topPaginationItem = topPaginationItem;
  }

  /**
   * Get the pagination component in the bottom of the view
   * 
   * @return
   */
  public GlobalComponent getBottomPaginationItem() {
    return bottomPaginationItem;
  }

  /**
   * Set the pagination component in the bottom of the view
   * 
   * @param bottomPaginationItem
   */
  public void setBottomPaginationItem(GlobalComponent bottomPaginationItem) {
    this.bottomPaginationItem = bottomPaginationItem;
  }

  /**
   * Returns the identification of the view
   * 
   * @see esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer#getId ()
   */
  public String getId() {
    return this.getViewSignature().getNameItem();
  }

  /**
   * Returns a casted object of the main interface
   * 
   * @return
   */
  public UIPla getCastedMainObject() {
    return (UIPla) getMainObject();
  }

  /**
   * Returns The resultsPanel, which contains the tabular panel which depicts the
   * content of This class will never have the same implementation of this,
   * because each view will be different. For this reason, the instance is the
   * abstract class.
   * 
   * @return
   */
  protected AbstractResultContentsView getResultsPanel() {
    return resultsPanel;
  }

  /**
   * Set The resultsPanel, which contains the tabular panel which depicts the
   * content of This class will never have the same implementation of this,
   * because each view will be different. For this reason, the instance is the
   * abstract class.
   * 
   * @param resultsPanel
   */
  protected void setResultsPanel(AbstractResultContentsView resultsPanel) {
    this.resultsPanel = resultsPanel;
  }

  /**
   * Returns the panel which stores the results of the query, including the
   * header and pagination panels
   * 
   * @return
   */
  protected JPanel getResultsWithPaginationPanel() {
    return resultsWithPaginationPanel;
  }

  /**
   * Set the panel which stores the results of the query, including the header
   * and pagination panels
   * 
   * @param resultsWithPaginationPanel
   */
  protected void setResultsWithPaginationPanel(JPanel resultsWithPaginationPanel) {
    this.resultsWithPaginationPanel = resultsWithPaginationPanel;
  }

  /**
   * Returns the object with the button to stop the tasks in the header panel.
   * 
   * @return
   */
  public GlobalComponent getTopStopTasksButton() {
    return topStopTasksButton;
  }

  /**
   * Sets the object with the button to stop the tasks in the header panel.
   * 
   * @param topStopTasksButton
   */
  public void setTopStopTasksButton(GlobalComponent topStopTasksButton) {
    this.topStopTasksButton = topStopTasksButton;
  }

  /**
   * Returns the object with the button to stop the tasks in the footer panel.
   * 
   * @return
   */
  public GlobalComponent getBottomStopTasksButton() {
    return bottomStopTasksButton;
  }

  /**
   * Sets the object with the button to stop the tasks in the footer panel.
   * 
   * @param bottomStopTasksButton
   */
  public void setBottomStopTasksButton(GlobalComponent bottomStopTasksButton) {
    this.bottomStopTasksButton = bottomStopTasksButton;
  }

  
  
  
  /**
   * @return the resultViewGlobalComponents
   */
  public List<GlobalComponent> getResultViewGlobalComponents() {
    return resultViewGlobalComponents;
  }

  /**
   * @param resultViewGlobalComponents the resultViewGlobalComponents to set
   */
  public void setResultViewGlobalComponents(
      List<GlobalComponent> resultViewGlobalComponents) {
    this.resultViewGlobalComponents = resultViewGlobalComponents;
  }

  
  
  public GlobalComponent getTopTableTypeButton() {
    return topTableTypeButton;
  }

  public void setTopTableTypeButton(GlobalComponent topTableTypeButton) {
    this.topTableTypeButton = topTableTypeButton;
  }

  public GlobalComponent getBottomTableTypeButton() {
    return bottomTableTypeButton;
  }

  public void setBottomTableTypeButton(GlobalComponent bottomTableTypeButton) {
    this.bottomTableTypeButton = bottomTableTypeButton;
  }

  @Override
  public void update(Observable subject) {
    // Any exception from a visit is logged and swallowed, so a failing refresh never reaches the
    // notifying subject.
    try {
      new VisitorToListenTo().voidVisit(subject);
    } catch (Exception e) {
      logger.error("Error in listening to the ResultsView subjects", e);
    }

  }

  @Override
  public void update(java.util.Observable subject, Object arg) {
    try {
      new VisitorToListenTo().voidVisit(subject);
    } catch (Exception e) {
      logger.error("Error in listening to the ResultsView subjects", e);
    }

  }

  public class VisitorToListenTo extends AbstractVisitor {

    public void visit(PaginationItem item) {
      logger.debug("Pagination has changed");
      PaginationRB newPagination = item.getPagination();
      // Page sizes are compared with compareTo, not ==, because they are objects. A size that
      // differs from the query's current one also becomes the main object's default for later
      // queries.
      if (newPagination.getPageSize().compareTo(
          getQuery().getPaginationQB().getPageSize()) != 0) {
        // Set the new size as default
        getCastedMainObject().setPageSize(newPagination.getPageSize());
      }
      // A fresh PaginationQB replaces the old one, carrying both the page and the size the user
      // picked. The query is then rerun with it.
      getQuery().setPaginationQB(
          new PaginationQB(newPagination.getPage(), newPagination.getPageSize()));
      executeQuery();
    }

    public void visit(ArchiveTable item) {
      // Because of the else-if, a selection change only refreshes the table header and never
      // reruns the query. If both flags are set, the order change is not handled on this event.
      if (item.hasSelectedRowsChanged()) {
        logger.debug("Selected rows have changed in ArchiveTable");
        logger.debug(item.getSelectedRows());
        getResultsPanel().updateHeaderTable();
      } else if (item.hasOrderByChanged()) {
        logger.debug("Order By has changed in the ArchiveTable");
        // The table's order-by replaces the whole order list on the query before it is rerun.
        getQuery().setOrderByList(Arrays.asList(item.getOrderby()));
        executeQuery();
      }
    }
    
    public void visit(ArchiveJTable item) {
      // Unlike ArchiveTable, a change in the visible rows also counts here and triggers only a
      // header refresh.
      if (item.hasSelectedRowsChanged() || item.hasVisibleRowsChanged()) {
        logger.debug("Selected rows have changed in ArchiveJTable");
        logger.debug(item.getSelectedRows());
        getResultsPanel().updateHeaderTable();
      } else if (item.hasOrderByChanged()) {
        logger.debug("Order By has changed in the ArchiveJTable");
        getQuery().setOrderByList(Arrays.asList(item.getOrderby()));
        executeQuery();
      }
    }

    // Aux. method to execute the query
    private void executeQuery() {
      // ActionException is thrown only when the view has no query. It is shown to the user rather
      // than logged.
      try {

        doAssociatedExecuteQuery(ResultsView.this);

      } catch (ActionException e) {
        PlaViewUtils.showError(e, "Search Query", getParentFrame());
      }
    }
  }

  /**
   * Creates a new instance of pagination item from one subclass of results
   * view.
   * 
   * @return
   */
  protected GlobalComponent createPaginationItem(final List<JComponent> icons) {
    GlobalComponent pagItem = new GlobalComponent() {
      private boolean active = false;

      private PaginationItem item;

      public Component getComponent() {
        // The PaginationItem is created lazily on the first getComponent call. doStart and doStop
        // use the field directly, so getComponent must have been called first; addHeaderComponents
        // does this when it lays the item out.
        if (this.item == null)
          this.item = icons != null
              ? new PaginationItem(null, ResultsView.this, icons)
              : new PaginationItem(ResultsView.this);
        return this.item;
      }

      public void doStart() {
        this.active = true;
        this.item.freeze();
      }

      public void doStop() {
        this.item.unFreeze();
        this.active = false;
      }

      public boolean isActive() {
        return this.active;
      }
    };
    return pagItem;
  }

  /**
   * Executes the associated query in the query bean. It will updates the result
   * view.
   * 
   * @throws ActionException
   */
  public void doAssociatedExecuteQuery(ResultsView resultsView)
      throws ActionException {
    // The query is taken from the view passed in. The worker reference, though, is stored on this
    // view and replaces any earlier one.
    if (resultsView.getQuery() == null) {
      throw new ActionException("missing.associated.query");
    }
    // Creates the new thread
    this.workerTask = this
        .createSwingWorkerAssociatedToExecuteSubQuery(resultsView);
    PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(), "Perform Subquery");

  }

  /**
   * Invoke the sub-query passed by parameter.
   * 
   * @param query
   * @param user
   * @return
   */
  protected ResultBean invokeSubQuery(QueryBean query, UserTO user)
      throws UIArchiveException {
    return ActionHandler.doExecuteQuery(query, user);
  }

  /**
   * Creates swing worker object to perform the possible associate query to the
   * view.
   * 
   * @return
   */
  private SwingWorker createSwingWorkerAssociatedToExecuteSubQuery(
      final ResultsView resultView) {
    // The worker gets the result-view global components. This covers the main object's components
    // plus both stop buttons and both pagination items, but not the table-type buttons.
    SwingWorker doSubQueryTask = new SwingWorker(this.getResultViewGlobalComponents(), this) {
      private ResultBean result;

      public void work() throws UIArchiveException {
        // The current table state is captured before the query runs. doPostQuery can then reapply
        // it to the panel that gets rebuilt from the new results.
        ResultsView.this.tableState = ResultsView.this.resultsPanel.getTableState();
        result = invokeSubQuery(resultView.getQuery(), getCastedMainObject()
            .getCurrentUser());
      }

      public void update() {
        // An empty result only shows a message. The view keeps its previous results and is not
        // rebuilt, so doPostQuery never sees this empty bean.
        if (result.size() == 0) {
          ViewUtils.showErrorMessage("No results returned", "Empty result",
              getCastedMainObject().getAssociatedFrame());
          return;
        } else {
          resultView.setResults(result);
          resultView.doPostQuery();
        }
      }

      public void showError(Exception e) {
        logger.error("Search Query", e);
        PlaViewUtils.showError(e, "Search Query", getParentFrame());
      }
    };
    return doSubQueryTask;
  }

  /**
   * This method will be invoked whenever a result view has been retrieved.
   * Updates the view
   * @param createTab
   * Flag to create the tab in the main tabbed pane, 
   * if it has been not created previously. If it has been created, the flag persists
   */
  public void doPostQuery(Boolean createTab) {
    // This is read before the try block so that the catch block knows whether the view already
    // existed when this method was entered.
    boolean flagIsTab = getCastedMainObject().existsView(
        getViewSignature().getNameItem());
    try {

      // Null results and zero-size results are both treated as a build failure. They go through
      // the catch block below rather than producing an empty table.
      if (this.getResults() == null || this.getResults().size() == 0) {
        throw new BuildingException("emtpy.result");
      }
      
      // If its a view is new, we insert it into the main tab panel
      if (!flagIsTab && createTab) {
        getCastedMainObject().getMainTab().addTab(this);
      }

      this.createResultListPanel();
      // The saved state is applied once and then cleared. A later rebuild, for example from a
      // format change, starts from whatever the new panel holds.
      if (tableState != null && !tableState.isEmpty()) {
        resultsPanel.updateTableState(tableState);
        tableState = null;
      }
      if (createTab) {
        getCastedMainObject().showView(this);
      }
      getCastedMainObject().updateCloseAllResultViewsButton();

    } catch (BuildingException e) {
      logger.error("Error building the resultsView");
      logger.debug(PlaUtils.getPathMethod("doPostQuery", ResultsView.class), e);
      // If there was an error while building the new view, we remove this
      // view from the screen. We uses this aux. variable because if the
      // view didn't exist when we entered in this method, it will not be
      // created so we can dispose it from screen.
      if (!flagIsTab) {
        getCastedMainObject().showDefaultView();
        this.close();
      }
      PlaViewUtils.showError(e, "Search Query", this.getParentFrame());
    }
  }
  
  
  /**
   * This method will be invoked whenever a result view has been retrieved.
   * Updates the view
   * this method with default true parameter
   */
  public void doPostQuery() {
    // The no-argument form always creates or shows the tab.
    doPostQuery(true);
    }

  

  
  public void setTabularFormat(Constants.TabularFormat tabularFormat) {
    // The format is stored on the main object as well as here, then the view is rebuilt and shown
    // through doPostQuery().
    getCastedMainObject().setTabularFormat(tabularFormat);
    this.tabularFormat = tabularFormat;
    doPostQuery();
  }
  
  /**
   * @return the tabularFormat
   */
  public Constants.TabularFormat getTabularFormat() {
    return tabularFormat;
  }

  /**
   * Checks if the current query result should be displayed via JTable format.
   * @return true if it is JTable format.
   */
  public boolean isJTableFormat() {
    return Constants.TabularFormat.JTABLE.equals(tabularFormat);
  }
  
  /**
   * Returns all the scalar items present in the result view
   * @return a set of scalar items.
   */
  public Set<ScalarItem> getScalarItemsToExport() {
    // The exported columns come from the first item's keys only. At least one result item is
    // required, because get(0) throws on an empty list.
    ResultBeanItem firstRbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
    // LinkedHashSet keeps the first item's key order and drops duplicate keys.
    Set<ScalarItem> scalarItems = new LinkedHashSet<>();
    
    for (Object key : firstRbItem.getAttributes().keySet()) {
      if (key instanceof ScalarItem) {
        scalarItems.add((ScalarItem) key);
      } else if (key instanceof Attribute && ! PlaUtils.isOidAttribute((Attribute) key)) {
        scalarItems.add(AttributeItem.wrapAttribute((Attribute) key));
      }
    }
    
    return scalarItems;
}
  
  /**
   * Converts the Result Bean Item content into a format suitable for being exported
   * @param rbItem The result bean item to be converted before export
   * @param isCsv Whether the conversion is meant for a csv export (not used by this implementation)
   * @return The converted rbItem
   */
  public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {
    ResultBeanItem newRbItem = new ResultBeanItem();
    // A null item gives an empty item, not null.
    if (rbItem == null) return newRbItem;
    
    for (Object key : rbItem.getAttributes().keySet()) {
      if (key instanceof ScalarItem) {
        newRbItem.setAttribute(key, rbItem.getAttributes().get(key));
        
      } else if (key instanceof Attribute) {
        newRbItem.setAttribute(AttributeItem.wrapAttribute((Attribute) key), rbItem.getAttributes().get(key));
      } 
    }
    
    return newRbItem;
  }
  /**
   * Converts the Result Bean Item content into a suitable format for the export
   * @param rbItem
   * @return
   */
  public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem) {
    return convertRBItemTOToBeExported(rbItem, false);
  }
  
  /**
   * Method invoked by the Table Type Buttons in order to display 
   * the table style
   * @param e The action event which invoked the method
   */
  public void changeTabularFormat(ActionEvent e) {
    // MessageFormat treats single quotes as quoting characters, so an apostrophe added to this
    // text would be dropped.
    if (ViewUtils.showConfirmDialog(MessageFormat.format("Please, confirm you want to change the tabular format.", new Object[0]),
        "Changing tabular format", this) != JOptionPane.OK_OPTION)
      return;
    
    // This toggles between exactly two formats. Any value other than JTABLE, including null,
    // switches to JTABLE.
    setTabularFormat(isJTableFormat() ? Constants.TabularFormat.TABLE : Constants.TabularFormat.JTABLE);
  }
  
  /**
   * Method invoked by the Stop Task buttons to stop the connected tasks.
   * It asks for confirmation. If confirmed, it stops the tasks
   * @param e - the action event which invoked the method
   */
  public void doCancelTasks(ActionEvent e) {
    UITaskHandler swHandler = UITaskHandler.getInstance();
    
    // The task count is formatted with the locale's grouping, so 1234 tasks appears as "1,234" in
    // an English locale. The count is read again for the log and may differ if tasks finish in
    // between.
    if (ViewUtils.showConfirmDialog(MessageFormat.format("There are {0} active tasks associated to this view. Confirm you want to cancel them.", 
                                                        swHandler.getTasks(this).size()), 
                                    "Cancel active task(s)", this) != JOptionPane.OK_OPTION) return;
    
    logger.info("About to cancel "+swHandler.getTasks(this).size()+ " current tasks through SwingWorkerHandler");
    swHandler.stopCurrentTasks(this);
  }

  
  /**
   * Creates the send all results button
   */
  protected JButton createSendButton() {
    JButton button = ComponentFactory
        .createIconButton(PlaUtils.getPathImage("send.png"), "Send all results");
    // add a listener to send all the results at the same time.
    MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
        "doSendAllResults", MouseListener.class, new Object[0]);
    button.addMouseListener(listener);
    return button;
  }

  /**
   * Creates the save all results button on the screen
   */
  protected JButton createSaveButton() {
    JButton button = ComponentFactory
        .createIconButton(PlaUtils.getPathImage("export.png"), "Save all results");
    // add a listener to saves all the results at the same time.
    MouseListener listener = (MouseListener) ProxyListener.makeProxy(this,
        "doSaveAllResults", MouseListener.class, new Object[0]);
    button.addMouseListener(listener);
    return button;
  }

  /**
   * Send all the results of this view.
   * 
   * @param e
   */
  public void doSendAllResults(MouseEvent e) {
    ActionResultsHandler.doSendAllResults(e, this, this.getCastedMainObject());
  }

  /**
   * Saves all the results of this view.
   * 
   * @param e
   */
  public void doSaveAllResults(MouseEvent e) {
    ActionResultsHandler.doSaveAllResults(e, this, this.getCastedMainObject());
  }
  
}

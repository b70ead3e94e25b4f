package esac.archive.pla.cl.ui.view.results;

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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Class to customize the way to show up the results information.
 */
public abstract class ResultsView extends AbstractView implements Observer,
                                                                 java.util.Observer {

  private static final long serialVersionUID = 133315519830361778L;

  private static final Logger logger = Utils.getLogger(ResultsView.class);

  
  // Dataset for the last query send to the archive
  private ResultBean results;
  
  // The query that has generated current results.
  private QueryBean query;
  
  
  // Some identifiers for this ResultsView
  private ResultViewSignature viewSignature;
  
  // Components 
  private GlobalComponent topPaginationItem;
  private GlobalComponent bottomPaginationItem;
  
  private GlobalComponent topStopTasksButton;
  private GlobalComponent bottomStopTasksButton;

  private GlobalComponent topTableTypeButton;
  private GlobalComponent bottomTableTypeButton;


  /**
   * List of view's components.
   */ 
  private List<GlobalComponent> resultViewGlobalComponents;
  
  
  /**
   * Main component containing the results and the UI.
   */ 
  private AbstractResultContentsView resultsPanel;
  
  /**
   * Main component containing the results and the UI.
   */ 
  private JPanel resultsWithPaginationPanel;  
  
  /**
   * Swingworker when the users performs some query.
   */
  private SwingWorker workerTask;

  /**
   * State of the tables saved before a subquery, restored afterwards.
   */
  private Map<String, ?> tableState;
  
  private Constants.TabularFormat tabularFormat;
  
  
  // Constraints for the layout
  protected static CellConstraints cc = new CellConstraints();


  /**
   * Constructor of the ResultsView.
   * @param mainObject: instance of the main class.
   * @param viewSignature: identifiers of the resultsView.
   * @param queryBean: query that has generated the results.
   * @param resultBean: results to be shown.
   * @param tabularFormat choose between simple Jtable or a result table of PLA;
   * if null, the format of the main object is used.
   */
  public ResultsView(UIPla mainObject, 
		     ResultViewSignature viewSignature, 
		     QueryBean queryBean, ResultBean resultBean, Constants.TabularFormat tabularFormat) {
    super(mainObject, viewSignature.getNameItem());

    setViewSignature(viewSignature);
    setQuery(queryBean);
    setResults(resultBean);
    // A null format falls back to the main object's current format. After that, this view keeps
    // its own copy, which setTabularFormat changes.
    this.tabularFormat = (tabularFormat == null ? getCastedMainObject().getTabularFormat() : tabularFormat);
    
    // resultsWithPaginationPanel must already exist when this runs. It is created in
    // initViewComponent, so that has to happen before the constructor reaches this call.
    addHeaderComponents();
  }


  public ResultsView(UIPla mainObject, 
      ResultViewSignature viewSignature, 
      QueryBean queryBean, ResultBean resultBean) {
    // Passing null lets the main object's tabular format decide.
    this(mainObject, viewSignature, queryBean, resultBean, null);
  }

  private void addHeaderComponents() {
    // Create components of the view
    createHeaderItems();
    
    // Column 2 is min:grow, so the table-type button takes up the spare width and its right
    // alignment pushes the group of three controls to the right edge. Row 2 is the top header and
    // row 6 the bottom one.
    resultsWithPaginationPanel.add(topTableTypeButton.getComponent(), cc.xy(2, 2, "right, center")); 
    resultsWithPaginationPanel.add(topStopTasksButton.getComponent(), cc.xy(3, 2, "right, center")); 
    getResultsWithPaginationPanel().add(getTopPaginationItem().getComponent(), cc.xy(4, 2, "right, center")); 
    
    resultsWithPaginationPanel.add(bottomTableTypeButton.getComponent(), cc.xy(2, 6, "right, center"));
    resultsWithPaginationPanel.add(bottomStopTasksButton.getComponent(), cc.xy(3, 6, "right, center")); 
    getResultsWithPaginationPanel().add(getBottomPaginationItem().getComponent(), cc.xy(4, 6, "right, center")); 

    repaint();    
  }
  
  @Override
  public Component initViewComponent() {
      

    /*
     *    ---------------------------------------
     *    | table | stop | top pagination      |
     *    ---------------------------------------
     *    |                                     |
     *    |                                     |
     *    ---------------------------------------
     *    | table | stop | bot pagination      |
     *    ---------------------------------------
     */
    setResultsWithPaginationPanel(
                                  new JPanel(
                                             new FormLayout(
                                                            "6dlu, min:grow, min, pref, 6dlu", // Columns
                                                            "6dlu, pref, 6dlu, fill:pref:grow, 6dlu, pref, 6dlu"))); // Rows
    
    // Container class panel (to avoid border)
    return createContainerPanel(getResultsWithPaginationPanel());
  }

  /**
   * Redefine this method to customize the panel that will contain the main
   * panel.
   * @param contentPanel panel to be contained
   * @return the container panel
   */
  protected Component createContainerPanel(Component contentPanel) {
    // Creation of the container panel.
    JPanel mainPanel = new JPanel(new FormLayout(
                                                 "fill:pref:grow", // Columns
                                                 "fill:pref:grow")); // Rows

    mainPanel.add(contentPanel, cc.xy(1, 1));
    mainPanel.setBorder(BorderFactory.createEmptyBorder());

    return mainPanel;
  }
 
  
  /**
   * Using the information in the result set containedin field result, it creates
   * a panel for showing it.
   * @throws BuildingException 
   * 
   */
  @SuppressWarnings("serial")
  protected void createResultListPanel() throws BuildingException {
    // Creation of the result panel.

    if (this.getResultsPanel() != null) {
      // The previous contents panel must be removed first. Otherwise the old and new panels would
      // share cell (2,4) and overlap.
      this.getResultsWithPaginationPanel().remove(this.getResultsPanel());
    }

    // May throw BuildingException, and should be caught by the caller
    setResultsPanel(this.getNewTabularResultsView());
    
    // Spans columns 2 to 4 of row 4, the fill:pref:grow row. The table is as wide as the three
    // header controls together and takes any extra height.
    getResultsWithPaginationPanel().add(getResultsPanel(), cc.xywh(2,4,3,1,"fill, fill"));
    
    // Pagination is refreshed from the current results each time the panel is rebuilt, so both
    // pagers always match the data shown.
    updatePaginationItems();
    
    // The container changed after it was laid out, so validate and repaint are needed for the new
    // panel to appear.
    this.validate();
    this.repaint();
  }
  
  protected abstract AbstractResultContentsView getNewTabularResultsView();
  
  
  /**
   * Initialise the components associated to the header of a view:
   *   top panel:      [ tabtype ] [ stoptasks ] [ pagination ]
   *   resultsPanel  
   *   bottom panel:   [ tabtype ] [ stoptasks ] [ pagination ]
   */
  protected void createHeaderItems() {
    // Top and down pagination items
    setTopPaginationItem(getNewTopPaginationItem());
    setBottomPaginationItem(getNewBottomPaginationItem());
    
    // Top and down stop and tabular format type buttons.
    setTopStopTasksButton(createStopButton());
    setBottomStopTasksButton(createStopButton());
    
    setTopTableTypeButton(createTableTypeButton());
    setBottomTableTypeButton(createTableTypeButton());

    // This list is handed to every subquery SwingWorker. It holds the main object's global
    // components plus the stop and pagination items, but not the table-type buttons.
    List<GlobalComponent> auxGlobalComp = new ArrayList<GlobalComponent>();
    auxGlobalComp.addAll(getCastedMainObject().getGlobalComponents());
    auxGlobalComp.add(topStopTasksButton);
    auxGlobalComp.add(bottomStopTasksButton);
    auxGlobalComp.add(topPaginationItem);
    auxGlobalComp.add(bottomPaginationItem);
    setResultViewGlobalComponents(auxGlobalComp);
  }
  
  /**
   * Create the stop button.
   *
   * @return GlobalComponent
   */
  private GlobalComponent createStopButton() {
      // The string names the public handler doCancelTasks on this view. Keep them in step if that
      // method is renamed.
      final JButton button = ComponentFactory.createIconButton(
              PlaUtils.getPathImage("cancel.png"),
              "Cancel current tasks",
              this,
              "doCancelTasks");

      // Initially, there are no active swingworkers
      button.setEnabled(false);

      return ViewUtils.createButtonAsGlobalComponent(button);
  }


  
  /**
   * Create the table type button.
   *
   * @return GlobalComponent
   */
  private GlobalComponent createTableTypeButton() {
      // The string names the public handler changeTabularFormat on this view. Keep them in step if
      // that method is renamed.
      final JButton button = ComponentFactory.createIconButton(
              PlaUtils.getPathImage("table-select.png"),
              PlaUtils.getPathImage("table-select-pressed.png"),
              "",
              "Change tabular format",
              this,
              "changeTabularFormat");

      return ViewUtils.createButtonAsGlobalComponent(button);
  }

  /**
   * Create the pagination item.
   *
   * @return GlobalComponent
   */
  protected abstract GlobalComponent getNewTopPaginationItem();
  
  /**
   * Create the pagination item.
   *
   * @return GlobalComponent
   */
  protected abstract GlobalComponent getNewBottomPaginationItem();
  
  

  /**
   * Updates top and down pagination information.
   */
  protected void updatePaginationItems() {
    // With no results, both pagers are updated with null.
    PaginationRB pagination = (PaginationRB) (getResults() != null ? getResults().getPaginationRB() : null);
    ((PaginationItem) getTopPaginationItem().getComponent()).updatePagination(pagination);
    ((PaginationItem) getBottomPaginationItem().getComponent()).updatePagination(pagination);
  }

  /**
   * @return the ResultBean holded by this object.
   */
  public ResultBean getResults() {
    return results;
  }
  
  
  /** Set the ResultBean which will be held by this object.
  *
  * @param results ResultBean
  */
  public void setResults(final ResultBean results) {
      this.results = results;
  }
  
  /** @return the Query which has generated this resultsView. */
  public QueryBean getQuery() {
      return query;
  }
  
  /**
  * Set the Query to assign to this resultsView.
  * @param query Query. The query to store.
  */
  public void setQuery(final QueryBean query) {
      this.query = query;
  }



  /** @return the viewSignature. */
  public ResultViewSignature getViewSignature() {
      return viewSignature;
  }

  /** @param viewSignature The viewSignature to set. */
  public void setViewSignature(final ResultViewSignature viewSignature) {
      this.viewSignature = viewSignature;
  }

  /**
   * @param topPaginationItem
   */
  public void setTopPaginationItem(final GlobalComponent topPaginationItem) {
    this.topPaginationItem = topPaginationItem;
  }
  /**
   * @param bottomPaginationItem
   */
  public void setBottomPaginationItem(final GlobalComponent bottomPaginationItem) {
    this.bottomPaginationItem = bottomPaginationItem;
  }

  
  /**
   * @return the topPaginationItem
   */
  public GlobalComponent getTopPaginationItem() {
    return topPaginationItem;
  }
  
  
  /**
   * @return the bottomPaginationItem
   */
  public GlobalComponent getBottomPaginationItem() {
    return bottomPaginationItem;
  }

  
  /** @return the id. */
  public String getId() {
      // The id is the signature's name item, the same value passed to the parent constructor.
      return getViewSignature().getNameItem();
  }
  
  
  
  /**
   * @return the main object cast to UIPla
   */
  public UIPla getCastedMainObject() {
    return (UIPla)getMainObject();
  }
  
  
  
  /**
   * @return the resultsPanel
   */
  protected AbstractResultContentsView getResultsPanel() {
    return resultsPanel;
  }
  /**
   * @param resultsPanel the resultsPanel to set
   */
  protected void setResultsPanel(AbstractResultContentsView resultsPanel) {
    this.resultsPanel = resultsPanel;
  }


  
  /**
   * @return the resultsWithPaginationPanel
   */
  protected JPanel getResultsWithPaginationPanel() {
    return resultsWithPaginationPanel;
  }
  /**
   * @param resultsWithPaginationPanel the resultsWithPaginationPanel to set
   */
  protected void setResultsWithPaginationPanel(
                                               JPanel resultsWithPaginationPanel) {
    this.resultsWithPaginationPanel = resultsWithPaginationPanel;
  }



  /**
   * @return the topStopTasksButton
   */
  public GlobalComponent getTopStopTasksButton() {
    return topStopTasksButton;
  }
  /**
   * @param topStopTasksButton the topStopTasksButton to set
   */
  public void setTopStopTasksButton(GlobalComponent topStopTasksButton) {
    this.topStopTasksButton = topStopTasksButton;
  }
  /**
   * @return the bottomStopTasksButton
   */
  public GlobalComponent getBottomStopTasksButton() {
    return bottomStopTasksButton;
  }
  /**
   * @param bottomStopTasksButton the bottomStopTasksButton to set
   */
  public void setBottomStopTasksButton(GlobalComponent bottomStopTasksButton) {
    this.bottomStopTasksButton = bottomStopTasksButton;
  }
  
  
  
  public List<GlobalComponent> getResultViewGlobalComponents() {
    return resultViewGlobalComponents;
  }

  public void setResultViewGlobalComponents(
                                            List<GlobalComponent> resultViewGlobalComponents) {
    this.resultViewGlobalComponents = resultViewGlobalComponents;
  }



  
  /**
   * @return the topTableTypeButton
   */
  public GlobalComponent getTopTableTypeButton() {
    return topTableTypeButton;
  }
  /**
   * @param topTableTypeButton the topTableTypeButton to set
   */
  public void setTopTableTypeButton(GlobalComponent topTableTypeButton) {
    this.topTableTypeButton = topTableTypeButton;
  }
  /**
   * @return the bottomTableTypeButton
   */
  public GlobalComponent getBottomTableTypeButton() {
    return bottomTableTypeButton;
  }
  /**
   * @param bottomTableTypeButton the bottomTableTypeButton to set
   */
  public void setBottomTableTypeButton(GlobalComponent bottomTableTypeButton) {
    this.bottomTableTypeButton = bottomTableTypeButton;
  }
  
  
  
  @Override
  public void update(Observable subject) {
    try {
      // Errors raised while handling a notification are logged and swallowed, so one failing
      // listener does not break the notifier.
      new VisitorToListenTo().voidVisit(subject);
    } catch (Exception e) {
      logger.error("Error in listening to the ResultsView subjects", e);
    }    
  }  
  
  
  public class VisitorToListenTo extends AbstractVisitor {
    
    public void visit(PaginationItem item) {
      logger.debug("Pagination has changed");
      
      PaginationRB newPagination = item.getPagination();
      // Check if there has been some structural change
      if (newPagination.getPageSize().compareTo(
                                    getQuery().getPaginationQB().getPageSize()) != 0) {
        // If so, we must change in session
        getCastedMainObject().setPageSize(newPagination.getPageSize());
      }
      // The query's pagination is replaced rather than changed in place, with the page and size
      // read from the pager.
      getQuery().setPaginationQB(new PaginationQB(newPagination.getPage(), newPagination.getPageSize()));

      executeQuery();
    }
    
    public void visit(ArchiveTable item) {
      // A selection change only refreshes the table header and never re-runs the query. If the
      // selection and the order both changed, only the header is updated.
      if (item.hasSelectedRowsChanged()) {
        logger.debug("Selected rows have changed in ArchiveTable");
        logger.debug(item.getSelectedRows());
        getResultsPanel().updateHeaderTable();
        
      } else if (item.hasOrderByChanged()) {
        logger.debug("Order By has changed in the ArchiveTable");
        // The query's ordering is replaced by the table's current order, and the query is re-run.
        getQuery().setOrderByList(Arrays.asList(item.getOrderby()));
        executeQuery();
      } 
    }
    
    public void visit(ArchiveJTable item) {
      // For ArchiveJTable, a change in visible rows is handled like a selection change: the header
      // is refreshed and no query is run.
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
    
    
    private void executeQuery() {
      try { 
        // The subquery runs over this view's own query and shows its results here. Its failure is
        // shown as a dialog and is not passed on to the observed component.
        doAssociatedExecuteQuery(ResultsView.this);
      } catch (ActionException e) {
        PlaViewUtils.showError(e, "Search query", getParentFrame());
      }
    }

  }

  
  @Override
  public void update(java.util.Observable subject, Object arg) {
    try {
      // The java.util.Observer path uses the same visitor and the same error handling as the
      // skeleton Observer.
      new VisitorToListenTo().voidVisit(subject);
    } catch (Exception e) {
      logger.error("Error in listening to the ResultsView subjects", e);
    }    
  }

  
  
  
  
  
  /**
   * Creates a GlobalComponent wrapping a pagination item.
   * 
   * @param icons:
   *            list of the icons to be added; null means none. 
   * @return GlobalComponent
   */
  protected GlobalComponent createPaginationItem(final List<JComponent> icons) {
    
    // The PaginationItem is created lazily on the first getComponent. doStart and doStop use it
    // directly, so getComponent must have been called before either of them.
    GlobalComponent pagItem = new GlobalComponent() {

      private boolean active = false;

      private PaginationItem item;

      public Component getComponent() {
        if (item == null) {
          item = new PaginationItem(null, 
                                    ResultsView.this, // Parent
                                    icons == null ? new ArrayList<JComponent>() : icons // Icons to be added
                                    );
        }
        return item;
      }

      public void doStart() {
        active = true;
        item.freeze();
      }

      public void doStop() {
        item.unFreeze();
        active = false;
      }

      public boolean isActive() {
        return active;
      }
    };

    return pagItem;
  }  
  
  
  /**
   * Perform a new query taking into account the state of the tables in a result
   * view over a given query.
   * 
   * @param resultsView
   *            ResultsView - the table state will be taken. The subquery,
   *            obtained as combination of its query and the
   *            table state, will be exetued and the results will be shown over
   *            this result view.
   * @exception ActionException.
   */
  public void doAssociatedExecuteQuery(
                                       final ResultsView resultsView) throws ActionException {
    // Check arguments
    if (resultsView.getQuery() == null) {
      // A view without a query cannot be re-queried. The message key is reported through
      // ActionException.
      throw new ActionException("missing.associated.query");
    }

    // Only the most recent worker is kept in workerTask. An earlier one is not tracked here once
    // it is replaced.
    workerTask = createSwingWorkerAssociatedToExecuteSubQuery(resultsView);

    // Assign the task to UITaskHandler
    PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(), "Perform subquery");
  }

  
  /**
   * Invoke the subquery
   * 
   * @param query
   *            QueryBean
   * @param user
   *            UserTO
   * @return ResultBean
   * @exception UIArchiveException
   */
  protected ResultBean invokeSubQuery(final QueryBean query, final UserTO user) throws UIArchiveException {
    return ActionHandler.doExecuteQuery(query, true, null, user);
  }

  
  /**
   * Creates the swing worker associated to the execution of a subquery.
   * 
   * @param resultView
   *            ResultsView - results view over which the execution of the
   *            subquery was asked.
   * @return SwingWorker - the swing worker instance.
   */
  private SwingWorker createSwingWorkerAssociatedToExecuteSubQuery(
                                                                   final ResultsView resultView) {

    SwingWorker doSubQueryTask = new SwingWorker(this.getResultViewGlobalComponents(), this) {

      private ResultBean result;

      public void work() throws UIArchiveException {
        // Get the state of the tables in the results panel
        tableState      = resultsPanel.getTableState();
        
        // Execute the subquery (query over the submodel)	
        result = invokeSubQuery(resultView.getQuery(), getCastedMainObject().getCurrentUser());
      }
      

      public void update() {

        // An empty result only shows a message. The view keeps its previous results and panel, and
        // the saved table state stays pending until the next successful doPostQuery.
        if (result.size() == 0) {
          // There are no results...just show a message
          ViewUtils.showErrorMessage("No results returned", "Empty result", getCastedMainObject().getAssociatedFrame());
        } else {
          // Results are stored on the target view before doPostQuery, which rebuilds from
          // getResults.
          resultView.setResults(result);
          resultView.doPostQuery();
        }

      }

      public void showError(Exception e) {
        PlaUtils.showErrorLogInConsole(logger, e);
        PlaViewUtils.showError(e, "Search query", getParentFrame());
      }
    };

    return doSubQueryTask;
  }

  
  

  /**
   * 
   * @param createTab
   */
  public void doPostQuery(Boolean createTab) {
    
    // Whether the tab already existed is read before anything is built. This decides whether a
    // failure closes the view.
    boolean flagIsTab = getCastedMainObject().existsView(getViewSignature().getNameItem());
    
    try {
      if (getResults() == null || getResults().size() == 0) {
        // Empty or missing results take the same path as a build failure.
        throw new BuildingException("emtpy.result");
      }

      // Ensure that if the tab is new, we reach this point without exceptions.
      if (!flagIsTab && createTab) {
        // Create a tab associated to this resultsView
        getCastedMainObject().getMainTab().addTab(this);
      }

      // Create a list of resultsitems of the main panel
      createResultListPanel();

      // Manage the state of the tables
      if (tableState != null && !tableState.isEmpty()) {
        resultsPanel.updateTableState(tableState);
        tableState = null;
      }
      
      
      // createTab is unboxed here and above, so it must not be null.
      if (createTab) {
        // Focus on this new tab
        getCastedMainObject().showView(this);
      }
      
      getCastedMainObject().updateCloseAllResultViewsButton();
      
    } catch (BuildingException e) {
      logger.error("Error building the resultsView");
      logger.debug(PlaUtils.getPathMethod("doPostQuery", ResultsView.class), e);
      // If there are any problems building the new ReusltsView, then remove it from the current
      // model of the views.
      if (!flagIsTab) {
        getCastedMainObject().showDefaultView();
        close();
      }
      PlaViewUtils.showError(e, "Search query", getParentFrame());
    }
  }
  
  
  public void doPostQuery() {
    doPostQuery(Boolean.TRUE);
  }
  
  
  
  
  /**
   * The format is stored on the main object as well, so it becomes the default for views created
   * later. The view is then rebuilt with doPostQuery(TRUE), which also brings this tab to the
   * front.
   */
  public void setTabularFormat(Constants.TabularFormat tabularFormat) {
    getCastedMainObject().setTabularFormat(tabularFormat);
    this.tabularFormat = tabularFormat;
    this.doPostQuery();
  }

  
  
  
  
  /**
   * @return the tabularFormat
   */
  public Constants.TabularFormat getTabularFormat() {
    return tabularFormat;
  }

  public boolean isJTableFormat() {
    // Comparing against the constant makes a null format count as not JTABLE.
    return Constants.TabularFormat.JTABLE.equals(this.tabularFormat);
  }




  

  
  /**
   * Get the items to export from a ResultsView.
   * 
   * @return Set<ScalarItem> a set of the Items to export.
   */
  public Set<ScalarItem> getScalarItemsToExport() {
    
    // Get the first item in the results.
    ResultBeanItem firstRbItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);

    /*
     * Set of the AttributeItems to export. It's defined as a LinkedHashSet
     * because we don't allow duplicated and we must respect the original order
     * of the columns of the table.
     */
    Set<ScalarItem> scalarItems = new LinkedHashSet<ScalarItem>();

    
    // Check that the scalaritem is not an OID attribute.
    ScalarItem itemToExport = null;
    
    // The exported columns come from the keys of the first result item only. The results must hold
    // at least one item, or get(0) fails.
    for (Object key : firstRbItem.getAttributes().keySet()) {
    	
    	// Reset on every key so a skipped key cannot leave the previous item in place.
    	itemToExport = null;

    	if (key instanceof ScalarItem) {
    		itemToExport = (ScalarItem) key;
    	} else if (key instanceof Attribute) {
    		itemToExport = AttributeItem.wrapAttribute((Attribute) key);
    	} else {
    		// Keys that are neither ScalarItem nor Attribute are not exported.
    		continue;
    	}

    	// Attribute keys are wrapped first, so OID attributes are left out whether they arrived
    	// wrapped or raw.
    	if (itemToExport instanceof AttributeItem && 
    			PlaUtils.isOidAttribute((AttributeItem) itemToExport)) {
    		continue;
    	}

    	// Check if this ScalarItem must be exported. Different views have 
    	// different list of columns. Some of them are not relevant and should not be exported.
    	if (!exportItem(itemToExport)) {
    		continue;
    	}

    	scalarItems.add(itemToExport);
    }

    return scalarItems;
  }
  
  
  /**
   * Decide if an item must be exported. For being used by subclasses.
   * @param item to be checked.
   * @return Boolean that shows if the scalar item must be added to the export list
   */
  protected Boolean exportItem(ScalarItem item) {
	  // The base view exports every column. Subclasses override this to drop columns that do not
	  // matter for them.
	  return true;
  }
  


  /**
   * Convert a ResultBeanItem to another one with ScalarItem keys
   * instead of Attribute keys. Redefine this method in order to 
   * change the export.
   * @param rbItem - ResultBeanItem to change.
   * @param isCsv - it indicates if the output is in csv format
   * @return ResultBeanItem with the new values.
   */
  public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {
    ResultBeanItem newRbItem = new ResultBeanItem();
    
    // A null item gives an empty item rather than null.
    if (rbItem == null) {
      return newRbItem;
    }

    // Keys of any other type are dropped from the exported item.
    for (Object key : rbItem.getAttributes().keySet()) {
      if (key instanceof ScalarItem) {
        newRbItem.setAttribute(key, rbItem.getAttributes().get(key));
      } else if (key instanceof Attribute) {
        newRbItem.setAttribute(AttributeItem.wrapAttribute((Attribute) key), 
            rbItem.getAttributes().get(key));
      }
    }
    
    return newRbItem;
  }
  
  
  public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem) {
    return convertRBItemTOToBeExported(rbItem, false);
  }
  
  
  
  /**
   * 
   * @param e
   */
  public void changeTabularFormat(ActionEvent e) {
  
    // Anything other than YES, including closing the dialog, leaves the format unchanged.
    if (ViewUtils.showConfirmDialog(
                                    MessageFormat.format(
                                                         "Please confirm you want to change the tabular format.", // Text
                                                         new Object[] {}), "Changing tabular format", this) != JOptionPane.YES_OPTION) {

      return;
    }

    // Toggles between the two formats. Any format other than JTABLE switches to JTABLE.
    setTabularFormat(isJTableFormat() ? Constants.TabularFormat.TABLE : Constants.TabularFormat.JTABLE);
  }

  
  /**
   * 
   * @param e
   */
  public void doCancelTasks(ActionEvent e) {
    UITaskHandler swHandler = UITaskHandler.getInstance();

    if (ViewUtils.showConfirmDialog(
                                    MessageFormat.format(
                                                         "There are {0} active tasks associated to this view."
                                                             + " Confirm you want to cancel them.", // Text
                                                         swHandler.getTasks(this).size()),
                                    "Cancel active task(s)",
                                    this) != JOptionPane.YES_OPTION) {
      // Anything other than YES leaves the tasks running.
      return;
    }

    logger.info("About to cancel " + swHandler.getTasks(this).size()
                    + " current tasks through SwingWorkerHandler");

    // Stops only the tasks that UITaskHandler has registered for this view.
    swHandler.stopCurrentTasks(this);
  } 
  
  
  protected JButton createSendButton() {
    // Send
    JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage("send.png"), "Send results table");

    // The proxy forwards this button's mouse events to the public method doSendAllResults by name.
    // Renaming that method breaks the button.
    MouseListener listener = (MouseListener) ProxyListener.makeProxy(
                                                                     this,  // Target
                                                                     "doSendAllResults", // Method
                                                                     MouseListener.class // Listener to be implemented
                                                                     );
  
    button.addMouseListener(listener);
  
    return button;
  }
  
  
  protected JButton createSaveButton() {
    // Save
    JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage("export.png"), "Export results table");

    // The proxy forwards this button's mouse events to the public method doSaveAllResults by name.
    // Renaming that method breaks the button.
    MouseListener listener = (MouseListener) ProxyListener.makeProxy(
                                                                     this,  // Target
                                                                     "doSaveAllResults", // Method
                                                                     MouseListener.class // Listener to be implemented
                                                                     );

    button.addMouseListener(listener);

    return button;
  }
  
  
  
  /**
   * @param e
   */
  public void doSendAllResults(MouseEvent e) {
    ActionResultsHandler.doSendAllResultsAsVoTable(e, this, getCastedMainObject());
  }
  
  
  /**
   * @param e
   */
  public void doSaveAllResults(MouseEvent e) {
    ActionResultsHandler.doSaveResults(e, this, getCastedMainObject(), null);
  }
}

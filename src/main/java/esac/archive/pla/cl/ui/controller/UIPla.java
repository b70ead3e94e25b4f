/*
 * Top-level controller of the archive's desktop client. main sets GMT as the default time zone,
 * loads combo data, logs in the anonymous user, then builds the controller on the Swing event
 * thread. The overridden create* methods supply the menu bar, status bar, toolbar, docked views
 * and docking listener, and setDefaultView arranges them into a tab window of search views beside
 * the details view, with the console below. State shared across methods is the current user, the
 * view references, the session-query pointer and the restoreSession flags. A request for a
 * restricted view can open the login window; LoginView then calls update, which sets the user and
 * lets the caller resume the pending view or session step through postAuthentication.
 */
package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.AbstractUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.ConsoleView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.Interop;
import esac.archive.absi.modules.cl.skymap.gui.MollweideProjection;
import esac.archive.absi.modules.cl.skymap.gui.SkyMap;
import esac.archive.absi.modules.cl.widgets.memorymonitor.MemoryMonitor;
import esac.archive.absi.modules.cl.widgets.splash.SplashWindow;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.ConfigSkinView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.LoginView;
import esac.archive.pla.cl.ui.view.MainView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.MenuBar;
import esac.archive.pla.cl.ui.view.component.PlaGlassPane;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.PostCardContextualMenuFactory;
import esac.archive.pla.cl.ui.view.component.ReprojectionMapView;
import esac.archive.pla.cl.ui.view.component.ToolBar;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.results.details.ResultDetailsView;
import esac.archive.pla.cl.ui.view.search.CataloguesSearchView;
import esac.archive.pla.cl.ui.view.search.DocsAndSoftsSearchView;
import esac.archive.pla.cl.ui.view.search.MapSearchView;
import esac.archive.pla.cl.ui.view.search.TimeOrderedInfoSearchView;
import esac.archive.pla.cl.ui.view.shopping.ShoppingBasketView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;
import net.infonode.util.Direction;

import org.apache.log4j.Logger;

/**
 * The main Controller class for the PLA archive Desktop application
 * 
 */
public class UIPla extends AbstractUIArchive implements Observer, AuthenticatedComponent {

    private static final Logger logger = Utils.getLogger(UIPla.class);

    private MainView mainView; // main view
    private MapSearchView mapsView; // maps search view
    private CataloguesSearchView cataloguesSearchView; // Catalogues search view
    private ResultDetailsView resultsDetailsView; // Details view
    private LoginView loginView; // login view
    private ConfigSkinView configSkinView; // config skin view
    private ConsoleView consoleView; // Console log view
    private ReprojectionMapView repMapView; // Reprojection map view
    private PostCardView postCardView; // postcard view
    private ShoppingBasketView shoppingBasketView; // shopping view
    private TimeOrderedInfoSearchView timeOrderedInfoView; // time ordered data view
    private DocsAndSoftsSearchView docsAndSoftwSearchView; // documents and softw search view

    /**
     * The three sub-controllers start out null and are each created on first use by
     * doShowSupplementaryData, doShowCosmologyProducts or doShowRIMO, then reused.
     */
    private SupplementaryDataController supplementaryDataController;
    private CosmologyProductsController cosmologyProductsController;
    private RIMOController rimoController;

    /**
     * Placed first in the main tab window built by setDefaultView, so selecting tab 0 there
     * selects it while it is open.
     */
    private ContainerResultsCosmoProductsView containerCosmology; // cosmology products view in a
	// ContainerResultsView
    private TabWindow mainTab; // main document window Tab
    private FloatingWindow loginWindow; // Login floating window
    private FloatingWindow postCardWindow; // Postcard floating window
    private FloatingWindow configSkinWindow; // config skin floating window
    /**
     * Built on first call to getSkyMap and reused afterwards.
     */
    private SkyMap skyMap; // The sky map containing all the sources

    // Configured parameters
    private PlaUserTO currentUser; // current logged user - 'anonymous' by default
    /**
     * Static because main assigns it before constructing the controller; the constructor's
     * setCurrentUser receives this logged-in anonymous user.
     */
    private static PlaUserTO anonymousUser; // the anonymous user defined in the configuration file
    private Integer pageSize = Constants.DEFAULT_PAGE_SIZE;
    /**
     * Per-name counters used by getResultsViewId; the map is created on first use.
     */
    private Map<String, Integer> resultsViewCounter; // to manage the identifiers of each results
	// view
    private MemoryMonitor memoryMonitor; // memory monitor window
    /**
     * Assigned in createMenuBar.
     */
    private Interop interop;

    /**
     * Cached by getGlobalComponents so the cancel-tasks button is appended only once.
     */
    private List<GlobalComponent> plaGlobalComponents;
    /**
     * Going back in the session raises this index and going next lowers it (see
     * loadAdjacentSessionQuery), so updateSessionButtons enables Next only above zero.
     */
    private int currentSessionQuery = Constants.INI_SESSION_VALUE; // the index of the current session query
    private Constants.TabularFormat tabularFormat = Constants.TabularFormat.JTABLE;
    private Constants.BackgroundImage backgroundImage = Constants.BackgroundImage.IRAS;
    private Boolean encourageLoginFlag = true; // by default the user is encouraged to log in
    /**
     * Name of a view that an anonymous user asked for without rights; postAuthentication shows it
     * after a login started by showView.
     */
    private String view_to_show;
    /*
     * Flags to restore session:
     *  - next: true, if next session button has been clicked.
     *          false, if back session button has been clicked.
     *  - authenticate: true, if it is in the process of authentication.
     *                  false, otherwise.
     */
    private Map<String, Boolean> restoreSession;

    /**
     * Replaced on each setDefaultView; the old one is removed first so repeated layout resets do
     * not stack listeners on the root window.
     */
    private PlaTabWindowChangeListener localListener;

	/**
	 * Default constructor.
	 * 
	 * Configures all PLA-specific components.
     * */
    public UIPla() {
        // configurePlaComponents depends on super() having already created the status bar and menu
        // bar, because setCurrentUser casts and updates both.
        super();
        configurePlaComponents();
    }

    /**
	 * Configures the GUI application with default configuration parameters.
	 * 
	 * - anonymous user - access log - session pointer
	 */
	private void configurePlaComponents() {
	    // Setting anonymous user
	    setCurrentUser(anonymousUser);

	    // Setting logs access
	    doInsertAccessLog();

	    // resetting session pointer
	    resetSessionPointer();
	}

    /**
     * Home layout maximizes the main view over the root window and hides the menu, toolbar, status
     * bar, bottom window bar and console; revertHomePageLayout undoes each step.
     */
    private void setHomePageLayout() {
        this.menuBar.setVisible(false);
        this.toolBar.setVisible(false);
        this.statusBar.setVisible(false);
        this.rootWindow.setMaximizedWindow(this.mainView);
        this.rootWindow.getWindowBar(Direction.DOWN).setVisible(false);
        this.consoleView.setVisible(false);
    }


    /**
     * A non-null maximized window is the sign that the home layout is active, so calling this when
     * nothing is maximized does nothing and repeated calls are harmless.
     */
    public void revertHomePageLayout() {
        if (this.rootWindow.getMaximizedWindow() == null) {
            return;
        }
        this.rootWindow.setMaximizedWindow(null);
        this.menuBar.setVisible(true);
        this.toolBar.setVisible(true);
        this.statusBar.setVisible(true);
        this.rootWindow.getWindowBar(Direction.DOWN).setVisible(true);
        // The console may have been closed and removed from the docking tree, so it is re-added
        // before it is made visible.
        if (!this.consoleView.isShowing()) {
            DockingUtil.addWindow(this.consoleView, this.rootWindow);
        }
        this.consoleView.setVisible(true);
        // Minimizing sends the console back to the bottom window bar instead of leaving it open in
        // the layout.
        this.consoleView.minimize();

    }

    /**
     * Startup order matters: combo data and the anonymous user must be ready before the controller
     * is constructed, since the constructor makes the anonymous user current.
     */
    public static void main(String[] args) throws Exception {
        try {

            // forces to set default GMT time zone!
            TimeZone tzGMT = TimeZone.getTimeZone("GMT0");
            TimeZone.setDefault(tzGMT);

            // LOAD combodata Objects
            SplashWindow.setProgressMessage("Starting " + PlaUtils.getArchiveName() + "...");
            ComboDataHandler.getInstance().loadComboData();

            SplashWindow.setProgressMessage("Building " + PlaUtils.getArchiveName() + "...");

            // The anonymous credentials from configuration go through the normal login call, and
            // the returned user is stored in the static field.
            anonymousUser = ActionHandler.doLoginUser(PlaUtils.getAnonymousUser());

            // invokeAndWait builds the UI on the event dispatch thread and blocks main until it
            // finishes; a failure there arrives wrapped in an InvocationTargetException, which the
            // catch below handles like any other startup error.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    new UIPla();
                };
            });

        }
        catch (final Exception e) {
            // Any startup failure closes the splash, logs, shows an error dialog and ends the
            // process.
            e.printStackTrace();
            SplashWindow.disposeSplash();
            logger.error("Error loading the application.");
            logger.debug(PlaUtils.getPathMethod("main", UIPla.class), e);
            PlaViewUtils.showError(e, "Starting up" + PlaUtils.getArchiveName(), null);
            System.exit(0);
        }
    }

    @Override
    public UIConfig getUIConfig() {
        return PlaUIConfig.INSTANCE;
    }


    @Override
    public JMenuBar createMenuBar() throws Exception{
        // The Interop object is given the archive's short and long names, the automatic GUI
        // service mode, and an icon and a documentation URL read from properties; MenuBar then
        // receives this controller.
        this.setInterop(new Interop(
                "PLA",
                "Planck Legacy Archive",
                Interop.GuiServiceMode.AUTOMATIC,
                (String)Utils.getProperty("samp.icon"),
                (String)Utils.getProperty("samp.documentation.url")));
        return new MenuBar(this);
    }

    @Override
    public Component createStatusBar() {
        return new PlaStatusBar(getCurrentUser());
    }

    @Override
    public JToolBar createToolBar() throws Exception {
        // Both logo images are read as classpath resources and handed to ToolBar together with
        // this controller.
        Image left = Utils.readImageIcon("/esac/archive/pla/cl/ui/resource/image/logo-toolbar-left.png").getImage();
        Image right = Utils.readImageIcon("/esac/archive/pla/cl/ui/resource/image/logo-toolbar-right.png").getImage();
        return new ToolBar(this, left, right);
    }

    /**
     * Docked views are added to viewMap with ids 0 upward in the order listed here, which is also
     * the order getViewByName and postAuthenticationUpdate scan. The main, login, skin, postcard
     * and reprojection views are not in viewMap, so getViewByName never returns them; showView
     * handles "Home" separately for that reason.
     */
    @Override
    public void createViewMap() {

        List<View> views = new ArrayList<View>();
        if (floatingViews == null)    {
            floatingViews = new ArrayList<View>();
        }

        cataloguesSearchView = new CataloguesSearchView(this);// catalogues searches
        views.add(cataloguesSearchView);
        timeOrderedInfoView = new TimeOrderedInfoSearchView(this);// time ordered info searches
        views.add(timeOrderedInfoView);
        mapsView = new MapSearchView(this); // maps search view
        views.add(mapsView);
        postCardView = new PostCardView(this, getUIConfig().getBigPostcardDimension()); // postcard view
        resultsDetailsView = new ResultDetailsView(this);
        views.add(resultsDetailsView);
        // The console view is built with this class's logger level and the "esac.archive" name.
        consoleView =  new ConsoleView(logger.getLevel(), "esac.archive");
        views.add(consoleView);
		shoppingBasketView = new ShoppingBasketView(this);
		views.add(shoppingBasketView);
        docsAndSoftwSearchView = new DocsAndSoftsSearchView(this);
        views.add(docsAndSoftwSearchView);
        // The container view is assigned to the field and added to the list in the same
        // expression.
        views.add(containerCosmology =
            new ContainerResultsCosmoProductsView(this,
                new ResultViewSignature("Cosmology products and power spectra"))
         );
        this.mainView = new MainView(this); // main view

        this.loginView = new LoginView(this); // login view


        this.configSkinView = new ConfigSkinView(this); // Configuration skin view
        this.repMapView = new ReprojectionMapView(this); // Map view

        floatingViews.add(loginView);
        floatingViews.add(configSkinView);
        floatingViews.add(postCardView);
        floatingViews.add(repMapView);

        // Counter used as the view id, so ids follow list order.
        int cont = 0;
        for (View view : views) {
            this.viewMap.addView(cont++, view);
        }

        // activeGlassPane casts the frame's glass pane to PlaGlassPane, so it works only after
        // this line has run once.
        this.getAssociatedFrame().setGlassPane(new PlaGlassPane());
    }


	/**
	 * Windows are recognised by comparing their toString with the details view's title.
	 */
	@Override
    public DockingWindowAdapter createDockingWindowAdapter() throws Exception {
	    return new DockingWindowAdapter() {
	        @Override
	        public void windowClosed(DockingWindow window) {

	            // Closing the docked details view restores the default frame size, closing any
	            // other docked window goes back to showDefaultView, and in both cases the
	            // close-all-results button is refreshed.
	            if (!window.isUndocked() && window.toString().equals(resultsDetailsView.getTitle())) {
	                UIPla.this.setDefaultFrameSize();
	            }

	            UIPla.this.updateCloseAllResultViewsButton();
	            if (!window.isUndocked() && !window.toString().equals(resultsDetailsView.getTitle())) {
	                UIPla.this.showDefaultView();
	            }
	        }

	        @Override
	        public void windowDocking(DockingWindow window) {
	            // Docking the details view widens the frame to the configured details width;
	            // undocking it restores the default size.
	            if (window.toString().equals(UIPla.this.resultsDetailsView.getTitle())) {
	                UIPla.this.setFrameSizeWidthDetails();
	            }
	        }

	        @Override
	        public void windowUndocked(DockingWindow window) {
	            if (window.toString().equals(UIPla.this.resultsDetailsView.getTitle())) {
	                UIPla.this.setDefaultFrameSize();
	            }
	        }
	    };
	}

    /**
     * The glass pane blocks input while the layout is rebuilt and is released at the end. With
     * repaint true, the component tree is refreshed for a new look and feel, the views are
     * recreated, the bars are repainted, every window in the bottom bar is closed and help is
     * reset before the new layout is built.
     */
    @Override
    public void setDefaultView(Boolean repaint) {
        activeGlassPane(true);
        if (repaint) {
            SwingUtilities.updateComponentTreeUI(rootWindow.getRootPane());
            // reloading the components
            this.createViewMap();
            ((StatusBar)this.statusBar).rePaint();
            ((MenuBar)this.menuBar).rePaint();
            // Runs from the last index down because closing a window removes it from the bar,
            // which would shift the indices of any windows not yet visited.
            for (int i = this.rootWindow.getWindowBar(Direction.DOWN).getChildWindowCount() - 1; i >= 0; i--) {
                this.rootWindow.getWindowBar(Direction.DOWN).getChildWindow(i).close();
            }


            PlaUtils.resetHelp();
        }

        // Horizontal split at 0.7: the tab window of search and container views takes 70 percent
        // of the width and the details view the rest; the outer vertical split gives 80 percent of
        // the height to that area and the rest to the console.
        SplitWindow mainWindow =
            new SplitWindow(true, 0.7f, this.mainTab =
                new TabWindow(new DockingWindow[] {
                    containerCosmology,
                    mapsView,
                    cataloguesSearchView,
                    timeOrderedInfoView,
                    docsAndSoftwSearchView,
                    shoppingBasketView,
                }),
                this.resultsDetailsView);
        this.rootWindow.setWindow(new SplitWindow(false, 0.8f, mainWindow, consoleView));
        // The console is also placed as a tab on the bottom window bar, where revertHomePageLayout
        // minimizes it.
        this.rootWindow.getWindowBar(Direction.DOWN).addTab(consoleView);
        // Setting the popup menu factory to null removes the root window's context menu.
        this.rootWindow.setPopupMenuFactory(null);
        if (this.localListener != null) {
            this.rootWindow.removeListener(this.localListener);
        }
        this.rootWindow.addListener(this.localListener = new PlaTabWindowChangeListener());
        ((ToolBar)this.toolBar).setButtonsAsObservers(this.localListener);
        // Positions the frame at a quarter of the screen width and height from the top-left
        // corner.
        centerWindowOnScreen(this.getAssociatedFrame());
        // resetUI closes the views just placed and the results; its final showDefaultView then
        // chooses between the tab layout and the home layout.
        resetUI();
        // Hides the views the current user may not see, using the user held before the rebuild.
        this.postAuthenticationUpdate(this.currentUser);
        activeGlassPane(false);
    }

    /*
     * Utility method to allow central windows, useful to allow the user focusing on a specific window at software startup
     */
    private void centerWindowOnScreen(Component window) {
        // Only the rectangle's origin is applied. For a 1920x1080 screen the frame moves to x =
        // 960 - 480 = 480 and y = 540 - 270 = 270.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect =
                new Rectangle(screenSize.width / 2 - (screenSize.width / 4),
                        screenSize.height / 2 - (screenSize.height / 4),
                        screenSize.width / 2, screenSize.height / 2);
        window.setLocation(rect.x, rect.y);
    }

    /**
     * Return the current logged user
     * 
     * @return User
     */
    public PlaUserTO getCurrentUser() {
        return this.currentUser;
    }

    /**
     * Depth-first search for the first TabWindow. Because the instanceof test sits inside the
     * child loop, a TabWindow is returned only when it has at least one child, and recursion goes
     * only into children that have children.
     */
    public TabWindow getMainTab(DockingWindow dockingWindow) {
        for (int j = 0; j < dockingWindow.getChildWindowCount(); j++) {
            DockingWindow child = dockingWindow.getChildWindow(j);
            if (dockingWindow instanceof TabWindow) {
                return (TabWindow) dockingWindow;
            }
            if (child.getChildWindowCount() > 0) {
                TabWindow tabwindow = getMainTab(child);
                if (tabwindow != null)
                    return tabwindow;
            }
        }
        return null;
    }



    /**
     * When the tree search finds nothing, the stored mainTab is added back to the root window and
     * returned, so after setDefaultView has run this returns the stored tab rather than null.
     */
    public TabWindow getMainTab() {
        TabWindow theMainTab = this.getMainTab(this.rootWindow);
        if (theMainTab == null) {
            DockingUtil.addWindow(this.mainTab, this.rootWindow);
            return this.mainTab;
        }
        return theMainTab;
    }


    /**
     * Sets the current logged user
     * 
     * @param currentUser User
     */
    public void setCurrentUser(PlaUserTO currentUser) {
        // The cache is cleared on every user change, including logout. The status bar receives
        // null for an anonymous user, and the menu, combo data handler and view authorization are
        // updated for the new user.
        this.currentUser = currentUser;
        CacheHandler.clear(); // Clear the whole cache every time we login/logout
        ((StatusBar)this.getStatusBar()).updateStatusBar(currentUser != null &&
            !PlaUtils.isAnonymousUser(currentUser) ? currentUser : null);
        ((MenuBar)this.menuBar).updateLoginItems(currentUser);
        ComboDataHandler.getInstance().setCurrentUser(currentUser);
        this.postAuthenticationUpdate(currentUser);
        // Switching to the anonymous user closes floating windows and all results, so results
        // obtained under a previous login are discarded.
        if (PlaUtils.isAnonymousUser(currentUser)) {
            this.closeFloatingWindows();
            this.resetUIResults();
        }
        // Each user change resets the login-encouragement flag to true.
        this.setEncourageLoginFlag(true);
    }

    /*
     * Utility method: closes the search views, floating windows and results, and resets the frame size
     */
    private void resetUI() {
        // Closes the search views and the cosmology container, then the floating windows and
        // results, and restores the default frame size.
        this.cataloguesSearchView.close();
        this.timeOrderedInfoView.close();
        this.mapsView.close();
        this.docsAndSoftwSearchView.close();
        this.containerCosmology.close();

        this.closeFloatingWindows();

        this.setDefaultFrameSize();
        this.resetUIResults();
    }

    private void closeFloatingWindows() {
        // Runs from the last index down so that closing a child does not shift the indices still
        // to be checked.
        for (int i = this.rootWindow.getChildWindowCount() - 1; i >= 0; i--) {
            if (this.rootWindow.getChildWindow(i) instanceof FloatingWindow) {
                this.rootWindow.getChildWindow(i).close();
            }
        }
    }

    /**
     * Besides the details view, the shopping basket and every result view, any root-window child
     * whose title contains "detached" in any case is closed, and the default view is shown
     * afterwards.
     */
    private void resetUIResults() {
        this.resultsDetailsView.close();
        this.shoppingBasketView.close();
        this.doCloseAllResults();
        for(int i = this.rootWindow.getChildWindowCount() - 1; i >= 0; i--){
            if(this.rootWindow.getChildWindow(i).getTitle().toLowerCase().contains("detached")){
                this.rootWindow.getChildWindow(i).close();
            }
        }
        showDefaultView();
    }

    /*
     * Utility method to update the views that needs to be visible to a certain role when a user is logged in
     */
    private void postAuthenticationUpdate(PlaUserTO user) {
        // Only views implementing IAuthorizedComponent are touched: a view the user may see is
        // made visible and told about the new user, and any other is closed. Views without that
        // interface keep their state.
        for (int i = 0; i < this.viewMap.getViewCount(); i++) {
            View view = this.viewMap.getView(i);
            if (view instanceof IAuthorizedComponent) {
                view.setVisible(((IAuthorizedComponent) view).isAuthorized(user));
                if (view.isVisible()) {
                    ((IAuthorizedComponent) view).postAuthenticationUpdate(user);
                }
                else {
                    view.close();
                }
            }
        }
    }

    /**
     * Getter for the ResultsDetailsView
     * 
     * @return the resultsDetailsView
     */
    public ResultDetailsView getResultDetailsView() {
        return this.resultsDetailsView;
    }

    public PostCardView getPostCardView() {
        return this.postCardView;
    }

    public PlaStatusBar getCastedStatusBar() {
        return (PlaStatusBar) this.statusBar;
    }

    /**
     * Getter for the wished page size for searches
     * 
     * @return the wished page size for searches
     */
    public Integer getPageSize() {
        return this.pageSize;
    }

    /**
     * Setter for the wished page size for searches
     * 
     * 
     * @param pageSize Integer representing the wished page size for searches
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getEncourageLoginFlag() {
        return encourageLoginFlag;
    }

    public void setEncourageLoginFlag(Boolean encourageLoginFlag) {
        this.encourageLoginFlag = encourageLoginFlag;
    }

    /**
     * The cancel-tasks button is appended to the list that super returns, and that list is cached
     * so later calls do not add the button again. While super returns null nothing is cached and
     * null is returned; if the toolbar does not exist at the first non-null call, the list is
     * cached without the button.
     */
    @Override
    public List<GlobalComponent> getGlobalComponents() {
        if (this.plaGlobalComponents == null) {
            if (super.getGlobalComponents() == null) {
                return null;
            }
            this.plaGlobalComponents = super.getGlobalComponents();
            if (this.getCastedToolBar() != null) {
                this.plaGlobalComponents.add(this.getCastedToolBar().getCancelTasksButton());
            }

        }

        return this.plaGlobalComponents;
    }

    /**
     * Return the AppInterop
     * 
     * @return
     */
    public Interop getInterop() {
        return this.interop;
    }

    /**
     * Set the AppInterop
     * 
     * @param interop
     */
    public void setInterop(Interop interop) {
        this.interop = interop;
    }

    /**
     * Built on first request: Mollweide projection with equator and a coloured grid on black,
     * sources drawn without crosshairs, highlight distance of 1 degree converted to radians,
     * 800x600 size and two banner images on its toolbar.
     */
    public SkyMap getSkyMap() {
        if (this.skyMap == null) {

            this.skyMap = new SkyMap("Source Catalogues SkyMap");
            this.skyMap.setDrawEquator(true);
            this.skyMap.setSkyProjection(new MollweideProjection());
            this.skyMap.setSkyBackgroundColor(Color.black);
            this.skyMap.setSkyGridColor(new Color(160, 134, 131));
            this.skyMap.setDrawSourcesWithCrosshair(false);
            this.skyMap.setSourceHighlightDistance(Math.toRadians(1.0));
            this.skyMap.setSize(new Dimension(800, 600));

            Image left = Utils.readImageIcon("/esac/archive/pla/cl/ui/resource/image/skymap_left_banner.png").getImage();
            Image right = Utils.readImageIcon("/esac/archive/pla/cl/ui/resource/image/skymap_right_banner.png").getImage();
            this.skyMap.setToolbarBackground(left, right);

        }
        return this.skyMap;
    }

    public ToolBar getCastedToolBar() {
        return (ToolBar) super.toolBar;
    }

    /**
     * Getter for the current session query
     * 
     * @return
     */
    public int getCurrentSessionQuery() {
        return this.currentSessionQuery;
    }

    /**
     * Setter for the current session query
     * 
     * @param currentSessionQuery
     */
    public void setCurrentSessionQuery(int currentSessionQuery) {
        // Every change of the pointer refreshes the session buttons and the session menu item.
        this.currentSessionQuery = currentSessionQuery;
        updateSessionButtons();
    }

    public MenuBar getCastedMenuBar() {
        return (MenuBar) super.menuBar;
    }

    public Constants.TabularFormat getTabularFormat() {
        return this.tabularFormat;
    }

    public void setTabularFormat(Constants.TabularFormat tabularFormat) {
        this.tabularFormat = tabularFormat;
    }

    public Constants.BackgroundImage getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(Constants.BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public ContainerResultsCosmoProductsView getContainerCosmology() {
        return this.containerCosmology;
    }

    public void setContainerCosmology(ContainerResultsCosmoProductsView containerCosmology) {
        this.containerCosmology = containerCosmology;
    }

    /**
     * Matches an exact title among the direct children of the main tab. Calling getMainTab can
     * re-add the stored tab window to the root window as a side effect.
     */
    public View getMainTabView(String nameTab) {
        if (this.getMainTab() == null) {
            return null;
        }
        for (int i = 0; i < this.getMainTab().getChildWindowCount(); i++) {
            Object itemTab = this.getMainTab().getChildWindow(i);
            if (itemTab instanceof View && ((View)itemTab).getTitle().equals(nameTab)) {
                return (View)itemTab;
            }
        }
        return null;
    }

    /**
     * Returns the current counter for the name and stores it plus one; a stored value equal to the
     * maximum is first reset to the minimum, so returned values run from the minimum up to one
     * below the maximum. If the minimum were 1 and the maximum 3, successive calls for one name
     * return 1, 2, 1, 2. Each name has its own counter.
     */
    public Integer getResultsViewId(String nameTab) {
        if (this.resultsViewCounter == null) {
            this.resultsViewCounter = new HashMap<String, Integer>();
        }
        if (!this.resultsViewCounter.containsKey(nameTab)) {
            this.resultsViewCounter.put(nameTab, Constants.MINIMUM_COUNTER_VIEW);
        }
        if (this.resultsViewCounter.get(nameTab).compareTo(Constants.MAXIMUM_COUNTER_VIEW) == 0) {
            this.resultsViewCounter.put(nameTab, Constants.MINIMUM_COUNTER_VIEW);
        }
        Integer value = this.resultsViewCounter.get(nameTab);
        this.resultsViewCounter.put(nameTab, value + 1);
        return value;
    }

    /**
     * The main tab is checked first with an exact title; otherwise each root-window child is
     * compared ignoring case, which also covers floating windows.
     */
    public boolean existsView(String nameTab) {
        if (this.getMainTabView(nameTab) != null) {
            return true;
        }
        for (int i = this.rootWindow.getChildWindowCount() - 1; i >= 0; i--) {
            if (this.rootWindow.getChildWindow(i).getTitle().toLowerCase().equals(nameTab.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public void setDefaultFrameSize() {
        this.setFrameSize(this.getUIConfig().getScreenSize());
    }

    /**
     * invalidate and validate redo the frame's layout at the new size before it is shown.
     */
    private void setFrameSize(Dimension frameSize) {
        this.getAssociatedFrame().setSize(frameSize);
        this.getAssociatedFrame().invalidate();
        this.getAssociatedFrame().validate();
        this.getAssociatedFrame().setVisible(true);
    }

    /**
     * Only the width comes from configuration; the frame keeps its current height.
     */
    private void setFrameSizeWidthDetails() {
        Dimension newDimension =
            new Dimension(this.getUIConfig().getScreenWidthDetailsSize().width,
                this.getAssociatedFrame().getHeight());
        this.setFrameSize(newDimension);
    }

    /**
     * Next needs a pointer above zero and Back needs a stored query at a higher index. With 3
     * stored queries, pointer 0 enables only Back and pointer 2 enables only Next. A failure to
     * read the session file counts as zero queries, which disables Back and the session menu.
     */
    public void updateSessionButtons() {

        // enabling back and next buttons
        this.getCastedToolBar().setEnableButton(this.getCurrentSessionQuery() > 0, "Session Next");
        int sessionSize = 0;

        try {
            sessionSize = SessionHandler.getNumberOfQueries(Constants.SESSION_FILE);
        }
        catch (Exception e) {
            logger.info("Error reading queries stored in session");
            logger.debug("Error reading queries stored in session: ", e);
        }
        this.getCastedToolBar().setEnableButton(
            sessionSize > 0 && this.getCurrentSessionQuery() < sessionSize - 1, "Session Back");
        this.getCastedMenuBar().setEnabledSession(sessionSize > 0);
    }

    /**
     * Reset session pointer
     */
    public void resetSessionPointer() {
        // The pointer is left alone while a login started from showView is pending, so the session
        // step being restored is not lost.
        if (this.restoreSession == null) {
            this.restoreSession = new HashMap<String, Boolean>();
            this.restoreSession.put("authenticate", false);
        }
        if (!this.restoreSession.get("authenticate")) {
            this.setCurrentSessionQuery(Constants.INI_SESSION_VALUE);
        }

    }

    public void updateCloseAllResultViewsButton() {
        // findResultViewList searches the whole root window, so result views in floating windows
        // also count.
        int numberOfResultViews = PlaUtils.findResultViewList(this.rootWindow, null).size();
        this.getCastedToolBar().setEnableButton(numberOfResultViews > 0,
            "Close all results");
    }

    /**
     * With exactly one result view in the main tab, that tab is deselected and reselected.
     * Otherwise focus moves to the result view before the named one, or to the one after it when
     * the named one is first. A name not found and a tab with no result views leave the focus
     * unchanged.
     */
    public void showAdjacentResultViewName(String nameResultView) {
        TabWindow localMainTab = this.getMainTab();
        // search adjacent
        int auxIndex = -1;
        List<ResultsView> tmpResultViews = new ArrayList<ResultsView>();

        for (int i = 0; i < localMainTab.getChildWindowCount(); i++) {
            Object itemTab = localMainTab.getChildWindow(i);
            if (itemTab instanceof ResultsView) {
                tmpResultViews.add(((ResultsView)itemTab));
                auxIndex = i;
            }
        }

        if (tmpResultViews.size() == 1) {
            // Deselecting first makes selecting the same tab again a real selection change;
            // showDefaultView uses the same pattern.
            localMainTab.setSelectedTab(-1);
            localMainTab.setSelectedTab(auxIndex);
            return;
        }

        for (int i = 0; i < tmpResultViews.size(); i++) {
            if (nameResultView.equals(tmpResultViews.get(i).getTitle())) {
                tmpResultViews.get(i > 0 ? i - 1 : i + 1).restoreFocus();
                return;
            }
        }
    }

    public void closeAllResults() {
        if (JOptionPane.showConfirmDialog(this.getAssociatedFrame(),
            "Please confirm you want to close all the Result Views.",
            "Close All Result Views",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Tab 0 is selected before closing so the selection does not rest on a result view that is
        // about to close.
        this.getMainTab().setSelectedTab(0);
        this.doCloseAllResults();
    }

    public void doCloseAllResults() {
        // The list is collected once before closing, so closing views does not change what the
        // loop visits.
        List<AbstractView> views = PlaUtils.findResultViewList(this.rootWindow, null);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).close();
        }
    }

    /**
     * next true lowers the pointer and false raises it; for example next from pointer 2 loads
     * stored query 1. The first search model that accepts the stored query decides which view is
     * shown, checked in the order catalogues, time ordered info, maps, then documents and
     * software. If none accepts it, the view name stays empty and showView finds no view.
     */
    public void loadAdjacentSessionQuery(boolean next) {
        this.showDefaultView();
        this.setCurrentSessionQuery(next ? this.getCurrentSessionQuery() - 1 : this.getCurrentSessionQuery() + 1);
        RestoreSessionHandler.setCastedMainObject(this);
        try {
            String viewName = "";
            if (PlaUtils.loadQueriesFromSession(this.cataloguesSearchView.getCastedModel(),
                this.getCurrentSessionQuery())) {
                viewName = "Catalogues";
            }
            else if (PlaUtils.loadQueriesFromSession(this.timeOrderedInfoView.getCastedModel(),
                this.getCurrentSessionQuery())) {
                viewName = "Time ordered info";
            }
            else if (PlaUtils.loadQueriesFromSession(this.mapsView.getCastedModel(),
                this.getCurrentSessionQuery())) {
                viewName = "Maps";
            }
			else if (PlaUtils.loadQueriesFromSession(
					this.docsAndSoftwSearchView.getCastedModel(),
					this.getCurrentSessionQuery())) {
				viewName = "Documents and software";
			}
            // "authenticate" is cleared before showView so that only this call's showView can set
            // it by starting a login, and "next" records the direction for postAuthentication to
            // replay.
            this.restoreSession.put("authenticate", false);
            this.restoreSession.put("next", next);
            this.showView(viewName);
            // A step shown without a login leaves no direction for a later login to replay.
            if (!this.restoreSession.get("authenticate")) {
                this.restoreSession.remove("next");
            }
        }
        catch (Exception e) {
            // The raw message goes to the log while the user sees the generic session-file error.
            logger.error("Error loading session query: " + e.getMessage(), e);
            PlaViewUtils.showError(
                new UIArchiveException("reading.session.file.error"),
                "Loading session query",
                this.getAssociatedFrame());
        }
    }

    public void doClearSession(ActionEvent e) {
        if (JOptionPane.showConfirmDialog(this.getAssociatedFrame(),
            "Please confirm you want to clean session data", "Session Data",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // After the file is removed, resetSessionPointer also refreshes the buttons against
            // the now-empty session.
            SessionHandler.removeSessionFile(Constants.SESSION_FILE);
            JOptionPane.showMessageDialog(this.getAssociatedFrame(), "Session data has been removed!");
            this.resetSessionPointer();
        }
    }

    public void configSkinView(ActionEvent e) {
        // The view is reset before it is shown in a floating window, so earlier edits do not
        // persist.
        this.configSkinView.reset();
        this.createArchiveFloatingWindow(this.configSkinWindow, this.configSkinView);
    }

    public void doClearCache(ActionEvent e) {
        CacheHandler.clear();
        JOptionPane.showMessageDialog(this.getAssociatedFrame(), "Cache memory has been cleared!");
    }

    private void doInsertAccessLog() {
        try {
            // A failure here is only logged, so construction carries on without the access entry.
            ActionHandler.doInsertAccessLog(this.getCurrentUser());
        }
        catch (Exception e) {
            logger.error("Error inserting the access log", e);
        }
    }

    /*
     * Opens loggin window
     */
    public void doLogin(ActionEvent e) {
        // With no caller component, a login from the menu triggers no postAuthentication callback.
        this.performLogin(null);
    }

    public void performLogin(AuthenticatedComponent callerComponent) {
        // The caller set here is the component that update calls back after a successful login.
        // The returned floating window is kept and passed back on the next login.
        this.loginView.setCallerComponent(callerComponent);
        this.loginView.reset();
        this.loginWindow =
            this.createArchiveFloatingWindow(this.loginWindow, this.loginView, null, PlaViewUtils.getLoginViewDimension());
    }

    /*
     * Show dialog asking for confirmation when logging out
     */
    public void doLogout(ActionEvent e) {

        // Needs both confirmation and a non-null user. Becoming anonymous closes floating windows
        // and results, and dropping "next" stops postAuthentication from replaying a session step
        // after a later login.
        if (JOptionPane.showConfirmDialog(this.getAssociatedFrame(),
            "Please confirm you want to log out", "Logout",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION &&
            this.getCurrentUser() != null) {
            logger.info(this.getCurrentUser().getUserName() + " has left the archive.");
            this.setCurrentUser(anonymousUser);
            this.restoreSession.remove("next");
        }
    }

    /*
	 * Exit the archive
	 */
    public void doLogout() {
        // Unlike exit(ActionEvent), which calls closeFrame, this ends the process right after
        // confirmation.
        if (JOptionPane.showConfirmDialog(
            this.getAssociatedFrame(),
            "Please confirm you want to leave the application",
            "Exit " +
                PlaUtils.getArchiveName(),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    public void doShopping(ResultBeanItem resultbeanItem, boolean showUpdatedPanel) {
        this.shoppingBasketView.addShoppingItem(resultbeanItem, showUpdatedPanel);
    }

    public void undoShopping(ResultBeanItem resultbeanItem, boolean showUpdatedPanel) {
        this.shoppingBasketView.removeShoppingItem(resultbeanItem, showUpdatedPanel);
    }

    public void undoShopping(String type) {
        this.shoppingBasketView.removeShoppingItems(type);
    }

    public void updateShoppingBasketView(final String type) {
        // May be called from any thread; the panel update is queued onto the event dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                UIPla.this.shoppingBasketView.updateShoppingPanels(type);
            }
        });
    }

    public void exit(ActionEvent e) {
        if (JOptionPane.showConfirmDialog(
            this.getAssociatedFrame(),
            "Please confirm you want to leave the application",
            "Exit " +
                PlaUtils.getArchiveName(),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            this.closeFrame();
        }
    }

    /*
	 * Sets the default view and default layout of panels of the archive
	 */
    public void setDefaultView(ActionEvent e) {
        // Only OK goes ahead; Cancel or closing the dialog aborts.
        if (JOptionPane.showConfirmDialog(this.getAssociatedFrame(),
            "Please confirm you want to set the default colours. Views will be reset!",
            "Setting Default UI Layout",
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION ) {
            return;
        }
        // The stored UI configuration is deleted and reset before the rebuild, so the rebuilt
        // layout uses default settings.
        this.getUIConfig().deleteUIConfigFile();
        this.getUIConfig().reset();
        this.setDefaultView(Boolean.TRUE);
    }

    /**
     * A main tab with children brings back the normal layout and selects its first tab; an empty
     * or missing main tab switches to the home layout.
     */
    @Override
    public void showDefaultView() {
        TabWindow localTabWindow = this.getMainTab();
        if (localTabWindow != null && localTabWindow.getChildWindowCount() != 0) {
            this.revertHomePageLayout();
            localTabWindow.setSelectedTab(-1);
            localTabWindow.setSelectedTab(0);
        }
        else {
            this.setHomePageLayout();
        }
    }

    /**
     * Download credentials come from the current user and the URL of the first postcard, or a null
     * URL when the list is empty or null; any failure there becomes an IllegalStateException. The
     * item id depends on the result type: map id for maps, cosmology id for cosmology products,
     * otherwise the source id attribute, which must be non-null.
     */
    @Override
    public void showPostcardView(String postCard, List<String> postCards, ResultBeanItem result, Boolean sendPostcard) {
        UserTO user = null;
        try {
            user = PlaUtils.getUserToDonwloadData(this.getCurrentUser(), postCards != null && !postCards.isEmpty() ? new URL(postCards.get(0)): null);
        }
        catch (Exception e) {
            throw new IllegalStateException("Unexpected error: postcard is invalid");
        }

        if (result instanceof MapTO) {
            this.postCardView.updatePanel(
                postCard,
                postCards,
                ((MapTO)result).getMapOid().toString(),
                user.getUserName(),
                user.getPassword());
        }
        else if (result instanceof CosmologyTO) {
            this.postCardView.updatePanel(
                postCard,
                postCards,
                ((CosmologyTO)result).getCosmologyOid().toString(),
                user.getUserName(),
                user.getPassword());
        }
        else {
            Object sourceOid = PlaUtils.getAttribute(result,
                PLAModel.getInstance().SOURCE.SOURCE_OID.getAttributeName());
            if (sourceOid == null) {
                throw new IllegalStateException("Unexpected error: source id null");
            }
            this.postCardView.updatePanel(postCard, postCards, sourceOid.toString(), user.getUserName(),
                user.getPassword());
        }

        // The contextual menu gets the result and the sendPostcard choice before the floating
        // window opens.
        this.postCardView.setPopupMenuFactory(new PostCardContextualMenuFactory(this, result,
            sendPostcard));
        this.createArchiveFloatingWindow(this.postCardWindow, this.postCardView);
    }

    public void showMemoryMonitor(ActionEvent e) {
        // The monitor window is created once and shown again on later calls.
        if (this.memoryMonitor == null) {
            this.memoryMonitor = new MemoryMonitor();
            this.memoryMonitor.setIconImage(PlaViewUtils.getDefaultFrameIcon());
        }
        this.memoryMonitor.setVisible(true);
    }

    public void showResultsDetailsView() {
        // The frame is widened only when the details view was not already showing, so repeated
        // calls do not resize it again.
        boolean viewExists = this.resultsDetailsView.isShowing();
        this.showView(this.resultsDetailsView);
        if (!viewExists) {
            this.setFrameSizeWidthDetails();
        }
    }

    /**
     * "Home" is handled first because the main view is not in viewMap. A name "A:B" means child
     * "B" of parent "A", "A" alone has no child, and in "A:B:C" the "C" part is ignored.
     */
    @Override
    public void showView(String nameView) {
        if (nameView.equals("Home")) {
            mainView.restoreFocus();
            setHomePageLayout();
            return;
        }

		// 1. check if name view represents a child view of a modular view: 'parentViewName:childViewName'
		// 2. check if parent view exists
		// 3. if childViewName is defined, checks if parent view is an instance of IModular View
		// 4. check if user has the privilege to show child view, if childViewName is defined, or parent view,
		//    otherwise

        String[] viewComps = nameView.split(":");
        String parentViewName = viewComps[0];
        String childViewName = viewComps.length > 1 ? viewComps[1] : null;
        View parentView = getViewByName(parentViewName);
        if (parentView == null) {
            logger.error("[UIPla.showView] View not found " + nameView);
            return;
        }

        if (childViewName != null &&
            !(parentView instanceof IModularView)) {
            logger.error("[UIPla.showView] Unexpected error: parent view (" + parentViewName + ") of " + childViewName + " must be a IModularView");
            return;
        }

        // A view is refused when the named child is not authorized for the user, or when the
        // parent implements IAuthorizedComponent and refuses the user. An anonymous user gets the
        // login window with this controller as caller, and the name is kept so postAuthentication
        // can show it; a logged-in user only gets a message.
        if ((childViewName != null &&
                !(((IModularView) parentView).isAuthorizedChild(this.getCurrentUser(), childViewName))) ||
                (parentView instanceof IAuthorizedComponent &&
                        !((IAuthorizedComponent) parentView).isAuthorized(this.getCurrentUser()))) {

            if (PlaUtils.isAnonymousUser(this.getCurrentUser())) {
                this.performLogin(this);
                this.view_to_show = nameView;
                this.restoreSession.put("authenticate", true);
            }
            else {
                JOptionPane.showMessageDialog(this.getAssociatedFrame(),
                    "Insufficient credentials to access this data.");
            }
            return;
        }


        // For a child name the parent only switches to that child; the layout and the parent's own
        // display are left as they are.
        if (childViewName != null) {
            ((IModularView) parentView).selectChild(childViewName);
        }
        else if (nameView.equals("Shopping Basket") && this.shoppingBasketView.isShoppingBasketEmpty()) {
            JOptionPane.showMessageDialog(this.getAssociatedFrame(), "Shopping Basket is empty.");
        }
        else {
            this.revertHomePageLayout();
            super.showView(parentView);
            if (nameView.equals("Shopping Basket")) {
                this.shoppingBasketView.showShoppingBasketOverview();
            }
        }
        // Reached on every path except the early returns above.
        this.updateCloseAllResultViewsButton();
    }


    @Override
    public void showView(View view) {
        // Any shown view leaves the home layout first.
        this.revertHomePageLayout();
        super.showView(view);
        this.updateCloseAllResultViewsButton();
    }

    /**
     * Returns the first view in viewMap whose title equals the name exactly, or null.
     */
    public View getViewByName(String nameView) {
        for (int i = 0; i < this.viewMap.getViewCount(); i++) {
            View view = this.viewMap.getView(i);
            if (nameView.equals(view.getTitle())) {
                return view;
            }
        }
        return null;
    }

    public void showSupplementaryData(ActionEvent e) {
        // Menu actions pass a null query to the lazily created controller; the same holds for the
        // cosmology and RIMO actions below.
        this.doShowSupplementaryData(null);
    }

    public void doShowSupplementaryData(QueryBean query) {
        if (this.supplementaryDataController == null) {
            this.supplementaryDataController = new SupplementaryDataController(this);
        }
        this.supplementaryDataController.showSupplementaryData(query);
    }

    public void showCosmologyProducts(ActionEvent e) {
        this.doShowCosmologyProducts(null);
    }

    public void doShowCosmologyProducts(QueryBean query) {
        if (this.cosmologyProductsController == null) {
            this.cosmologyProductsController = new CosmologyProductsController(this);
        }
        this.cosmologyProductsController.showCosmologyProducts(query);
    }

    public void showRIMO(ActionEvent e) {
        this.doShowRIMO(null);
    }

    public void doShowRIMO(QueryBean query) {
        if (this.rimoController == null) {
            this.rimoController = new RIMOController(this);
        }
        this.rimoController.showRIMO(query);
    }


    public void showLogConsole() {
        this.showView(this.consoleView);
    }

    /**
     * A successful login sets the user before calling the caller back, so authorization checks in
     * the callback already see the new user. A details-view notification refreshes the postcards
     * using credentials for the first postcard's URL; sending is offered unless the item is a map.
     */
    @Override
    public void update(Observable subject) {
        if (subject instanceof LoginView) {

            LoginView login = (LoginView) subject;
            this.setCurrentUser(login.getLoggedUser());
            if (login.getCallerComponent() != null) {
                login.getCallerComponent().postAuthentication();
            }
        }
        // when shopping basket is empty, shows main tab
        else if (subject instanceof ShoppingBasketView) {
            this.shoppingBasketView.close();
            this.showDefaultView();
        }


        else if (subject instanceof ResultDetailsView) {
            ResultDetailsView detailsView = (ResultDetailsView) subject;
            if (detailsView.getPostcards() != null && !detailsView.getPostcards().isEmpty()) {
                try {
                    String postcard = (String) detailsView.getPostcards().get(0);
                    UserTO user = PlaUtils.getUserToDonwloadData(this.getCurrentUser(), new URL(postcard));
                    this.postCardView.updatePanel(postcard, detailsView.getPostcards(),
                    detailsView.getItemId(), user.getUserName(), user.getPassword());
                    this.postCardView.setPopupMenuFactory(new PostCardContextualMenuFactory(this, detailsView.getItemToShow(),
                        !(detailsView.getItemToShow() instanceof MapTO)));
                }
                catch (Exception e) {
                    // Failures are logged and shown as a generic error; the postcard view keeps
                    // its previous content.
                    logger.info("Error updating postcards belonging to ResultDetailsView", e);
                    PlaViewUtils.showError(
                        new UIArchiveException("unexpected.error"),
                        "Updating Postcards",
                        this.getAssociatedFrame());
                }
            }
        }
    }

    /**
     * A pending session step is replayed by first undoing the pointer move, because
     * loadAdjacentSessionQuery moves it again: after next from 2 the pointer is 1, it is set back
     * to 2 and reloading with next gives 1 again. Otherwise the stored view name is shown, and
     * "authenticate" is cleared at the end either way.
     */
    @Override
    public void postAuthentication() {
        // An empty stored name is only logged; execution continues.
        if (Utils.isEmpty(this.view_to_show)) {
            logger.debug("[UIPla.postAuthentication] Unkonwn panel status: " + this.view_to_show);
        }
        if (this.restoreSession.get("authenticate") && this.restoreSession.containsKey("next")) {
            this.setCurrentSessionQuery(this.restoreSession.get("next") ? this.getCurrentSessionQuery() + 1 : this.getCurrentSessionQuery() - 1);
            this.loadAdjacentSessionQuery(this.restoreSession.get("next"));
        }
        else {
            this.showView(this.view_to_show);
        }
        if (this.restoreSession.get("authenticate")) {
            this.restoreSession.put("authenticate", false);
        }
    }


    public void openRepMapView(MouseEvent e, MapTO resultbeanitem, View parentView) {
        try {
            // If the map cannot be attached the error is shown and no window opens.
            this.repMapView.setAssociatedMap(resultbeanitem, parentView);
        }
        catch (UIArchiveException ex) {
            PlaViewUtils.showError(ex, "Performing flat Map Reprojection", this.getAssociatedFrame());
            return;
        }
        Point windowLoc = e.getLocationOnScreen();
        // The floating window opens 15 pixels to the right of the mouse position on screen.
        windowLoc.translate(15, 0);
        this.createArchiveFloatingWindow(null, this.repMapView, windowLoc, null);
    }

    /**
     * Visibility and the active state of the glass pane are always switched together.
     */
    public void activeGlassPane(boolean active) {
        ((PlaGlassPane) this.getAssociatedFrame().getGlassPane()).setVisible(active);
        ((PlaGlassPane) this.getAssociatedFrame().getGlassPane()).setActive(active);
    }


    public void openURL(ActionEvent e, String url) {
        PlaViewUtils.showInBrowser(url, this.getAssociatedFrame());
    }
}

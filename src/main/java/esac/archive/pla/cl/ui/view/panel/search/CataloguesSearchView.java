/*
 * Builds the catalogue search form: a spatial-constraints GeometryView, a tabbed pane with one
 * search view per catalogue, and Clear/Cancel/Query buttons, all backed by a CataloguesSearchModel
 * and its child models. The views are created once, but tabs are added only in
 * postAuthenticationUpdate, from the user's authorised catalogue releases. A tab change listener
 * copies the selected tab title into the model, so tab titles must match the child model and map
 * keys. Running a query hands a SwingWorker to the thread pool; the worker resolves the target
 * name if needed, asks the selected tab to run the query, and then has that tab build the result
 * view. As a status bar observer, the view enables Query only while the bar reports no error for
 * it.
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
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedView;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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

/**
 * CLASS OVERVIEW:
 * 
 * This class represents the form that will manage the catalogues search 
 * operation. It will manage geometry destined to select part of the sky and
 * each of the panels that are in charge of initialize the specific properties
 * for each kind of catalogue.
 * 
 * @see IModularView, IAuthorizedView, Observer.
 *  
 *
 */
public class CataloguesSearchView extends AbstractValidatedView
implements Observer, IAuthorizedView, IModularView {

    private static final long serialVersionUID = 3352477568261475006L;
    
    // LOG4J: 
    private static final Logger logger = Utils.getLogger(CataloguesSearchView.class);

	// ----------------------- ELEMENTS
    private JPanel mainPanel;
    
    // help actions
    private JButton buttonExecuteQuery, buttonCancelQuery, buttonClearQuery;

    // catalogues
    private JTabbedPane cataloguesPane;
    /**
     * Kept separately from the map because it is added as a tab only when several releases are
     * authorised, and it needs its own postAuthenticationUpdate call first.
     */
    private View anyCatView;
    
    /**
     * Catalogue views keyed by tab title. postAuthenticationUpdate looks them up by release
     * version name, after collapsing any name containing "ERCSC" to "ERCSC".
     */
    private Map<String, View> mapCatalogues;
    
    // --------------------- CONSTRUCTOR
    public CataloguesSearchView(UIPla mainObject) {
        // Attaching to the status bar is what makes update receive PlaStatusBar notifications that
        // drive the Query button.
        super(mainObject, "Catalogues", new CataloguesSearchModel());
        // Register global error listener for enable buttons
        getCastedMainObject().getCastedStatusBar().attach(this);
    }

	private static CellConstraints cc = new CellConstraints();
    
	// -------------------------------- IMPLEMENTATION METHODS -------------------------------- //
	// ---------------------------------------------------------------------------------------- //

	public Component initViewComponent() {
	    // createMainPanel must run first because configureComponents uses cataloguesPane and
	    // buttonCancelQuery, which it creates.
	    JPanel searchPanel = createMainPanel();
	    configureComponents();
	    return ViewUtils.getScrollablePanel(searchPanel);
	}

    /**
     * @return a newly created main panel
     */
    private JPanel createMainPanel() {
        mainPanel = new JXTaskPaneContainer();
        // Row 2 holds the geometry pane, row 4 (growing) the catalogue tabs, and row 6 the button
        // bar at the bottom.
        mainPanel.setLayout(new FormLayout(
        		//columns
                "2dlu, pref:grow, 2dlu",
                //rows
                "2dlu, top:pref, 4dlu, top:pref:grow, 2dlu:grow, bottom:min, 2dlu"));

        mainPanel.add(createGeometryPanel(), cc.xy(2, 2));
        
        mainPanel.add(createCataloguesPanel(), cc.xy(2, 4));
        
        mainPanel.add(createButtonsPanel(), cc.xy(2, 6));
        return mainPanel;
    }      

    /**
     * Disable initialized components and add some listeners
     */
    private void configureComponents() {
    	// Keeps the model's selected catalogue in step with the tab title. The index is -1 when no
    	// tab is selected, for example while removeAll empties the pane, so that case is skipped.
    	cataloguesPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				JTabbedPane pane = (JTabbedPane)evt.getSource();
				if(pane == null || pane.getSelectedIndex() < 0)
					return;
				getCastedModel().setCatalogue(pane.getTitleAt(pane.getSelectedIndex()));
			}
		});
        getCastedModel().reset();
        // Cancel stays disabled until a query worker starts; the worker's init and finish toggle
        // it.
        buttonCancelQuery.setEnabled(false);
    }
    
    private Component createGeometryPanel() {
    	JXTaskPane container = new JXTaskPane();
    	container.setLayout(new FormLayout("pref:grow", "pref:grow, 9dlu"));
    	
    	container.setTitle("Spatial Constraints");
    	
    	// The geometry view edits the "GEOMETRY" child of this view's model, so spatial
    	// constraints end up in the same model that builds the query bean.
    	container.add(new GeometryView(getCastedMainObject(), 
    			(AbstractModel)getCastedModel().getChildren().get("GEOMETRY"), 
    			this, false), 
    			cc.xy(1, 1));

        container.add(PlaViewUtils.createLabelWithHelpIcon("", "catsearch.spatialconstraints"), cc.xy(1, 2, "right, bottom"));
    	
    	return container;
    }

    private Component createCataloguesPanel() {
    	// All candidate views are built here, but none is added to cataloguesPane yet; the pane
    	// stays empty until postAuthenticationUpdate.
    	mapCatalogues = new HashMap<String, View>();
    	
    	JXTaskPane containerPanel = new JXTaskPane();
    	containerPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
    	containerPanel.setTitle("Catalogues");
    	
    	
    	containerPanel.add(cataloguesPane = new JTabbedPane(), cc.xy(1, 1));
    	
    	// Each key is used three times: as map key, as child-model name and as tab title. The
    	// change listener sends the tab title back to the model, so the three must stay identical.
    	mapCatalogues.put(
    			"ERCSC", 
    			new ERCSCSearchView(getCastedMainObject(), 
    					getCastedModel().getChildModel("ERCSC"), this, "ERCSC"));
    	
    	mapCatalogues.put(
    			"PCCS_1.0", 
    			new LegacySearchView(getCastedMainObject(), 
    					getCastedModel().getChildModel("PCCS_1.0"), this, "PCCS_1.0"));
    	
    	mapCatalogues.put(
    			"PCCS_2.0", 
    			new LegacySearchView(getCastedMainObject(), 
    					getCastedModel().getChildModel("PCCS_2.0"), this, "PCCS_2.0"));
    	
    	// anyCatView is assigned inline so it can be added as a tab later only when more than one
    	// release exists.
    	mapCatalogues.put(
    			"All available catalogues", 
    			anyCatView = new AllCataloguesSearchView(getCastedMainObject(), 
    					getCastedModel().getChildModel("All available catalogues"), this));
    	
        return containerPanel;

    }

    private Component createButtonsPanel() {
        //From here on are actions for the query execution
        buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners (
                PlaUtils.getPathImage("trash.png"), "Clear", "Clear Form", this, "clean"); 
        // EXECUTE QUERY
        buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
                PlaUtils.getPathImage("accept.png"), 
                "Query", "Execute Query", this, "executeQuery"); 
        buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
                PlaUtils.getPathImage("stop.png"), 
                "Cancel", "Cancel Task", this, "cancelQuery"); 

        PanelBuilder buttonsPanel =
            new PanelBuilder(new FormLayout("fill:default:grow", "min"));

        // The bar orders the buttons Clear, Cancel, Query from left to right. The last factory
        // argument of each button names its handler: clean, executeQuery or cancelQuery, each with
        // ActionEvent and KeyEvent overloads below.
        buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { buttonClearQuery, buttonCancelQuery, buttonExecuteQuery}));
        return buttonsPanel.getPanel();
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------- INTERNAL METHODS
    /**
     * @return the query bean built from the model, using the configured page size.
     */
    private QueryBean getPopulatedObject() {
        // The query bean is built from the whole model, including geometry and the selected
        // catalogue, with the page size taken from the main object.
        return getCastedModel().createQueryBeanAssociated(
                getCastedMainObject().getPageSize());
    }
    
	public UIPla getCastedMainObject() {
		return (UIPla) super.getMainObject();
	}
 
    // ----------------------------------------------------------------------
    // --------------------------------------------------- OBSERVER INTERFACE
    public void update(Observable subject) {
        // Any other subject is ignored. Query is enabled exactly when the status bar has no error
        // recorded for this view.
        if (subject instanceof PlaStatusBar) {
            buttonExecuteQuery.setEnabled(
                    ! ((PlaStatusBar)subject).isAnyError(this)
                    );
        }
    }

    // ---------------------------------------------------------------------
    //----------------------------------------------- ABSTRACT METHODS FROM BASEVIEW
    public void reset() {
    	// Resets the shared model first, then each tab that is an AbstractValidatedView. Query is
    	// re-enabled afterwards, because a reset form has no pending validation errors from
    	// before.
    	getCastedModel().reset();
    	for(int i=0; i < cataloguesPane.getTabCount(); i++) {
    		if (cataloguesPane.getComponentAt(i) instanceof AbstractValidatedView) {
    		    ((AbstractValidatedView)cataloguesPane.getComponentAt(i)).reset();
    	}}
        buttonExecuteQuery.setEnabled(true);
        repaint();
    }
    
    public CataloguesSearchModel getCastedModel() {
        return (CataloguesSearchModel) super.getModel();
    }
    //--------------------------------------------------------------------

    // ----------------------------------------------------- ACTION METHODS
    @SuppressWarnings("unused")
	public void clean(ActionEvent e) {
        doClean();
    }
    @SuppressWarnings("unused")
	public void clean(KeyEvent e) {
        doClean();
    }

    
    // --------------------------------------------------------- CANCEL QUERY
    @SuppressWarnings("unused")
	public void cancelQuery(ActionEvent e) {
        doCancel();
    }
    @SuppressWarnings("unused")
	public void cancelQuery(KeyEvent e) {
        doCancel();
    }
    public synchronized void doCancel(){
    	// Anything but "Yes" returns here, so closing the dialog leaves the tasks running.
    	if(JOptionPane.showConfirmDialog(this,
    			"Please, confirm you want to cancel the query.",
    			"Cancel Query", 
    			JOptionPane.YES_NO_OPTION)
    			!= JOptionPane.YES_OPTION)
    		return;
    	
    	// Stops the tasks registered for this view; the running worker's finish step is what
    	// restores the buttons.
    	UITaskHandler.getInstance().stopCurrentTasks(this);
    	
        logger.info("Search process canceled!");
    }
    
    // --------------------------------------------------------- EXECUTE QUERY
    @SuppressWarnings("unused")
	public void executeQuery(ActionEvent evt) {
        executeQuery();
    }
    @SuppressWarnings("unused")
	public void executeQuery(KeyEvent evt) {
        executeQuery();
    }

	public void executeQuery() {
		// The worker is not run here; it is queued on the thread pool under the title "Perform
		// Query", with the parent frame passed along.
		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToExecuteQuery(), 
				getParentFrame(), "Perform Query");
    }
	
    /**
     * Clear the form by resetting the view.
     */
    private void doClean() {
    	reset();
    }

    // ----------------------------------------------------------------------
    //------------------------------------------------------ HELPERS
    
    private SwingWorker createSwingWorkerAssociatedToExecuteQuery() {
        // The anonymous worker keeps its query bean, result and target tab in fields, because work
        // computes them and update later uses them to build the result view.
        SwingWorker task = new SwingWorker(
        		((UIPla)getMainObject()).getGlobalComponents(),
                this) {
        	
        	private QueryBean queryBean;
        	private Object result;
        	private AbstractCatalogueSearchView catalogue;

			public void init() {
        		// Passes Cancel and Query in the opposite order from finish, so the two buttons
        		// switch roles while the task runs and switch back when it ends.
        		super.defaultInit(
        				new Component[] {buttonCancelQuery}, 
        				new Component[] {buttonExecuteQuery});   		
            }
            public void finish() {
            	super.defaultFinish(
            			new Component[] {buttonExecuteQuery},
            			new Component[] {buttonCancelQuery});
        	}
            // Target resolution runs only when the model holds a non-empty name that is not yet
            // resolved. The resolved equatorial coordinates are converted to galactic before being
            // stored, and a null result fails the task with "unknown.target".
            public void work() throws UIArchiveException {
            	// TRY TO RESOLVE THE TARGET NAME, IF NOT ALREADY
            	if(!getCastedModel().isTargetNameAlreadyResolved()
            			&& !Utils.isEmpty(getCastedModel().getTargetNameToResolve())) {
                	
                	EquatorialCoordinates coords = ActionHandler.doResolveTargetName(
                			getCastedModel().getTargetNameToResolve(), 
                			getCastedModel().getTargetNameService());
                	if(coords == null) {
                		throw new UIArchiveException("unknown.target");
                	}
                	getCastedModel().setNameCoordinates(PlaUtils.equatorialToGalactic(coords));
            	}
            	
            	// If the task was cancelled during name resolution, it stops before any catalogue
            	// query, so catalogue stays null.
            	if(workInterrupted())
            		return;
            	
            	catalogue = getSelectedCatalogueTab();
            	
            	queryBean = getPopulatedObject();
            	// The selected tab performs the query with the bean built from the model; the
            	// result is kept for update.
            	result = catalogue.invokeQuery(queryBean);
            }
            // Nothing is shown when work returned early, because catalogue is still null.
            public void update() {
            	// Actualize catalogue result view
            	if(catalogue != null)
            		catalogue.createResultViewAssociatedToQuery(queryBean, result);
            }
            public void showError(Exception e) {
            	logger.error("Search Query", e);
            	PlaViewUtils.showError(e, "Search Query", CataloguesSearchView.this.getParentFrame());
            }
        };


        return task;

    }

	/**
	 * getSelectedComponent returns null when the pane has no tabs, which also fails the instanceof
	 * test, so an empty pane raises "unexpected.error" as well.
	 */
	private AbstractCatalogueSearchView getSelectedCatalogueTab() throws UIArchiveException {
    	Object catalogue = cataloguesPane.getSelectedComponent();
    	if(!(catalogue instanceof AbstractCatalogueSearchView)) {
    		logger.error("All catalogues must inherit AbstractCatalogueSearchView class");
    		throw new UIArchiveException("unexpected.error");
    	}
    	return ((AbstractCatalogueSearchView) catalogue);
	}
	
	/********************************************************************/
    /******************* AUTHORIZED - INTERFACE *********************/
    /********************************************************************/

	public Boolean isAuthorized(PlaUserTO user) {
		// All must authenticate by fields: authenticatedEntities         
		return	(
				user != null 
				&& user.getAuthorizedEntities() != null
				&& user.getAuthorizedEntities().contains(PLAModel.getInstance().CATALOG)
				&& user.getCatReleases().size() > 0
				);
	}
	
	/**
	 * Rebuilds the tabs from the user's releases; unauthorised users leave the current tabs
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void postAuthenticationUpdate(PlaUserTO user) {
		if (!isAuthorized(user)) {
			return;
		}
		
		// Clearing first means repeated logins do not add tabs twice; it also fires the change
		// listener with index -1.
		cataloguesPane.removeAll();
		// GET THE CATALOGS
		List<CatalogReleaseTO> authReleases = user.getCatReleases();

		// SORT THEM BY VERSION NAME
		Collections.sort(authReleases, new Comparator<CatalogReleaseTO>() {
			public int compare(CatalogReleaseTO o1, CatalogReleaseTO o2) {
				// Sorts by version name with plain String ordering, for example "PCCS_1.0" before
				// "PCCS_2.0", which sets the tab order.
				return o1.getVersionName().compareTo(o2.getVersionName());
			}
		});
		// The model receives the same sorted list that drives the tab order.
		getCastedModel().setReleaseDateList(authReleases);
		String catName;
		for(CatalogReleaseTO catRelease : authReleases) {
			
			catName = catRelease.getVersionName();
			// Any version name containing "ERCSC" maps to the single ERCSC view; other names must
			// equal a map key exactly.
			if(catName.contains("ERCSC"))
				catName = "ERCSC";
			cataloguesPane.addTab(catName, 
					mapCatalogues.get(catName));
		}
		//if available more than one Catalogue, add search on all option
		if(authReleases.size() > 1) {
			((AllCataloguesSearchView)anyCatView).
					postAuthenticationUpdate(user);
			// This tab is added last and only when more than one release is authorised. The count
			// uses releases before the ERCSC collapse.
			cataloguesPane.addTab("All available catalogues", anyCatView);
		}
		
		// Resets the model and every new tab and re-enables Query before the first tab is
		// selected.
		reset();
		
		//select first tab
		cataloguesPane.setSelectedIndex(0);
	}
	
	/********************************************************************/
    /******************* IMODULAR - INTERFACE *********************/
    /********************************************************************/
	public Boolean isAuthorizedChild(PlaUserTO user, String nameChild) {
		// Applies the same authorisation check and ERCSC collapse as postAuthenticationUpdate, so
		// a child is authorised exactly when it would get a tab from a release. nameChild must not
		// be null, since equals is called on it.
		if (!isAuthorized(user)) {
			return false;
		}
		// GET THE CATALOGS
		List<CatalogReleaseTO> authReleases = user.getCatReleases();
		String catName;
		for(CatalogReleaseTO catRelease : authReleases) {
			catName = catRelease.getVersionName();
			if(catName.contains("ERCSC"))
				catName = "ERCSC";
			if(nameChild.equals(catName))
				return true;
		}
		return false;
	}
	
	public void selectChild(String nameChild) {
		// switch through tabs
		for(int i=0; i < cataloguesPane.getTabCount(); i++) {
			// Matches the exact tab title. On a match it selects that tab and brings this view to
			// the front; with no match nothing changes.
			if(nameChild.equals(cataloguesPane.getTitleAt(i))) {
				cataloguesPane.setSelectedIndex(i);
        		getCastedMainObject().showView(this);
				return;
			}
		}
	}
 }

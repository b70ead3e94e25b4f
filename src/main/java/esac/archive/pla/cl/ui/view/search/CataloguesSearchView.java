/*
 * Swing search panel for a catalogue archive, with spatial constraints on top, a tabbed pane of
 * per-catalogue search views and Clear, Cancel and Query buttons. Two listeners keep the selected
 * tab and the model's "catalogue" property in step. After login, postAuthenticationUpdate rebuilds
 * the tabs from the user's catalogues. executeQuery runs a background worker that resolves a
 * target name when needed, then asks the selected tab to run the query and build its result view.
 * initViewComponent must run before reset, update or postAuthenticationUpdate, because those use
 * the buttons and tabbed pane it creates.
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
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.CataloguesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
 * Observes the status bar to gate the Query button and implements the authorization hooks that
 * decide which catalogue tabs exist.
 */
public class CataloguesSearchView extends AbstractValidatedView implements Observer, IAuthorizedComponent, IModularView {

	
	private static final long serialVersionUID = 3352477568261475006L;

	private static final Logger logger = Utils.getLogger(CataloguesSearchView.class);

	private JPanel mainPanel;

	private JButton buttonExecuteQuery;
	private JButton buttonCancelQuery;
	private JButton buttonClearQuery;
	
	private JTabbedPane cataloguesPane;
	
	/**
	 * Held apart from the other views because it is added as a tab only when the user has more
	 * than one catalogue.
	 */
	private View anyCatView;
	
	/**
	 * Views keyed by tab title, built once; postAuthenticationUpdate adds tabs only for keys found
	 * here.
	 */
	private Map<String, View> mapCatalogues;

	private static CellConstraints cc = new CellConstraints();
	
	/**
	 * Attaching here lets update toggle the Query button whenever the status bar's error state
	 * changes.
	 */
	public CataloguesSearchView(UIPla mainObject) {
		super(mainObject, "Catalogues", new CataloguesSearchModel());
		
		getCastedMainObject().getCastedStatusBar().attach(this);			
	}

	public Component initViewComponent() {
		
		JPanel searchPanel = createMainPanel();
		
		configureComponents();
		
		return ViewUtils.getScrollablePanel(searchPanel);
	}
	
	private JPanel createMainPanel(){			
		mainPanel = new JXTaskPaneContainer();
		// Three content rows between 2dlu gaps: geometry at row 2, the growing catalogue tabs at
		// row 4 and the buttons at row 6.
		mainPanel.setLayout(new FormLayout(
				"2dlu, pref:grow, 2dlu", 
				"2dlu, top:pref, 2dlu, top:pref:grow, 2dlu, bottom:min, 2dlu"));		
		mainPanel.add(createGeometryPanel(), cc.xy(2, 2));
		mainPanel.add(createCataloguesPanel(), cc.xy(2, 4));
		mainPanel.add(createButtonsPanel(), cc.xy(2, 6));				
		return mainPanel;
	}
	
	private void configureComponents() {

		// Copies the selected tab title into the model; a negative index means no tab is selected,
		// as after removeAll, and is skipped.
		cataloguesPane.addChangeListener(new ChangeListener() {		
			public void stateChanged(ChangeEvent evt) {		
				JTabbedPane pane = (JTabbedPane) evt.getSource();
				if (pane != null && pane.getSelectedIndex() >= 0){
					getCastedModel().setCatalogue(pane.getTitleAt(pane.getSelectedIndex()));
				}
			}
		});
		
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
		
		// reset touches the tabbed pane and buttons, so it has to come after createMainPanel has
		// built them.
		reset();
	}
	
	private Component createGeometryPanel() {
		JXTaskPane container = new JXTaskPane();
		container.setLayout(
				new FormLayout(
						"pref:grow, min", 
						"pref:grow, min"));
		container.setTitle("Spatial constraints");

		// The geometry view is given the model's child keyed "GEOMETRY".
		container.add(
				new GeometryView(
						getCastedMainObject(),
						(AbstractModel) getCastedModel().getChildren().get("GEOMETRY"), 
						this),
				cc.xy(1, 1));			
		// The help icon spans both layout rows and sits at the bottom right.
		container.add(PlaViewUtils.createHelpIcon(
				"catsearch.spatialconstraints"),
				cc.xywh(2, 1, 1, 2, "right, bottom"));	
		return container;
	}
		
	private Component createCataloguesPanel(){
		 mapCatalogues = new HashMap<String, View>();
		JXTaskPane containerPanel = new JXTaskPane();
		containerPanel.setLayout(
				new FormLayout(
						"pref:grow", 
						"15dlu, pref:grow"));
		containerPanel.setTitle("Catalogues");
		
	
		// The wiki button and the tabbed pane share row 1; the pane spans both rows, so the button
		// lies at the top right over the tab strip.
		containerPanel.add(PlaViewUtils.createWikiButton(getCastedMainObject(), "http://help.example/planckpla/index.php?instance=Planck_Public_PLA&title=Catalogues"
				,true,false)
				,cc.xy(1, 1,"right, top")
		);	
		containerPanel.add(cataloguesPane = new JTabbedPane(),cc.xywh(1, 1, 1, 2));
		
		// Each key is used three times: as the map key, the child model key and the tab title, so
		// the three must match.
		mapCatalogues.put("PCCS_1.0", new LegacySearchView( getCastedMainObject(), getCastedModel().getChildModel("PCCS_1.0"),this,"PCCS_1.0" ));
		mapCatalogues.put("PCCS_SZ_1.0", new LegacySearchView( getCastedMainObject(), getCastedModel().getChildModel("PCCS_SZ_1.0"),this,"PCCS_SZ_1.0" ));
		mapCatalogues.put("PCCS_0.2", new LegacySearchView( getCastedMainObject(), getCastedModel().getChildModel("PCCS_0.2"),this,"PCCS_0.2" ));
		mapCatalogues.put("PCCS_0.1", new LegacySearchView( getCastedMainObject(), getCastedModel().getChildModel("PCCS_0.1"),this,"PCCS_0.1" ));						
		mapCatalogues.put("ERCSC", new ERCSCSearchView( getCastedMainObject(), getCastedModel().getChildModel("ERCSC"),this,"ERCSC" ));
		mapCatalogues.put("All available catalogues", anyCatView = new AllCataloguesSearchView( getCastedMainObject(), getCastedModel().getChildModel("All available catalogues"),this ));
				
		// Keep the selected tab in sync when the model's catalogue changes
		getCastedModel().addPropertyChangeListener("catalogue", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Calling selectChild only when the title differs stops a loop, since selecting a
				// tab fires stateChanged, which sets the model catalogue again.
				if (!cataloguesPane.getTitleAt(cataloguesPane.getSelectedIndex()).equals(event.getNewValue().toString () )) 
					selectChild(event.getNewValue().toString());
			}
		});
		
		return containerPanel;
	}		

	private Component createButtonsPanel() {

		// Each button is given a method name; the ActionEvent and KeyEvent overloads below carry
		// those names.
		buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("trash.png"), "Clear", "Clear form", this, "clean");
		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("accept.png"), "Query", "Execute query", this, "executeQuery");
		buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("cancel_xs.png"), "Cancel", "Cancel task", this, "cancelQuery");

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		// Buttons appear right-aligned in the order Clear, Cancel, Query.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {buttonClearQuery, buttonCancelQuery, buttonExecuteQuery}) );
		return buttonsPanel.getPanel();
	}

	private QueryBean getPopulatedObject() {
		// The query bean uses the page size held by the main object.
		return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	public void update(Observable subject) {
		// Query stays enabled only while the status bar reports no error for this view.
		if (subject instanceof PlaStatusBar)
			buttonExecuteQuery.setEnabled(!((PlaStatusBar) subject).isAnyError(this));
	}

	public void reset() {
		
		// The model is reset first, then each tab that is a validated view; views not shown as
		// tabs are not reset.
		getCastedModel().reset();	
		for (int i=0; i<cataloguesPane.getTabCount(); i++) {
			if (cataloguesPane.getComponentAt(i) instanceof AbstractValidatedView) {
				((AbstractValidatedView) cataloguesPane.getComponentAt(i)).reset();
			}
		}
		
		// No task runs after a reset, so Query is on and Cancel is off.
		buttonExecuteQuery.setEnabled(true);
		buttonCancelQuery.setEnabled(false);
		
		getCastedMainObject().resetSessionPointer();
		
		repaint();
	}

	public CataloguesSearchModel getCastedModel() {
		return (CataloguesSearchModel) getModel();
	}
	
	public void clean(ActionEvent e) {
		doClean();
	}
	
	public void clean(KeyEvent e) {
		doClean();
	}
	
	public void cancelQuery(ActionEvent e) {
		doCancel();
	}

	public void cancelQuery(KeyEvent e){
		doCancel();
	}
	
	public synchronized void doCancel() {
		// Only Yes stops the tasks; No or closing the dialog keeps them running.
		if ( JOptionPane.showConfirmDialog(this, "Please confirm you want to cancel the query.", "Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION )
			return;
		
		// Stops the tasks registered for this view.
		UITaskHandler.getInstance().stopCurrentTasks(this);
	
		logger.info("Search process canceled!");
	}

	public void executeQuery(ActionEvent e) {
		executeQuery();
	}

	public void executeQuery(KeyEvent e) {
		executeQuery();
	}
	
	public void executeQuery() {
		// The worker runs in the pool, with the parent frame and a task label passed along.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteQuery(), 
				getParentFrame(),
				"Perform query");
	}
	
	private void doClean(){
		reset();
	}
	
	/**
	 * Builds the background task that resolves the target name if needed and runs
	 * the query on the selected catalogue tab.
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(){
		SwingWorker task = new SwingWorker(((UIPla)getMainObject()).getGlobalComponents(), this) {
			private QueryBean queryBean;
			private ResultWrapper result;
			private AbstractCatalogueSearchView catalogue;
			
			// The two component arrays swap between init and finish, so Cancel and Query trade
			// enabled state while the task runs.
			public void init() {
				super.defaultInit(
						new Component[] {buttonCancelQuery},
						new Component[] {buttonExecuteQuery});
				
				// The query is stored in the session before any work starts.
				PlaUtils.storeQueryInSession(getCastedModel());
				
				getCastedMainObject().resetSessionPointer();
			}
			
			public void finish(){
				super.defaultFinish(
						new Component[] {buttonExecuteQuery},
						new Component[] {buttonCancelQuery});
			}
			
			public void work() throws UIArchiveException{				
				// Resolves only when the name is not yet resolved and not empty; a null result
				// aborts with "unknown.target".
				if(!getCastedModel().isTargetNameAlreadyResolved() && !Utils.isEmpty(getCastedModel().getTargetNameToResolve())) {
					GalacticCoordinates coords = ActionHandler.doResolveTargetName(getCastedModel().getTargetNameToResolve(), getCastedModel().getTargetNameService());

					if(coords==null)
						throw new UIArchiveException("unknown.target");

					getCastedModel().setNameCoordinates(coords);
				}
				
				// A cancel during name lookup skips the query itself.
				if (workInterrupted())
					return;
				// The tab is read when the work runs, not when Query was clicked.
				catalogue =getSelectedCatalogueTab();
				
				result = catalogue.invokeQuery((queryBean= getPopulatedObject()));	
				
			}
			public void update(){
				 // catalogue stays null when work returned early or failed before setting it, so
				 // no result view is built.
				 if  (catalogue !=null) {  catalogue.createResultViewAssociatedToQuery(queryBean, result);
			 	}
			}

			public void showError(Exception e) {
				PlaUtils.showErrorLogInConsole(logger, e);
				PlaViewUtils.showError(e, "Search query", CataloguesSearchView.this.getParentFrame());
			}
			
		};
		
		return task;
	}
	
	
	/**
	 * Fails when no tab is selected, since null is not an instance, or when the tab is some other
	 * view type.
	 */
	private  AbstractCatalogueSearchView getSelectedCatalogueTab  () throws UIArchiveException {

		
		Object catalogue = cataloguesPane.getSelectedComponent();
		if (!(catalogue instanceof AbstractCatalogueSearchView)) {
			logger.error("All catalogues must inherit AbstractCatalogueSearchView class");
			throw new UIArchiveException("unexpected.error");
		}
		return (AbstractCatalogueSearchView)catalogue;
	}
	
	public Boolean isAuthorized(PlaUserTO user) {
		if (user == null)
			return false;
		
		// A user with at least one catalogue is authorized.
		return (user.getCatalogues().size() > 0);
	}

	public void postAuthenticationUpdate(PlaUserTO user) {
		if(!isAuthorized(user))
			return;

		reset();
		// Removing all tabs fires stateChanged with index -1, which the change listener skips.
		cataloguesPane.removeAll();
		
		// Sorting changes the user's own list in place, and that same list goes to the model.
		List<CatalogueTO> authCatalogues=  user.getCatalogues();
		// Newest release first, then by name
		Collections.sort(authCatalogues, new Comparator<CatalogueTO>() {

			// A later release date sorts first; for equal dates names ascend, so "PCCS_0.1" comes
			// before "PCCS_0.2".
			public int compare(CatalogueTO o1, CatalogueTO o2) {

				int date_comp = o2.getRelease().getDate().compareTo(o1.getRelease().getDate());
				return date_comp == 0 ? o1.getName().compareTo(o2.getName()) : date_comp;
			}
		});

		getCastedModel().setCatalogueList(authCatalogues);
		
		for (CatalogueTO catalogue : authCatalogues) {
			
			// All ERCSC variants share a single tab
			String catName = catalogue.getName().contains("ERCSC") ? "ERCSC" : catalogue.getName();
			
			View catView = mapCatalogues.get(catName);
			// Catalogues without a prepared view get no tab.
			if (catView == null) 	continue;
			
			cataloguesPane.addTab(catName, catView);
			if(catView instanceof IAuthorizedComponent)
				((IAuthorizedComponent)catView).postAuthenticationUpdate(user);			
		}

		// Counts catalogues rather than tabs, so two ERCSC variants sharing one tab still add the
		// "All available catalogues" tab.
		if (authCatalogues.size() > 1) {
			((AllCataloguesSearchView)anyCatView).postAuthenticationUpdate(user); 	
			cataloguesPane.addTab("All available catalogues", anyCatView);
		}
		
		// Selecting the first tab fires stateChanged, which sets the model's catalogue.
		if (cataloguesPane.getTabCount() > 0)
			cataloguesPane.setSelectedIndex(0);
	}

	/**
	 * Applies the same ERCSC mapping but checks names only, so it returns true even where no view
	 * exists for the name.
	 */
	public Boolean isAuthorizedChild(PlaUserTO user, String nameChild) {
		
		if(!isAuthorized(user))
			return false;
		
		List<CatalogueTO> authCatalogues = user.getCatalogues();
		
		for (CatalogueTO catalogue : authCatalogues) {			
			String catName = catalogue.getName().contains("ERCSC") ? "ERCSC" : catalogue.getName();			
			if (nameChild.equals(catName))
				return true;			
		}
		return false;
	}
	
	/**
	 * Selects the first tab whose title matches and brings this panel forward; with no match
	 * nothing changes.
	 */
	public void selectChild(String nameChild){		
		for (int i=0; i<cataloguesPane.getTabCount(); i++) {	
			if (nameChild.equals(cataloguesPane.getTitleAt(i)) ){
				cataloguesPane.setSelectedIndex(i);
				getCastedMainObject().showView(this);
				return ; 
			}
		}
	}
}

/*
 * Lays out the time-ordered info search form: a time filter, a tabbed set of info search panels,
 * and Clear, Cancel and Query buttons. Two listeners keep the selected tab and the model's INFO
 * property in step. Running a query builds a QueryBean from the model, queues a SwingWorker, and
 * lets the selected tab run the query and build the result view. Tabs are added only in
 * postAuthenticationUpdate, which keeps the panels in mapInfoPanels that the user may see. The
 * status bar, which this view observes, decides whether Query is enabled.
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
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.TimeOrderedInfoSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedChildView;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.IModularView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.PlaStatusBar;
import esac.archive.pla.cl.ui.view.component.TimeFilterItem;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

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
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class TimeOrderedInfoSearchView extends AbstractValidatedView implements Observer, IAuthorizedComponent, IModularView 
{
	private static final long serialVersionUID = 3352477568261475006L;
	
	private static final Logger logger = Utils.getLogger(TimeOrderedInfoSearchView.class);
	
	private JPanel mainPanel;
	/**
	 * Maps each tab title to its search panel, holding every panel whatever the user's rights.
	 * Since this is a HashMap, tabs are added in its iteration order, not in the order the panels
	 * are put in.
	 */
	private Map<String, View> mapInfoPanels;
	
	private JButton buttonExecuteQuery, buttonCancelQuery, buttonClearQuery;
	private JTabbedPane infoPane;
	
	private static CellConstraints cc = new CellConstraints();
	
	public TimeOrderedInfoSearchView(UIPla mainObject) 
	{
		super(mainObject,"Time ordered info", new TimeOrderedInfoSearchModel(mainObject));
		
		// Once attached, the status bar calls update(), which uses buttonExecuteQuery as created
		// in initViewComponent.
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	public Component initViewComponent()
	{
		JPanel searchPanel = createMainPanel();

		// This must follow createMainPanel, because it uses infoPane and buttonCancelQuery, which
		// are created there.
		configureComponents();

		return ViewUtils.getScrollablePanel(searchPanel);
	}

	private JPanel createMainPanel()
	{
		mainPanel = new JXTaskPaneContainer();
		// Row 2 holds the time filter, row 4 the info tabs and row 6 the buttons. The growing 2dlu
		// row 5 pushes the buttons to the bottom.
		mainPanel.setLayout(new FormLayout("2dlu, pref:grow, 2dlu", 
											"2dlu, top:pref, 6dlu, top:pref:grow, 2dlu:grow, bottom:min, 5dlu"));

		mainPanel.add(new TimeFilterItem(getCastedMainObject(), getCastedModel().getChildModel("TIME_FILTER"), this),  cc.xy(2, 2, "fill, top"));
		
		mainPanel.add(createInfoPanels(), cc.xy(2, 4));
		
		mainPanel.add(createButtonsPanel(),  cc.xy(2, 6));

		return mainPanel;
	}

	private void configureComponents() 
	{
		infoPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				JTabbedPane pane = (JTabbedPane) evt.getSource();
                
				// The index is -1 when no tab is selected, for example after removeAll.
				// getTitleAt(-1) would throw an IndexOutOfBoundsException.
				if (pane.getSelectedIndex() > -1)
					getCastedModel().setInfo(pane.getTitleAt(pane.getSelectedIndex()));
            }
		});

		// Selects the tab the model names, e.g. after a query is restored from the session.
		getCastedModel().addPropertyChangeListener(TimeOrderedInfoSearchModel.INFO, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// A name with no matching tab leaves the selection unchanged. Selecting the
				// already selected index fires no ChangeEvent, so the two listeners do not bounce
				// back and forth.
				if (infoPane.indexOfTab((String) evt.getNewValue()) > -1)
					infoPane.setSelectedIndex(infoPane.indexOfTab((String) evt.getNewValue()));
			}
		});
			
		
		// No tabs exist yet at this point, so setting "POSH" reaches only the model. The INFO
		// listener finds no tab to select.
		getCastedModel().reset();
		getCastedModel().setInfo("POSH");
		
		// Cancel stays disabled until a running query's worker changes the button states.
		buttonCancelQuery.setEnabled(false);
	}

	private Component createInfoPanels()
	{
		// The panels are created here but not added as tabs. Each child model is fetched with the
		// same key that later becomes the tab title.
		mapInfoPanels = new HashMap<String, View>();
		
		JXTaskPane containerPanel = new JXTaskPane();
		containerPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
		containerPanel.setTitle("Info");
		
		containerPanel.add(infoPane = new JTabbedPane(), cc.xy(1, 1));
		
		// POSH
		mapInfoPanels.put("POSH", new PoshSearchView(getCastedMainObject(), getCastedModel().getChildModel("POSH"), this));
		
		// Operational Files
		mapInfoPanels.put("Operational files", new OpFilesSearchView(getCastedMainObject(), getCastedModel().getChildModel("Operational files")));
		
		// Ancillary Data
		mapInfoPanels.put("Ancillary data", new AncillaryDataSearchView(getCastedMainObject(), getCastedModel().getChildModel("Ancillary data")));
		
		// Time-ordered data
		mapInfoPanels.put("Time-ordered data", new TimelinesSearchView(getCastedMainObject(), getCastedModel().getChildModel("Time-ordered data")));
		
		return containerPanel;
	}
	
	private Component createButtonsPanel()
	{
		// The last argument names the public handler; clean, executeQuery and cancelQuery each
		// have an ActionEvent and a KeyEvent overload below.
		buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("trash.png"),
																						 "Clear",
																						 "Clear Form",
																						 this, "clean");
		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("accept.png"),
																						 "Query",
																						 "Execute Query",
																						 this, "executeQuery");
		buttonCancelQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(PlaUtils.getPathImage("stop.png"),
																							"Cancel",
																							"Cancel Task",
																							this, "cancelQuery");
		
		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { buttonClearQuery,
																			   buttonCancelQuery,
		                                						   			   buttonExecuteQuery}));
		return buttonsPanel.getPanel();
	}
	
	private QueryBean getPopulatedObject() throws Exception 
	{
		// The main object's page size is built into the query bean.
		return getCastedModel().createQueryBeanAssociated(getCastedMainObject().getPageSize());
	}

	public UIPla getCastedMainObject()
	{
		return (UIPla) getMainObject();
	}
	
	public void update(Observable subject)
	{
		if (subject instanceof PlaStatusBar)
		{
			// Query is enabled exactly when the status bar reports no error for this view.
			if (!((PlaStatusBar) subject).isAnyError(this))
				buttonExecuteQuery.setEnabled(true);
			else
				buttonExecuteQuery.setEnabled(false);
		}
	}

	public void reset() 
	{
		getCastedModel().reset();
		
		// Only tabs that are AbstractValidatedViews are reset; other tab components are skipped.
		for (int i = 0; i < infoPane.getTabCount(); i++)
		{
			if (infoPane.getComponentAt(i) instanceof AbstractValidatedView)
				((AbstractValidatedView) infoPane.getComponentAt(i)).reset();
		}
		
		// Query is re-enabled even if an error had been reported before the reset.
		buttonExecuteQuery.setEnabled(true);
		
		repaint();
	}

	public TimeOrderedInfoSearchModel getCastedModel() 
	{
		return (TimeOrderedInfoSearchModel) getModel();
	}
	
	public void clean(ActionEvent e) 
	{
		doClean();
	}
	
	public void clean(KeyEvent e)
	{
		doClean();
	}
	
	public void cancelQuery(ActionEvent e) 
	{
		doCancel();
	}
	
	public void cancelQuery(KeyEvent e)
	{
		doCancel();
	}
	
	public synchronized void doCancel()
	{
		// Only Yes stops the running tasks; No or closing the dialog aborts.
		if (JOptionPane.showConfirmDialog(this, "Please, confirm you want to cancel the query.", "Cancel Query", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		
		// This stops only the tasks registered for this view.
		UITaskHandler.getInstance().stopCurrentTasks(this);
		logger.info("Search process canceled!");
	}
	
	public void executeQuery(ActionEvent e)
	{
		doExecuteQuery();
	}
	
	public void executeQuery(KeyEvent e) 
	{
		doExecuteQuery();
	}
	
	public void doExecuteQuery() 
	{
		try
		{
			// The query bean is built on the calling thread before the worker is queued. If
			// building it throws, the error is logged and shown and no task starts.
			PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteQuery(getPopulatedObject()), getParentFrame(), "Perform Query");
		} 
		catch (Exception e)
		{
			logger.error("[TimeOrderedInfoSearchView.doExecuteQuery]Exception", e);
			PlaViewUtils.showError(e, "Search Query", getParentFrame()); 
		}
	}
	
	private void doClean()
	{
		reset();
	}
	
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(final QueryBean queryBean)
	{
		// init and finish pass Cancel and Query to the base helpers in swapped positions, so the
		// two buttons trade states while the query runs.
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) 
		{
			private Object result;
			private IAuthorizedChildView tab;
			
			public void init()
			{
				super.defaultInit(new Component[] { buttonCancelQuery },
						 		  new Component[] { buttonExecuteQuery });
				// The query is stored in the session and the session pointer is reset before the
				// work starts.
				PlaUtils.storeQueryInSession(getCastedModel());
				getCastedMainObject().resetSessionPointer();
			}
			
			public void finish()
			{
				super.defaultFinish(new Component[] { buttonExecuteQuery }, 
									new Component[] { buttonCancelQuery });
			}
			
			public void work() throws UIArchiveException
			{
				// The tab is captured here, so update builds its results in the tab that ran the
				// query even if the user switches tabs in the meantime.
				tab = getSelectedTab();
				result = tab.invokeQuery(queryBean);
			}
			
			public void update() 
			{
				// tab is null when getSelectedTab threw before assigning it.
				if (tab != null)
					tab.createResultViewAssociatedToQuery(queryBean, result);
			}
			
			public void showError(Exception e) 
			{
				logger.error("Search Query", e);
				PlaViewUtils.showError(e, "Search Query", getParentFrame());
			}
		};
		
		return task;
	}
	
	private IAuthorizedChildView getSelectedTab() throws UIArchiveException
	{
		// When no tab is selected this is null, which also fails the instanceof check below, so a
		// UIArchiveException is thrown.
		Object tab = infoPane.getSelectedComponent();
		
		if (!(tab instanceof IAuthorizedChildView)) 
		{
			logger.error("All time ordered info tabs must implement IAuthorizedChildView interface");
			
			throw new UIArchiveException("unexpected.error");
		}
		
		return (IAuthorizedChildView) tab;
	}
	
	/**
	 * @see esac.archive.pla.cl.ui.view.IAuthorizedComponent#isAuthorized(esac.archive.pla.common.model.transferobjects.controls.PlaUserTO)
	 */
	public Boolean isAuthorized(PlaUserTO user)
	{
		// Returns true if any panel is not an IAuthorizedComponent or authorizes the user. An empty map
		// returns false.
		for(String key : mapInfoPanels.keySet())
		{
			View view = mapInfoPanels.get(key);
			
			if (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view).isAuthorized(user))
				return Boolean.TRUE;
		}
		
		return Boolean.FALSE;
	}

	/**
	 * @see esac.archive.pla.cl.ui.view.IModularView#isAuthorizedChild(esac.archive.pla.common.model.transferobjects.controls.PlaUserTO, java.lang.String)
	 */
	public Boolean isAuthorizedChild(PlaUserTO user, String nameChild)
	{
		for(String key : mapInfoPanels.keySet())
		{
			View view = mapInfoPanels.get(key);

			// Names are compared ignoring case. An unknown name, or a panel that refuses the user,
			// gives false.
			if (nameChild.equalsIgnoreCase(key) && (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view).isAuthorized(user)))
				return true;
		}
		
		return false;
	}

	/**
	 * @see esac.archive.pla.cl.ui.view.IModularView#selectChild(java.lang.String)
	 */
	public void selectChild(String nameChild)
	{
		for(int i = 0; i < infoPane.getTabCount(); i++)
		{
			// The match here is case-sensitive, unlike isAuthorizedChild. With no match nothing is
			// selected and the view is not shown.
			if (nameChild.equals(infoPane.getTitleAt(i)))
			{
				infoPane.setSelectedIndex(i);
				getCastedMainObject().showView(getTitle());
				return;
			}
		}
	}

	/**
	 * @see esac.archive.pla.cl.ui.view.IAuthorizedComponent#postAuthenticationUpdate(esac.archive.pla.common.model.transferobjects.controls.PlaUserTO)
	 */
	public void postAuthenticationUpdate(PlaUserTO user)
	{
		// An unauthorized user leaves the existing tabs as they were.
		if (!isAuthorized(user))
			return;
		
		// The tabs are rebuilt from scratch on each call. While empty, the selection is -1, which
		// the change listener ignores.
		infoPane.removeAll();
		
		for(String key : mapInfoPanels.keySet())
		{
			View view = mapInfoPanels.get(key);
			
			// This is the same test isAuthorized applies, panel by panel.
			if (!(view instanceof IAuthorizedComponent) || ((IAuthorizedComponent) view).isAuthorized(user))
			{
				infoPane.addTab(key, view);
				if (view instanceof IAuthorizedComponent)
					((IAuthorizedComponent) view).postAuthenticationUpdate(user);
			}
		}
		
		// The reset runs after the tabs are added, so every new tab that is an
		// AbstractValidatedView is reset too.
		reset();

		// isAuthorized passed for some panel with the same test, so at least one tab exists here.
		// Selecting it also sets the model's info through the change listener.
		infoPane.setSelectedIndex(0);
	}
}

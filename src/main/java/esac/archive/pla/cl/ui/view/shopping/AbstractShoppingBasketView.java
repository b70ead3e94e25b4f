/*
 * Keeps a shopping basket of result items grouped by type and shows each type as one tab in two
 * places: a main tabbed pane and a second tabbed pane inside a floating overview window. Adding or
 * removing items changes the basket, recomputes that type's pagination in resultBeanMap, then
 * rebuilds that type's tab in both panes through updatePanel. The PaginationItem controls built
 * for each tab are given this view, and update() takes their page changes, stores them and
 * rebuilds the tabs. Both panes are created only in the initViewComponent methods, so panel
 * updates need those to have run first. Subclasses supply the item panels and the exit and
 * check-out behaviour.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.PaginationItem;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.shoppingbasket.ShoppingBasket;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.infonode.docking.FloatingWindow;
import net.infonode.docking.View;

public abstract class AbstractShoppingBasketView extends AbstractView implements Observer
{
	private static final long	serialVersionUID			= 4921617515463194727L;

	/**
	 * Horizontal gap in pixels between the right edge of the main frame and the overview window.
	 */
	private static final int	OFFSET						= 10;

	private ShoppingBasket		shoppingbasket;

	private JTabbedPane			shoppingTabbedPane;

	private JTabbedPane			shoppingTabbedOverviewPane;

	/**
	 * Collects the buttons of every button bar built by createButtonsPanel, which runs twice, so
	 * it holds both the top and bottom sets.
	 */
	private HashSet<JButton>	buttons;

	private View				shoppingBasketOverview;

	private FloatingWindow		shoppingBasketOverviewWindow;

	/**
	 * Per-type result bean carrying its current pagination; an entry is dropped once its type has
	 * no items left.
	 */
	private Map<String, ResultBean> resultBeanMap			= new HashMap<String, ResultBean>();

	/**
	 * One page size is shared by all types; update() overwrites it whenever a pagination control
	 * reports a new size.
	 */
	private Integer				pageSize					= 10;

	private static CellConstraints	cc						= new CellConstraints();

	/**
	 * The overview view is built eagerly, but its tabbed pane only exists after its own
	 * initViewComponent runs.
	 */
	public AbstractShoppingBasketView(IUIArchive mainObject) {
		super (mainObject, "Shopping Basket");
		shoppingbasket = new ShoppingBasket();
		shoppingBasketOverview = new ShoppingBasketOverviewView(mainObject);
		// The main object is attached here; doNotify is called when the basket becomes empty or is
		// cleared.
		attach(getMainObject());
	}

	@Override
	public Component initViewComponent() {
		JPanel panelContainer = new JPanel(new FormLayout(
												"4dlu, pref:grow, 4dlu",
		                                     	"4dlu, fill:pref:grow, 4dlu"));

		// Rows 2 and 6 hold the top and bottom button bars, and row 4 is the growing row for the
		// tabbed pane.
		JPanel shoppingPanel = new JPanel(new FormLayout(
												"4dlu, pref:grow, 4dlu",
		                                     	"4dlu, top:pref, 4dlu, fill:pref:grow, 6dlu, bottom:pref, 4dlu"));

		shoppingTabbedPane = new JTabbedPane();
		shoppingPanel.add(shoppingTabbedPane, AbstractShoppingBasketView.cc.xy(2, 4));
		shoppingPanel.add(createButtonsPanel(), AbstractShoppingBasketView.cc.xy(2, 2));
		// Calling createButtonsPanel a second time gives a separate set of buttons, because one
		// Swing component cannot sit in two places.
		shoppingPanel.add(createButtonsPanel(), AbstractShoppingBasketView.cc.xy(2, 6));
		panelContainer.add(shoppingPanel, AbstractShoppingBasketView.cc.xy(2, 2));
		return ViewUtils.getScrollablePanel(panelContainer);
	}

	private Component createButtonsPanel() {
		// The trailing string names the handler; public methods of that name taking ActionEvent
		// and KeyEvent are defined below.
		JButton buttonCheckOut = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
			Utils.getPathImage("download.png"), "Check out", "Check out shopping Basket", this, "shoppingCheckOut");
		JButton buttonRemoveAll = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
			Utils.getPathImage("trash.png"), "Remove all", "Remove all selected items from Shopping Basket? (Shopping Basket view will be closed)", this, "removeAll");
		JButton buttonExit = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
			Utils.getPathImage("stop.png"), "Close", "Exit without shopping", this, "exitShoppingView");

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout(
										"fill:default:grow",
		                             	"min")); //$NON-NLS-1$

		// Buttons are right-aligned in the order Close, Remove all, Check out.
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
										buttonExit, buttonRemoveAll, buttonCheckOut }));
		if (buttons == null)
			buttons = new HashSet<JButton>();

		buttons.addAll(Arrays.asList(new JButton[] {
										buttonCheckOut, buttonRemoveAll, buttonExit }));
		return buttonsPanel.getPanel();
	}

	/**
	 * Pagination is always reset to page 1 here, so adding an item moves the user back to the
	 * first page of that type.
	 */
	protected void addShoppingItem(ResultBeanItem item, String type,
	                               boolean showUpdatedPanel) {
		shoppingbasket.addItem(type, item);
		ResultBean result = shoppingbasket.getResultBeanAssociated(type);
		// For example, adding an 11th item with page size 10 gives PaginationRB(10, 1, 11).
		result.setPaginationRB(new PaginationRB(getPageSize(), 1, result.size()));
		resultBeanMap.put(type, result);
		if (showUpdatedPanel) {
			updateShoppingPanels(type);
		}
	}

	protected void removeShoppingItem(ResultBeanItem item, String type,
	                                  boolean showUpdatedPanel) {
		// The old bean is read before the removal so that the page the user was on is still known.
		ResultBean oldResultBean = resultBeanMap.get(type);
		shoppingbasket.removeItem(type, item);
		ResultBean result = shoppingbasket.getResultBeanAssociated(type);
		if ((result == null) || (result.size() == 0)) {
			resultBeanMap.remove(type);
		} else {
			// Check number of pages
			int pages = (new Double(Math.ceil((new Double(result.size())).doubleValue()
			        / (new Double(getPageSize().intValue())).doubleValue()))).intValue();
			// Check applied page
			Integer page = Math.min(oldResultBean.getPaginationRB().getPage()
			        .intValue(), pages);
			result.setPaginationRB(new PaginationRB(getPageSize(), page, result.size()));
			resultBeanMap.put(type, result);
		}
		if (showUpdatedPanel) {
			updateShoppingPanels(type);
		}
	}

	/**
	 * Clears every item of one type. If the type has no items, nothing happens and no panel is
	 * rebuilt.
	 */
	public void removeShoppingItems(String type) {
		ResultBean items = shoppingbasket.getResultBeanAssociated(type);
        	if ((items == null) || (items.size() == 0)) {
	            return;
		}
		for (Object item : items.getResultBeanItems()) {
			shoppingbasket.removeItem(type, (IResultBeanItem) item);
		}
		resultBeanMap.remove(type);
		updateShoppingPanels(type);
		return;
	}

	protected void updateShoppingPanels(String type) {
		updateShoppingPanel(type);
		updateOverviewShoppingPanel(type);
	}

	private void updateShoppingPanel(String type) {
		updatePanel(type, false);
	}

	private void updateOverviewShoppingPanel(String type) {
		updatePanel(type, true);
	}

	/**
	 * Rebuilds the tab of one type in either the overview pane or the main pane.
	 */
	private void updatePanel(String type, boolean overviewPanel) {
		JTabbedPane pane = (overviewPanel) ? shoppingTabbedOverviewPane : shoppingTabbedPane;
		int tabIndex = pane.indexOfTab(type);
		if (tabIndex > -1) {
			// The old tab is always removed first and is then either replaced or left out.
			pane.remove(tabIndex);
		}
		// When the whole basket is empty, observers are told and no tab is rebuilt.
		if (shoppingbasket.getNumberItems() == 0) {
			doNotify();
			return;
		}
		ResultBean resultBean = resultBeanMap.get(type);
		if ((resultBean == null) || (resultBean.size() == 0)) {
			// The type has no items left, so its tab stays removed and the first remaining tab is
			// selected.
			pane.setSelectedIndex(0);
		} else {
			ResultBean resultBeanPage = getResultBeanPage(resultBean);
			Component newItemsPanel = createContainerPanel(resultBean, type,
				(overviewPanel) ? createItemsOverviewPanel(resultBeanPage) : createItemsPanel(resultBeanPage));
			// Reinserting at the old index keeps the tab order stable; a new type is appended at
			// the end.
			int newTabIndex = (tabIndex > -1) ? tabIndex : pane.getTabCount();
			pane.insertTab(type, null, newItemsPanel, null, newTabIndex);
			pane.setSelectedComponent(newItemsPanel);
			if (overviewPanel) {
				// Each update of the overview pane also opens or repositions the floating overview
				// window.
				showShoppingBasketOverview();
			}
		}
	}

	public void showShoppingBasketOverview() {
		// The window is placed just right of the main frame at the top of the screen; for example,
		// a frame at x = 100 with width 800 gives x = 910.
		int xLocation = getMainObject().getAssociatedFrame().getLocationOnScreen().x
		        + getMainObject().getAssociatedFrame().getWidth() + AbstractShoppingBasketView.OFFSET;
		// The previous window is passed in and the returned one is kept, so close() can shut it
		// later.
		shoppingBasketOverviewWindow = getMainObject().createArchiveFloatingWindow(
			shoppingBasketOverviewWindow, shoppingBasketOverview, new Point(
				xLocation, 0), new Dimension(450, 300));
	}

	private JPanel createContainerPanel(ResultBean resultBean, String type,
	                                    JPanel shoppingPanel) {
		JPanel typePanel = new JPanel(new FormLayout(
												"5dlu, pref:grow, 5dlu",
		                                    	"6dlu, min, 6dlu, top:pref:grow, 6dlu, min, 6dlu"));

		// Two pagination controls, above and below the items, both named after the type so
		// update() can find its map entry.
		typePanel.add(createPaginationItem(resultBean, type), AbstractShoppingBasketView.cc
		    .xy(2, 2, "right, center"));
		typePanel.add(createPaginationItem(resultBean, type), AbstractShoppingBasketView.cc
		    .xy(2, 6, "right, center"));
		typePanel.add(shoppingPanel, AbstractShoppingBasketView.cc.xy(2, 4));
		return typePanel;
	}

	private Component createPaginationItem(ResultBean resultbean, String resultbeantype) {
		// This view is passed to the control, and its page changes arrive in update().
		PaginationItem pagItem = new PaginationItem((PaginationRB) resultbean.getPaginationRB(), this);
		pagItem.setName(resultbeantype);
		return pagItem.getComponent();
	}

	public abstract JPanel createItemsPanel(ResultBean resultBean);

	public abstract JPanel createItemsOverviewPanel(ResultBean resultBean);

	public boolean isShoppingBasketEmpty() {
		return (shoppingbasket.getNumberItems() == 0);
	}

	protected List<?> getAllItems() {
		return shoppingbasket.getAllItems();
	}

	protected Component[] getButtons() {
		return buttons.toArray(new Component[0]);
	}

	/**
	 * Empties the basket and both panes but leaves resultBeanMap unchanged.
	 */
	protected void clearShoppingBasket() {
		shoppingbasket.clearAllShoppingBasket();
		shoppingTabbedPane.removeAll();
		shoppingTabbedOverviewPane.removeAll();
	}

	/**
	 * Each button action has an ActionEvent and a KeyEvent overload, both leading to the same do
	 * method.
	 */
	public void exitShoppingView(ActionEvent e) {
		doExit();
	}

	public void exitShoppingView(KeyEvent e) {
		doExit();
	}

	public abstract void doExit();

	public void removeAll(ActionEvent e) {
		doRemoveAll();
	}

	public void removeAll(KeyEvent e) {
		doRemoveAll();
	}

	protected void doRemoveAll() {
		clearShoppingBasket();
		doNotify();
	}

	public void shoppingCheckOut(ActionEvent e) {
		doShoppingCheckOut();
	}

	public void shoppingCheckOut(KeyEvent e) {
		doShoppingCheckOut();
	}

	public abstract void doShoppingCheckOut();

	@Override
	public void close() {
		super.close();
		// The overview window only exists once an overview tab has been shown.
		if (shoppingBasketOverviewWindow != null)
			shoppingBasketOverviewWindow.close();
	}

	/**
	 * Hosts the overview tabbed pane; its initViewComponent assigns the outer
	 * shoppingTabbedOverviewPane field.
	 */
	class ShoppingBasketOverviewView extends AbstractView
	{

		private static final long	serialVersionUID	= 5341064812712077272L;

		public ShoppingBasketOverviewView(IUIArchive mainObject) {
			super (mainObject, "Shopping Basket overview");
			getViewProperties().setAlwaysShowTitle(false);
		}

		@Override
		public Component initViewComponent() {
			JPanel shoppingOverviewPanel = new JPanel();
			shoppingOverviewPanel.setLayout(new FormLayout(
												"10dlu, pref:grow, 10dlu",
			                                    "10dlu, top:pref:grow, 10dlu"));
			shoppingTabbedOverviewPane = new JTabbedPane();
			shoppingOverviewPanel.add(shoppingTabbedOverviewPane, AbstractShoppingBasketView.cc
			    .xy(2, 2));
			return ViewUtils.getScrollablePanel(shoppingOverviewPanel);
		}
	}

	/**
	 * @return the pageSize
	 */
	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void update(Observable subject) {
		// Only pagination controls are handled; other subjects are ignored.
		if (!(subject instanceof PaginationItem))
			return;

		PaginationItem pagItem = (PaginationItem) subject;

		// The new page size becomes the size for every type, including later adds and removes.
		setPageSize(pagItem.getPagination().getPageSize());
		ResultBean updateResultBean = resultBeanMap.get(pagItem.getName());
		updateResultBean.setPaginationRB(pagItem.getPagination());
		resultBeanMap.put(pagItem.getName(), updateResultBean);
		updateShoppingPanels(pagItem.getName());
	}

	private ResultBean getResultBeanPage(ResultBean resultBean) {
		PaginationRB pagination = null;
		// No slicing is needed without pagination or when there are fewer items than one page, so
		// the full bean is returned.
		if (((pagination = (PaginationRB) resultBean.getPaginationRB()) == null) || (pagination.getCountItems()
		        .intValue() < pagination.getPageSize().intValue())) {
			return resultBean;
		}

		ResultBean clone = new ResultBean();
		// Page 2 of 25 items at size 10 gives ini 10 and end 20; page 3 gives 20 to 25, as min
		// caps end at the item count.
		int ini = pagination.getPageSize().intValue() * (pagination.getPage().intValue() - 1);
		int end = Math.min(pagination.getPageSize().intValue() * (pagination.getPage().intValue()), pagination.getCountItems().intValue());
		for (int i = ini; i < end; i++) {
			clone.addItem((IResultBeanItem) resultBean.getResultBeanItems().get(i));
		}
		// The page copy shares the pagination object of the full bean, so the controls show the
		// totals of the whole type.
		clone.setPaginationRB(resultBean.getPaginationRB());

		return clone;
	}
}

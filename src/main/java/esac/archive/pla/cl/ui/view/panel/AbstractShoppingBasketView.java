package esac.archive.pla.cl.ui.view.panel;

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

/**
 * Shopping Basket Viewer contains all the elements necessary for handle
 * different type of elements into the shopping basket.
 * 
 * 
 */
public abstract class AbstractShoppingBasketView extends AbstractView implements Observer {

	private static final long serialVersionUID = 4921617515463194727L;

	/**
	 * Horizontal gap in pixels between the main frame's right edge and the overview window.
	 */
	private static final int OFFSET = 10;

	/** The shopping basket */
	private ShoppingBasket shoppingbasket;

	/** Shopping Basket JTabbedPane */
	private JTabbedPane shoppingTabbedPane;
	/**
	 * Created only in ShoppingBasketOverviewView.initViewComponent, and null before that runs;
	 * overview updates and clearShoppingBasket use it.
	 */
	private JTabbedPane shoppingTabbedOverviewPane;

	/**
	 * Shopping basket button panel, used to perform the check out action and
	 * exits the view
	 */
	private HashSet<JButton> buttons;

	/**
	 * Shopping Basket Overview
	 */
	private View shoppingBasketOverview;
	private FloatingWindow shoppingBasketOverviewWindow;
	
	/**
	 * Type to its ResultBean, which carries that type's pagination. A type has an entry only while
	 * it has items.
	 */
	private Map<String, ResultBean> resultBeanMap = new HashMap<String, ResultBean>(); 
	
	/** The page size */
	private Integer pageSize = 10; 

	/**
	 * Default contrains
	 */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * Shopping basket constructor
	 * 
	 * @param mainObject
	 */
	public AbstractShoppingBasketView(IUIArchive mainObject) {
		super(mainObject, "Shopping Basket");
		shoppingbasket = new ShoppingBasket();
		// The overview view is built here, but it is shown in its own floating window only from
		// showShoppingBasketOverview.
		shoppingBasketOverview = new ShoppingBasketOverviewView(mainObject);
		attach(getMainObject());
	}

	
	/**
	 * Initializes the main Shopping Basket View
	 */
	public Component initViewComponent() {

		JPanel panelContainer = new JPanel(new FormLayout("4dlu, pref:grow, 4dlu", "4dlu, fill:pref:grow, 4dlu"));
		
		JPanel shoppingPanel = new JPanel(new FormLayout("4dlu, pref:grow, 4dlu",
				"4dlu, top:pref, 4dlu, fill:pref:grow, 6dlu, bottom:pref, 4dlu"));

		shoppingTabbedPane = new JTabbedPane();

		shoppingPanel.add(shoppingTabbedPane, cc.xy(2, 4));

		// createButtonsPanel is called once per bar, so the top and bottom bars each get their own
		// three buttons.
		shoppingPanel.add(createButtonsPanel(), cc.xy(2, 2));
		shoppingPanel.add(createButtonsPanel(), cc.xy(2, 6));

		panelContainer.add(shoppingPanel, cc.xy(2, 2));
		
		return ViewUtils.getScrollablePanel(panelContainer);
	}

	/**
	 * Creates a button panel of the main Shopping view
	 * 
	 * @return the buttons panel
	 */
	private Component createButtonsPanel() {

		JButton buttonCheckOut = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				Utils.getPathImage("download.png"), "Check Out", "Check Out Shopping Basket", this,
				"shoppingCheckOut");

		JButton buttonRemoveAll = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(Utils.getPathImage("trash.png"),
				"Remove All", "Remove All Selected from Shopping Basket ? \n(Shopping Basket View Will be Closed)", this,
				"removeAll");

		JButton buttonExit = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(Utils.getPathImage("stop.png"), "Close",
				"Exit without shopping", this, "exitShoppingView");

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {buttonExit, buttonRemoveAll, buttonCheckOut}));

		// Created lazily because this runs once per bar; the set collects the buttons of both
		// bars, six in all.
		if (buttons == null) {
			buttons = new HashSet<JButton>();
		}
		buttons.addAll(Arrays.asList(buttonExit, buttonRemoveAll, buttonCheckOut));
		return (buttonsPanel.getPanel());
	}

	/**
	 * Add the shopping item (ex:AstronomicalObject) associated with some type
	 * (ex:"Type-00-1") and synchronize the panels.
	 * 
	 * @param item
	 *            the AstronomicalObject object instance
	 * @param type
	 *            the type of the AstronomicalObject (ex:"Object-00-1")
	 * @param showUpdatedPanel
	 *            if the user wants to synchronize the panels. This method is
	 *            normally called from the view, but the user can call this
	 *            method many times and synchronize the panels only the last
	 *            time.
	 */
	protected void addShoppingItem(ResultBeanItem item, String type, boolean showUpdatedPanel) {
		shoppingbasket.addItem(type, item);
		ResultBean result = shoppingbasket.getResultBeanAssociated(type);
		
		// Adding an item always resets this type to page 1 with the new item count.
		result.setPaginationRB(new PaginationRB(getPageSize(), 1, result.size()));
		resultBeanMap.put(type, result);
		
		if (showUpdatedPanel) {
			updateShoppingPanels(type);
		}
	}

	/**
	 * Remove the shopping item (ex:AstronomicalObject) associated with some
	 * type(ex:"Type-02-3") and synchronize the panels.
	 * 
	 * @param item
	 *            the AstronomicalObject instance
	 * @param type
	 *            the type of the AstronomicalObject (ex:"Type-03-3")
	 * @param showUpdatedPanel
	 *            if the user wants to synchronize the panels. This method is
	 *            normally called from the view, but the user can call this
	 *            method many times and synchronize the panels only the last
	 *            time.
	 */
	protected void removeShoppingItem(ResultBeanItem item, String type, boolean showUpdatedPanel) {
		
		// Read before the removal so the user's current page can be kept.
		ResultBean oldResultBean = resultBeanMap.get(type); 
		shoppingbasket.removeItem(type, item);
		ResultBean result = shoppingbasket.getResultBeanAssociated(type);
		
		if (result == null || result.size() == 0) {
			resultBeanMap.remove(type);
		} else {
			// pages = ceil(size / pageSize). With page size 10, removing one of 21 items while on
			// page 3 leaves 20 items and 2 pages, so the page is clamped to 2.
			int pages = new Double(Math.ceil((new Double(result.size()).doubleValue()) / new Double(
					getPageSize().intValue()).doubleValue())).intValue();
			Integer page = Math.min(oldResultBean.getPaginationRB().getPage().intValue(), pages);
			result.setPaginationRB(new PaginationRB(getPageSize(), page, result.size()));
			resultBeanMap.put(type, result);
		}
		
		if (showUpdatedPanel) {
			updateShoppingPanels(type);
		}
	}

	/**
	 * Remove all the shopping items(ex:ActionCalibrationLevel) associated with
	 * some type into the Shopping Basket
	 * 
	 * @param type
	 *            one of the types managed by the Shopping basket (all items are
	 *            erased if the type belongs to this Shopping Basket)
	 */
	public void removeShoppingItems(String type) {
		ResultBean items = shoppingbasket.getResultBeanAssociated(type);

		if (items == null || items.size() == 0) {
			return;
		}

		for (Object item : items.getResultBeanItems()) {
			shoppingbasket.removeItem(type, (IResultBeanItem) item);
		}
		
		// The map entry is removed first, so updateShoppingPanels drops the tab and does not
		// rebuild it.
		resultBeanMap.remove(type);
		updateShoppingPanels(type);
	}

	/**
	 * Refresh the shopping basket tab and the shopping basket overview panel
	 * 
	 * @param type
	 *            item tabName (ex:"type-03").
	 */
	protected void updateShoppingPanels(String type) {
		updateShoppingPanel(type);
		updateOverviewShoppingPanel(type);
	}

	/**
	 * Updates the shopping basket tab
	 * 
	 * @param type
	 *            item tabName (ex:"type-03"). (Syncronize "shoppingTabbedPane")
	 */
	private void updateShoppingPanel(String type) {
		updatePanel(type, false);
	}

	/**
	 * Updates the shopping basket overview tab
	 * 
	 * @param type
	 *            item tabName (ex:"type-03"). (Syncronize
	 *            "shoppingBasketOverview")
	 */
	private void updateOverviewShoppingPanel(String type) {
		updatePanel(type, true);
	}


	/**
	 * Rebuilds the tab for one type in the main pane or the overview pane. If the basket is empty,
	 * it only notifies observers. If the type has no items, its tab stays removed and the first
	 * tab is selected.
	 */
	private void updatePanel(String type, boolean overviewPanel) {
		JTabbedPane pane = overviewPanel ? shoppingTabbedOverviewPane : shoppingTabbedPane;
		// the tab is removed and rebuilt at the same position
		int tabIndex = pane.indexOfTab(type);
		if (tabIndex > -1) {
			pane.remove(tabIndex);
		}

		if (shoppingbasket.getNumberItems() == 0) {
			doNotify();
			return;
		}
		
		ResultBean resultBean = resultBeanMap.get(type);
		if (resultBean == null || resultBean.size() == 0) {
			pane.setSelectedIndex(0);
		} else {
			ResultBean resultBeanPage = getResultBeanPage(resultBean);
			
			Component newItemsPanel = createContainerPanel(resultBean, type, 
					overviewPanel ? createItemsOverviewPanel(resultBeanPage) : createItemsPanel(resultBeanPage));
			
			// Reinserting at the old index keeps the tab order; a new type is appended at the end.
			int newTabIndex = tabIndex > -1 ? tabIndex : pane.getTabCount(); 
			pane.insertTab(type, null, newItemsPanel, null, newTabIndex);
			pane.setSelectedComponent(newItemsPanel);
			
			// Every overview rebuild reopens or repositions the overview window.
			if (overviewPanel) {
				showShoppingBasketOverview();
			}
		}
	}
	
	

	/**
	 * Open on top of the main view the shopping basket overview
	 */
	public void showShoppingBasketOverview() {
		// x = frame left edge + frame width + OFFSET. A frame at x 100 and 800 wide gives 910, so
		// the window opens just right of the frame, at the top of the screen.
		int xLocation = getMainObject().getAssociatedFrame().getLocationOnScreen().x
				+ getMainObject().getAssociatedFrame().getWidth() + +OFFSET;
		// Passes in the current window, which is null on the first call, and keeps the one
		// returned.
		shoppingBasketOverviewWindow = getMainObject().createArchiveFloatingWindow(shoppingBasketOverviewWindow,
				shoppingBasketOverview, new Point(xLocation, 0), new Dimension(450, 300));

	}

	/**
	 * Shopping basket viewer View content
	 */
	class ShoppingBasketOverviewView extends AbstractView {

		private static final long serialVersionUID = 5341064812712077272L;

		public ShoppingBasketOverviewView(IUIArchive mainObject) {
			super(mainObject, "Shopping Basket Overview");
			// The overview shows no title bar of its own.
			this.getViewProperties().setAlwaysShowTitle(false);
		}

		@Override
		public Component initViewComponent() {

			JPanel shoppingOverviewPanel = new JPanel();
			shoppingOverviewPanel.setLayout(new FormLayout("10dlu, pref:grow, 10dlu", "10dlu, top:pref:grow, 10dlu"));
			shoppingTabbedOverviewPane = new JTabbedPane();
			shoppingOverviewPanel.add(shoppingTabbedOverviewPane, cc.xy(2, 2));
			
			return ViewUtils.getScrollablePanel(shoppingOverviewPanel);
		}

	}

	/**
	 * Checks if the shopping basket is empty
	 */
	public boolean isShoppingBasketEmpty() {
		return shoppingbasket.getNumberItems() == 0;
	}

	/**
	 * Retrieves all the items associated with the shopping basket
	 * 
	 * @return the shopping basket items
	 */
	@SuppressWarnings("rawtypes")
	protected List getAllItems() {
		return shoppingbasket.getAllItems();
	}

	/**
	 * Returns the control buttons associated with this shopping basket
	 * 
	 * @return the buttons
	 */
	protected Component[] getButtons() {
		// HashSet order is unspecified, so the buttons come back in no fixed order.
		return buttons.toArray(new Component[0]);
	}

	/**
	 * Erases and destroys all the elements associated with the shopping basket
	 */
	protected void clearShoppingBasket() {
		shoppingbasket.clearAllShoppingBasket();
		shoppingTabbedPane.removeAll();
		shoppingTabbedOverviewPane.removeAll();
	}

	/**
	 * Exit from the shopping basket view without shopping anything
	 */
	public void exitShoppingView(ActionEvent e) {
		doExit();
	}

	public void exitShoppingView(KeyEvent e) {
		doExit();
	}

	public abstract void doExit();

	/**
	 * Clear all items associated with the shopping basket
	 */
	public void removeAll(ActionEvent e) {
		doRemoveAll();
	}

	public void removeAll(KeyEvent e) {
		doRemoveAll();
	}

	/**
	 * Observers are notified only after the basket and both tab panes have been cleared.
	 */
	protected void doRemoveAll() {
		clearShoppingBasket();
		doNotify();
	}

	/**
	 * Shopping Basket checkout
	 */
	public void shoppingCheckOut(ActionEvent e) {
		doShoppingCheckOut();
	}

	public void shoppingCheckOut(KeyEvent e) {
		doShoppingCheckOut();
	}

	public abstract void doShoppingCheckOut();

	/**
	 * Close the shopping basket over view FloatingWindow
	 */
	@Override
	public void close() {
		// The overview lives in a separate floating window, so closing this view does not close it
		// implicitly.
		super.close();
		if (shoppingBasketOverviewWindow != null) {
			shoppingBasketOverviewWindow.close();
		}
	}

	/**
	 * Creates the items picking ones from the UIAstronomicalObject's
	 * 
	 * @param resultBean
	 *            items containing the UIAstronomicalObject
	 * 
	 * @return items panel
	 */
	public abstract JPanel createItemsPanel(ResultBean resultBean);

	public abstract JPanel createItemsOverviewPanel(ResultBean resultBean);

	
	/**
	 * @return the pageSize
	 */
	public Integer getPageSize() {
		return pageSize;
	}
	
	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}


	@Override
	public void update(Observable subject) {
		
		// Only pagination controls drive updates here; other subjects are ignored.
		if (!(subject instanceof PaginationItem)) {
			return;
		}
		
		PaginationItem pagItem = (PaginationItem)subject;
		
		// The page size chosen on one control becomes the size used for every type from then on.
		setPageSize(pagItem.getPagination().getPageSize());
		
		// The control's name is the type, set in createPaginationItem, so it keys into
		// resultBeanMap.
		ResultBean updateResultBean = resultBeanMap.get(pagItem.getName());
		updateResultBean.setPaginationRB(pagItem.getPagination());
		resultBeanMap.put(pagItem.getName(), updateResultBean);

		updateShoppingPanels(pagItem.getName());
	}

	/**
	 * Creates the container panel that will add the ItemsPanels (as input param)
	 * 
	 * @param resultBean
	 * @param type
	 * @param shoppingPanel
	 * @return the components panel
	 */
	private JPanel createContainerPanel(ResultBean resultBean, String type, JPanel shoppingPanel) {

		JPanel typePanel = new JPanel(new FormLayout("5dlu, pref:grow, 5dlu", "6dlu, min, 6dlu, top:pref:grow, 6dlu, min, 6dlu"));

		// Two independent pagination controls, above and below the items. Both report back through
		// update.
		typePanel.add(createPaginationItem(resultBean, type), cc.xy(2, 2, "right, center"));
		typePanel.add(createPaginationItem(resultBean, type), cc.xy(2, 6, "right, center"));
		typePanel.add(shoppingPanel, cc.xy(2, 4));

		return typePanel;
	}
	
	
	/**
	 * Creates the PaginationItem associated with the current resultbean
	 * 
	 * @param resultbean
	 * @param resultbeantype
	 * @return the pagination panel
	 */
	private Component createPaginationItem(ResultBean resultbean, String resultbeantype) {
		// This view is passed in as the observer, so page changes arrive in update.
		PaginationItem pagItem = new PaginationItem((PaginationRB) resultbean.getPaginationRB(), this);
		pagItem.setName(resultbeantype);
		return pagItem.getComponent();
	}
	

	/**
	 * Gets a sublist from the view items, depending on the views paging config parameters 
	 * @param resultBean
	 * @return a new result bean with the requested subpage items.
	 */
	private  ResultBean getResultBeanPage(ResultBean resultBean){
		PaginationRB pagination = null;
		// A list shorter than one page is returned whole. With page size 10, page 3 and 25 items,
		// ini = 20 and end = min(30, 25) = 25, giving items 20 to 24.
		if((pagination = (PaginationRB)resultBean.getPaginationRB()) != null && pagination.getCountItems() >= pagination.getPageSize()) {
			ResultBean clone = new ResultBean();
			int ini = (pagination.getPageSize() * (pagination.getPage() - 1));
			int end = Math.min(pagination.getPageSize() * pagination.getPage(), pagination.getCountItems()); 
			for(int i = ini; i < end; i++){
				clone.addItem((IResultBeanItem)resultBean.getResultBeanItems().get(i));
			}
			// The page shares the full list's pagination object, so its counts describe the whole
			// type and not just this page.
			clone.setPaginationRB(resultBean.getPaginationRB());
			return clone;
		}
		return resultBean;
	}
	
	
}

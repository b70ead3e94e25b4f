/*
 * A base Swing panel that shows one page of archive query results in a table supplied by
 * subclasses, and turns button, menu and mouse events into retrieval, display, SAMP send, export
 * and Shopping Basket actions. The constructors store the main UI object, results and query, then
 * initViewComponent calls createTable and places its component. Row buttons, combos and menus are
 * bound by method name to public handler methods of this class, which mostly forward to
 * ActionResultsHandler. As an Observer, the view refreshes the header buttons and the selection
 * counter whenever an observed ArchiveTable reports a change in its selected rows. The
 * allItemsSelected flag, set by the counter update, switches each bulk action between the rows
 * selected on this page and the whole result set across pages.
 */
package esac.archive.pla.cl.ui.view.results;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AbstractObservableComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean.ExtraDataType;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public abstract class AbstractResultContentsView extends AbstractObservableComponent implements Observer {

	private static final long serialVersionUID = 318630242753269032L;

	private static final Logger logger = Utils.getLogger(AbstractResultContentsView.class);

	/**
	 * The page of results shown in the table; its pagination bean supplies the total item count
	 * and page size used by the selection counter and the bulk actions.
	 */
	private ResultBean results;
	private ResultBeanItem currentResultBeanItem;
	private QueryBean queryBean;
	/**
	 * Order-by list taken from the container's query, or null when that query is null.
	 */
	private List<OrderBy> orderby;
	private UIPla mainObject;
	private ResultsView resultsViewContainer;
	
	// For stores the download type for each item
	protected Map<Long, JComboBox> downloadTypeMap;
	/**
	 * Table built by createTable; null if creation failed or the subclass returned none, which the
	 * table-state methods check for.
	 */
	private Tabular table;
	
	// For stores the current download type from the table
	private PlaProductType currentDownloadLevel;
	private FunctionItem distanceFunction;
	
	/**
	 * Header buttons that are enabled only while at least one row is selected; created lazily by
	 * addHeaderButton.
	 */
	protected List<JButton> headerButtons;
	protected JButton displayButton;
	protected JButton sendButton;
	protected JButton saveButton;
	
	protected JLabel selectItemsLabel;
	protected JButton selectAllItemsButton;
	protected JButton unSelectAllItemsButton;
	protected JButton shoppingSelectedItemsButton;
	// Stores if the selection is All Items.
	private Boolean allItemsSelected = false;
	// Auxiliary counter to avoid showing always the same title when displaying selected results
	private int skyMapIdCounter = 1;
	
	/**
	 * Fixed set of source attributes for subclasses; Arrays.asList gives a fixed-size list, so add
	 * or remove on it throws.
	 */
	protected static final List<Attribute> SRC_FIXED_KEYS = Arrays.asList(new Attribute[]{ PLAModel.getInstance().SOURCE.NAME, PLAModel.getInstance().SOURCE.GLON, PLAModel.getInstance().SOURCE.GLAT, PLAModel.getInstance().SOURCE.RA, PLAModel.getInstance().SOURCE.DEC, PLAModel.getInstance().SOURCE.SOURCE_OID, PLAModel.getInstance().SOURCE.COMMENT });
	
	/** Cell constraints used in child classes to build the view panel */
	protected CellConstraints cc;
	
	/**
	 * cc must be set before initViewComponent, which places the table with cc.xy; the results are
	 * stored first so createTable can read them.
	 */
	public AbstractResultContentsView(final UIPla mainObject, final ResultBean results) {
		cc = new CellConstraints();
		setMainObject(mainObject);
		setResults(results);
		initViewComponent();
	}

	/**
	 * Build a contents view for a ResultsView
	 * @param mainObject
	 * @param resultsViewContainer
	 */
	public AbstractResultContentsView(final UIPla mainObject, final ResultsView resultsViewContainer) {
		// Same order as the other constructor: cc first, data next, initViewComponent last.
		cc = new CellConstraints();
		setMainObject(mainObject);
		// With a null container only the main object is set, so results, query and order-by stay
		// null when createTable runs.
		if (resultsViewContainer != null) {
			setResultsViewContainer(resultsViewContainer);
			setQueryBean(resultsViewContainer.getQuery());
			setResults(resultsViewContainer.getResults());
			// The query is read a second time and may be null, in which case no order-by list is
			// kept.
			setOrderby(resultsViewContainer.getQuery() == null ? null : resultsViewContainer.getQuery().getOrderByList());
		}
		// Runs from the constructor, so createTable in a subclass runs before that subclass's own
		// field initialisers have been applied.
		initViewComponent();
	}

	
	@Override
	public void initViewComponent() {
		// A single growing cell that holds only the table component.
		setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		try {
			// On UIArchiveException the panel stays empty and the error is logged and shown in a
			// dialog over the main frame.
			setTable(createTable());
			if (getTable() != null) {
				add(getTable().getComponent(), cc.xy(1,1));
			}
			// Needed because the component is added after the panel may already be laid out.
			revalidate();
		} catch (final UIArchiveException e) {
			logger.error("[AbstractResultContentsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}
	
	/**
	 * Creates the tabular component to display the results
	 *  
	 * @return
	 * @throws UIArchiveException
	 */
	public abstract Tabular createTable() throws UIArchiveException;
	
	
	/**
	 * Creates a button to add the selected items to the Shopping Basket
	 * @return
	 */
	protected JButton createShoppingSelectedButton() {
		// The handler is named by string, so renaming addSelectedToShoppingList requires the same
		// change in this string.
		JButton shoppingButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("shopping-cart.png"),
				PlaUtils.getPathImage("shopping-cart-add.png"),
				"", "Add this result to the Shopping Basket", 
				this,
				"addSelectedToShoppingList", new Object[]{});
		
		return shoppingButton;
	}
	
	/**
	 * Creates a button to remove the selected items from the Shopping Basket
	 * @param type
	 * @return
	 */
	protected JButton createRemoveSelectedShoppingItemsButton(String type) {
		// The type text is appended to the tooltip, so callers pass a label for the kind of item
		// being removed.
		JButton removeButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("shopping-cart-remove.png"),
				"Remove selected items from Shopping Basket? (Shopping Basket view will be closed) " + type, 
				this,
				"removeSelectedItemsFromShoppingBasket", new Object[]{});
		
		return removeButton;
	}
	
	/**
	 * Creates a button to remove the item from the Shopping Basket
	 * @param item
	 * @return
	 */
	protected JButton createRemoveShoppingItemButton(final ResultBeanItem item) {
		final JButton removeButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("shopping-cart-remove-xs.png"), 
				"Remove from Shopping Basket", 
				this,
				"removeItemFromShoppingBasket", new Object[]{item});

		return removeButton;
	}
	
	/**
	 * Creates a button to add the item of the row to the Shopping Basket
	 * @param item
	 * @return
	 */
	protected JButton createShoppingButton(final ResultBeanItem item) {
		final JButton shoppingButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("shopping-cart-xs.png"),
				PlaUtils.getPathImage("shopping-cart-add-xs.png"),
				"", "Add this result to the Shopping Basket", 
				this,
				"addToShoppingList", new Object[]{item});

		return shoppingButton;
	}
	
	protected JButton createDownloadMouseButton(final ResultBeanItem item) {
		final JButton downloadButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("download.png"), 
				"Retrieve data");
	
		// A mouse listener is used instead of an action so the handler receives the MouseEvent it
		// needs to position its popup menu.
		final MouseListener listener = (MouseListener) ProxyListener.makeProxy(
				this,
				"doMouseDirectDownloadData",
				MouseListener.class,
				new Object[]{item});
		downloadButton.addMouseListener(listener);
		
		return downloadButton;
	}
	
	/**
	 * Creates a button to download the file related to the row
	 * @param item
	 * @return
	 */
	protected JButton createDownloadButton(final ResultBeanItem item) {
		final JButton downloadButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("download.png"), 
				"Retrieve data", 
				this,
				"doDirectDownloadData", new Object[]{item});
		
		return downloadButton;
	}
	
	/**
	 * Creates a button to download the doc file related to the row
	 * @param item
	 * @return
	 */
	protected JButton createDownloadDocButton(final ResultBeanItem item) {
		final JButton downloadButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("download.png"), 
				"Retrieve data", 
				this,
				"doDirectDownloadDoc", new Object[]{item});
		
		return downloadButton;
	}
	
	/**
	 * Creates a button to choose the download level
	 * @return
	 */
	protected JButton createDownloadTypeButton() {
		final JButton downloadTypeButton = 
			ComponentFactory.createIconButton(
					PlaUtils.getPathImage("download.png"), 
					"Choose download level"
		        );
		
		// Bound by name to a setDownloadType handler that receives the mouse event.
		final MouseListener listener = (MouseListener) ProxyListener.makeProxy(
			this,
			"setDownloadType",
			MouseListener.class,
			new Object[]{});
		downloadTypeButton.addMouseListener(listener);
		
		return downloadTypeButton;
	}
	
	/**
	 * Creates a button to download the data details related to the row
	 * @param item
	 * @return
	 */
	protected JButton createSourceDetailsButton(final ResultBeanItem item) {
		final JButton srcDetailsButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("search.png"), 
				"Get data details", 
				this,
				"getSourceDetails", new Object[]{item});
		
		return srcDetailsButton;
	}

	/**
	 * Creates a button to download the data details related to the event.
	 * 
	 * @param item Point where to Get state vector data
	 * @return
	 */
	protected JButton createGetStateVectorButton(final ResultBeanItem item) {
		final JButton stateVectorButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("housekeeping.gif"),
				"Get State Vector data",
				this,
				"doGetStateVectorData", new Object[]{item});
				
		return stateVectorButton;
	}

	/**
	 * Creates a button to download the data details related to the event.
	 * 
	 * @param item Point where to Get Events
	 * @return
	 */
	protected JButton createGetEventsButton(final ResultBeanItem item) {
		final JButton eventsButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("calendar-xs.png"), 
				"Get Events", 
				this,
				"doGetEvents", new Object[]{item});
				
		return eventsButton;
	}
	
	/**
	 * Creates a JComboBox which displays products which the user can choose when downloading
	 * 
	 * @param oid
	 * @param productTypes
	 * @return the newly created combo
	 */
	protected JComboBox createDownloadCombo(final Long oid, final PlaProductType[] productTypes) {
		// The map is created on first use, so it stays null for views that never build a download
		// combo.
		if (getDownloadTypeMap() == null) {
			setDowloadTypeMap(new HashMap<Long, JComboBox>());
		}
		
		final JComboBox combo = ComponentFactory.createComboBox(new SelectionInList(Arrays.asList(productTypes)));
		// A second combo for the same oid replaces the earlier entry, and only the latest combo is
		// then read by getDownloadType.
		getDownloadTypeMap().put(oid, combo);
		
		return combo;
	}

	
	/**
	 * Creates a button to download the data details related to the row
	 * @param item
	 * @return
	 */
	protected JButton createMapDetailsButton(final MapTO item) {
		final JButton srcDetailsButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("search.png"), 
				"Get data details", 
				this,
				"getMapDetails", new Object[]{item});
		
		return srcDetailsButton;
	}
	
	/**
	 * Creates a button to show the map file with the representative map
	 * @param item
	 * @return
	 */
	protected JButton createRepMapButton(final ResultBeanItem item) {
		final JButton repMapButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("map.png"), 
				"Map cutout");
	
		// The bound name is getRepMap, which has overloads for each map transfer type; all of them
		// end in doGetRepMap.
		final MouseListener listener = (MouseListener) ProxyListener.makeProxy(
			this,
			"getRepMap",
			MouseListener.class,
			new Object[]{item});
		repMapButton.addMouseListener(listener);
		
		return repMapButton;
	}
	
	protected JButton createDisplayButton() {
		final JButton displayButton =  ComponentFactory.createIconButton(
				PlaUtils.getPathImage("display-xs.png"), 
				"Display selected results in map", 
				this,
				"doDisplaySelectedResults", new Object[]{});

		return displayButton;
	}
	
	protected JButton createSendButton() {
		final JButton sendButton = 
			ComponentFactory.createIconButton(
				PlaUtils.getPathImage("send-xs.png"),
				"Send selected results"
				);
				
		// Uses a mouse listener so doSendSelectedResults gets the event the SAMP popup is shown
		// at.
		final MouseListener listener = (MouseListener) ProxyListener.makeProxy(
			this,
			"doSendSelectedResults",
			MouseListener.class,
			new Object[]{});
		sendButton.addMouseListener(listener);
		
		return sendButton;
	}
	
	protected JButton createSaveButton() {
		final JButton saveButton = 
			ComponentFactory.createIconButton(
				PlaUtils.getPathImage("export-xs.png"),
				"Export selected results"
				);
		
		// Likewise the export handler gets the MouseEvent for its own placement.
		final MouseListener listener = (MouseListener) ProxyListener.makeProxy(
				this,
				"doSaveSelectedResults",
				MouseListener.class,
				new Object[]{});
		saveButton.addMouseListener(listener);
			
		return saveButton;
	}
	
	
	
	/**
	 * Creates a listener for postcard
	 * 
	 * @param item
	 * @param postCard
	 * @param sendPostcard 
	 * @return
	 */
	protected MouseListener createListenerToShowPostcardView(final ResultBeanItem item, PostcardTO postCard, final Boolean sendPostcard) {
		
		// The postcard and the send flag are fixed when the listener is made, so each thumbnail
		// label opens its own postcard.
		return (MouseListener)ProxyListener.makeProxy(this, 
				"doShowWindowPostCard", MouseListener.class,
				new Object[] { item, postCard, sendPostcard } );
	}
	
	
	
	/**
	 * Creates the panel with the buttons to display on top of a table.
	 * 
	 * @param showDisplay
	 * @param showSend
	 * @return
	 */
	protected JPanel createAuxHeaderTable(final Boolean showDisplay, final Boolean showSend) {
		// Four content columns at 1, 3, 5 and 7 with 1dlu gaps; a button left out leaves its
		// column empty, so the other buttons keep their places.
		final JPanel auxPanel = new JPanel(new FormLayout("pref, 1dlu, pref, 1dlu, pref, 1dlu, left:pref:grow", "min"));
		
		if (showDisplay) {
			auxPanel.add(displayButton = createDisplayButton(), cc.xy(1, 1));
			addHeaderButton(displayButton);
		}
		if (showSend) {
			auxPanel.add(sendButton = createSendButton(), cc.xy(3, 1));
			addHeaderButton(sendButton);
		}
		// Export is always present, and every created header button is registered so the selection
		// state can enable or disable it.
		auxPanel.add(saveButton = createSaveButton(), cc.xy(5, 1));
		addHeaderButton(saveButton);
		auxPanel.add(createSelectionItemsAuxPanel(), cc.xy(7, 1));

		return auxPanel;
	
	}

	/**
	 * Creates the panel with the buttons to display on top of a table.
	 * 
	 * @param showDisplay
	 * @return
	 */
	protected JPanel createAuxHeaderTable(final Boolean showDisplay) {
		return createAuxHeaderTable(showDisplay, true);
	}

	
	protected JPanel createSelectionItemsAuxPanel() {
		// The label column is at least 62dlu wide so the counter text does not shift the
		// select-all button as the count changes.
		final JPanel auxPanel = new JPanel(new FormLayout("right:max(62dlu;pref), 1dlu, left:pref:grow", "min"));
		
		auxPanel.add(createSelectedItemsLabel(), cc.xy(1, 1));
		auxPanel.add(createSelectAllItemsButton(), cc.xy(3, 1));

		return auxPanel;
	}
	
	protected JLabel createSelectedItemsLabel() {
		selectItemsLabel = ComponentFactory.createItalicLabel("");

		return selectItemsLabel;
	}
	
	protected JPanel createSelectAllItemsButton() {
		// The caption uses the total count across all pages, for example "Select all (120 items)".
		final String msgButton = MessageFormat.format("Select all ({0} items)", getResults().getPaginationRB().getCountItems());
		final JPanel auxPanel = new JPanel(new FormLayout("pref", "pref"));
		selectAllItemsButton =  PlaViewUtils.createIconButtonWithItalicLabel(
				PlaUtils.getPathImage("checkbox_unchecked.png"), 
				msgButton, 
				"Select all items",
				this, "selectAllItems", new Object[] {Boolean.TRUE});
		// Both buttons share one cell and start hidden; updateCounterSelectedItems shows at most
		// one of them, since the select button needs the full page selected and the clear button
		// needs every item selected.
		selectAllItemsButton.setVisible(false);
		auxPanel.add(selectAllItemsButton, cc.xy(1,1));
		
		unSelectAllItemsButton = PlaViewUtils.createIconButtonWithItalicLabel(
				PlaUtils.getPathImage("checkbox_checked.png"), 
				msgButton, 
				"Clear selection ",
				this, "selectAllItems", new Object[] {Boolean.FALSE});
		unSelectAllItemsButton.setVisible(false);
		auxPanel.add(unSelectAllItemsButton, cc.xy(1,1));
		
		return auxPanel;
	}

	/**
	 * @return the results
	 */
	public ResultBean getResults() {
		return results;
	}

	/**
	 * @param results the results to set
	 */
	public void setResults(final ResultBean results) {
		this.results = results;
	}

	/**
	 * @return the orderby
	 */
	public List<OrderBy> getOrderby() {
		return orderby;
	}

	/**
	 * @param orderby the orderby to set
	 */
	public void setOrderby(final List<OrderBy> orderby) {
		this.orderby = orderby;
	}

	/**
	 * @return the mainObject
	 */
	public UIPla getMainObject() {
		return mainObject;
	}

	/**
	 * @param mainObject the mainObject to set
	 */
	public void setMainObject(final UIPla mainObject) {
		this.mainObject = mainObject;
	}

	/**
	 * @return the resultsViewContainer
	 */
	public ResultsView getResultsViewContainer() {
		return resultsViewContainer;
	}

	/**
	 * @param resultsViewContainer the resultsViewContainer to set
	 */
	public void setResultsViewContainer(final ResultsView resultsViewContainer) {
		this.resultsViewContainer = resultsViewContainer;
	}
	
	
	/**
	 * @return the currentResultBeanItem
	 */
	public ResultBeanItem getCurrentResultBeanItem() {
		return currentResultBeanItem;
	}

	/**
	 * @param currentResultBeanItem the currentResultBeanItem to set
	 */
	public void setCurrentResultBeanItem(final ResultBeanItem currentResultBeanItem) {
		this.currentResultBeanItem = currentResultBeanItem;
	}
	
	/**
	 * @return the table
	 */
	public Tabular getTable() {
		return table;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(final Tabular table) {
		this.table = table;
	}

	/**
	 * Update the table state
	 * @param tableState
	 */
	public void updateTableState(final Map<String, ?> tableState) {
		// No effect when no table was created.
		if (table != null) {
			table.updateTableState(tableState);
		}
	}
	public Map<String, ?> getTableState() {
		// Returns null when there is no table, so callers must handle a null state.
		return table != null ? table.getTableState() : null;
	}
	
	
	/**
	 * @return the queryBean
	 */
	public QueryBean getQueryBean() {
		return queryBean;
	}

	/**
	 * @param queryBean the queryBean to set
	 */
	public void setQueryBean(final QueryBean queryBean) {
		this.queryBean = queryBean;
	}

	
	
	/**
	 * Adds a header button to the list which is updated the check selections
	 * @param button
	 */
	protected void addHeaderButton(final JButton button) {
		// The list is created lazily, and a button added twice is toggled twice.
		if (headerButtons == null) {
			headerButtons = new ArrayList<JButton>();
		}
		headerButtons.add(button);
	}
	
	protected void updateHeaderTable() {
		if (headerButtons != null && ! headerButtons.isEmpty()) {
			for (final JButton button : headerButtons) {
				// Enabled when getSelectedItems finds at least one selected row on this page.
				button.setEnabled((getSelectedItems().size() > 0));
			}
		}
		
		if (table != null) {
			// The counter gets the number of selected table rows, not the size of the item set.
			updateCounterSelectedItems(table.getSelectedRows().size());
		}
		
		repaint();
	}
	
	protected void updateCounterSelectedItems(final Integer selectedItemsNumber) {
		if (selectItemsLabel != null) {
			selectItemsLabel.setText(MessageFormat.format("{0} selected items", selectedItemsNumber));
			repaint();
		}
		if (selectAllItemsButton != null && unSelectAllItemsButton != null) {
			// Example: 120 items with page size 50 gives onlyOnePage false; 30 items with page
			// size 50 gives true, and both buttons stay hidden.
			final Boolean onlyOnePage = getResults().getPaginationRB().getCountItems() <=  getResults().getPaginationRB().getPageSize();
			// True only across several pages when the selected count equals the total, e.g. 120 of
			// 120 after selectAllItems(TRUE); 50 selected rows give false.
			allItemsSelected = !onlyOnePage && selectedItemsNumber.compareTo(getResults().getPaginationRB().getCountItems()) == 0;
			// Offered when every row of this page is selected, e.g. 50 selected with 50 rows on
			// the page, inviting the user to extend the selection to all pages.
			selectAllItemsButton.setVisible(!onlyOnePage && selectedItemsNumber.compareTo(getResults().getResultBeanItems().size()) == 0);
			unSelectAllItemsButton.setVisible(!onlyOnePage && allItemsSelected);
			repaint();
		}
	}	

	/**
	 * Returns the RetrievalBean to get details or products related to the current source
	 * @return
	 */
	protected RetrievalBean getPopulatedRetrievalBean() {
		// Documents use a document-specific retrieval bean and skip createRetrievalElement.
		if (getCurrentResultBeanItem() instanceof DocumentTO) {
			return RetrievalBeanFactory.createRetrievalBeanToGetDoc((DocumentTO)getCurrentResultBeanItem(), 
					getCastedMainObject().getCurrentUser());
		}
		
        // Other items get a single-element set from the subclass hook createRetrievalElement,
        // which returns null in this base class.
        final HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
        final RetrievalElement re = createRetrievalElement();
        retrievalElementSet.add(re);
        return RetrievalBeanFactory.createRetrievalBean(retrievalElementSet,  getCastedMainObject().getCurrentUser());        
	}
	
	
	/**
	 * Returns the retrieval element for the result item 
	 * @return
	 */
	protected RetrievalElement createRetrievalElement() {
		
		// Subclasses override this to describe how to retrieve currentResultBeanItem.
		return null;
	}
	
	
	/**
	 * Return the selected items  
	 * @return
	 */
	protected Set<ResultBeanItem> getSelectedItems() {
		// A LinkedHashSet keeps the row order and collapses items that are equal.
		final Set<ResultBeanItem> items = new LinkedHashSet<ResultBeanItem>(); 
		// Requires a table; selected row indices are matched to result items by their position in
		// the current page.
		final List<Integer> selectedRows = getTable().getSelectedRows();
		int cont = 0;
		for (final IResultBeanItem rbItem : getResults().getResultBeanItems()) {
			// Row index i is tested against the selection and then advanced, so row 3 maps to the
			// fourth result item.
			if (selectedRows.contains(cont++)) {
				items.add((ResultBeanItem) rbItem);
			}
		}
		
		return items;
	}
	
	
	protected UIPla getCastedMainObject() {
		return getMainObject();
	}

	/**
	 * @return the distanceFunction
	 */
	protected FunctionItem getDistanceFunction() {
		return distanceFunction;
	}

	/**
	 * @param distanceFunction the distanceFunction to set
	 */
	protected void setDistanceFunction(final FunctionItem distanceFunction) {
		this.distanceFunction = distanceFunction;
	}

	/**
	 * Get the download type for a specific source
	 * 
	 * @param oid
	 * @return the product type selected in the combo of the source
	 */
	public PlaProductType getDownloadType(final Long oid) {
		// Precondition: a combo for this oid must have been built by createDownloadCombo,
		// otherwise the map or the combo is null.
		final JComboBox combo = getDownloadTypeMap().get(oid);
		
		return (PlaProductType) combo.getSelectedItem();
	}
	
	/**
	 * @return download type combo
	 */
	public Map<Long, JComboBox> getDownloadTypeMap() {
		return downloadTypeMap;
	}
	
	/**
	 * Set the current product type from the table for a row
	 * 
	 * @param downloadLevel
	 *            product type
	 */
	protected void setCurrentDownloadLevel(final PlaProductType downloadLevel) {
		this.currentDownloadLevel = downloadLevel;
	}
	
	/**
	 * @return the current download product type
	 */
	protected PlaProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}
	
	/**
	 * Restores the download type selections from the old map
	 */
	public void refreshDownloadtypeMap(final Map<Long, JComboBox> oldDownloadTypeMap) {
		// Copies selections by oid from a previous map into the current combos; oids missing from
		// the old map keep their current selection.
		for (final Long key : getDownloadTypeMap().keySet()) {
			if (oldDownloadTypeMap.get(key) == null) {
				continue;
			}
			// The index is copied, not the item, so both combos must list the product types in the
			// same order.
			getDownloadTypeMap().get(key).setSelectedIndex(oldDownloadTypeMap.get(key).getSelectedIndex());
		}
	}
	
	
	/**
	 * Update the download type, popagating to all items
	 * @param productType
	 */
	public void updateDownloadType(PlaProductType productType) {
		// Sets every combo to the same product type; a combo whose list lacks that type is left as
		// it is by JComboBox.
		if (getDownloadTypeMap() != null && ! getDownloadTypeMap().values().isEmpty()) {
			for (final JComboBox combo : getDownloadTypeMap().values()) {
				combo.setSelectedItem(productType);
			}
		}
	}

	
	protected AttributeItem getSpecificAttribute(final QueryBean query, final Attribute attribute) {
		// Precondition: the attribute must be among the query's selection items, because the index
		// found by indexOf is used directly.
		return (AttributeItem) query.getSelectionItems().get(query.getSelectionItems().indexOf(AttributeItem.wrapAttribute(attribute)));
	}
	
	
	/**
	 * @param downloadTypeMap the downloadTypeMap to set
	 */
	protected void setDowloadTypeMap(final Map<Long, JComboBox> downloadTypeMap) {
		this.downloadTypeMap = downloadTypeMap;
	}

	
	/**
	 * Creates panel with the thumbnails
	 * 
	 * @param item
	 * @param sendPostcard
	 * @return
	 */
	protected JPanel createThumbnailsPanel(final ResultBeanItem item, final Boolean sendPostcard) {
		Object thumbnails = null;
		// Builds a panel only when the item carries a non-empty THUMBNAILS result bean; otherwise
		// returns null.
		if ((thumbnails = item.getAttribute(ExtraDataType.THUMBNAILS)) != null && ((ResultBean)thumbnails).size() != 0) {
			// Three rows with the images in the centred middle row and growing 4dlu margins above
			// and below.
			final DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("", "4dlu:grow, center:pref, 4dlu:grow"));
			int cont = 0;
			for (int i = 0; i < ((ResultBean)thumbnails).getResultBeanItems().size(); i++) {
				try {
					final Object thumbnail = ((ResultBean)thumbnails).getResultBeanItems().get(i);
					if(!(thumbnail instanceof PostcardTO)){
						logger.error("Unexpected thumbnail format");
						continue;
					}
					
					final PostcardTO castedThumbnail = (PostcardTO)thumbnail;

					if (castedThumbnail.getImage() == null) {
						continue;
					}
					// The postcard bytes are decoded into an image; a failure is logged and that
					// thumbnail is skipped without stopping the loop.
					final ByteArrayInputStream in = new ByteArrayInputStream(castedThumbnail.getImage());
					final BufferedImage img = ImageIO.read(in);
					final ImageIcon postcard = new ImageIcon(img);
					builder.appendColumn("2dlu:grow");
					// The first image moves one column; later ones move two to step over the gap
					// just added. cont counts thumbnails already placed.
					builder.nextColumn(cont > 0 ? 2 : 1);
					builder.appendColumn("min");
					final JLabel labelIcon = new JLabel(postcard);
					labelIcon.addMouseListener(createListenerToShowPostcardView(item, castedThumbnail, sendPostcard));
					// Trace for two images: gap col 1, image col 2, gap col 3, image col 4, and
					// the closing gap appended after the loop gives col 5.
					builder.add(labelIcon, cc.xy(builder.getColumn(), 2));
					cont++;
				} catch (final Exception e) {
					logger.error("[createThumbnailsPanel] Exception reading the image ", e);
				}
			}

			// The closing gap balances the gap before the first image so the row stays centred.
			builder.appendColumn("2dlu:grow");

			return builder.getPanel();
		}

		return null;
	}
	
	
	/**
	 * Create the menu items for the doc menu
	 * @param rbItem
	 * @return
	 */
	protected List<JMenuItem> getDocMenuItems(final ResultBeanItem rbItem) {
		final List<JMenuItem> items = new ArrayList<JMenuItem>();
		
		// DOCS takes precedence; SOURCE_DOCS is used only when DOCS is absent.
		final Object docs = rbItem.getAttribute(ExtraDataType.DOCS) == null ? rbItem.getAttribute(ExtraDataType.SOURCE_DOCS) : rbItem.getAttribute(ExtraDataType.DOCS);
		if (docs != null && ((ResultBean)docs).size() != 0) {
			final String label = "All";
			// The "All" entry comes first and downloads every document of the row item.
			final JMenuItem allItem = new JCheckBoxMenuItem(label);
			
			allItem.addActionListener((ActionListener)ProxyListener.makeProxy(
					this,
					"doDirectDownloadAllDocs",
					ActionListener.class,
					new Object[] {rbItem}));
			
			items.add(allItem);
			
			final ResultBean result = (ResultBean)docs;
			for (final IResultBeanItem item : result.getResultBeanItems()) {
				if (!(item instanceof DocumentTO)) {
					logger.error("[createDocsPanel] Expected DocumentTO");
					continue;
				}
				final DocumentTO castedItem = (DocumentTO)item;
	
				// Label is the document id followed by its formatted size in parentheses.
				final String label1 = castedItem.getDocumentId() + PlaUtils.formatSize(castedItem.getSize(), " ({0} {1})");
				final JCheckBoxMenuItem itemMenu = new JCheckBoxMenuItem(label1);
				
				itemMenu.addActionListener((ActionListener)ProxyListener.makeProxy(
						this,
						"doDirectDownloadDoc",
						ActionListener.class,
						new Object[] {castedItem}));
				
				items.add(itemMenu);
			}
			
			return items;

		}
		return items;
		

	}
	

	/**
	 * If true shows the shopping buttons
	 * @return
	 */
	protected Boolean showShoppingButtons() {	
		// Subclasses return false to hide the Shopping Basket buttons.
		return true;
	}
	
	public void getSourceDetails(final ResultBeanItem item) {
		ActionResultsHandler.doGetSourceDetails(getCastedMainObject(), getResultsViewContainer(), item);
	}
	
	public void getMapDetails(final ResultBeanItem item) {
		ActionResultsHandler.doGetMapDetails(getCastedMainObject(), getResultsViewContainer(), item);
	}
	
	public void doGetRepMap(final MouseEvent e, final MapTO resultbeanitem) {
		// Opens only on a press whose modifiers are exactly the left button, so a press with Shift
		// or Ctrl held is ignored.
		if (MouseEvent.MOUSE_PRESSED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()) {
			getCastedMainObject().openRepMapView(e, resultbeanitem, resultsViewContainer);
		}
	}
	
	public void getRepMap(final MouseEvent e, final FrequencyMapTO freqMapTO) {
		doGetRepMap(e, freqMapTO);
	}
	
	public void getRepMap(final MouseEvent e, final AncillaryMapTO ancMapTO) {
		doGetRepMap(e, ancMapTO);
	}
	
	public void getRepMap(final MouseEvent e, final ComponentMapTO compMapTO) {
		doGetRepMap(e, compMapTO);
	}

	public void getRepMap(final MouseEvent e, final MapTO mapTO) {
		doGetRepMap(e, mapTO);
	}

	
	public void doShowWindowPostCard(final MouseEvent e, final ResultBeanItem item, final PostcardTO postCard, final Boolean sendPostcard) {
		// Same exact left-button press test as doGetRepMap before opening the postcard window.
		if (MouseEvent.MOUSE_PRESSED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()) {
			ActionResultsHandler.doShowWindowPostCard(getMainObject(), getResultsViewContainer(), item, postCard, sendPostcard);
		}
	}
	
	
	
	public void doSendSelectedResults(final MouseEvent e) {
		doSendSelectedResultsData(e, getResultsViewContainer());
	}
	
	public void doSendSelectedResultsData(final MouseEvent e, final ResultsView resultsViewContainer) {
		// A disabled send button means nothing is selected, so the handler ignores the press.
		if (! sendButton.isEnabled()) {
			return;
		}
		// With every item on every page selected the whole result set is sent, not only this
		// page's rows.
		if (allItemsSelected) {
			// Implementation for All Resut items
			ActionResultsHandler.doSendAllResultsAsVoTable(e, resultsViewContainer,  getCastedMainObject());
		} else {
			MessageSenderMenu menuOption = PlaViewUtils.createSendVoTableDataMessageMenu(getCastedMainObject(), resultsViewContainer, getSelectedItems(), "Send selected metadata to");
			PlaViewUtils.showSampPopupMenu(e,
					Arrays.asList(new MessageSenderMenu[] {menuOption}),
					getCastedMainObject());
		}
	}
	
	public void doSendSelectedResultsDataAndFile(final MouseEvent e, final ResultsView resultsViewContainer, final Boolean isImage) {
		if (! sendButton.isEnabled()) {
			return;
		}
		if (allItemsSelected) {
			// Implementation for All Resut items
			ActionResultsHandler.doSendAllResultsAsVoTable(e, resultsViewContainer,  getCastedMainObject());
		} else {
			// Two SAMP options: the metadata as a VOTable and the selected FITS files, with
			// isImage passed on for the file message.
			List<MessageSenderMenu> items = new ArrayList<MessageSenderMenu>();
			items.add(PlaViewUtils.createSendVoTableDataMessageMenu(getCastedMainObject(), resultsViewContainer, getSelectedItems(), "Send selected metadata to"));
			items.add(PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(), new ArrayList<ResultBeanItem>(getSelectedItems()), isImage, "Send selected files to"));

			PlaViewUtils.showSampPopupMenu(e, items, getCastedMainObject());
		}
	}

	/**
	 * Send the selected items as VOTable data and / or as a Postcard
	 * @param e
	 * @param resultsViewContainer
	 */
	public void doSendSelectedResultsDataAndPostcard(final MouseEvent e, final ResultsView resultsViewContainer) {
		if (! sendButton.isEnabled()) {
			return;
		}
		// The repeated enabled check in the next branch is always true at this point because of
		// the guard above.
		if (allItemsSelected) {
			// Implementation for All Resut items
			ActionResultsHandler.doSendAllResultsAsVoTable(e, resultsViewContainer,  getCastedMainObject());
		} else if (sendButton.isEnabled()) {
			List<MessageSenderMenu> items = new ArrayList<MessageSenderMenu>();
			items.add(PlaViewUtils.createSendVoTableDataMessageMenu(getCastedMainObject(), resultsViewContainer, getSelectedItems(), "Send selected metadata to"));
			items.add(PlaViewUtils.createSendPostcardMessageMenu(getCastedMainObject(), getSelectedItems()));

			PlaViewUtils.showSampPopupMenu(e, items, getCastedMainObject());
		}
	}

	public void doSaveSelectedResults(final MouseEvent e) {
		// null replaces the selection bean when all items across pages are selected; otherwise the
		// selected rows are converted to a ResultBean.
		ActionResultsHandler.doSaveResults(
				e,
				getResultsViewContainer(), getCastedMainObject(), 
				allItemsSelected ? null : PlaUtils.convertToResultBean(getSelectedItems()));
	}
	
	public void doDisplaySelectedResults(final ActionEvent e) {
		// Without a container this panel itself is passed as the owner and its component name is
		// the base title.
		final Object container = getResultsViewContainer() ==null ? this : getResultsViewContainer();
		final String baseTitle = getResultsViewContainer() == null ? getName() : getResultsViewContainer().getTitle();
		if (allItemsSelected) {
			ActionResultsHandler.doDisplayAllResults(getCastedMainObject(), container, getQueryBean(), getResults().getPaginationRB().getCountItems(), baseTitle);
		} else if (displayButton.isEnabled()) {
			// Each display of a selection gets a new suffix, e.g. "Maps.1" and then "Maps.2".
			final String title = baseTitle + "." + (skyMapIdCounter++);
			final ResultBean selectedItems = PlaUtils.convertToResultBean(getSelectedItems());
			ActionResultsHandler.doDisplaySelectedResults(getCastedMainObject(), container, selectedItems, getSelectedItems(), title);
		}
	}

	
	/**
	 * Add to information object to the Shopping Basket
	 * @param resultbeanItem
	 */
	public void addToShoppingList(final ResultBeanItem resultbeanItem) {
		this.setCurrentResultBeanItem(resultbeanItem);
		getCastedMainObject().doShopping(
				getCurrentResultBeanItem(), Boolean.TRUE);
	}
	
	/**
	 * Add the selected items to the Shopping Basket
	 * @param e
	 */
	public void addSelectedToShoppingList(final ActionEvent e) {
		// For a selection across all pages the query is passed so every result can be added,
		// instead of only the page's rows.
		if (allItemsSelected) {
			final Object container = getResultsViewContainer() == null ? this : getResultsViewContainer();
			ActionResultsHandler.doShoppingBasketAll(getQueryBean(),
					getCastedMainObject(), container);
		} else {
			ActionResultsHandler.doShoppingBasketSelectedResults(getCastedMainObject(), new ArrayList<ResultBeanItem>(
					getSelectedItems()), Boolean.TRUE);
		}
	}
	

	public void doDirectDownloadDoc(final ActionEvent e, final DocumentTO item) {
		
		// The document is handled as a normal item; getPopulatedRetrievalBean then picks the
		// document path for it.
		doDirectDownloadData(item);
	}
	
	public void doDirectDownloadData(final ResultBeanItem item) {
		// The current item must be set first because getPopulatedRetrievalBean and
		// createRetrievalElement read it.
		this.setCurrentResultBeanItem(item);
		ActionResultsHandler.doDirectDownloadData(getCastedMainObject(), 
				getResultsViewContainer(), 
				getPopulatedRetrievalBean());
	}
	
	public void doMouseDirectDownloadData(final MouseEvent e, final ResultBeanItem resultBeanItem) {
		// Bitwise test on the left button, so unlike doGetRepMap a press with modifier keys held
		// also opens the menu.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK && (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED) {
			final JPopupMenu popupMenu = new JPopupMenu();
			final JMenu subMenu = new JMenu("Download...");
			popupMenu.add(subMenu);
			
			for (final JMenuItem menuItem : getDownloadMenuItems(resultBeanItem)) {
				subMenu.add(menuItem);
			}
			
			// The popup appears at the pointer position on the button that was pressed.
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Base hook with no entries, so the Download submenu stays empty unless a subclass overrides
	 * this.
	 */
	protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem resultBeanItem) {
		return new ArrayList<JMenuItem>();
	}
	
	protected List<JMenuItem> createDownloadMenuItems(final ResultBeanItem resultBeanItem, final PlaProductType[] productTypes, 
			final PlaProductType docType) {
		final List<JMenuItem> downloadItems = new ArrayList<JMenuItem>();
		// Records whether a plain product entry named "All" was added.
		boolean flagAllItem = false;
		for (final PlaProductType productType : productTypes) {
			// The documentation type gets a submenu of document entries instead of a single menu
			// item.
			if (docType != null && productType.equals(docType)) {
				final JMenu menu = new JMenu(productType.toString());
				final List<JMenuItem> items = getDocMenuItems(resultBeanItem);
				// An empty documentation submenu is left out, so it never counts toward the size
				// test below.
				if (items != null && !items.isEmpty()) {
					for (final JMenuItem item : items) {
						menu.add(item);
					}
					downloadItems.add(menu);
				}
			} else {
					final JMenuItem menuItem = new JMenuItem(productType.toString());
					menuItem.addActionListener((ActionListener)ProxyListener.makeProxy(
							this,
							"doDirectDownloadData",
							ActionListener.class,
							new Object[] {resultBeanItem, productType }));
					
					downloadItems.add(menuItem);
					// Set once any plain product is named "All".
					flagAllItem = productType.toString().equals("All") ? true : flagAllItem;
			}
		}
		// With only one product besides "All", the "All" entry is redundant
		if (downloadItems.size() == 2 && flagAllItem) {
			// Example: products [MAP, All] give items [MAP, All]; size 2 with the flag set, so
			// "All" is removed and only MAP remains.
			for (int i = downloadItems.size() - 1; i >= 0; i--) {
				if (downloadItems.get(i).getText().equals("All")) {
					downloadItems.remove(i);
				}
			}
		}
		
		return downloadItems;
	}
	
	public void removeSelectedItemsFromShoppingBasket(final ActionEvent e) {
		// The count in the dialog is the total across pages when all items are selected, otherwise
		// the size of this page's selection.
		final Integer itemsNumber = allItemsSelected ? getResults().getPaginationRB().getCountItems().intValue(): getSelectedItems().size();
		if (ViewUtils.showConfirmDialog(
				MessageFormat.format("Please confirm you want to remove {0} item(s) from the Shopping Basket.", itemsNumber),
				"Confirmation message" , getCastedMainObject().getAssociatedFrame()) == JOptionPane.YES_OPTION) {
			// When the selection covers the whole result set, the basket is cleared for the item
			// type taken from the first row instead of removing items one by one.
			if (allItemsSelected || getSelectedItems().size() == getResults().getPaginationRB().getCountItems()) {
				// Requires at least one result on the page, since the type is read from index 0.
				final Object firstItem = getResults().getResultBeanItems().get(0);
				getCastedMainObject().undoShopping(PlaUtils.getItemType((ResultBeanItem)firstItem));			} 
			else {
				ActionResultsHandler.doShoppingBasketSelectedResults(
						getCastedMainObject(),
						new ArrayList<ResultBeanItem>(getSelectedItems()),
						Boolean.FALSE);
			} 
		}
	}
	

	/**
	 * Get State Vector data (if event type is housekeeping).
	 * 
	 * @param resultbeanitem Result Bean Item containing the point to seek
	 */
	public void doGetStateVectorData(final ResultBeanItem resultbeanitem) {
		// The current item must be an EventTO, because it is cast before being handed to the
		// handler.
		this.setCurrentResultBeanItem(resultbeanitem);
		ActionResultsHandler.doGetStateVectorData(getCastedMainObject(), 
				getResultsViewContainer(), (EventTO) getCurrentResultBeanItem());
	}

	public void doGetEvents(final ResultBeanItem rbItem) {
		this.setCurrentResultBeanItem(rbItem);
		ActionResultsHandler.doGetEvents(getCastedMainObject(), 
		getResultsViewContainer(), rbItem);
	}
	
	public void selectAllItems(final ActionEvent e, final Boolean select) {
		// The table selects or clears only its own rows, while the counter receives the full total
		// so allItemsSelected can become true across pages.
		table.selectAllRows(select);
		// Example: 120 items selected gives allItemsSelected true and shows the clear button;
		// FALSE passes 0 and hides both buttons.
		updateCounterSelectedItems(select ? getResults().getPaginationRB().getCountItems().intValue() : 0);
	}

	/**
	 * Listens to the observed subjects and updates the header when the table selection changes.
	 * 
	 * @param subject
	 * @param arg
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(final Observable subject, final Object arg) {
        try {
            // A failure is logged and not rethrown, so an error here does not propagate into the
            // observable's notification.
            new VisitorToListenTo().voidVisit(subject);
        } catch (final Exception e) {
            logger.error("Error in listening to the ResultsView subjects", e);
        }
	}
	
	 
	/**
	 * Visitor that reacts to ArchiveTable subjects only while their selected rows have changed.
	 */
	public class VisitorToListenTo extends AbstractVisitor {

        public void visit(final ArchiveTable item) {
            // The header refresh runs only when the table reports a selection change, not on every
            // notification from it.
            if (item.hasSelectedRowsChanged()) {
                logger.debug("Selected rows have changed in ArchiveTable:" + item.getSelectedRows());
                updateHeaderTable();
            }
        }

    }

	
}

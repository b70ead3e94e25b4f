/*
 * Lists the maps in a shopping basket result as a table with a remove button, a download product
 * type combo, the map id, size, and release name and date per row. The table is built in postDraw
 * after parentView is stored, because building rows creates combos through a map that is read and
 * written via the parent view, keyed by this view's ResultBean. A header button opens a popup
 * whose entries set every row's combo at once through updateDownloadType. getDownloadType reads
 * back the type chosen for a map by its OID.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class ShoppingMapsView extends AbstractResultContentsView {
	private static final long serialVersionUID = -5542991068621092146L;
    private static final Logger logger = Utils.getLogger(ShoppingMapsView.class);
    
	/**
	 * Holds the combo maps per result; it must be set before any download combo is created or
	 * looked up.
	 */
	private ShoppingBasketView parentView;

    
    public ShoppingMapsView(UIPla mainObject, ResultBean results, ShoppingBasketView parentView) {
    	super(	mainObject, results);
    	this.parentView = parentView;
    	// Must follow the parentView assignment: createSchematicData calls createDownloadCombo,
    	// which goes through getDownloadTypeMap and would dereference a null parentView.
    	postDraw();
    	updateHeaderTable();
    }
    
	@Override
    public void initViewComponent() {
    	// Only the layout is set here; the table and header panel are added later by postDraw from
    	// the constructor.
    	this.setLayout(new FormLayout(
                "pref:grow, pref:grow",
                "pref, 2dlu, top:pref:grow"));
    }
	
	/**
	 * Adds the table across both columns of the third row and the selection panel in the first
	 * row. On failure it logs, shows an error dialog and adds neither.
	 */
	private void postDraw() {
        try {
        	setTable(createTable());
        	this.add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
        	this.add(createSelectionItemsAuxPanel(), 
        				cc.xy(1, 1, "left, center"));
        } catch (UIArchiveException e) {
            logger.error("[ShoppingMapsView.initViewComponent] Exception building panel" 
                               + " contents: ", e);
            PlaViewUtils.showError(e,
                                     "Building panel contents",
                                     getMainObject().getAssociatedFrame());
        }
	}
	
    @Override
    public Tabular createTable() throws UIArchiveException {
    	return new ArchiveTable(
				createTitleMap(),
				createSchematicData(),
				this,
				null);
	}
    
	/**
	 * Header order matches the cells in createSchematicData: remove button, download type combo,
	 * map id, size, release, release date. Only the remove button is passed to addHeaderButton.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton = createRemoveSelectedShoppingItemsButton("Maps");
		titleMap.add(new TableHeaderModel("Remove All", removeSelectedButton));
		titleMap.add(new TableHeaderModel("Download Type", createDownloadTypeButton(), 40));
		this.addHeaderButton(removeSelectedButton);
		titleMap.add(new TableHeaderModel("Map Id", 120));
		titleMap.add(new TableHeaderModel("Size", 25));
		titleMap.add(new TableHeaderModel("Release", 35));
		titleMap.add(new TableHeaderModel("Release Date", 45));
		return titleMap;
	}
	
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// No results means null row data is handed to ArchiveTable.
		if (this.getResults() == null || this.getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		Iterator it = this.getResults().getResultBeanItems().iterator();
		while (it.hasNext()) {
			Object rbItem = it.next();
			// check item type
			ResultBeanItem item = null;
			if (rbItem instanceof ResultBeanItem) {
				item = (ResultBeanItem) rbItem;
			} else {
				logger.error("[ShoppingFreqMapsView] Result contains items" +
						" other than ResultBeanItem");
				// A non-ResultBeanItem aborts the whole build and is reported by postDraw.
				throw new UIArchiveException("result.format.invalid");
			}
			if (!(item instanceof MapTO)) {
				// in case there are different items in the result, do not show
				// them, add an empty row instead
				logger.info("Item is not a MapTO");
				// An empty row keeps one row per result item even for items that are not maps.
				data.add(new ArrayList<Object>());
				continue;
			}
			
			MapTO mapItem = (MapTO) item;
			// A map with no release leaves both release cells null instead of failing.
			ReleaseTO mapRelease = mapItem.getRelease();
			List<Object> values = new ArrayList<Object>();
			values.add(this.createRemoveShoppingItemButton(item));
	        // The combo is keyed by map OID, so building a row again for the same map returns the
	        // existing combo and keeps its selection.
	        values.add(
	        	this.createDownloadCombo(
		        		mapItem.getMapOid(), 
		        		PlaRetrievalConstants.MAP_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[0])));
			values.add(mapItem.getMapId().toString());
			values.add(PlaUtils.formatSize(mapItem.getSize()));
			values.add(mapRelease != null ? mapRelease.getName() : null);
			values.add(
					mapRelease != null?
						PlaUtils.formatSimpleDate(mapRelease.getDate())
						: null);
			data.add(values);
		}
		return data;
	}
	
	/**
	 * Download button methods
	 */
	@Override
	protected JComboBox createDownloadCombo(Long oid, PlaRetrievalConstants.PlaProductType[] productTypes) {
		// The map is created lazily and stored through setDowloadTypeMap, which gives it to the
		// parent and also keeps it in the inherited field.
		if (this.getDownloadTypeMap() == null) {
			this.setDowloadTypeMap(new HashMap<Long, JComboBox>());
		}
		// At most one combo is created per OID; later calls return the stored one.
		if (this.getDownloadTypeMap().get(oid) == null) {
	        JComboBox combo = ComponentFactory.createComboBox( 
	            new SelectionInList(Arrays.asList(productTypes)));
	        // A new row starts at the first level (the map itself), so check out always has one.
	        combo.setSelectedIndex(0);
	        this.getDownloadTypeMap().put(oid, combo);
		}
		return this.getDownloadTypeMap().get(oid);
	}
	
	@Override
	public Map<Long, JComboBox> getDownloadTypeMap() {
	    // Reads the map from the parent, keyed by this view's results, so the combos live in the
	    // parent view rather than in this one.
	    return parentView.getDownloadTypeMap(this.getResults());
	}
	
	@Override
	protected void setDowloadTypeMap(Map<Long, JComboBox> downloadTypeMap) {
	    parentView.setDownloadTypeMap(this.getResults(), downloadTypeMap);
		this.downloadTypeMap = downloadTypeMap;
    }

	
	@Override
	public void updateDownloadType(PlaRetrievalConstants.PlaProductType productType) {
		// Nothing to change before any combo has been created.
		if (this.getDownloadTypeMap() == null
					|| this.getDownloadTypeMap().values().isEmpty()) {
			return;
		}
    	Iterator it = this.getResults().getResultBeanItems().iterator();
    	while (it.hasNext()) {
			Object rbItem = it.next();
			MapTO item = (MapTO) rbItem;
			JComboBox combo = null;
			// Items whose OID has no combo are skipped; for the rest setSelectedItem changes the
			// choice shown in that row.
			if ((combo = this.getDownloadTypeMap().get(item.getMapOid())) != null) {
				combo.setSelectedItem(productType);
			}
    	}
	}
	
	@Override
	public PlaRetrievalConstants.PlaProductType getDownloadType(Long oid) {
		// An OID without a combo falls back to PlaProductType.MAP.
		JComboBox combo = this.getDownloadTypeMap().get(oid);
		return combo != null? ((PlaRetrievalConstants.PlaProductType) combo.getSelectedItem()) : 
						PlaRetrievalConstants.PlaProductType.MAP;
	}
	
	/**
	 * Actions methods
	 */
		
	public void removeItemFromShoppingBasket(ActionEvent e, 
			MapTO item) {
		// Each overload hands the item and true to the controller's undoShopping, one per map
		// transfer type.
		this.getCastedMainObject().
			undoShopping(item, true);
	}
	
	public void removeItemFromShoppingBasket(ActionEvent e, 
			FrequencyMapTO item) {
		this.getCastedMainObject().
			undoShopping(item, true);
	}
	
	public void removeItemFromShoppingBasket(ActionEvent e, 
			AncillaryMapTO item) {
		this.getCastedMainObject().
			undoShopping(item, true);
	}
	
	public void removeItemFromShoppingBasket(ActionEvent e, 
			ComponentMapTO item) {
		this.getCastedMainObject().
			undoShopping(item, true);
	}
	
	public void setDownloadType(MouseEvent e) {
		// Events without the left-button modifier, or whose ID does not contain the MOUSE_PRESSED
		// bits, return without showing a menu.
		if (((e.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK)
				|| ((e.getID() & MouseEvent.MOUSE_PRESSED) != MouseEvent.MOUSE_PRESSED)) {
			// do not process this event
			return;
		}
		
		JPopupMenu popupMenu = new JPopupMenu();

		JMenu subMenu = new JMenu("Set Level To...");
		popupMenu.add(subMenu);
		
		// One entry per type in MAP_TYPES, the same list the row combos offer.
		for (PlaRetrievalConstants.PlaProductType productType : PlaRetrievalConstants.MAP_TYPES) {
			JMenuItem menuItem = new JMenuItem(productType.toString());
			// The proxy is given the method name and the product type as an extra argument,
			// matching the two-argument updateDownloadType below, so choosing an entry applies
			// that type to every row.
			menuItem.addActionListener((ActionListener) ProxyListener.makeProxy(
					this,
					"updateDownloadType",
					ActionListener.class,
					new Object[]{productType}));
			subMenu.add(menuItem);
		}
		
		// The popup opens at the click point on the header component.
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void updateDownloadType(ActionEvent e,
			PlaRetrievalConstants.PlaProductType productType) {
		// Ignores the event and applies the chosen type to all rows.
		updateDownloadType(productType);
	}
}

package esac.archive.pla.cl.ui.view.shopping;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.HkTimelineTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.SciTimelineTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class is the specific PLA class to manage shopping basket stuff such as add and remove a product.
 */
public class ShoppingBasketView extends AbstractShoppingBasketView implements AuthenticatedComponent {

	/** Serialization constant. */
	private static final long serialVersionUID = -6438627648422207835L;

	/** The class logger. */
	private static final Logger logger = Utils.getLogger(ShoppingBasketView.class);

	/** Swing worker associated to shopping basket operations. */
	private SwingWorker workerTask;

	/** Helping map that will link a downloadshopping panel type to an specific item. */
	private Map<String, AbstractResultContentsView> shoppingViewMap = new HashMap<String, AbstractResultContentsView>();

	/**
	 * Download-type combo boxes per item type, keyed by the type of a bean's first item. Emptied
	 * on remove-all and after a checkout that returns a request ID.
	 */
	private Map<String, Map<Long, JComboBox>> downloadTypeMapPerType = new HashMap<String, Map<Long, JComboBox>>();

	/**
	 * Class constructor. Calls to the superclass to indicate main application object.
	 * 
	 * @param mainObject application main class.
	 */
	public ShoppingBasketView(UIPla mainObject) {
		super(mainObject);
	}

	/**
	 * Allows adding an item to the shopping basket table. The download types previously fixed by the user in the
	 * shopping view of the item type are kept and set again after the item has been added.
	 * 
	 * @param item the item added to shopping basket.
	 * @param showUpdatedPanel whether the updated panel has to be shown.
	 */
	public void addShoppingItem(ResultBeanItem item, boolean showUpdatedPanel) {
		Map<Long, JComboBox> downloadTypeMap = null;
		AbstractResultContentsView auxView;
		// The saved map is taken from the view registered before the call. For the first item of a
		// type there is no view and nothing to restore.
		if ((auxView = shoppingViewMap.get(PlaUtils.getItemType(item))) != null) {
			// The download type map must be kept before calling to super method as it will be
			// overwritten with a new one in the abstract class
			downloadTypeMap = auxView.getDownloadTypeMap();
		}
		// Call to super method to create panel (new one!) and add to the map
		super.addShoppingItem(item, PlaUtils.getItemType(item), showUpdatedPanel);
		// Set again the previous download types values
		if (downloadTypeMap != null && (auxView = shoppingViewMap.get(PlaUtils.getItemType(item))) != null) {
			auxView.refreshDownloadtypeMap(downloadTypeMap);
		}
	}

	/**
	 * Allows removing an item from the shopping basket table. The download types previously fixed by the user in
	 * the shopping view of the item type are kept and set again in the view after the item has been removed.
	 * 
	 * @param item the item removed from shopping basket.
	 * @param showUpdatedPanel whether the updated panel has to be shown.
	 */
	public void removeShoppingItem(ResultBeanItem item, boolean showUpdatedPanel) {
		// The download type map must be kept before calling to super method as it will be
		// overwritten with a new one in the abstract class
		Map<Long, JComboBox> downloadTypeMap = null;
		String itemType = null;
		AbstractResultContentsView auxView;
		// The type is kept so the lookup after the super call uses the same key as the one before
		// it.
		if ((auxView = shoppingViewMap.get(itemType = PlaUtils.getItemType(item))) != null) {
			downloadTypeMap = auxView.getDownloadTypeMap();
		}
		// Call to super method to create panel (new one!) and add to the map
		super.removeShoppingItem(item, PlaUtils.getItemType(item), showUpdatedPanel);
		// Set again the previous download types values in the new view
		AbstractResultContentsView refreshedView;
		// After removal a different view, or none, may be registered for the type. The saved
		// selections are applied only to a view present at this point and are dropped otherwise.
		if (downloadTypeMap != null && (refreshedView = shoppingViewMap.get(itemType)) != null) {
			refreshedView.refreshDownloadtypeMap(downloadTypeMap);
		}
	}

	/**
	 * Creates an items panel.
	 * 
	 * @param resultbean The result bean containing several items to process.
	 * @return The calculated items panel.
	 */
	@Override
	public JPanel createItemsPanel(ResultBean resultbean) {
		try {
			// Only the first item decides which panel is built and under which type key it is
			// stored, so every item in the bean is assumed to share that type. An empty bean
			// throws here, is caught below and yields a blank panel.
			ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
			AbstractResultContentsView auxView = (AbstractResultContentsView) new ShoppingBasketVisitor(resultbean).visit(firstItem, "createPanel");
			// Keep the created view linked to the item type
			shoppingViewMap.put(PlaUtils.getItemType(firstItem), auxView);
			return auxView;
		} catch (Exception e) {
			logger.error("Error creating specific shopping basket panel", e);
			// This fallback is not put into shoppingViewMap, so this call registers nothing for
			// the type.
			return new JPanel();
		}
	}

	/**
	 * Creates an items overview panel.
	 * 
	 * @param resultbean The result bean containing several items to process.
	 * @return The calculated items overview panel.
	 */
	@Override
	public JPanel createItemsOverviewPanel(ResultBean resultbean) {
		try {
			// Same first-item precondition as createItemsPanel; overview panels are never stored
			// in shoppingViewMap.
			return (JPanel) new ShoppingBasketVisitor(resultbean).visit(resultbean.getResultBeanItems().get(0), "createOverviewPanel");
		} catch (Exception e) {
			logger.error("Error creating specific shopping basket overview panel", e);
			return new JPanel();
		}
	}

	/**
	 * Gets the casted main object.
	 * 
	 * @return the casted main object.
	 */
	protected UIPla getCastedMainObject() {
		// The constructor only accepts a UIPla as the main object.
		return (UIPla) getMainObject();
	}

	/**
	 * Process all shopping resultbean items to generate retrieval element objects.
	 */
	private RetrievalBean getPopulatedRetrievalBean() {
		// Items whose retrieval elements are equal collapse into one entry; an item that fails to
		// convert makes this method return null.
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		// For every item in the shopping basket table retrieve the basic retrieval element and set
		// download appropriate parameters
		for (Iterator it = getAllItems().iterator(); it.hasNext();) {
			RetrievalElement element = createRetrievalElement((ResultBeanItem) it.next());
			if (element == null) {
				return null;
			}
			retrievalElementSet.add(element);
		}
		// Checkout only reaches this for a user who is not anonymous, so the bean carries the
		// logged-in user.
		return RetrievalBeanFactory.createRetrievalBean(retrievalElementSet, getCastedMainObject().getCurrentUser());
	}

	/**
	 * Generates a retrieval element from a resultbeanitem.
	 * 
	 * @param item the item to process.
	 */
	private RetrievalElement createRetrievalElement(ResultBeanItem item) {
		try {
			// No ResultBean is given because the createRetrievalElement overloads never read
			// result.
			return (RetrievalElement) new ShoppingBasketVisitor().visit(item, "createRetrievalElement");
		} catch (Exception e) {
			logger.error("Error creating retrieval element", e);
		}
		// Reached only when the visitor call throws; the caller then abandons the checkout.
		return null;
	}

	/**
	 * Non-static inner class, so the overloads can reach getCastedMainObject and shoppingViewMap
	 * of the enclosing view. Each item type the basket holds has one overload in each family
	 * below: createPanel, createOverviewPanel and createRetrievalElement.
	 */
	public class ShoppingBasketVisitor extends AbstractVisitor {
		/**
		 * Null when built with the no-argument constructor; only the panel and overview families
		 * pass it on.
		 */
		ResultBean result;

		public ShoppingBasketVisitor() {
			this(null);
		}

		public ShoppingBasketVisitor(ResultBean result) {
			this.result = result;
		}

		/**
		 * Creates a view panel representing a FrequencyMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(FrequencyMapTO item) {
			// Map views alone also receive this basket view; the other panel types get only the
			// main object and the bean.
			return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this);
		}

		/**
		 * Creates a view panel representing an AncillaryMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(AncillaryMapTO item) {
			return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this);
		}

		/**
		 * Creates a view panel representing a DatesObsMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(DatesObsMapTO item) {
			return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this);
		}

		/**
		 * Creates a view panel representing a ComponentMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(ComponentMapTO item) {
			return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this);
		}

		/**
		 * Creates a view panel representing a generic MapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(MapTO item) {
			return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this);
		}

		/**
		 * Creates a view panel representing a FileTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(FileTO item) {
			return new ShoppingFilesView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a Cosmology product element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(CosmologyTO item) {
			return new ShoppingCosmoProductsView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a DocumentMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(DocumentMapTO item) {
			return new ShoppingDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a DocumentSourceListTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(DocumentSourceListTO item) {
			return new ShoppingDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a DocumentCosmologyTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(DocumentCosmologyTO item) {
			return new ShoppingDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing an OperationalFileTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(OperationalFileTO item) {
			return new ShoppingOpFilesView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a AncillaryData element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(AncillaryDataTO item) {
			return new ShoppingAncillaryDataView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a HK timeline element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(HkTimelineTO item) {
			return new ShoppingTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a science timeline element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(SciTimelineTO item) {
			return new ShoppingTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a generic TimelineTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(TimelineTO item) {
			return new ShoppingTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates a view panel representing a Software element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createPanel(SoftwareTO item) {
			return new ShoppingSoftwareView(getCastedMainObject(), result);
		}

		/* -------------------------- */
		/* ---- OVERVIEW METHODS ---- */
		/* -------------------------- */

		/**
		 * Creates an overview panel representing a FrequencyMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(FrequencyMapTO item) {
			return new ShoppingOverviewMapsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing an AncillaryMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(AncillaryMapTO item) {
			return new ShoppingOverviewMapsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a DatesObsMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(DatesObsMapTO item) {
			return new ShoppingOverviewMapsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a ComponentMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(ComponentMapTO item) {
			return new ShoppingOverviewMapsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a generic MapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(MapTO item) {
			return new ShoppingOverviewMapsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a FileTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(FileTO item) {
			return new ShoppingOverviewFilesView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a Cosmology element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(CosmologyTO item) {
			return new ShoppingOverviewCosmoProductsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a DocumentMapTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(DocumentMapTO item) {
			return new ShoppingOverviewDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a DocumentSourceListTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(DocumentSourceListTO item) {
			return new ShoppingOverviewDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a DocumentCosmologyTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(DocumentCosmologyTO item) {
			return new ShoppingOverviewDocumentsView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing an OperationalFileTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(OperationalFileTO item) {
			return new ShoppingOverviewOpFilesView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing an AncillaryDataTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(AncillaryDataTO item) {
			return new ShoppingOverviewAncillaryDataView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a science timeline element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(SciTimelineTO item) {
			return new ShoppingOverviewTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a HK timeline element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(HkTimelineTO item) {
			return new ShoppingOverviewTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a generic TimelineTO element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(TimelineTO item) {
			return new ShoppingOverviewTimelinesView(getCastedMainObject(), result);
		}

		/**
		 * Creates an overview panel representing a Software element.
		 * 
		 * @param item
		 * @return
		 */
		public Object createOverviewPanel(SoftwareTO item) {
			return new ShoppingOverviewSoftwareView(getCastedMainObject(), result);
		}

		/****************************************/
		/***** RETRIEVAL ELEMENT GENERATION *****/
		/****************************************/

		/**
		 * Creates a retrieval element from a FrequencyMapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(FrequencyMapTO item) {
			// The download type comes from the shopping view registered for this item's type and
			// is looked up by map OID, so createItemsPanel must already have stored a view for
			// that type. If none is stored the lookup throws, and createRetrievalElement in the
			// enclosing class returns null for the item. The other map overloads below work the
			// same way.
			return RetrievalBeanFactory.createRetrievalElement(item.getMapOid(), shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()),
			    PLAModel.getInstance().MAP.MAP_OID);
		}

		/**
		 * Creates a retrieval element from a DatesObsMapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(DatesObsMapTO item) {
			return RetrievalBeanFactory.createRetrievalElement(item.getMapOid(), shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()),
			    PLAModel.getInstance().MAP.MAP_OID);
		}

		/**
		 * Creates a retrieval element from an AncillaryMapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(AncillaryMapTO item) {
			return RetrievalBeanFactory.createRetrievalElement(item.getMapOid(), shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()),
			    PLAModel.getInstance().MAP.MAP_OID);
		}

		/**
		 * Creates a retrieval element from a ComponentMapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(ComponentMapTO item) {
			return RetrievalBeanFactory.createRetrievalElement(item.getMapOid(), shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()),
			    PLAModel.getInstance().MAP.MAP_OID);
		}

		/**
		 * Creates a retrieval element from a MapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(MapTO item) {
			return RetrievalBeanFactory.createRetrievalElement(item.getMapOid(), shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()),
			    PLAModel.getInstance().MAP.MAP_OID);
		}

		/**
		 * Creates a retrieval element from a FileTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(FileTO item) {
			// The factory result is assigned to a parameterised Hashtable without a checked
			// conversion, hence the suppression. Each hashtable-based overload pairs
			// RetrievalType.PRODUCT with a fixed product type, the OID column of its entity and
			// the item's OID.
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.GENERIC_FILE, PLAModel.getInstance().FILE.FILE_OID, item.getFileOid());
			return new RetrievalElement(hashtable);
		}

		/**
		 * Creates a retrieval element from a CosmologyTO product.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(CosmologyTO item) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.COSMO, PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID, item.getCosmologyOid());
			return new RetrievalElement(hashtable);
		}

		/**
		 * Creates a retrieval element from a DocumentMapTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(DocumentMapTO item) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.DOCUMENT_MAP, PLAModel.getInstance().DOCUMENT_MAP.DOCUMENT_OID, item.getDocumentOid());
			return new RetrievalElement(hashtable);
		}

		/**
		 * Creates a retrieval element from a DocumentSourceListTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(DocumentSourceListTO item) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.DOCUMENT_SOURCE_LIST, PLAModel.getInstance().DOCUMENT_SOURCE_LIST.DOCUMENT_OID, item.getDocumentOid());
			return new RetrievalElement(hashtable);
		}

		/**
		 * Creates a retrieval element from a DocumentCosmologyTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(DocumentCosmologyTO item) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.DOCUMENT_COSMOLOGY, PLAModel.getInstance().DOCUMENT_COSMOLOGY.DOCUMENT_OID, item.getDocumentOid());
			return new RetrievalElement(hashtable);
		}

		/**
		 * Creates a retrieval element from an OperationalFileTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(OperationalFileTO item) {
			// The product type here is fixed and not read from any shopping view, unlike the map
			// overloads.
			return RetrievalBeanFactory.createRetrievalElement(item.getOperationalFileOid(), PlaRetrievalConstants.PlaProductType.OP_FILE,
			    PLAModel.getInstance().OPERATIONAL_FILE.OPERATIONAL_FILE_OID);
		}

		/**
		 * Creates a retrieval element from a AncillaryData.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(AncillaryDataTO item) {
			return RetrievalBeanFactory.createRetrievalElement(item.getAncillaryDataOid(), PlaRetrievalConstants.PlaProductType.ANC_DATA,
			    PLAModel.getInstance().ANCILLARY_DATA.ANCILLARY_DATA_OID);
		}

		/**
		 * Creates a retrieval element from a SciTimelineTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(SciTimelineTO item) {
			// Timelines pass the whole item to createRetrievalElementToGetToi: science timelines
			// use TOI_SCI_AND_PTG, housekeeping timelines TOI_HK and the generic TimelineTO plain
			// TOI.
			return RetrievalBeanFactory.createRetrievalElementToGetToi(item, PlaRetrievalConstants.PlaProductType.TOI_SCI_AND_PTG);
		}

		/**
		 * Creates a retrieval element from a TimelineTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(TimelineTO item) {
			return RetrievalBeanFactory.createRetrievalElementToGetToi(item, PlaRetrievalConstants.PlaProductType.TOI);
		}

		/**
		 * Creates a retrieval element from a HkTimelineTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(HkTimelineTO item) {
			return RetrievalBeanFactory.createRetrievalElementToGetToi(item, PlaRetrievalConstants.PlaProductType.TOI_HK);
		}

		/**
		 * Creates a retrieval element from a SoftwareTO.
		 * 
		 * @param item
		 * @return
		 */
		public Object createRetrievalElement(SoftwareTO item) {
			@SuppressWarnings("unchecked")
			Hashtable<String, Object> hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
			    PlaRetrievalConstants.PlaProductType.SW_FILE, PLAModel.getInstance().SOFTWARE.SOFTWARE_OID, item.getSoftwareOid());
			return new RetrievalElement(hashtable);
		}
	}

	@Override
	public void updateShoppingPanels(String type) {
		super.updateShoppingPanels(type);
	}

	public Map<Long, JComboBox> getDownloadTypeMap(ResultBean resultbean) {
		// Same first-item rule as createItemsPanel, but here an empty bean throws uncaught. A type
		// with no stored map gives null.
		ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
		return downloadTypeMapPerType.get(PlaUtils.getItemType(firstItem));
	}

	public void setDownloadTypeMap(ResultBean resultbean, Map<Long, JComboBox> newMap) {
		ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
		// Replaces any map stored earlier for the same type.
		downloadTypeMapPerType.put(PlaUtils.getItemType(firstItem), newMap);
	}

	/**
	 * Allows final user to confirm if main window has to be closed or not.
	 */
	@Override
	public void doExit() {
		int confirmation = ViewUtils.showConfirmDialog("Please confirm you want to close this view.", "Confirmation message", getCastedMainObject().getAssociatedFrame());
		// Only Yes goes on to the refresh; No or closing the dialog aborts.
		if (confirmation != JOptionPane.YES_OPTION) {
			return;
		}
		// Refresh view components
		doNotify();
	}

	/**
	 * Removes all items in shopping basket.
	 */
	@Override
	public void doRemoveAll() {
		int confirmation = ViewUtils.showConfirmDialog("Please confirm you want to remove all items from the Shopping Basket.", "Confirmation message",
		    getCastedMainObject().getAssociatedFrame());
		// Anything but Yes leaves both the basket items and the stored download types untouched;
		// otherwise the items are removed by the superclass before the download types are cleared.
		if (confirmation != JOptionPane.YES_OPTION) {
			return;
		}
		// Remove all elements in the shopping map
		super.doRemoveAll();
		// Clear the download type map
		downloadTypeMapPerType.clear();
	}

	@Override
	public void doShoppingCheckOut() {
		/****************************/
		/***** USER IDENTIFIED ******/
		/****************************/
		if (PlaUtils.isAnonymousUser(getCastedMainObject().getCurrentUser())) {
			// Anonymous users send no request. performLogin receives this view, and
			// postAuthentication below starts the checkout again after login.
			ViewUtils.showInfoMessage("To be able to continue the request, please log in.", "Shopping Basket", this);
			getCastedMainObject().performLogin(this);
			return;
		}
		// Gets a retrieval element object fully populated
		RetrievalBean retrievalBean = getPopulatedRetrievalBean();
		if (retrievalBean == null) {
			ViewUtils.showErrorMessage("Some products in the Shopping Basket could not be processed", "Shopping Basket", getCastedMainObject().getAssociatedFrame());
			return;
		}

		// The field keeps only the latest worker; each checkout replaces it.
		workerTask = createSwingWorkerAssociatedToShoppingBasketCheckout(retrievalBean);
		PlaUtils.assignTaskToThreadPool(workerTask, this.getParentFrame(), "Shopping Basket");
	}

	/**
	 * Creates the associated swing worker to invoke remote checkout method.
	 * 
	 * @param retrievalBean A RetrievalBean object associated to the products to download.
	 * @return a swing worker that will perform the remote checkout call.
	 */
	private SwingWorker createSwingWorkerAssociatedToShoppingBasketCheckout(final RetrievalBean retrievalBean) {
		// getButtons() goes in the second argument on init and the first on finish, so the two
		// calls mirror each other.
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {

			/** The request ID returned by the checkout. */
			private String requestId;

			public void init() {
				super.defaultInit(new Component[] {}, getButtons());
			}

			public void finish() {
				super.defaultFinish(getButtons(), new Component[] {});
			}

			public void work() throws UIArchiveException {
				// The request ID is held in requestId until update reads it; a UIArchiveException
				// leaves work instead.
				requestId = ActionHandler.doShoppingBasketCheckOut(retrievalBean, getCastedMainObject().getCurrentUser());
			}

			public void update() {
				// A null ID shows an error and returns before anything is cleared, so the items
				// and chosen download types remain for another attempt.
				if (requestId == null) {
					ViewUtils.showErrorMessage("No data request ID returned", "Empty data request ID", getCastedMainObject().getAssociatedFrame());
					return;
				}

				String userEmail = getCastedMainObject().getCurrentUser().getEmail();
				ViewUtils.showInfoMessage(
				    MessageFormat.format(
				        "Your product request ID is {0}.\nOnce the requested data is ready to download,\nyou will receive an email with further instructions at {1}", requestId,
				        userEmail), "Shopping Basket", getParentFrame());

				// Once the checkout is done, the shopping basket is cleared
				clearShoppingBasket();
				// Clearing happens only after a non-null request ID; the stored download types go
				// with the items so the next basket starts without them.
				downloadTypeMapPerType.clear();
				doNotify();
			}

			public void showError(Exception e) {
				logger.error("Shopping Basket", e);
				PlaViewUtils.showError(e, "Shopping Basket", getParentFrame());
			}
		};
		return task;
	}

	/**
	 * PLA performs the shopping basket checkout after authentication.
	 */
	public void postAuthentication() {
		// The whole checkout runs again, so the anonymous-user check is repeated and prompts once
		// more if the login did not take effect.
		doShoppingCheckOut();
	}
}

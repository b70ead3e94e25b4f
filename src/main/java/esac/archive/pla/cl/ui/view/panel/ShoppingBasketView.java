/*
 * Runs the shopping basket, with one panel per item type built through ShoppingBasketVisitor:
 * visit is given a method name (createPanel, createOverviewPanel or createRetrievalElement) and
 * the item whose overload should answer. Each detail view is stored in shoppingViewMap under its
 * item type. Checkout later reads the chosen download type of map and timeline items from those
 * views, so their panels must exist before checkout. Adding or removing an item saves that type's
 * download-type combo map first and hands it back afterwards, which keeps the user's selections.
 * Checkout turns every basket item into a RetrievalElement and submits the bean on a SwingWorker.
 * When a request ID comes back, the worker clears the basket and the per-type download maps.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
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
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.ScienceDataTimelineTO;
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

public class ShoppingBasketView extends AbstractShoppingBasketView {
	private static final long serialVersionUID = -6438627648422207835L;
	private static final Logger logger = Utils.getLogger( ShoppingBasketView.class );
	/**
	 * Holds the most recent checkout worker; each checkout replaces it.
	 */
	private SwingWorker workerTask;
    
    // maintains by type the corresponding view, so download button can request
	// the associated download type map for a particular item type
	private Map<String, AbstractResultContentsView> shoppingViewMap = new HashMap<String, AbstractResultContentsView>();
	
	// maintains a map of download types maps per item type (maps, files...)
	private Map<String, Map<Long, JComboBox>> downloadTypeMapPerType = new HashMap<String, Map<Long, JComboBox>>();
		
	public ShoppingBasketView(UIPla mainObject)
	{
		super(mainObject);
	}
	
	/*
	 * calls overloaded method to add the item under its item type
	 */
	public void addShoppingItem(ResultBeanItem item, boolean showUpdatedPanel) {
		// store the existing panel's download type map before adding the item
		// and hand it back to the panel afterwards, so the selections are kept.
		Map<Long, JComboBox> downloadTypeMap = null;
				
		AbstractResultContentsView auxView;
		// With no panel yet registered for the item's type, nothing is saved and the restore step
		// below is skipped.
		if ((auxView = shoppingViewMap.get(PlaUtils.getItemType(item))) != null)
		{
			downloadTypeMap = auxView.getDownloadTypeMap();
		}
		
		super.addShoppingItem(item, PlaUtils.getItemType(item), showUpdatedPanel);
		
		if (downloadTypeMap != null)
		{
  		    // The map is restored into the view looked up before the parent call.
  		    auxView.refreshDownloadtypeMap(downloadTypeMap);
		}
	}
	
	/*
	 * calls overloaded method to remove the item under its item type
	 */
	public void removeShoppingItem(ResultBeanItem item, boolean showUpdatedPanel) {
		// store the existing panel's download type map before removing the item
		// and hand it to the panel of the same item type afterwards, so the selections are kept.
		Map<Long, JComboBox> downloadTypeMap = null;
		
		String itemType = null;
		AbstractResultContentsView auxView;
		// The type is kept in itemType so the lookup after the parent call uses the same key.
		if ((auxView = shoppingViewMap.get(itemType = PlaUtils.getItemType(item))) != null)
		{
			downloadTypeMap = auxView.getDownloadTypeMap();
		}

		
		super.removeShoppingItem(item, PlaUtils.getItemType(item), showUpdatedPanel);
		
		AbstractResultContentsView auxView2;
		// Restores only when a map was saved and a view for that type is still registered once the
		// parent has removed the item.
		if (downloadTypeMap != null && (auxView2 = shoppingViewMap.get(itemType)) != null)
		{
  		    auxView2.refreshDownloadtypeMap(downloadTypeMap);
		}
	}
	
	
	@Override
	public JPanel createItemsPanel(ResultBean resultbean)
	{
		try
		{
			// The first item decides the panel type for the whole bean. An empty bean throws here,
			// and that exception is caught below, giving a blank panel.
			ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
			// visit calls the createPanel overload that matches the item. Any failure, including a
			// failed cast, ends in the catch.
			AbstractResultContentsView auxView = (AbstractResultContentsView) new ShoppingBasketVisitor(resultbean).visit(firstItem, "createPanel");
			// Replaces any earlier view for this type. The createRetrievalElement overloads for
			// maps and timelines read download types from this entry.
			shoppingViewMap.put(PlaUtils.getItemType(firstItem), auxView);
			
			return auxView;
		} catch (Exception e)
		{
			logger.error("Error creating specific shopping basket panel", e);
		}
		
		// Fallback so callers always receive a component.
		return new JPanel();
	}
	
	@Override
	public JPanel createItemsOverviewPanel(ResultBean resultbean)
	{
		try
		{
			// Overview panels are built the same way, but they are not recorded in
			// shoppingViewMap.
			return (JPanel) new ShoppingBasketVisitor(resultbean).visit(resultbean.getResultBeanItems().get(0), "createOverviewPanel");
		} catch (Exception e)
		{
			logger.error("Error creating specific shopping basket overview panel", e);
		}
		
		return new JPanel();
	}
	
    protected UIPla getCastedMainObject()
    {
        return ( UIPla ) getMainObject();
    }
    
    private RetrievalBean getPopulatedRetrievalBean()
    {
    	// Create a retrieval bean from the current shopping basket items
    	HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
    	
		// A raw iterator; each element is cast to ResultBeanItem, so any other object type throws
		// ClassCastException.
		Iterator it = getAllItems().iterator();
		
		while (it.hasNext())
		{
			// A failed element stops the checkout, so no item is silently dropped.
			RetrievalElement element = createRetrievalElement((ResultBeanItem) it.next());
			if (element == null)
			{
				return null;
			}
			// In a HashSet, elements that are equal under RetrievalElement.equals end up as one
			// entry.
			retrievalElementSet.add(element);
		}

		return RetrievalBeanFactory.createRetrievalBean(retrievalElementSet, 
				getCastedMainObject().getCurrentUser());	
    }
    
    private RetrievalElement createRetrievalElement(ResultBeanItem item)
    {
		try {
			// The overloads used here never read the visitor's result bean, so none is passed. Any
			// exception from visit is logged and becomes null. An example is a map item whose type
			// has no registered view, which raises NullPointerException.
			return (RetrievalElement) new ShoppingBasketVisitor().visit(item, "createRetrievalElement");
		} catch (Exception e)
		{
			logger.error("Error creating retrieval element", e);
		}
		// Returning null makes the caller stop the checkout.
		return null;
    }
    
	/**
	 * Each group of overloads maps a transfer-object type to its view or retrieval element.
	 * Dispatch by name and argument type is left to AbstractVisitor.visit.
	 */
	public class ShoppingBasketVisitor extends AbstractVisitor
	{
		/**
		 * Used only by the panel factories; it is null when the visitor builds retrieval elements.
		 */
		ResultBean result;
		
		public ShoppingBasketVisitor()
		{
			this(null);
		}
		
		public ShoppingBasketVisitor(ResultBean result)
		{
			this.result = result;
		}
		
	    /**
	     * The four map types share ShoppingMapsView, which also receives this basket view. The
	     * other detail views get only the main object and the results.
	     */
	    public Object createPanel(FrequencyMapTO item) 		{ return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this); }
	    public Object createPanel(AncillaryMapTO item)		{ return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this); }
	    public Object createPanel(ComponentMapTO item) 		{ return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this); }
	    public Object createPanel(MapTO item)				{ return new ShoppingMapsView(getCastedMainObject(), result, ShoppingBasketView.this); }
	    public Object createPanel(FileTO item)				{ return new ShoppingFilesView(getCastedMainObject(), result); }
	    public Object createPanel(DocumentTO item)			{ return new ShoppingDocumentsView(getCastedMainObject(), result); }
	    public Object createPanel(OperationalFileTO item)	{ return new ShoppingOpFilesView(getCastedMainObject(), result); }
	    public Object createPanel(AncillaryDataTO item)	{ return new ShoppingAncillaryDataView(getCastedMainObject(), result); }
	    /**
	     * The timeline, science data timeline and housekeeping timeline types share one view.
	     */
	    public Object createPanel(TimelineTO item)			{ return new ShoppingTimelinesView(getCastedMainObject(), result); }
	    public Object createPanel(ScienceDataTimelineTO item)				{ return new ShoppingTimelinesView(getCastedMainObject(), result); }
	    public Object createPanel(HouseKeepingTimelineTO item)				{ return new ShoppingTimelinesView(getCastedMainObject(), result); }

	    /**
	     * The overview panels follow the same grouping as createPanel, but none of them receives
	     * the basket view.
	     */
	    public Object createOverviewPanel(FrequencyMapTO item) 		{ return new ShoppingOverviewMapsView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(AncillaryMapTO item) 		{ return new ShoppingOverviewMapsView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(ComponentMapTO item)		{ return new ShoppingOverviewMapsView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(MapTO item)				{ return new ShoppingOverviewMapsView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(FileTO item)				{ return new ShoppingOverviewFilesView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(DocumentTO item)			{ return new ShoppingOverviewDocumentsView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(OperationalFileTO item)	{ return new ShoppingOverviewOpFilesView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(AncillaryDataTO item)	{ return new ShoppingOverviewAncillaryDataView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(TimelineTO item) 			{ return new ShoppingOverviewTimelinesView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(ScienceDataTimelineTO item) 			{ return new ShoppingOverviewTimelinesView(getCastedMainObject(), result); }
	    public Object createOverviewPanel(HouseKeepingTimelineTO item) 			{ return new ShoppingOverviewTimelinesView(getCastedMainObject(), result); }

	    /**
	     * Map elements combine the map oid with the download type that the registered map panel
	     * holds for that same oid.
	     */
	    public Object createRetrievalElement(FrequencyMapTO item)
		{
	    	return RetrievalBeanFactory.createRetrievalElement(
	    			item.getMapOid(), 
	    			shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()));
		}
		public Object createRetrievalElement(AncillaryMapTO item)
		{
			return RetrievalBeanFactory.createRetrievalElement(
					item.getMapOid(), 
					shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()));
		}
		public Object createRetrievalElement(ComponentMapTO item)
		{	
			return RetrievalBeanFactory.createRetrievalElement(
					item.getMapOid(), 
					shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()));
		}
		public Object createRetrievalElement(MapTO item)
		{
			return RetrievalBeanFactory.createRetrievalElement(
					item.getMapOid(), 
					shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getMapOid()));
		}
		/**
		 * Files and documents build the element from a hashtable of retrieval type PRODUCT plus a
		 * product type. The other types use the two-argument factory instead.
		 */
		public Object createRetrievalElement(FileTO item)
		{
			Hashtable hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(
					PlaRetrievalConstants.RetrievalType.PRODUCT,
					PlaRetrievalConstants.FileProductType.FILE,
					item.getFileOid());
			return new RetrievalElement(hashtable);
		}
		public Object createRetrievalElement(DocumentTO item)
		{
			Hashtable hashtable = RetrievalBeanFactory.createRetrievalElementHashtable(
					PlaRetrievalConstants.RetrievalType.PRODUCT,
					PlaRetrievalConstants.DocProductType.DOCUMENT,
					item.getDocumentOid());
			return new RetrievalElement(hashtable);
		}
		public Object createRetrievalElement(OperationalFileTO item)
		{
			// Operational files always use a fixed product type, with no per-item download choice.
			return RetrievalBeanFactory.createRetrievalElement(
					item.getOperationalFileOid(),
					PlaRetrievalConstants.OpFileProductType.FILE);	
		}
		public Object createRetrievalElement(AncillaryDataTO item)
		{
			//Methodology in line with opfile and doc
			return RetrievalBeanFactory.createRetrievalElement(
					item.getAncillaryDataOid(),
					PlaRetrievalConstants.AncDataProductType.ANC_DATA);	
		}
		public Object createRetrievalElement(ScienceDataTimelineTO item)
		{
			// Timelines work like maps, keyed by timeline oid in the view registered for their
			// type.
			return RetrievalBeanFactory.createRetrievalElement(
					item.getTimelineOid(), 
					shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getTimelineOid()));	
		}
		public Object createRetrievalElement(HouseKeepingTimelineTO item)
		{
			return RetrievalBeanFactory.createRetrievalElement(
					item.getTimelineOid(), 
					shoppingViewMap.get(PlaUtils.getItemType(item)).getDownloadType(item.getTimelineOid()));	
		}
	}
	
	@Override
	public void updateShoppingPanels(String type) {
		super.updateShoppingPanels(type);		
	}
	
	// methods to get and set the download type map for an item type
	public Map<Long, JComboBox> getDownloadTypeMap (ResultBean resultbean)
	{
		// the item type is taken from the first result
		ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
		// Returns null when no map is stored for the type. An empty bean throws from get(0).
		return downloadTypeMapPerType.get(PlaUtils.getItemType(firstItem));
	}
	
	public void setDownloadTypeMap (ResultBean resultbean, Map<Long, JComboBox> newMap)
	{
		// the item type is taken from the first result
		ResultBeanItem firstItem = (ResultBeanItem) resultbean.getResultBeanItems().get(0);
		// Replaces any map already stored for the first item's type.
		this.downloadTypeMapPerType.put(PlaUtils.getItemType(firstItem), newMap);
	}
	
	@Override
	public void doExit()
	{		
		// No keeps the view open; any other result closes it.
		if ( ViewUtils.showConfirmDialog( "Please, confirm you want to close this view.", 
				"Confirmation Message",
				getCastedMainObject().getAssociatedFrame() ) == 
			JOptionPane.NO_OPTION) {
			return;
		}
		
		// Reached for any dialog answer other than No.
		doNotify();
	}
	
	@Override
	public void doRemoveAll()
	{
		// As in doExit, only No cancels; any other answer goes ahead with the removal.
		if ( ViewUtils.showConfirmDialog( "Please, confirm you want to remove all items from the Shopping Cart.", 
				"Confirmation Message",
				getCastedMainObject().getAssociatedFrame() ) == 
			JOptionPane.NO_OPTION) {
			return;
		}
		
		super.doRemoveAll();
		// Cleared after the parent removes the items, so no earlier download-type selections are
		// handed back to new panels.
		this.downloadTypeMapPerType.clear();

	}
	
	@Override
    public void doShoppingCheckOut()
    {
		RetrievalBean retrievalBean = getPopulatedRetrievalBean();
		// Null means at least one element could not be built; nothing is submitted and the basket
		// is left as it was.
		if (retrievalBean == null)
		{
			ViewUtils.showErrorMessage( "Some items in the Shopping Basket could not be prepared for retrieval", 
					"Shopping Basket", getCastedMainObject().getAssociatedFrame() );
			return;
		}
		
		// The worker is kept in the field and handed to the thread pool with the parent frame and
		// a task label.
		workerTask = createSwingWorkerAssociatedToShoppingBasketCheckout(retrievalBean);
		PlaUtils.assignTaskToThreadPool( workerTask, getParentFrame(), "Shopping Basket" );
    }
	
	private SwingWorker createSwingWorkerAssociatedToShoppingBasketCheckout(
			final RetrievalBean retrievalBean)
	{
		// A framework worker whose init, work, update, finish and showError callbacks are
		// overridden here.
		SwingWorker task = new SwingWorker(
				((UIPla)getMainObject()).getGlobalComponents(), this ) {
			// Set by work and read by update.
			private String requestId;
			@Override
			public void init()
			{
				// The basket's buttons go to defaultInit here and to defaultFinish in finish, with
				// empty component arrays on the other side.
				super.defaultInit( new Component[] {  }, ShoppingBasketView.this.getButtons() );
			}

			@Override
			public void finish()
			{
				super.defaultFinish(ShoppingBasketView.this.getButtons(), new Component[] {} );
			}

			@Override
			public void work() throws UIArchiveException {
				// Submits the bean for the current user. The returned request ID may be null.
				requestId = 
					ActionHandler.doShoppingBasketCheckOut(retrievalBean, 
							ShoppingBasketView.this.getCastedMainObject().getCurrentUser());
			}

			@Override
			public void update() {
				// Without an ID, an error is shown and the basket is kept, so the user can check
				// out again.
				if (requestId == null) {
					ViewUtils.showErrorMessage( "No data request ID returned", 
							"Empty data request ID", ShoppingBasketView.this.getCastedMainObject().getAssociatedFrame() );
					return;
				} 
				
				String userEmail = ShoppingBasketView.this.getCastedMainObject().getCurrentUser().getEmail();
				
				ViewUtils.showInfoMessage(
						MessageFormat.format(
								"Your Product Request ID is {0}.\nOnce the requested data is ready for download,\n"+
						"you will receive an email with follow on instructions at {1}",
						requestId, userEmail), 
				"Shopping Basket", 
				ShoppingBasketView.this.getParentFrame() );
				
				// Only after an ID arrives are the basket and per-type download maps cleared and
				// observers notified, in that order.
				ShoppingBasketView.this.clearShoppingBasket();
				ShoppingBasketView.this.downloadTypeMapPerType.clear();
				ShoppingBasketView.this.doNotify();
						
			}

			@Override
			public void showError( Exception e )
			{
				// Failures are logged and shown in a dialog. The basket is not cleared on this
				// path.
				ShoppingBasketView.logger.error("Shopping Basket", e);
				PlaViewUtils.showError( e, "Shopping Basket", ShoppingBasketView.this.getParentFrame() );
			}

		};

		return task;
	}
}

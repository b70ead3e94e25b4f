/*
 * Builds the catalogue search panel: a source-list picker with download, send and help controls,
 * and below it an output-column selector that is rebuilt whenever the list selection changes. The
 * constructor runs postDraw, which lays out the panel and then copies the list's entries into the
 * model as the available source lists. Selected lists feed two actions: a popup that downloads
 * each chosen list at a picked product type, and a menu that sends them elsewhere. invokeQuery
 * fetches sources for a query, and createResultViewAssociatedToQuery turns the result into a
 * results view.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaListPropertyChangeListener;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.AbstractCatalogueSearchModel;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.ColumnSelectionView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSourcesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPaneContainer;

public abstract class AbstractCatalogueSearchView extends
		AbstractValidatedView {
	

	private static final long serialVersionUID = 9010539411204160771L;
	
	private static final Logger logger = Utils.getLogger(AbstractCatalogueSearchView.class);	
	
	/**
	 * Assigned only in initViewComponent; configureMainPanel dereferences it, so initViewComponent
	 * must have run before postDraw.
	 */
	protected JPanel mainPanel;
	
	/**
	 * Holds exactly one ColumnSelectionView in its single cell; updateColumnSelectionView swaps
	 * the view in and out of this container.
	 */
	protected JPanel columnSelectionContainer;
	private ColumnSelectionView columnSelectionView;
	protected JList sourceLists;
	protected JScrollPane scrollCatalog;
	
	/**
	 * Built on the first left-button press of the download button and reused for every later
	 * press.
	 */
	private JPopupMenu catalogDirectDownloadPopupMenu;
	private View parentView;

	
	/**
	 * One shared instance serves every add call; each cc.xy call sets the cell just before the
	 * constraints are handed to add.
	 */
	protected static CellConstraints cc = new CellConstraints();
	
	
	
	public AbstractCatalogueSearchView (UIPla mainObject, AbstractSearchModel model,
			View parentView, String nameView){
		
		super(mainObject,nameView,model);
		this.parentView = parentView;
		// Must follow super(...) and the parentView assignment, because the column selector built
		// during layout receives parentView.
		this.postDraw();
	}
	@Override
	public Component initViewComponent() {
		mainPanel = new JXTaskPaneContainer();
		return mainPanel;
	}

	
	private void postDraw(){
		// Layout comes first because createCatalogPanel creates sourceLists, which
		// configureComponents then reads.
		configureMainPanel();
		configureComponents();
		
	}
	
	
	private void configureMainPanel(){
		// Column 2 holds the content between 1dlu margins; row 2 takes the catalogue panel and row
		// 4 the column selector.
		mainPanel.setLayout(new FormLayout(
				"1dlu, pref:grow, 1dlu",
				"1dlu, top:pref, 4dlu, top:pref:grow, 1dlu:grow"));
		
		mainPanel.add(createCatalogPanel(), cc.xy(2,2));
		columnSelectionContainer = new JPanel(new FormLayout("pref:grow","pref:grow"));
		columnSelectionContainer.add(createColumnSelectionPanel(false), cc.xy(1,1));
		
		mainPanel.add(columnSelectionContainer, cc.xy(2,4));
		
	}
	protected void replaceByComponent(Component newCatalogPanel){
		super.setComponent(newCatalogPanel);
	}

	
	
	private void configureComponents() {
		// Resets the model before the available lists are copied in.
		AbstractCatalogueSearchView.this.getCastedModel().reset();
		
		// The array keeps the list's length and positions; an entry that is not a SourceListTO
		// leaves a null slot. For entries [TO_a, "x", TO_b] the model gets [TO_a, null, TO_b].
		Object[] sourceListTOArray = new Object[sourceLists.getModel().getSize()];

	    for (int i = 0; i < sourceListTOArray.length; i++) {
	      Object sourceListTO = sourceLists.getModel().getElementAt(i);

	      if ((sourceListTO instanceof SourceListTO)) {
	    	  sourceListTOArray[i] = sourceListTO;
	      }
	    }

	    getCastedModel().setAvailableSourceLists(sourceListTOArray);

	}

	
	protected Component createCatalogPanel() {

		
		
		JPanel catalogPanel = new JPanel();
		catalogPanel
				.setBorder(ViewUtils.createDefaultPanelBorder("Catalogue search"));
		catalogPanel
				.setLayout(new FormLayout(
						"2dlu:grow, right:min, 2dlu, pref:grow, 6dlu, 10dlu, 6dlu, 15dlu, 4dlu:grow, pref:grow, min:grow",
						"max(45dlu;pref), min"));

		JLabel labelCatalog = ComponentFactory.createLabel("Source list");
		
		// Subclasses supply the list component and its entries through getCatalogListComp.
		sourceLists = getCatalogListComp();
		sourceLists
				.addListSelectionListener(new PlaListSelectionListenerForJlist(
						getAttributeValue(AbstractCatalogueSearchModel.SEL_SOURCE_LISTS)) {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Lets the base listener handle the selection first, and only then
						// rebuilds the column selector for it.
						super.valueChanged(e);
						AbstractCatalogueSearchView.this.updateColumnSelectionView();
						
					}

					
				});

		((AbstractCatalogueSearchModel) this.getModel())
				.addPropertyChangeListener(
						AbstractCatalogueSearchModel.SEL_SOURCE_LISTS,
						new PlaListPropertyChangeListener(sourceLists,
								SourceListTO[].class));

		catalogPanel.add(labelCatalog, cc.xy(2, 1));
		
		
		scrollCatalog = ComponentFactory.createScrollList(
				sourceLists, 5);
		catalogPanel.add(scrollCatalog, cc.xy(4, 1));

		
		// Columns 6, 8 and 10 sit to the right of the scrolled list at 4, each in row 1; the help
		// icon alone uses row 2.
		catalogPanel.add(createDownloadButton(), cc.xy(6, 1));
		catalogPanel.add(createSendButton(), cc.xy(8, 1));
		catalogPanel.add(createConfInfoPanel(), cc.xy(10, 1)); 
		
		catalogPanel.add(PlaViewUtils.createHelpIcon("catsearch.catalog"),
				cc.xy(11, 2, "right, bottom"));

		return catalogPanel;
	}


	public abstract JList getCatalogListComp();
	
	/**
	 * Returns an empty panel by default; subclasses can override it to fill column 10.
	 */
	public Component createConfInfoPanel(){
		return new JPanel();
	}
	
	protected Component createColumnSelectionPanel(Boolean initCollapsed) {
		
		IEntity sourcesEntity = AbstractCatalogueSearchView.this
				.getCastedModel().getEntityAssociatedToSourceList();
		
		// Preselects every SOURCE attribute except the primary one; with attributes [oid
		// (primary), ra, dec] the selector starts with [ra, dec].
		List<Attribute> preselectedAttrs = new LinkedList<Attribute>();
		for (Attribute attr : PLAModel.getInstance().SOURCE
				.getAttributes()) {
			if (!attr.equals(PLAModel.getInstance().SOURCE
					.getPrimaryAttribute()))
				preselectedAttrs.add(attr);
		}

		ColumnSelectionSettings columnSettings = new ColumnSelectionSettings(sourcesEntity, preselectedAttrs,
				"Output column selection",
				false, Constants.CAT_COLUMNS_TABLE_HEIGTH, "catsearch.columnselection", initCollapsed);
			
			
			
		// The column selector's model is the child registered under "COLUMN_SELECTION" in this
		// view's model.
		AbstractModel model = (AbstractModel) this.getCastedModel().getChildren().get("COLUMN_SELECTION");
		
		
		
		// Each call replaces the field, so the view stored here is always the most recently built
		// one.
		columnSelectionView = new ColumnSelectionView(this.getCastedMainObject(),
				model, columnSettings , this.parentView);
		
		return columnSelectionView;
	}

	public UIPla getCastedMainObject(){
		return (UIPla) this.getMainObject();
	}
	public void reset(){
		this.getCastedModel().reset();
		// Selects the first entry and scrolls the list back to the top after the model reset.
		sourceLists.setSelectedIndex(0);
		scrollCatalog.getVerticalScrollBar().setValue(0);
		columnSelectionView.reset();
		repaint();
	}
	public AbstractCatalogueSearchModel getCastedModel(){
		return (AbstractCatalogueSearchModel) this.getModel();
	}
	protected JButton createDownloadButton() {		
		JButton button = ComponentFactory.createIconButton(
				
				PlaUtils.getPathImage("download.png"),"Retrieve data");
		// The handler is named by a string, so renaming doDirectDownloadData would not be caught
		// by the compiler.
		MouseListener listener = (MouseListener) ProxyListener
			.makeProxy(this, "doDirectDownloadData",
					MouseListener.class, new Object[0]);
		button.addMouseListener(listener);
		
		
		return button;
	}
	
protected JButton createSendButton() {		
		
		JButton button = ComponentFactory.createIconButton(
				PlaUtils.getPathImage("send-xs.png"),"Send catalogue");
		// As with the download button, doSendSourceList is bound by name only.
		MouseListener listener = (MouseListener) ProxyListener
			.makeProxy(this, "doSendSourceList",
					MouseListener.class, new Object[0]);
		button.addMouseListener(listener);
		
		
		return button;
	}
	
	public void doDirectDownloadData(MouseEvent e) {
		// Only events that carry the left-button modifier and whose ID passes the MOUSE_PRESSED
		// mask open the menu; every other event falls through and does nothing.
		if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK && (e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED ) 
	    {
	      if ( this.catalogDirectDownloadPopupMenu == null )
	        this.catalogDirectDownloadPopupMenu = createDownloadPopupMenu();
	      this.catalogDirectDownloadPopupMenu.show(e.getComponent(), e.getX(), e.getY());
	      return;
	    }
		
	}
	protected JPopupMenu createDownloadPopupMenu(){
		final JPopupMenu popupMenu = new JPopupMenu();

		final   JMenu subMenu = new JMenu("Download...");
	    popupMenu.add(subMenu);
	    // Adds one item per source-list product type; each listener captures its own loop value,
	    // so the item clicked decides the download level.
	    for (final PlaRetrievalConstants.PlaProductType catalogProductType : PlaRetrievalConstants.SOURCE_LIST_TYPES)
	    {
	      JMenuItem menuItem = new JMenuItem(catalogProductType.toString());
	      menuItem.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent e) {
	          doDirectDownloadData(e, catalogProductType);
	        }
	      });
	      subMenu.add(menuItem);
	    }
	    return popupMenu;
	}
	public void doDirectDownloadData(ActionEvent e, final PlaRetrievalConstants.PlaProductType downloadLevel){
		// A HashSet merges elements that compare equal, so the same list chosen twice yields one
		// request.
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
		for (Object value : getCastedModel().getSelectedSourceLists()) {
			
			if (value instanceof SourceListTO) {
				
				
				retrievalElementSet.add(
						RetrievalBeanFactory
								.createRetrievalElement(
										((SourceListTO) value)
												.getSourceListOid(),
										downloadLevel,
										PLAModel.getInstance()
												.SOURCE_LIST.SOURCE_LIST_OID));

			} else {
				
				logger.info("[AbstractCatalogueSearchView.]doDirectDownloadData] Value is other than CatalogTO ("+value+")");
			}
	
		}
		
		// Runs even when no SourceListTO was selected, in which case the retrieval bean is built
		// from an empty set.
		ActionResultsHandler.doDirectDownloadData(this.getCastedMainObject(), 
						this , 
						RetrievalBeanFactory
								.createRetrievalBean(
										retrievalElementSet, 
										this.getCastedMainObject().getCurrentUser()));
	}
	
	public void doSendSourceList(MouseEvent e){
		// All selected lists go into a single send menu, which is then shown as a popup at the
		// mouse event.
		MessageSenderMenu menu = PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(), Arrays.asList(getCastedModel().getSelectedSourceLists()), false, "Send source list to");
		
		PlaViewUtils.showSampPopupMenu(e, Arrays.asList(menu), this.getCastedMainObject());
	}
		
	public ResultWrapper invokeQuery(QueryBean query) throws UIArchiveException {
		
		ResultWrapper result = ActionHandler.doGetSources(query, this.getCastedMainObject().getCurrentUser(), null);
		
		// A null or empty result is raised as the "empty.result" error, so callers never receive
		// an empty wrapper.
		if (result == null || result.isEmpty()) {
			 throw new UIArchiveException("empty.result");
		}
		return result;
	}
	public void createResultViewAssociatedToQuery(QueryBean query, ResultWrapper result) {
		
		
		String nameResultTab = getCastedModel().getNameResultTab();
		
		// The signature pairs the model's tab name with the id the main object returns for that
		// name.
		ResultViewSignature signature = new ResultViewSignature(
				nameResultTab, 
				new Long(this.getCastedMainObject().getResultsViewId(nameResultTab).longValue())); 
		
		
		ContainerResultsSourcesView resultsView = new ContainerResultsSourcesView (this.getCastedMainObject(),signature, query,result);
		
		
		try{
			resultsView.doPostQuery();
		}catch(Exception e){
			logger.error("[createResultViewAssociatedToQuery] Exception ", e);
			
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Building results panel", this.getParentFrame());
			
		}
		
		
	}
	
	protected void updateColumnSelectionView() {
		
		// Returns early on the first selection events, which can fire before
		// createColumnSelectionPanel has built any selector.
		if (columnSelectionView == null) return;
		// Read before removal so the rebuilt selector opens in the same collapsed or expanded
		// state.
		Boolean flag = columnSelectionView.isCollapsed();
		if (columnSelectionView != null) {
			columnSelectionContainer.remove(columnSelectionView);
			columnSelectionContainer.repaint();
			columnSelectionContainer.revalidate();
		}

		// createColumnSelectionPanel reads the model's current source-list entity, so the new
		// selector reflects the fresh selection.
		columnSelectionContainer.add(this.createColumnSelectionPanel(flag), cc.xy(1, 1));
		columnSelectionContainer.repaint();
		columnSelectionContainer.revalidate();
		
		
	}
	




}

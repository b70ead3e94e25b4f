/*
 * Builds the catalogue search form: a catalogue list with download and send buttons, above a
 * column-selection panel tied to the selected catalogue's entity. Changing the list selection
 * swaps in a new ColumnSelectionView. The download button opens a product-type menu whose choice
 * becomes a RetrievalBean, fetched by a SwingWorker and offered through a file chooser; the send
 * button lists SAMP targets for the selected catalogues. invokeQuery runs the source search, and
 * createResultViewAssociatedToQuery opens a ResultsSourcesView on its result. initViewComponent
 * must run before reset, because reset uses the list, its scroll pane and the column-selection
 * view that the layout creates.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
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
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.PlaSendSampMsgListener;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.model.ColumnSelectionSettings;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.AbstractCatalogueSearchModel;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ResultsSourcesView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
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

public abstract class AbstractCatalogueSearchView extends AbstractValidatedView {

	private static final long serialVersionUID = 9010539411204160771L;

	private final static Logger logger = Utils.getLogger(AbstractCatalogueSearchView.class);

	private JPanel mainPanel;

	/**
	 * Holds one ColumnSelectionView in cell (1, 1); the selection listener removes it and adds a
	 * replacement.
	 */
	protected JPanel columnSelectionContainer;
	/**
	 * Null until createColumnSelectionPanel first runs, then the view most recently created, which
	 * is the one shown.
	 */
	private ColumnSelectionView columnSelectionView;

	protected JList listCatalog;

	protected JScrollPane scrollCatalog;

	/**
	 * Built on the first qualifying press of the download button and reused after that.
	 */
	private JPopupMenu catalogDirectDownloadPopupMenu;

	private View parentView;

	private static final Integer TABLE_HEIGHT = 140;
	
	protected static CellConstraints cc = new CellConstraints();

	public AbstractCatalogueSearchView(UIPla mainObject, AbstractSearchModel model, View parentView, String nameView) {
		super(mainObject, nameView, model);
		this.parentView = parentView;
	}

	/**
	 * The model is reset only after the panel and its listeners have been created.
	 */
	public Component initViewComponent() {
		JPanel panel = createMainPanel();
		configureComponents();
		return panel;
	}

	private JPanel createMainPanel() {
		mainPanel = new JXTaskPaneContainer();
		// One growing column between 1dlu margins; the catalogue panel goes in row 2 and the
		// column-selection container in row 4, 4dlu below it.
		mainPanel.setLayout(new FormLayout("1dlu, pref:grow, 1dlu", "1dlu, pref, 4dlu, pref, 1dlu"));

		// The catalogue panel is built first, so its selection listener can fire while
		// columnSelectionView is still null; the listener checks for that.
		mainPanel.add(createCatalogPanel(), cc.xy(2, 2));

		columnSelectionContainer = new JPanel(new FormLayout("pref:grow", "pref:grow")); 
		
		columnSelectionContainer.add(createColumnSelectionPanel(), cc.xy(1, 1));
		
		mainPanel.add(columnSelectionContainer, cc.xy(2, 4));

		return mainPanel;
	}

	protected void replaceByComponent(Component newCatalogPanel) {
		super.setComponent(newCatalogPanel);
	}

	private void configureComponents() {
		getCastedModel().reset();
	}

	protected Component createCatalogPanel() {
		JPanel catalogPanel = new JPanel();
		catalogPanel.setBorder( ViewUtils.createDefaultPanelBorder("Catalogue Search"));
		// In row 1, columns 2, 4, 6, 8 and 10 hold the label, list, download button, send button
		// and configuration panel; column 11 of row 2 holds the help icon.
		catalogPanel.setLayout( new FormLayout(
				"2dlu:grow, " +
				"right:min, 2dlu, pref:grow, 6dlu, " +
				"10dlu, 6dlu, 15dlu, 4dlu:grow, " +
				"pref:grow, 7dlu:grow"
				,
				"max(50dlu;pref), 9dlu"));

		JLabel labelCatalog = ComponentFactory.createLabel("Source List");
		listCatalog = getCatalogListComp();
		// The parent listener is given the model's selected-catalogues value and runs first; only
		// then is the column-selection panel rebuilt for the newly selected catalogue.
		listCatalog.addListSelectionListener(new PlaListSelectionListenerForJlist(getAttributeValue(AbstractCatalogueSearchModel.SEL_CATS)) {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				super.valueChanged(e);
				if (columnSelectionView!=null) {
					columnSelectionContainer.remove(columnSelectionView);
					columnSelectionContainer.add(createColumnSelectionPanel(),cc.xy(1, 1));
					// repaint and revalidate make Swing lay out and draw the replacement panel.
					columnSelectionContainer.repaint();
					columnSelectionContainer.revalidate();
				}
			}}
		);
		catalogPanel.add( labelCatalog		, cc.xy(2, 1));
		scrollCatalog = ComponentFactory.createScrollList(listCatalog, 5);
		catalogPanel.add( scrollCatalog 		, cc.xy(4, 1));
		catalogPanel.add( createDownloadButton() 	, cc.xy(6, 1));
		catalogPanel.add( createSendButton()		, cc.xy(8, 1));

		catalogPanel.add( createConfInfoPanel(), cc.xy(10, 1));

		catalogPanel.add( PlaViewUtils.createLabelWithHelpIcon("","catsearch.catalog"), cc.xy(11, 2, "right, bottom"));

		return catalogPanel;
	}

	abstract public JList getCatalogListComp();

	/**
	 * The default is an empty panel in column 10; subclasses override this to fill that cell.
	 */
	public Component createConfInfoPanel() {
		return new JPanel();
	}

	protected Component createColumnSelectionPanel() {
		// Get list entity in order to know the order of items in the attributes list
		IEntity sourcesEntity = getCastedModel().getEntityAssociatedToCatalog();
		// Preselect all the attributes available
		List<Attribute> preselectedAttrs = new LinkedList<Attribute>();
		// Every SOURCE attribute except the primary one is preselected, taken as the matching
		// instance from the associated entity's list; if one is missing there, indexOf gives -1
		// and get throws IndexOutOfBoundsException.
		for (Attribute attr:PLAModel.getInstance().SOURCE.getAttributes()) {
			if (!attr.equals(PLAModel.getInstance().SOURCE.getPrimaryAttribute())) {
				preselectedAttrs.add((Attribute) sourcesEntity.getAttributes().get(sourcesEntity.getAttributes().indexOf(attr)));
			}
		}
		ColumnSelectionSettings settings = new ColumnSelectionSettings(sourcesEntity, preselectedAttrs, 
				"Output Column Selection", Boolean.FALSE, TABLE_HEIGHT, "catsearch.columnselection", true);

		// The model must have a "COLUMN_SELECTION" child, which is looked up by that key on each
		// rebuild.
		AbstractModel model = (AbstractModel) getCastedModel().getChildren().get("COLUMN_SELECTION");

		// Also records the new view in columnSelectionView, which reset and the selection listener
		// rely on.
		columnSelectionView = new ColumnSelectionView(getCastedMainObject(), 
				model,
				settings, parentView);

		return columnSelectionView;
	}

	public UIPla getCastedMainObject() {
		return (UIPla) this.getMainObject();
	}

	/**
	 * Valid only after initViewComponent. Selecting index 0 fires the selection listener when the
	 * selection changes, which can replace columnSelectionView before it is reset a few lines
	 * below.
	 */
	public void reset() {
		getCastedModel().reset();
		listCatalog.setSelectedIndex(0);
		scrollCatalog.getVerticalScrollBar().setValue(0);
		columnSelectionView.reset();
		repaint();
	}

	public AbstractCatalogueSearchModel getCastedModel() {
		return (AbstractCatalogueSearchModel)this.getModel();
	}

	/** Direct Download button -- START -- */
	protected JButton createDownloadButton() {
		// ProxyListener is given the method name as a string, so it must stay in step with
		// doDirectDownloadData(MouseEvent).
		JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage("download.png"), "Retrieve Data");

		MouseListener listener = (MouseListener) ProxyListener.makeProxy(
				this, "doDirectDownloadData", MouseListener.class, new Object[0]);

		button.addMouseListener(listener);

		return button;
	}
	/** Direct Download button -- END -- */

	protected JButton createSendButton() {
		JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage("send-xs.png"), "Send catalogue");

		// Named by string as with the download button, so this must match
		// doSendCatalog(MouseEvent).
		MouseListener listener = (MouseListener) ProxyListener.makeProxy(
				this, "doSendCatalog", MouseListener.class, new Object[0]);

		button.addMouseListener(listener);

		return button;
	}


	/** Direct Download Data -- START -- */
	public void doDirectDownloadData(MouseEvent e) {
		// The menu appears at the mouse position when the event carries the left-button modifier
		// and its id has all MOUSE_PRESSED bits set.
		if ( ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
				&& ((e.getID()   &  MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED)
		) {
			if (catalogDirectDownloadPopupMenu == null) { 
				catalogDirectDownloadPopupMenu = createDownloadPopupMenu();
			}

			catalogDirectDownloadPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	protected JPopupMenu createDownloadPopupMenu(){
		JPopupMenu popupMenu = new JPopupMenu();

		JMenu subMenu = new JMenu("Download...");
		popupMenu.add(subMenu);
		
		// One item per CatalogProductType value, labelled with its toString; the final copy lets
		// each listener pass its own type to the download.
		for (Iterator it = Arrays.asList(PlaRetrievalConstants.CatalogProductType.values()).iterator(); it.hasNext();) { 
			final PlaRetrievalConstants.CatalogProductType catalogProductType = (PlaRetrievalConstants.CatalogProductType) it.next();
			JMenuItem menuItem = new JMenuItem(catalogProductType.toString());
			menuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					doDirectDownloadData(e, catalogProductType);
				}
			});
			subMenu.add(menuItem);
		}

		return popupMenu;
	}

	/**
	 * Builds one retrieval element per selected CatalogTO at the chosen product type, wraps them
	 * in a RetrievalBean for the current user and hands the task to the thread pool; other
	 * selected values are only logged. With nothing selected the bean holds an empty set and the
	 * task is still submitted.
	 */
	public void doDirectDownloadData(ActionEvent e, PlaRetrievalConstants.CatalogProductType downloadLevel){

		// Assignment of selected catalogues to the RetrievalElement
		HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

		Iterator it = getCastedModel().getDetailedSelectedCatalogs().iterator();
		while (it.hasNext()) {
			Object value = (Object) it.next();

			if (value instanceof CatalogTO) {
				retrievalElementSet.add(RetrievalBeanFactory.createRetrievalElement(((CatalogTO) value).getCatalogOid(),downloadLevel));
			} else {
				logger.info("[AbstractCatalogueSearchView.]doDirectDownloadData] Value is other than CatalogTO (" + value + ")");
			}
		}

		RetrievalBean retrievalBean = RetrievalBeanFactory.createRetrievalBean(
				retrievalElementSet, getCastedMainObject().getCurrentUser());

		PlaUtils.assignTaskToThreadPool(
				createSwingWorkerAssociatedToDownloadData(retrievalBean), 
				getCastedMainObject().getAssociatedFrame(), 
				"Direct Download");

	}

	private SwingWorker createSwingWorkerAssociatedToDownloadData(final RetrievalBean retrievalBean) {

		// work fetches a download URL into urlData and update reads it to open a file chooser, so
		// update depends on work having stored a non-empty value.
		SwingWorker task = new SwingWorker(((UIPla)this.getMainObject()).getGlobalComponents(), this) {

			private String urlData = null;

			public void work() throws UIArchiveException {
				
				// Fall back to the anonymous user when nobody is logged in
				urlData = ActionHandler.doRetrieveData(retrievalBean,
						getCastedMainObject().getCurrentUser()==null?PlaUtils.getAnonymousUser():getCastedMainObject().getCurrentUser());

				// Result can't be empty
				if (Utils.isEmpty(urlData)) {
					throw new UIArchiveException(null,"empty.result");
				}
			}

			public void update() {
				try {
					URL data = new URL(urlData);
					// The suggested file is the URL's file name under the user's home directory; a
					// home of /home/user and a name of x.fits give /home/user/x.fits.
					File defaultSelectedFile = new File(
							System.getProperty("user.home") + File.separator + PlaUtils.getFileName(data));
					PlaUtils.showFileChooser(data, getCastedMainObject().getCurrentUser(), defaultSelectedFile,
							getCastedMainObject().getAssociatedFrame());
				} catch (MalformedURLException e) {
					// A malformed URL becomes an unchecked exception with the key "invalid.url".
					throw new UIArchiveRuntimeException (e,"invalid.url");
				}
			}
			// Logs the failure and shows it over the main frame under the title Data Retrieval.
			public void showError(Exception e) {
				logger.error("Data Retrieval", e);
				PlaViewUtils.showError(e, "Data Retrieval",getCastedMainObject().getAssociatedFrame());
			}
		};
		return task;
	}
	/** Direct Download Data -- END -- */

	/** Send Catalog -- START -- */
	public void doSendCatalog(MouseEvent e) {
		// Built anew on each press, so the listener captures the catalogues selected at that
		// moment; the menu and the listener use the same SAMP message type, table.load.fits.
		if ( ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
				&& ((e.getID()   &  MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED)
		) {
			JPopupMenu popupMenu = new JPopupMenu(); 
			MessageSenderMenu sendCatalogMenu = new MessageSenderMenu(
					getCastedMainObject().getInterop(), "Send Catalogue To", "Broadcast", "table.load.fits");
			PlaSendSampMsgListener listener = new PlaSendSampMsgListener("table.load.fits", 
					getCastedMainObject().getInterop(), 
					getCastedModel().getDetailedSelectedCatalogs(), getCastedMainObject() );
			sendCatalogMenu.setActionListener(listener);
			sendCatalogMenu.reconfigureMenu();
			// The sender menu's items are copied into a plain popup shown at the mouse position.
			for (Iterator it=sendCatalogMenu.getMenuItems().iterator();it.hasNext();) {
				popupMenu.add((JMenuItem)it.next());
			}
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}


	public Object invokeQuery(QueryBean query) throws UIArchiveException {
		// Call to the services getSources
		ResultBean result = ActionHandler.doGetSourcesPlusThumbnailsAndDocs(
				query, getCastedMainObject().getCurrentUser());
		// A null or empty result becomes an "empty.result" exception, so a returned value is a
		// non-empty ResultBean.
		if (result == null || result.size() == 0 ) {
			throw new UIArchiveException("empty.result");
		}

		return result;
	}


	/**
	 * result must be the ResultBean returned by invokeQuery. The tab name gives both the
	 * signature's label and, through the main object, its numeric id; doPostQuery then completes
	 * the new view.
	 */
	public void createResultViewAssociatedToQuery(QueryBean query, Object result) {
		String nameResultTab = this.getCastedModel().getNameResultTab();
		ResultViewSignature signature = new ResultViewSignature(
				nameResultTab, new Long(getCastedMainObject().getResultsViewId(
						nameResultTab).longValue()));

		ResultsView newResultsView = new ResultsSourcesView(
				getCastedMainObject(), signature, query, (ResultBean)result);

		newResultsView.doPostQuery();

	}	

}

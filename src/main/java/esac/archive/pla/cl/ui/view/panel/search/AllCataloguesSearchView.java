/*
 * Builds the catalogue search panel, where a list of catalogue releases drives a second list of
 * source catalogues and both selections are stored in an AllCataloguesSearchModel. Selecting
 * releases records them in the model and reloads the catalogue list through ComboDataHandler,
 * using a constraint built from those releases and the current user. After login,
 * postAuthenticationUpdate fills the release list with the user's releases sorted by version name
 * and then resets the view. Queries go to the superclass, or, when grouping is on, return a map of
 * results keyed by release version name that is shown in a ContainerResultsSourcesView. In
 * document-panel mode the constructor hides the buttons, the grouping box and the column
 * selection, and wraps the catalogue panel in a collapsible task pane.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.CatalogComparator;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.AllCataloguesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedView;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.ContainerResultsSourcesView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.infonode.docking.View;

import org.jdesktop.swingx.JXTaskPane;

public class AllCataloguesSearchView extends AbstractCatalogueSearchView
		implements IAuthorizedView
{

	private static final long serialVersionUID = 7649479062199580320L;
	/**
	 * Release list created in createCatalogPanel and filled in postAuthenticationUpdate; its
	 * selection sets the model's selected versions and the contents of listCatalog.
	 */
	private JList catReleasesList;

	private JCheckBox checkBoxGrouping;

	private JPanel catalogPanel;

	/**
	 * Both buttons are kept as fields so that document-panel mode can hide them after the panel
	 * has been built.
	 */
	private JButton donwloadButton;
	private JButton sendButton;

	/**
	 * Help label currently inside catalogPanel, kept so that document-panel mode can remove it
	 * before adding one with another help target.
	 */
	private JComponent helpComponent;

	/**
	 * Collapsible task pane, assigned only in document-panel mode; otherwise it stays null and
	 * collapse does nothing.
	 */
	private JXTaskPane wrapperPanel;

	public AllCataloguesSearchView(UIPla mainObject, AbstractSearchModel model,
			View parentView, Boolean belongsToDocPanel) {
		super(mainObject, model, parentView, null);
		// Registers both list listeners and loads the catalogue list for "All" releases before any
		// document-panel changes are applied.
		configureComponents();

		if (belongsToDocPanel)
		{
			// Hiding the "General" search panel and its components
			columnSelectionContainer.setVisible(false);
	
			// Collapsible task pane with title and layout
			wrapperPanel = new JXTaskPane();
			wrapperPanel.setTitle("Catalogues");
			wrapperPanel.setLayout(new FormLayout(
					"fill:pref:grow", "fill:pref:grow"));

	
			// Hiding buttons
			donwloadButton.setVisible(false);
			sendButton.setVisible(false);
	
			checkBoxGrouping.setVisible(false);
			
			wrapperPanel.add(catalogPanel, cc.xy(1,1));
			
			replaceByComponent(wrapperPanel);
			// Help icon
			catalogPanel.remove(helpComponent);
			addHelpComponentToCatalogPanel("catsearch.documents");
		
		}

	}

	/**
	 * Has an effect only on views built with belongsToDocPanel true, since wrapperPanel is null
	 * otherwise.
	 */
	public void collapse(Boolean collapsed)
	{
		if (wrapperPanel != null)
		{
			wrapperPanel.setCollapsed(collapsed);
		}
	}

	public AllCataloguesSearchView(UIPla mainObject, AbstractSearchModel model,
			View parentView) {
		// Passes false, so this constructor builds the standalone panel with its buttons and
		// grouping box visible.
		this(mainObject, model, parentView, false);
	
	}

	private void configureComponents()
	{
		catReleasesList.addListSelectionListener(
				new ListSelectionListener() {

			/**
			 * On releases selection/deselection it updates the available catalogs
			 * for those specific releases.
			 */
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips events fired while the selection is still changing, so the catalogue list
				// reloads once per finished selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				JList list = (JList) e.getSource();
				PlaViewUtils.adjustJListConsistency(list, checkBoxGrouping);

				getCastedModel().setSelectedCatVersions(list.getSelectedValues());
				updateCatalogList(
						list.getSelectedValues(),
						getCastedMainObject().getCurrentUser());
			}
		});

		// The base listener is given the model attribute for SEL_CATS; the override below adds
		// storing the detailed selection.
		listCatalog.addListSelectionListener(
				new PlaListSelectionListenerForJlist(
						getAttributeValue(AllCataloguesSearchModel.SEL_CATS)) {
	
			/**
			 * Stores the list of catalogs selected.
			 */
	
			@Override
			public void valueChanged(ListSelectionEvent e) {
	
				super.valueChanged(e);
				JList list = (JList) e.getSource();
	
				// When "All" is among the selected items, every value of the list is stored; for
				// example, selecting "All" plus one catalogue stores the whole catalogue list
				// rather than those two items.
				getCastedModel().setDetailedSelectedCatalogs(
						Arrays.asList(list.getSelectedValues()).contains("All") ?
								PlaUtils.getAllJListValues(list, true) :
									Arrays.asList(list.getSelectedValues()));
			}
	
		});
	
		// The first load uses the pseudo-release "All", so catalogues are listed before any
		// release is chosen.
		updateCatalogList(
				new Object[]{"All"},
				getCastedMainObject().getCurrentUser());
	}

	@Override
	public JList getCatalogListComp() 
	{
		// Returns a new empty list on each call; createCatalogPanel assigns the result to
		// listCatalog.
		return new JList();
	}

	private void updateCatalogList(Object[] releases, PlaUserTO user)
	{

		Condition constraint =
				QueryBeanFactory.createReleasesCatalogueConstraint(
						releases, user);

		// Cache key made of the CATALOG entity name plus the constraint text, or "All" when the
		// factory returns no constraint, so each release and user combination gets its own key.
		String key = PLAModel.getInstance().CATALOG.
				getEntityName() +
				(constraint == null ? "All" : constraint.toString());
	
			 
		// Catalogues are ordered by CATALOG_ID, drawn with CatalogComboRenderer and compared with
		// CatalogComparator.
		ComboDataItemModel itemModel =
				new ComboDataItemModel(
						key,
						EntityItem.wrapEntity(PLAModel.getInstance().CATALOG),
						constraint,
						new OrderBy(
								AttributeItem.wrapAttribute(
										PLAModel.getInstance().CATALOG.CATALOG_ID)),
										ComboDataHandler.getInstance().new CatalogComboRenderer(),
										new CatalogComparator());
		ComboDataHandler.getInstance().updateData(
				itemModel,
				listCatalog,
				(Object) null, true, getCastedMainObject());

	}

	@Override
	protected Component createCatalogPanel() {

		catalogPanel = new JPanel();

		// Column 2 holds the release label, column 4 the release list, column 7 the catalogue
		// label, column 9 the catalogue list, columns 11 and 13 the buttons and column 14 the help
		// icon.
		catalogPanel.setLayout(
				new FormLayout("2dlu:grow, right:min, 2dlu, "
						+ "max(pref;70dlu):grow, 8dlu:grow, 10dlu, right:min, "
						+ "2dlu, max(pref;90dlu):grow, 6dlu, 10dlu, 10dlu, "
						+ "15dlu, 7dlu:grow",
						"2dlu:grow, pref, 6dlu, pref, 2dlu:grow, 9dlu"));

		JLabel labelCatalogVersion =
				ComponentFactory.createLabel("Catalogue");
		JLabel labelCatalog =
				ComponentFactory.createLabel("Source List");

		catalogPanel.add(labelCatalogVersion, cc.xy(2, 2));
		catalogPanel.add(
				ComponentFactory.createScrollList(
						catReleasesList=
								new JList(), 4),
								cc.xy(4, 2));

		checkBoxGrouping = ComponentFactory.createCheckBox(
				getAttributeValue("groupResults"),
				"<html><i><center>Group query results<br> by catalogue</i></center></html>");

		catalogPanel.add(checkBoxGrouping, cc.xy(4, 4, "left, center"));

		catalogPanel.add(labelCatalog,
				cc.xywh(7, 1, 1, 5));
		catalogPanel.add(ComponentFactory.createScrollList(
				listCatalog=getCatalogListComp(), 8),
				cc.xywh(9, 1, 1, 5));

		// Buttons
		catalogPanel.add(
				donwloadButton=createDownloadButton(),
				cc.xywh(11, 1, 1, 5));
		catalogPanel.add(
				sendButton=createSendButton(),
				cc.xywh(13, 1, 1, 5));

		// Help icon
		addHelpComponentToCatalogPanel("catsearch.catalog");

		// This local wrapperPanel hides the task-pane field; it is a bordered plain panel that is
		// always returned.
		JPanel wrapperPanel = new JPanel (new FormLayout (
				"fill:pref:grow", "fill:pref:grow"));

		wrapperPanel.setBorder(ViewUtils.createDefaultPanelBorder("Catalogue Search"));
		wrapperPanel.add(catalogPanel,  cc.xy(1, 1));

		return wrapperPanel;

	}

	/**
	 * Each call replaces helpComponent, so any earlier help label stays in the panel unless it is
	 * removed first.
	 */
	protected void addHelpComponentToCatalogPanel(String helpTarget)
	{

		helpComponent =
				PlaViewUtils.createLabelWithHelpIcon("", helpTarget);
		catalogPanel.add(helpComponent, cc.xy(14, 6, "right, bottom"));

	}

	@Override
	public void reset() {
		super.reset();
		// Selects the first release after the superclass reset; this fires the release listener,
		// which reloads the catalogue list.
		catReleasesList.setSelectedIndex(0);
	}

	@Override
	public AllCataloguesSearchModel getCastedModel() {
		return (AllCataloguesSearchModel) getModel();
	}

	@Override
	public Object invokeQuery(QueryBean query)
			throws UIArchiveException
	{

		Object result = null;
		if (getCastedModel().getGroupResults())
		{
			Map<String, IResultBean> mapResult = ActionHandler.doGetGroupedSourcesPlusThumbnailsAndDocs
					(query,
					getCastedMainObject().getCurrentUser(),
					PLAModel.getInstance().CATALOG_RELEASE.VERSION_NAME);
			// A null or empty map is rejected with "empty.result", so no grouped result view is
			// created.
			if (mapResult != null && !mapResult.isEmpty())
			{
				result = mapResult;
			}
			else
			{
				throw new UIArchiveException("empty.result");
			}
		}
		else
		{
			result = super.invokeQuery(query);
		}

		return result;

	}

	@Override
	public void createResultViewAssociatedToQuery(
			QueryBean query, Object result) {

		if (!getCastedModel().getGroupResults())
		{
			super.createResultViewAssociatedToQuery(query, result);
		}
		else
		{
			// Grouped mode expects result to be the map returned by invokeQuery; the cast below is
			// unchecked.
			String nameResultTab = getCastedModel().getNameResultTab();
			ResultViewSignature signature =
					new ResultViewSignature(nameResultTab, new Long(
							getCastedMainObject().getResultsViewId(nameResultTab)
							.longValue()));

			ContainerResultsSourcesView resultsView =
					new ContainerResultsSourcesView(getCastedMainObject(),
							signature, query,
							(Map<String, IResultBean>)result, PLAModel.getInstance().CATALOG_RELEASE.
							VERSION_NAME);
			resultsView.doPostQuery();

		}

	}

	/**
	 * Requires a user whose authorized entities include CATALOG and who has at least one catalogue
	 * release.
	 */
	public Boolean isAuthorized(PlaUserTO user) {
		return user != null &&
				user.getAuthorizedEntities() != null &&
				user.getAuthorizedEntities().
				contains(PLAModel.getInstance().CATALOG) &&
				user.getCatReleases().size() > 0;
	}
	public void postAuthenticationUpdate(PlaUserTO user) {

		if (!isAuthorized(user))
		{
			return;
		}
		List<CatalogReleaseTO> authReleases = user.getCatReleases();
		// Sorts the user's own release list in place by version name, so the order seen through
		// the user object changes too.
		Collections.sort(authReleases, 
				new Comparator<CatalogReleaseTO>(){
					public int compare(CatalogReleaseTO o1, CatalogReleaseTO o2) {
						return o1.getVersionName().
								compareTo(o2.getVersionName());
					}
				});
		catReleasesList.setModel(
				PlaUtils.updateJListModel(catReleasesList, authReleases, true));
		catReleasesList.setCellRenderer(
				ComboDataHandler.getInstance().new CatReleaseRenderer());

		getCastedModel().setAvailableCatVersions(authReleases);

		// Reset runs only after the new list model and renderer are in place, so selecting index 0
		// picks the first sorted release.
		reset();
	}

}

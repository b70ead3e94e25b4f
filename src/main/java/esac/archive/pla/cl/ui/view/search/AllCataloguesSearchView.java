/*
 * Builds the catalogue search panel, where the user picks catalogue releases and then source
 * lists, and turns a query into grouped or ungrouped source results. Selecting releases stores
 * them in the model and reloads the source-list list through ComboDataHandler. A flag in
 * RestoreSessionHandler marks when the model is being changed by the code, so that this reload
 * does not run while a session is being restored. Model property listeners write saved selections
 * back into both lists. After login, postAuthenticationUpdate loads the user's catalogues and
 * calls reset, which selects the first release and so starts the chain of updates. A second layout
 * hides the buttons and places the panel in a collapsible task pane for the documentation panel.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaListPropertyChangeListener;
import esac.archive.pla.cl.ui.helper.PlaListSelectionListenerForJlist;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.helper.SourceListComparator;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.AllCataloguesSearchModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.infonode.docking.View;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Catalogue search view whose visible release list is limited to the catalogues the current user
 * may see.
 */
public class AllCataloguesSearchView extends AbstractCatalogueSearchView
		implements IAuthorizedComponent {

	private static final long serialVersionUID = 7649479062199580320L;

	/**
	 * Release list the user selects from; its selection drives the contents of sourceLists.
	 */
	private JList catReleasesList;

	/**
	 * Checkbox bound to the model's "groupResults" attribute; invokeQuery reads that flag to
	 * decide whether results are grouped by catalogue.
	 */
	private JCheckBox checkBoxGrouping;

	private JPanel catalogPanel;

	private JButton donwloadButton;
	private JButton sendButton;
	private JComponent helpComponent;
	private Component wikiButton;
	/**
	 * Set only when the view is built for the documentation panel; otherwise it stays null and
	 * collapse does nothing.
	 */
	private JXTaskPane wrapperPanel;

	/**
	 *
	 * @param mainObject
	 * @param model
	 * @param parentView
	 * @param belongsToDocPanel
	 *            if true a slightly different version of the view will be
	 *            rendered where the documentation panel will be aggregated
	 */
	public AllCataloguesSearchView(final esac.archive.pla.cl.ui.controller.UIPla mainObject,
			final AbstractSearchModel model, final View parentView,
			Boolean belongsToDocPanel) {

		// Must run before configureComponents, which adds listeners to catReleasesList and
		// sourceLists and so needs createCatalogPanel to have built them already.
		super(mainObject, model, parentView, null);

		this.configureComponents();

		// The flag is unboxed here, so it must not be null.
		if (belongsToDocPanel) {

			this.columnSelectionContainer.setVisible(false);

			this.wrapperPanel = new JXTaskPane();
			this.wrapperPanel.setBorder(new EmptyBorder(-1, -1, -1, -1));
			this.wrapperPanel
					.setLayout(new com.jgoodies.forms.layout.FormLayout("fill:pref:grow",
							"fill:pref:grow"));

			this.donwloadButton.setVisible(false);
			this.sendButton.setVisible(false);
			this.checkBoxGrouping.setVisible(false);

			this.wikiButton.setVisible(true);

			this.wrapperPanel.add(this.catalogPanel, this.cc.xy(1, 1));
			this.replaceByComponent(this.wrapperPanel);
			// Removes the help icon placed by createCatalogPanel and puts one pointing at the
			// documents help target in the same cell.
			this.catalogPanel.remove(this.helpComponent);
			this.addHelpComponentToCatalogPanel("catsearch.documents");
		}

	}
	
	/**
	 * Has no effect unless the view was built with belongsToDocPanel set to true.
	 */
	public void collapse(Boolean collapsed) {
		
		if ( this.wrapperPanel != null ) {
			
			this.wrapperPanel.setCollapsed(collapsed);
		}
	}

	public AllCataloguesSearchView(final esac.archive.pla.cl.ui.controller.UIPla mainObject,
			final AbstractSearchModel model, final View parentView) {

		this(mainObject, model, parentView, false);
	}

	/**
	 * Adds the list listeners and model property listeners, then fills the source lists for all
	 * releases.
	 */
	private void configureComponents() {

		this.catReleasesList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				// Ignores events sent while the user is still dragging a selection, so the source
				// lists reload once per finished change.
				if (e.getValueIsAdjusting()) {

					return;
				}

				// Clears the flag before the model update; if the flag is still clear afterwards,
				// the change came from the user and the source lists are reloaded for the new
				// releases.
				RestoreSessionHandler.setValueChanging(getCastedModel(), false);

				final JList list = (JList) e.getSource();

				PlaViewUtils.adjustJListConsistency(list, checkBoxGrouping);

				getCastedModel().setSelectedCatVersions(list.getSelectedValues());

				if (!RestoreSessionHandler.isValueChanging(getCastedModel())) {

					updateSourceLists(list.getSelectedValues(), getCastedMainObject().getCurrentUser());
				}

			}

		});

		// Copies the model's saved release selection back into the list as CatalogueTO values, for
		// example when a session is restored.
		this.getCastedModel().addPropertyChangeListener(
				"serialSelectedCatVersions",
				new PlaListPropertyChangeListener(this.catReleasesList, CatalogueTO[].class));

		this.sourceLists
				.addListSelectionListener(new PlaListSelectionListenerForJlist(
						this.getAttributeValue(AllCataloguesSearchModel.SEL_SOURCE_LISTS)) {

					@Override
					public void valueChanged(ListSelectionEvent e) {

						super.valueChanged(e);

						JList list = (JList) e.getSource();

						getCastedModel().updateAvailableSourceList(list);

						// If the "All" entry is among the selected values, every entry the list
						// holds is stored in the model, not the literal "All".
						getCastedModel()

								.setSelectedSourceLists(
										Arrays.asList(list.getSelectedValues()).contains("All") ?

												PlaUtils
														.getAllJListValues(list, true)
														.toArray() : list.getSelectedValues());

						updateColumnSelectionView();

					}
				});

		getCastedModel().addPropertyChangeListener(AllCataloguesSearchModel.SEL_SOURCE_LISTS,
				new PlaListPropertyChangeListener(this.sourceLists, SourceListTO[].class));

		// Fills the source lists before the user picks any release, using "All" as the release
		// filter.
		updateSourceLists(new Object[] { "All" }, this.getCastedMainObject().getCurrentUser());
	}

	/**
	 * Returns a new plain list on each call; createCatalogPanel keeps the one it gets as
	 * sourceLists.
	 */
	@Override
	public JList getCatalogListComp() {

		return new JList();
	}

	/**
	 * Builds a query on the source-list entity, filtered by the selected releases and the user and
	 * sorted by name, and has ComboDataHandler refill sourceLists.
	 */
	private void updateSourceLists(final Object[] releases, PlaUserTO user) {

		Condition constraint = QueryBeanFactory.createCataloguesConstraint(releases, user);

		// The key is the entity name followed by "All" when there is no constraint, or else by the
		// text of the constraint, so each distinct filter gets its own key.
		String key = PLAModel.getInstance().SOURCE_LIST.getEntityName()
				+ (constraint == null ? "All" : constraint.toString());

		ComboDataItemModel itemModel = new ComboDataItemModel(key,
				EntityItem.wrapEntity(PLAModel.getInstance().SOURCE_LIST), constraint,
				new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().SOURCE_LIST.NAME)),
				ComboDataHandler.getInstance().new SourceListComboRenderer(), new SourceListComparator());

		// Marks the model as changing during the refill, so that listener code which checks the
		// flag treats the resulting selection changes as coming from the code.
		RestoreSessionHandler.setValueChanging(getCastedModel(), true);

		ComboDataHandler.getInstance().updateData(itemModel, this.sourceLists, null,
				true, (JPanel) super.getComponent(), getCastedModel());

	}

	@Override
	protected Component createCatalogPanel() {

		this.catalogPanel = new JPanel();

		// Fourteen columns and five rows: the release list is in column 4, the source lists in
		// column 9, and the buttons in columns 11 and 13 across all four upper rows.
		this.catalogPanel
				.setLayout(new com.jgoodies.forms.layout.FormLayout(
						"2dlu:grow, right:min, 2dlu, max(pref;70dlu):grow, 8dlu:grow, 10dlu, right:min, 2dlu, "
								+ "max(pref;90dlu):grow, 6dlu, 10dlu, 10dlu, 15dlu, pref:grow",
						"1dlu:grow(.4f), pref:grow(.2f), 2dlu, min, min:grow(.4)"));

		JLabel labelCatalogVersion = ComponentFactory.createLabel("Catalogue");

		catalogPanel.add(labelCatalogVersion, this.cc.xy(2, 2));
		this.catalogPanel.add(ComponentFactory.createScrollList(
				this.catReleasesList = new JList(), 4), this.cc.xy(4, 2));
		this.catalogPanel.add(this.checkBoxGrouping = ComponentFactory.createCheckBox(
				this.getAttributeValue("groupResults"),
				"<html><i><center>Group results by catalogue</i></center></html>"), this.cc.xywh(4,
				4, 2, 1, "left, center"));

		JLabel labelCatalog = ComponentFactory.createLabel("Source list");

		// The label spans rows 2 to 4, and the source-list scroll pane below spans rows 2 to 3.
		this.catalogPanel.add(labelCatalog, this.cc.xywh(7, 2, 1, 3));

		// the list of source lists
		this.catalogPanel.add(
				this.scrollCatalog = ComponentFactory.createScrollList(this.sourceLists = this
						.getCatalogListComp(), 5), this.cc.xywh(9, 2, 1, 2));

		// the download button
		this.catalogPanel.add(this.donwloadButton = this.createDownloadButton(), this.cc.xywh(11,
				1, 1, 4));

		// the send result button
		this.catalogPanel.add(this.sendButton = this.createSendButton(), this.cc.xywh(13, 1, 1, 4));

		// the fields help icon
		this.addHelpComponentToCatalogPanel("catsearch.catalog");

		this.catalogPanel.add(this.wikiButton = PlaViewUtils.createWikiButton(getCastedMainObject(),
				"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Catalogues",
				true, false), this.cc.xywh(14, 1, 1, 2, "right, top"));
		// Hidden by default; only the documentation-panel constructor path shows it.
		this.wikiButton.setVisible(false);

		JPanel wrapperPanel = new JPanel(
				new com.jgoodies.forms.layout.FormLayout("fill:pref:grow", "fill:pref:grow"));
		wrapperPanel.setBorder(ViewUtils.createDefaultPanelBorder("Catalogue search"));

		wrapperPanel.add(this.catalogPanel, this.cc.xy(1, 1));

		return wrapperPanel;
	}

	/**
	 * @param helpTarget
	 */
	protected void addHelpComponentToCatalogPanel(String helpTarget) {

		this.helpComponent = PlaViewUtils.createHelpIcon(helpTarget);
		this.catalogPanel.add(this.helpComponent, this.cc.xywh(14, 4, 1, 2, "right, bottom"));
	}

	@Override
	public void reset() {

		super.reset();

		// When a session is being restored, this is recorded in the model too, so later steps can
		// ask the model.
		if (RestoreSessionHandler.isRestoringSession()) {

			RestoreSessionHandler.setRestoringSession(getCastedModel(), true);
		}

		// In normal use, selecting index 0 fires the release listener, which stores the selection
		// and reloads the source lists.
		if (!RestoreSessionHandler.isRestoringSession()) {

			// selects the first entry
			this.catReleasesList.setSelectedIndex(0);

		} else {

			// During a restore, the first release is selected only when no code change is in
			// progress and the session was reset, with the flag set first.
			if ((!RestoreSessionHandler.isValueChanging(getCastedModel()))
					&& (RestoreSessionHandler.isSessionReset(getCastedModel()))) {

				RestoreSessionHandler.setValueChanging(getCastedModel(), true);
				this.catReleasesList.setSelectedIndex(0);
			}
		}
	}

	@Override
	public AllCataloguesSearchModel getCastedModel() {

		return (AllCataloguesSearchModel) this.getModel();
	}

	/**
	 * @param query
	 *            The input query straight from the view
	 * @return The sources found for the query
	 * @throws UIArchiveException
	 *             if the result is empty
	 */
	@Override
	public ResultWrapper invokeQuery(QueryBean query) throws UIArchiveException {

		// When grouping is on, results are arranged by the catalogue name attribute and labelled
		// "Catalogue"; otherwise null is passed and no grouping is asked for.
		Constants.ArrangeByAttr groupingAttr = getCastedModel().getGroupResults() ?
		
								 new Constants.ArrangeByAttr() {
											@Override
											public String getLabel() {
												return "Catalogue";
											}

											@Override
											public Attribute getAttr() {
												return PLAModel.getInstance().CATALOGUE.NAME;
											}
								} : null;

		ResultWrapper result = ActionHandler.doGetSources(query, getCastedMainObject()
				.getCurrentUser(),groupingAttr);

		// A null or empty result becomes an "empty.result" error, never an empty return.
		if (result == null || result.isEmpty()) {

			throw new UIArchiveException("empty.result");
		}

		return result;
	}

	/**
	 * Only users who are non-null and have at least one catalogue are allowed; a user with zero
	 * catalogues is refused.
	 */
	public Boolean isAuthorized(PlaUserTO user) {

		return (user != null && user.getCatalogues().size() > 0);
	}

	/**
	 * Leaves the view unchanged for users who are not allowed.
	 */
	public void postAuthenticationUpdate(PlaUserTO user) {

		if (!this.isAuthorized(user)) {
			return;
		}

		List<CatalogueTO> authCatalogues = user.getCatalogues();

		// update catalog view
		this.catReleasesList.setModel(PlaUtils.updateJListModel(this.catReleasesList, authCatalogues, Boolean.TRUE));
		this.catReleasesList
				.setCellRenderer(ComboDataHandler.getInstance().new CataloguesRenderer());

		this.getCastedModel().setAvailableCatalogues(authCatalogues);

		// Selects the first release, which loads the matching source lists.
		this.reset();
	}
}

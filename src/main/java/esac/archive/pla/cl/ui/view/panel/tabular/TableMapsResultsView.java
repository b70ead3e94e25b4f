/*
 * Shows map search results as a table. Each row carries shopping, download and details buttons
 * with the map id, size and release number, and each map also gets a hidden overview panel with
 * postcards, Nside, coordinates, release date and type. createTable gathers headers from
 * createTitleMap, rows from createSchematicData and one overview panel per item from
 * createOverviewDataPanels, walking the same result collection. Subclasses add overview fields
 * through the addChildSchematicData hook. Direct downloads store a map product level in
 * currentDownloadLevel, which createRetrievalElement reads later, so the level has to be set
 * before the base download runs.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapReleaseTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TableMapsResultsView extends AbstractResultContentsView {
	private static final long serialVersionUID = 2293943102453916223L;
	/**
	 * Product level for the next direct download. It is null until first set, and nothing in this
	 * class resets it between downloads.
	 */
	private PlaRetrievalConstants.MapProductType currentDownloadLevel;
	private static final Logger logger = Utils.getLogger(TableMapsResultsView.class);

	public TableMapsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		// force to update auxiliar header table (buttons panel)
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Row 1 holds the aux header table on the left, row 2 is a 2dlu gap, and row 3 holds the
		// table across both columns.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

		// Only UIArchiveException is caught here; the IllegalStateException thrown by
		// createTitleMap passes through to the caller.
		try {
			// build the table (and its components)
			setTable(createTable());
			// add the table to the panel
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			// add the auxiliar table (buttons panel)
			add(createAuxHeaderTable(false), cc.xy(1,1 , "left, center"));
		} catch (final UIArchiveException e) {
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents",
					getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// Overview panels are built last and handed to the table alongside the rows; both come
		// from the same result collection.
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
				                createOverviewDataPanels());
	}

	/**
	 * Used to print the headers in columns of the table.
	 * 
	 * @return list of tableheadermodel to print
	 */
	private List<TableHeaderModel> createTitleMap() {
		// Six headers matching the six row values: Shopping, an unnamed download column, an
		// unnamed details column, Map Id, Size and Release.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Shopping", (shoppingSelectedItemsButton = createShoppingSelectedButton())));
		addHeaderButton(shoppingSelectedItemsButton);
	    // not editable column
		titleMap.add(new TableHeaderModel(""));
		titleMap.add(new TableHeaderModel(""));
		
		// the first selection item is expected to be the Map entity
		SelectionItem firstItem = (SelectionItem) getQueryBean()
				.getSelectionItems().get(0);
		if (!(firstItem instanceof EntityItem)) {
			throw new IllegalStateException(
					"Unexpected error: query does not request a Map Entity");
		}
		EntityItem entity = (EntityItem)firstItem;

		// Map Id (width 160) and Size (width 25) are bound to the entity's own attributes, looked
		// up by name, while Release (width 40) uses the model's release number attribute directly.
		titleMap.add(new TableHeaderModel("Map Id", AttributeItem
				.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.MAP_ID.getAttributeName())), 160));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(entity.getAttribute(PLAModel.getInstance().MAP.SIZE.getAttributeName())), 25));
		titleMap.add(new TableHeaderModel("Release", AttributeItem
				.wrapAttribute(PLAModel.getInstance().MAP_RELEASE.NUMBER), 40));
		return titleMap;
	}

	/**
	 * Used to print the contents of the columns in the table.
	 * 
	 * @return list of datapanel to print
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Null or empty results give null rows, whereas createOverviewDataPanels returns an empty
		// list in both cases.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		Object rbItem;
		ResultBeanItem item;
		MapReleaseTO mapRelease;
		MapTO map;
		List<Object> values;
		// add the data of the rows
		for (final Iterator iterator = getResults()
				.getResultBeanItems().iterator(); iterator.hasNext();) {

			rbItem = (IResultBeanItem) iterator.next();

			// Any item that is not a ResultBeanItem, or not a MapTO, aborts the table with
			// result.format.invalid.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableFreqMapsresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;

			if (!(item instanceof MapTO)) {
				logger.error("[TableMapsresult] Result contains items other than MapTO");
				throw new UIArchiveException("result.format.invalid");
			}

			// Row buttons are built from the object returned by createClone, not from the item
			// held in the results.
			map = ((MapTO) item).createClone();
			mapRelease = map.getMapRelease();

			// ROW OF DATA CONTAINING VALUES TO PRINT FOR EACH COLUMN
			values = new ArrayList<Object>();
			values.add(createShoppingButton(map));
			values.add(createDownloadMouseButton(map));
			values.add(createMapDetailsButton((MapTO)map));
			values.add(map.getMapId());
			values.add(PlaUtils.formatSize(map.getSize()));
			// The release column falls back to null when the map has no release. Example: a map in
			// release 2 gives shopping, download, details, id, formatted size and 2.
			values.add(mapRelease != null ? mapRelease.getNumber() : null);
			data.add(values);
		}
		return data;
	}

	/**
	 * Missing results give an empty panel list. The index gives each
	 * panel its alternating background.
	 */
	private List<Component> createOverviewDataPanels() {

		final List<Component> dataPanels = new ArrayList<Component>();
		if (getResults() == null) {
			return dataPanels;
		}
		// The array is sized from the item count, so toArray fills it in place. Counting from 0
		// gives each panel the position of its item in the collection.
		final IResultBeanItem[] resultBeanItems = (IResultBeanItem[]) getResults()
				.getResultBeanItems().toArray(
						new IResultBeanItem[getResults().getResultBeanItems()
								.size()]);
		int count = 0;
		for (final IResultBeanItem item : resultBeanItems) {
			dataPanels.add(createOverviewDataPanel((ResultBeanItem) item,
					count++));
		}
		return dataPanels;
	}

	private Component createOverviewDataPanel(final ResultBeanItem item,
			final int index) {
		// Returns null for a non-MapTO item; the caller still adds that null, so the list length
		// equals the item count.
		if (!(item instanceof MapTO)) {
			logger.error("[TableMapsResultsView] Expected MapTO!");
			return null;
		}

		final MapTO map = (MapTO) item;
		final MapReleaseTO mapRelease = map.getMapRelease();

		// Nine columns: 2 and 6 are right-aligned labels and 4 and 8 hold the values, with growing
		// 2dlu margins and a 10dlu gap between the pairs. The column groups give both label
		// columns one width and both value columns another.
		final FormLayout layout = new FormLayout(
				"2dlu:grow, right:min(55dlu;pref), 4dlu, pref:grow, 10dlu, "
						+ "right:min(55dlu;pref), 4dlu, pref:grow, 2dlu:grow", "");
		layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });

		final PanelBuilder builder = new PanelBuilder(layout);

		// ROW OF DATA CONTAINING VALUES TO PRINT FOR EACH COLUMN
		Component auxThumbnails = null;
		// add the data of the rows
		builder.appendRow("max(pref;30dlu)");
		builder.add(ComponentFactory.createBoldItalicLabel("POSTCARDS"),
				cc.xy(2, 1));
		builder.add(
				(auxThumbnails = createThumbnailsPanel(item, false)), // pass thumbnail from result
				cc.xy(4, 1, "left, center"));
		auxThumbnails.setBackground(ViewUtils
				.getRevertColorBackgroundItemPanel(index));

		// Row 2 is a 4dlu spacer and row 3 pairs Nside with coordinates. Later adds use
		// getRowCount to target the last appended row.
		builder.appendRow("4dlu");
		builder.appendRow("pref");
		// this can be null
		builder.add(ComponentFactory.createBoldItalicLabel("Nside:"),
				cc.xy(2, builder.getRowCount()));
		// A null Nside shows as empty text.
		builder.add(ComponentFactory.createLabel((map.getNSide() == null) ? ""
				: map.getNSide().toString()), cc.xy(4, builder.getRowCount()));
		builder.add(ComponentFactory.createBoldItalicLabel("Coordinates:"),
				cc.xy(6, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(map.getCoordSys()),
				cc.xy(8, builder.getRowCount()));
		// Row 4 pairs the release date, which is empty when the map has no release, with the map
		// type.
		builder.appendRow("15dlu");
		builder.add(ComponentFactory.createBoldItalicLabel("Release Date:"),
				cc.xy(2, builder.getRowCount()));
		// this can be null
		builder
				.add(
						ComponentFactory
								.createLabel(mapRelease != null ? PlaUtils
										.formatSimpleDate(mapRelease.getDate())
										: ""), cc.xy(4, builder.getRowCount()));

		builder.add(ComponentFactory.createBoldItalicLabel("Type:"),
				cc.xy(6, builder.getRowCount()));
		builder.add(ComponentFactory.createLabel(PlaUtils.getMapType(item)),
				cc.xy(8, builder.getRowCount()));

		// Subclasses append their extra rows here with the given row spec, after the common rows
		// and before the panel is finished.
		addChildSchematicData(builder, "max(pref;15dlu)", item);

		// FINISH
		builder.getPanel().setVisible(false);
		builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
		builder.setBorder(ViewUtils.createDefaultBorder());
		return builder.getPanel();
	}

	/**
	 * Empty hook; TableFreqMapsResultsView overrides it to add the frequency band.
	 */
	public void addChildSchematicData(final PanelBuilder builder,
			final String rowLayout, final ResultBeanItem rbItem) {
	}

	protected void setCurrentDownloadLevel(
			final PlaRetrievalConstants.MapProductType downloadLevel) {
		currentDownloadLevel = downloadLevel;
	}

	protected PlaRetrievalConstants.MapProductType getCurrentDownloadLevel() {
		return currentDownloadLevel;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// Combines the current item's map oid with the stored level; the cast requires the current
		// item to be a MapTO.
		return RetrievalBeanFactory.createRetrievalElement(
				((MapTO) getCurrentResultBeanItem()).getMapOid(),
				getCurrentDownloadLevel());

	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(
			final ResultBeanItem rbItem) {
		// Offers every MapProductType value to createDownloadMenuItems, with DOCUMENT passed as a
		// separate argument.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.MapProductType.values(),
				PlaRetrievalConstants.MapProductType.DOCUMENT);
	}

	/**
	 * Forwards without setting currentDownloadLevel, so any level read later is whatever was
	 * stored before.
	 */
	public void doMouseDirectDownloadData(final MouseEvent e, final MapTO resultbeanItem) {
		super.doMouseDirectDownloadData(e, resultbeanItem);
	}
		
	public void doDirectDownloadData(final ActionEvent e, final MapTO resultbeanItem,
			final PlaRetrievalConstants.MapProductType downloadLevel) {
		
		// The level must be stored before the base download runs, because createRetrievalElement
		// reads it.
		setCurrentDownloadLevel(downloadLevel);
		doDirectDownloadData(resultbeanItem);	
	}
	
	/**
	 * Downloads the map at DOCUMENT level through the same path.
	 */
	public void doDirectDownloadAllDocs(final ActionEvent e, final MapTO resultbeanItem) {
		doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.MapProductType.DOCUMENT);
	}
	
	public void addToShoppingList(final ActionEvent e, final MapTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void getMapDetails(final ActionEvent e, final MapTO resultbeanitem) {
		super.getMapDetails(resultbeanitem);
	}

	@Override
	public void doSendSelectedResults(final MouseEvent e){
		// Uses the base variant that sends both data and file, passing this view's results
		// container.
		super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer());
	}
	
	/**
	 * Three overloads, one per map transfer type, each forwarding its arguments unchanged to the
	 * base method matching that static type.
	 */
	public void doShowWindowPostCard(final MouseEvent e, final FrequencyMapTO item, final PostcardTO postCard, final Boolean sendPostcard){
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}
	
	public void doShowWindowPostCard(final MouseEvent e, final AncillaryMapTO item, final PostcardTO postCard, final Boolean sendPostcard){
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}
	
	public void doShowWindowPostCard(final MouseEvent e, final ComponentMapTO item, final PostcardTO postCard, final Boolean sendPostcard){
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}
}

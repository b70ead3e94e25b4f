/*
 * Builds the Swing results table for map queries, one row per MapTO. Each row always starts with
 * Shopping, Download, Details and Map cutout, followed by subclass columns from
 * getSpecificTitleMap and getSpecificSchematicData, then the common map columns. The hooks return
 * empty lists here, so used on its own the table shows only the common columns. The view also
 * builds retrieval elements keyed by map OID at the current download level and offers download
 * menu entries for the map product types. doDirectDownloadData sets that level before the
 * inherited download runs.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.PostcardMapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableMapsResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 2752723094927899543L;

	/**
	 * Protected so that subclasses such as JTableFreqMapsResultsView log through it; their
	 * messages appear under this class's logger.
	 */
	protected static final Logger logger = Utils.getLogger(JTableMapsResultsView.class);

	public JTableMapsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {

		List<List<Object>> data = null;
		ArchiveJTable table;
		// The shopping flag is the literal true, which matches the Shopping column that
		// createTitleMap always adds.
		table = PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(createTitleMap(),
				data = this.createSchematicData(), getOrderby(), this.getResultsViewContainer(), true, null, true,
				Constants.SCROLLABLE_HEIGHT_TABLE), data);
		table.addHeaderComponent(createAuxHeaderTable(Boolean.FALSE));

		return table;
	}

	/**
	 * Gives four button headers, then the subclass headers, then Map type, Map ID, Release,
	 * Product category, Postcards, Nside and Size. createSchematicData must add its cells in
	 * exactly this order.
	 */
	public List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		/** Buttons */
		titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton);
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("Details", false));
		titleMap.add(new TableHeaderModel("Map cutout", false));

		// Specific title map items
		SelectionItem firstItem = (SelectionItem) getQueryBean().getSelectionItems().get(0);
		// Only the first selection item of the query bean is checked. If it is not an EntityItem,
		// the header cannot be built and IllegalStateException is thrown; an empty selection list
		// already fails at get(0).
		if (firstItem instanceof EntityItem) {
			titleMap.addAll(getSpecificTitleMap());
		} else {
			throw new IllegalStateException("Unexpected error: query does not request a Map Entity");
		}

		/** Map subitems */
		titleMap.add(new TableHeaderModel("Map type", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.TYPE)));
		titleMap.add(new TableHeaderModel("Map ID", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.MAP_ID)));

		/** Release subitems */
		titleMap.add(new TableHeaderModel("Release",
				AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE)));

		/** Provenance subitems */
		titleMap.add(new TableHeaderModel("Product category",
				AttributeItem.wrapAttribute(PLAModel.getInstance().PROVENANCE.NAME)));

		/** Map file subitems */
		titleMap.add(new TableHeaderModel("Postcards"));
		titleMap.add(new TableHeaderModel("Nside", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.NSIDE)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.SIZE)));

		return titleMap;
	}

	/**
	 * Return additional title map items. This is intended
	 * to allow any possible class extending this one to
	 * define specific map attributes.
	 * @return an empty list since this is the most generic 
	 * case of MapTO.
	 */
	protected List<TableHeaderModel> getSpecificTitleMap() {
		return new ArrayList<TableHeaderModel>();
	}

	/**
	 * Returns null for null or empty results and throws UIArchiveException "result.format.invalid"
	 * on any item that is not a MapTO. Each map is cloned with createClone. The shopping, download
	 * and details buttons use the clone, while the cutout button, the specific cells, the map type
	 * and the postcards panel receive the original item.
	 */
	public List<List<Object>> createSchematicData() throws UIArchiveException {

		if ((this.getResults() == null) || (this.getResults().size() == 0)) {
			return null;
		}

		List<List<Object>> data = new ArrayList<List<Object>>();
		IResultBeanItem rbItem;
		ResultBeanItem item;
		MapTO map;
		ReleaseTO release;
		Iterator iterator = this.getResults().getResultBeanItems().iterator();

		while (iterator.hasNext()) {
			rbItem = (IResultBeanItem) iterator.next();

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableDatasetsresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;
			if (!(item instanceof MapTO)) {
				logger.error("[JTableMapsResultsView] Result contains items other than MapTO");
				throw new UIArchiveException("result.format.invalid");
			}
			map = ((MapTO) item).createClone();
			release = map.getRelease();

			List<Object> values = new ArrayList<Object>();

			values.add(createShoppingButton(map));
			values.add(createDownloadMouseButton(map));
			values.add(createMapDetailsButton(map));
			// Maps of type DATES_OBS get a null cell in the Map cutout column instead of a button.
			if (PlaUtils.getMapType(map).equals(Constants.Maps.DATES_OBS)) {
				values.add(null);
			} else {
				values.add(createRepMapButton(item));
			}
			// The subclass cells go here, right after the four button cells, to match the position
			// of getSpecificTitleMap in the header.
			values.addAll(getSpecificSchematicData(item));
			values.add(PlaUtils.getMapType(item).getLabel());
			// Drops everything from the last dot, so "abc.v2.fits" becomes "abc.v2". The map ID
			// must contain a dot, because lastIndexOf returns -1 without one and substring then
			// throws.
			values.add(map.getMapId().substring(0, map.getMapId().lastIndexOf(".")));
			// A map with no release gets a null cell instead of a label.
			values.add(release != null ? PlaUtils.getReleaseInfoLabel(release) : null);
			values.add(map.getProvenance().getName());
			values.add(createThumbnailsPanel(item, Boolean.FALSE));
			// NSide is shown as text, or as null when the map has none.
			values.add(map.getNSide() == null ? null : map.getNSide().toString());
			values.add(PlaUtils.formatSize(map.getSize()));

			data.add(values);
		}

		return data;
	}

	/** Add an specific section of schematic data */
	protected List<Object> getSpecificSchematicData(final ResultBeanItem item) {
		return new ArrayList<Object>();
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// Casts the current item to MapTO and pairs its map OID with the current download level
		// and the MAP_OID attribute.
		return RetrievalBeanFactory.createRetrievalElement(((MapTO) this.getCurrentResultBeanItem()).getMapOid(),
				getCurrentDownloadLevel(), PLAModel.getInstance().MAP.MAP_OID);
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem rbItem) {
		// Passes every type in MAP_TYPES as an array, plus MAP_DOCUMENT as a separate argument, to
		// the inherited menu builder.
		return createDownloadMenuItems(rbItem,
				PlaRetrievalConstants.MAP_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[0]),
				PlaRetrievalConstants.PlaProductType.MAP_DOCUMENT);
	}

	public void doMouseDirectDownloadData(final MouseEvent e, final MapTO resultbeanItem) {
		super.doMouseDirectDownloadData(e, resultbeanItem);
	}

	public void doDirectDownloadData(final ActionEvent e, final MapTO resultbeanItem,
			final PlaRetrievalConstants.PlaProductType downloadLevel) {
		// createRetrievalElement reads the current download level, so the level is set before the
		// download is started.
		setCurrentDownloadLevel(downloadLevel);
		doDirectDownloadData(resultbeanItem);
	}

	public void doDirectDownloadAllDocs(final ActionEvent e, final MapTO resultbeanItem) {
		// Downloading all documents uses the same path with the level fixed to MAP_DOCUMENT.
		doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.PlaProductType.MAP_DOCUMENT);
	}

	public void addToShoppingList(final ActionEvent e, final MapTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void getMapDetails(final ActionEvent e, final MapTO resultbeanitem) {
		super.getMapDetails(resultbeanitem);
	}

	@Override
	public void doSendSelectedResults(final MouseEvent e) {
		// Sends the selected results together with their data and files, using this view's results
		// container and the flag true.
		super.doSendSelectedResultsDataAndFile(e, this.getResultsViewContainer(), true);
	}

	/**
	 * The three overloads differ only in the map type they accept; each forwards its arguments
	 * unchanged to the inherited postcard window method.
	 */
	public void doShowWindowPostCard(final MouseEvent e, final FrequencyMapTO item, final PostcardMapTO postCard,
			final Boolean sendPostcard) {
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}

	public void doShowWindowPostCard(final MouseEvent e, final AncillaryMapTO item, final PostcardMapTO postCard,
			final Boolean sendPostcard) {
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}

	public void doShowWindowPostCard(final MouseEvent e, final ComponentMapTO item, final PostcardMapTO postCard,
			final Boolean sendPostcard) {
		super.doShowWindowPostCard(e, item, postCard, sendPostcard);
	}

	public void doDirectDownloadDoc(final ActionEvent e, final DocumentMapTO item) {
		super.doDirectDownloadDoc(e, item);
	}

}

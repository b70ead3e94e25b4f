/*
 * Shows cosmology product results as a table and turns a user's action on a row into a download, a
 * shopping-list entry or a send. The constructor builds the header through the superclass, and
 * initViewComponent places the table from createTable under an auxiliary header. createTable joins
 * two lists that must stay in step: createTitleMap gives the columns and createSchematicData gives
 * one row per result in the same column order. Both add the shopping column only when
 * showShoppingButtons() is true. A direct download stores the chosen level on the view first, and
 * createRetrievalElement then builds its element from that level and the current item.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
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
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Table format of the cosmology products: the same columns as JTableCosmoProductsResultsView
 * (shopping, download levels, file name, size, postcards, file type, release).
 */
public class TableCosmoProductsResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = 4419830786240581563L;

	private static final Logger logger = Utils.getLogger(TableCosmoProductsResultsView.class);

	public TableCosmoProductsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Two growing columns and three rows: the auxiliary header row, a 2dlu gap, then the table
		// row, which grows and aligns its content to the top.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		try {
			// The table is stored before the next line reads it back through getTable().
			setTable(createTable());
			// The table spans both columns of the third row, and the auxiliary header sits
			// left-aligned and vertically centred in the first column of the first row.
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
			// Anything added before the failure stays on the panel, so when createTable itself
			// fails the panel stays empty while the error is logged and shown over the main frame.
			logger.error("[TableCosmoProductsResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// The row list is null when there are no results, and the last argument tells the table
		// whether the shopping column is present.
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(), null,
				showShoppingButtons().booleanValue());
	}

	/**
	 * The shopping column is there only when showShoppingButtons() is true, as in the rows.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		if (showShoppingButtons()) {
			// The created button is kept in shoppingSelectedItemsButton and also registered as a
			// header button.
			titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		titleMap.add(new TableHeaderModel("Download", false));
		// Only file name, size, file type and release are bound to model attributes; the Download
		// and Postcards columns are not.
		titleMap.add(new TableHeaderModel("File name", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.FILE_ID), 160));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.SIZE), 50));
		titleMap.add(new TableHeaderModel("Postcards"));
		titleMap.add(new TableHeaderModel("File type", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY_TYPE.NAME), 120));
		titleMap.add(new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), 80));
		return titleMap;
	}

	/**
	 * One row per CosmologyTO; null when there are no results. Any other item fails the table.
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// A null result set and an empty one both give no rows.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Object rbItem : getResults().getResultBeanItems()) {
			// A single item of another type aborts the whole table, and the exception reaches
			// initViewComponent, which logs and shows it.
			if (!(rbItem instanceof CosmologyTO)) {
				logger.error("[TableCosmoProductsResultsView] Result contains items other than CosmologyTO");
				throw new UIArchiveException("result.format.invalid");
			}
			CosmologyTO cosmology = (CosmologyTO) rbItem;
			List<Object> values = new ArrayList<Object>();
			// This is the same test as in createTitleMap, so each row has as many cells as there
			// are headers: 7 with shopping buttons, 6 without.
			if (showShoppingButtons()) {
				values.add(createShoppingButton(cosmology));
			}
			values.add(createDownloadMouseButton(cosmology));
			values.add(cosmology.getFileId());
			values.add(PlaUtils.formatSize(cosmology.getSize()));
			values.add(createThumbnailsPanel(cosmology, false));
			values.add(cosmology.getCosmologyTypeName());
			values.add(PlaUtils.getReleaseInfoLabel(cosmology.getRelease()));
			data.add(values);
		}
		return data;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// The cast requires the current item to be a CosmologyTO; its cosmology oid is paired with
		// the COSMOLOGY_OID attribute and the level last stored on the view.
		return RetrievalBeanFactory.createRetrievalElement(((CosmologyTO) getCurrentResultBeanItem()).getCosmologyOid(),
				getCurrentDownloadLevel(), PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID);
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		// The menu offers every level in COSMOLOGY_TYPES, and COSMO_DOCUMENT is passed on its own.
		return createDownloadMenuItems(rbItem, PlaRetrievalConstants.COSMOLOGY_TYPES.toArray(new PlaProductType[0]),
				PlaProductType.COSMO_DOCUMENT);
	}

	public void doDirectDownloadData(ActionEvent e, CosmologyTO resultbeanItem, PlaProductType downloadLevel) {
		// createRetrievalElement reads the level, so it is set first.
		setCurrentDownloadLevel(downloadLevel);
		doDirectDownloadData(resultbeanItem);
	}

	public void doDirectDownloadAllDocs(ActionEvent e, CosmologyTO resultbeanItem) {
		// Downloading all documents is a direct download at the COSMO_DOCUMENT level.
		doDirectDownloadData(e, resultbeanItem, PlaProductType.COSMO_DOCUMENT);
	}

	public void addToShoppingList(ActionEvent e, CosmologyTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	/**
	 * CMB and sky power spectra are sent with their file, the other types with the default send.
	 */
	@Override
	public void doSendSelectedResults(MouseEvent e) {
		// The send mode is chosen from the first result's type name only, and with no results the
		// type is null, so the default send is used. For example, if the first item's type maps to
		// CMB, the whole selection goes through doSendSelectedResultsDataAndFile.
		Constants.CosmoType cosmoType = getResults() == null || getResults().getResultBeanItems().isEmpty() ? null
				: Constants.CosmoType.getCosmoType(((CosmologyTO) getResults().getResultBeanItems().get(0)).getCosmologyTypeName());
		if (Constants.CosmoType.CMB.equals(cosmoType) || Constants.CosmoType.POWER_SPECT.equals(cosmoType)) {
			super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), false);
		} else {
			super.doSendSelectedResults(e);
		}
	}

}

/*
 * Builds the results table for software files, one row per SoftwareTO. Each row holds a download
 * button, the file id, the formatted size and a release label. createTitleMap and
 * createSchematicData both check showShoppingButtons, so the Shopping header and the per-row
 * shopping button appear or disappear together and headers stay aligned with cells.
 * createRetrievalElement builds a PRODUCT retrieval of type SW_FILE keyed by the current item's
 * software oid. The handlers that take an ActionEvent ignore it and forward to the inherited
 * methods.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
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
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTableSoftwaresResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = -3350298048308150816L;

	private static final Logger logger = Utils
			.getLogger(JTableSoftwaresResultsView.class);

	public JTableSoftwaresResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		
		final List<TableHeaderModel> titleMap = createTitleMap();
		final List<List<Object>> data = createSchematicData();

		// showShoppingButtons is also passed to the table, which matches the column choice made in
		// createTitleMap.
		ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(new ArchiveJTable(
				titleMap, 
				data, 
				getOrderby(),
				getResultsViewContainer(), 
				showShoppingButtons(), 
				null, 
				true,
				Constants.SCROLLABLE_HEIGHT_TABLE),
				data);
		
		table
		.addHeaderComponent(createAuxHeaderTable(false));
		
		return table;
	}

	public List<TableHeaderModel> createTitleMap() {
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// This must give the same answer here as in createSchematicData; if it changed between the
		// two calls, each row would have one value more or fewer than the headers.
		if (showShoppingButtons()) {
			titleMap.add(new TableHeaderModel("Shopping",
					shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("File name", AttributeItem
				.wrapAttribute(PLAModel.getInstance().SOFTWARE.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(PLAModel.getInstance().SOFTWARE.SIZE)));
		// The column is bound to the release date attribute, while its cells show the text from
		// getReleaseInfoLabel.
		titleMap.add(new TableHeaderModel("Release", AttributeItem
				.wrapAttribute(PLAModel.getInstance().RELEASE.DATE)));
		return titleMap;

	}

	public List<List<Object>> createSchematicData() throws UIArchiveException {
		// Null or empty results yield null, not an empty list.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		List<Object> values;
		IResultBeanItem rbItem;
		SoftwareTO file;

		for (final Iterator iterator = getResults().getResultBeanItems()
				.iterator(); iterator.hasNext();) {
			rbItem = (IResultBeanItem) iterator.next();
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableSoftwaresResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			ResultBeanItem item = (ResultBeanItem) rbItem;
			// Either failed type check stops the whole build with result.format.invalid.
			if (!(item instanceof SoftwareTO)) {
				logger.error("[JTableSoftwaresResultsView] Result contains items other than SoftwareTO");
				throw new UIArchiveException("result.format.invalid");
			}
			file = (SoftwareTO) item;
			values = new ArrayList<Object>();

			if (showShoppingButtons()) {
				values.add(createShoppingButton(item));
			}
			values.add(createDownloadButton(item));
			values.add(file.getFileId());
			values.add(PlaUtils.formatSize(file.getSize()));
			values.add(PlaUtils.getReleaseInfoLabel(file.getRelease()));
			data.add(values);

		}
		return data;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// The retrieval type and the SW_FILE product type are fixed here, not read from a download
		// level. The cast requires the current item to be a SoftwareTO.
		final Hashtable<String, Object> hashtable = RetrievalBeanFactory
				.createRetrievalElementHashtable(PlaRetrievalConstants.RetrievalType.PRODUCT,
						PlaRetrievalConstants.PlaProductType.SW_FILE,
						PLAModel.getInstance().SOFTWARE.SOFTWARE_OID,
						((SoftwareTO) getCurrentResultBeanItem())
								.getSoftwareOid());
		return new RetrievalElement(hashtable);

	}

	/**
	 * The event is unused; the software file goes straight to the inherited shopping-list method.
	 */
	public void addToShoppingList(final ActionEvent e,
			final SoftwareTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	/**
	 * The event is unused; the inherited method starts the direct download.
	 */
	public void doDirectDownloadData(final ActionEvent e,
			final SoftwareTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

}

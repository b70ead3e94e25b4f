/*
 * Builds the results table for operational files. createTable combines the nine headers from
 * createTitleMap with one row per result from createSchematicData in an ArchiveJTable set up
 * through PlaViewUtils, then adds an auxiliary header. Each row holds a shopping button and a
 * download button, followed by seven values from the file and its type, in header order. The
 * constructor fixes the download level at OP_FILE, and createRetrievalElement later passes that
 * level to RetrievalBeanFactory along with the current item's operational file oid. The handlers
 * that take an ActionEvent ignore it and forward to the inherited methods.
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
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Results view showing operational files in an ArchiveJTable.
 */
public class JTableOpFilesResultsView
		extends AbstractResultContentsView {

	private static final long serialVersionUID = -3251043983953664989L;

	/**
	 * Protected rather than private, so subclasses can log through the same logger.
	 */
	protected static final Logger logger = Utils
			.getLogger(JTableOpFilesResultsView.class);

	public JTableOpFilesResultsView(final UIPla mainObject,
									final ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
		// createRetrievalElement reads the level set here through getCurrentDownloadLevel.
		setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.OP_FILE);
	}

	@Override
	public Tabular createTable() throws UIArchiveException {

		final List<TableHeaderModel> titleMap = createTitleMap();
		// Headers and rows must list columns in the same order. createSchematicData returns null
		// when there are no results, and that null goes straight into the table and into
		// configurePlaArchiveJTable.
		final List<List<Object>> data = createSchematicData();
		
		ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(
				new ArchiveJTable(
						titleMap,
						data,
						getOrderby(),
						getResultsViewContainer(),
						true,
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
		// The button is stored in the inherited shoppingSelectedItemsButton field and also
		// registered with addHeaderButton, so the column header and the registered header control
		// are the same object.
		titleMap.add(new TableHeaderModel("Shopping",
				shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton);
		// Download and OD have no attribute item, unlike the wrapped columns. Type and Description
		// come from the operational file type entity, not from the file itself.
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("File ID", AttributeItem
				.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem
				.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.SIZE)));
		titleMap.add(new TableHeaderModel("Type", AttributeItem
				.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME)));
		titleMap.add(new TableHeaderModel("Start time",
				AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.START_TIME_UTC)));
		titleMap.add(new TableHeaderModel("End time",
				AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.END_TIME_UTC)));
		titleMap.add(new TableHeaderModel("OD"));
		titleMap.add(new TableHeaderModel("Description",
				AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.DESCRIPTION)));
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
		OperationalFileTO opFile;


		for (final Iterator iterator = getResults().getResultBeanItems()
				.iterator(); iterator.hasNext();) {
			rbItem = (IResultBeanItem) iterator.next();
			// Every item must be both a ResultBeanItem and an OperationalFileTO. The first item
			// that fails either check aborts the whole build with result.format.invalid, so
			// partial rows are never returned.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableOpFilesResult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			if (!(rbItem instanceof OperationalFileTO)) {
				logger.error("[JTableOpFilesResult] Result contains items other than OperationalFileTO");
				throw new UIArchiveException("result.format.invalid");
			}

			opFile = (OperationalFileTO) rbItem;

			values = new ArrayList<Object>();
			values.add(createShoppingButton(opFile));
			values.add(createDownloadButton(opFile));
			values.add(opFile.getFileId());
			values.add(PlaUtils.formatSize(opFile.getSize()));
			// A file with no type shows N/A in both Type and Description instead of failing on a
			// null type.
			values.add(
					opFile.getOperationalFileTypeTO() == null ? "N/A": opFile.getOperationalFileTypeTO().getName());
			values.add(PlaUtils.formatDate(opFile.getStartTimeUtc()));
			values.add(PlaUtils.formatDate(opFile.getEndTimeUtc()));
			values.add(PlaUtils.getODAssociated(opFile));
			values.add(
					opFile.getOperationalFileTypeTO() == null ? "N/A" : opFile.getOperationalFileTypeTO().getDescription());
			data.add(values);

		}
		return data;
	}


	/**
	 * Casts the base class's current item to OperationalFileTO, so this may only run while an
	 * operational file is current.
	 */
	@Override
	protected RetrievalElement createRetrievalElement() {
		return RetrievalBeanFactory.
				createRetrievalElement(
					((OperationalFileTO) this.getCurrentResultBeanItem()).getOperationalFileOid(),
					this.getCurrentDownloadLevel(),
					PLAModel.getInstance().OPERATIONAL_FILE.OPERATIONAL_FILE_OID);
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(
			final ResultBeanItem rbItem) {
		// OP_FILE is the only product type offered in the download menu.
		return createDownloadMenuItems(rbItem, 
				new PlaRetrievalConstants.PlaProductType[] {PlaRetrievalConstants.PlaProductType.OP_FILE}, 
				null);
	}


	/**
	 * The event is unused; the file goes straight to the inherited shopping-list method.
	 */
	public void addToShoppingList(final ActionEvent e,
			final OperationalFileTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}

	public void doDirectDownloadData(final ActionEvent e,
			final OperationalFileTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}


	/**
	 * Sends the selected results together with this view's results container.
	 */
	@Override
	public void doSendSelectedResults(MouseEvent e) {
		super.doSendSelectedResultsData(e, getResultsViewContainer());
	}
}

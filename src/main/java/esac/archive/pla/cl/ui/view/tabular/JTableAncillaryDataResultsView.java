/*
 * Builds the Swing results table for ancillary data files, one row per result item. createTable
 * gets its column headers from createTitleMap and its rows from createSchematicData, which must
 * produce cells in the same order as the headers. Downloads use the ANC_DATA product type, set in
 * the constructor. createRetrievalElement turns the item currently in use into a retrieval request
 * at that level. The row buttons and the send action pass their events to the shared download,
 * shopping and send logic in the parent class.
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
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Creates and fills a table with the results obtained
 */
public class JTableAncillaryDataResultsView extends AbstractResultContentsView
{
	private static final long serialVersionUID = 4184089996057251440L;

	// Logger.
	protected static final Logger logger = Utils.getLogger(JTableAncillaryDataResultsView.class);


	/**
	 * @param mainObject
	 * @param resultsPanel
	 */
	public JTableAncillaryDataResultsView(final UIPla mainObject, final ResultsView resultsPanel) 
	{
		super(mainObject, resultsPanel);
		// The header table is refreshed first, and then the download level is fixed to ancillary
		// data for every later request made from this view.
		updateHeaderTable();
		// Ancillary data is downloaded as such.
		setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.ANC_DATA);

		
	}

	@Override
	public Tabular createTable() throws UIArchiveException 
	{

		// The data list is assigned inside the constructor call so that the same list, which may
		// be null when there are no results, is also handed to configurePlaArchiveJTable. Java
		// evaluates arguments left to right, so createTitleMap runs first and creates the header
		// shopping button before any rows are built.
		List<List<Object>> data = null;

		final ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(
						new ArchiveJTable(
								createTitleMap(),
								data = createSchematicData(), 
								this.getOrderby(),
								this.getResultsViewContainer(), 
								true,
								null, 
								true, 
								Constants.SCROLLABLE_HEIGHT_TABLE), 
								data);

		// The auxiliary header is added only after the table has been configured, and false is
		// always passed here.
		table.addHeaderComponent(createAuxHeaderTable(false));
		return table;
	}

	public List<TableHeaderModel> createTitleMap() 
	{
		// There are eight columns in a fixed order: Shopping, Download, File ID, Size, Start time,
		// End time, OD and Type. createSchematicData adds each row's cells in this same order, so
		// the two methods must be changed together.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		// The header shopping button is stored in the inherited field and registered in the
		// header-button map, so that it can be found again after the title map has been built.
		titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton); // Adding the header buttons to the global map.

		titleMap.add(new TableHeaderModel("Download",false));
		titleMap.add(new TableHeaderModel("File ID",AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.SIZE)));
		titleMap.add(new TableHeaderModel("Start time",AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.START_TIME_UTC)));
		titleMap.add(new TableHeaderModel("End time", AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.END_TIME_UTC)));
		// OD and Type are built without a model attribute, unlike the File ID, Size and time
		// columns.
		titleMap.add(new TableHeaderModel("OD"));
		titleMap.add(new TableHeaderModel("Type"));

		return titleMap;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException
	{

		// Null or empty results give null rather than an empty list, and createTable passes that
		// null on.
		if ((getResults() == null)||(getResults().size() == 0)) 
			return null;

		List<List<Object>> data = new ArrayList<List<Object>>();

		for (IResultBeanItem rbItem: getResults().getResultBeanItems()) 
		{
			// The first item that is not a ResultBeanItem, or not an AncillaryDataTO, aborts the
			// whole table with the result.format.invalid exception; no partial rows are returned.
			// For example, three valid items give three rows of eight cells each.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableAncillaryDataResult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem)rbItem;


			if (!(item instanceof AncillaryDataTO)) { //Check if the item is a AncillaryDataTO one.
				logger.error("[JTableAncillaryDataResult] Result contains items other than AncillaryDataTO");
				throw new UIArchiveException("result.format.invalid");
			}

			final AncillaryDataTO ancillaryDataFile = (AncillaryDataTO)item;
			final List<Object> values = new ArrayList<Object>();

			values.add(createShoppingButton(ancillaryDataFile));

			values.add(createDownloadButton(ancillaryDataFile));

			values.add(ancillaryDataFile.getFileId());

			values.add(PlaUtils.formatSize(ancillaryDataFile.getSize()));
			
			values.add(PlaUtils.formatDate(ancillaryDataFile.getStartTimeUtc()));
			values.add(PlaUtils.formatDate(ancillaryDataFile.getEndTimeUtc()));

			// The OD cell is worked out from the whole transfer object by PlaUtils, not taken from
			// a single field.
			values.add(PlaUtils.getODAssociated(ancillaryDataFile));

			values.add(ancillaryDataFile.getDataType());

			data.add(values);
		}

		return data;
	}

	@Override
	protected RetrievalElement createRetrievalElement()
	{
		// The current result item is cast without a check, so it must be an AncillaryDataTO. The
		// request uses that item's OID, the download level fixed in the constructor, and the
		// ancillary-data OID attribute as the key.
		return RetrievalBeanFactory.createRetrievalElement(
				((AncillaryDataTO)getCurrentResultBeanItem()).getAncillaryDataOid(), 
				getCurrentDownloadLevel(), 
				PLAModel.getInstance().ANCILLARY_DATA.ANCILLARY_DATA_OID);
	}

	/**
	 * Returns the specific download data items associated with this result.
	 * 
	 * @return
	 */
	@Override
	protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem rbItem) 
	{	
		// Only the ANC_DATA product type is offered. The third argument is null here, while the
		// cosmology view passes its document type in that position.
		return createDownloadMenuItems(
				rbItem, 
				new PlaRetrievalConstants.PlaProductType[] {PlaRetrievalConstants.PlaProductType.ANC_DATA},
				null);
	}	

	/**
	 * @param e
	 * @param resultbeanItem
	 */
	public void addToShoppingList(final ActionEvent e, final AncillaryDataTO resultbeanItem) {
		// The action event is ignored; only the typed item is passed on to the shared
		// shopping-list logic.
		super.addToShoppingList(resultbeanItem);
	}

	/**
	 * @param resultbeanItem
	 */
	public void doDirectDownloadData(final ActionEvent e, final AncillaryDataTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}




	@Override
	public void doSendSelectedResults(MouseEvent e) 
	{		
		// Sends the selected rows through the data-sending variant, with this view's results
		// container as the target.
		super.doSendSelectedResultsData(e, getResultsViewContainer());
	}



}

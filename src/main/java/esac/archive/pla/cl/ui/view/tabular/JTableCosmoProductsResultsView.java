/*
 * Builds the results table for cosmology products and drives their downloads, postcards and
 * sending. createTable joins the headers from createTitleMap with the rows from
 * createSchematicData. Both of those include or leave out the Shopping column according to
 * showShoppingButtons(), so they stay aligned. Unlike the ancillary view, the download level is
 * not fixed when the view is built. Instead, the level-taking doDirectDownloadData overload sets
 * it just before a download, and createRetrievalElement then reads it. The cosmology type of the
 * first result decides whether selected results are sent with their files.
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
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.PostcardCosmologyTO;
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
public class JTableCosmoProductsResultsView extends AbstractResultContentsView{

	private static final long serialVersionUID = -9023539841420520184L;

	// Logger
	private static final Logger logger = Utils.getLogger(JTableCosmoProductsResultsView.class);

	/**
	 * @param mainObject
	 * @param resultsPanel
	 */
	public JTableCosmoProductsResultsView(final UIPla mainObject, 
			final ResultsView resultsPanel) 
	{
		super(mainObject, resultsPanel);
		
		// No download level is set here; it is set per request by the doDirectDownloadData
		// overload that takes a product type.
		updateHeaderTable();
	}

	@Override
	public Tabular createTable() throws UIArchiveException 
	{
		List<List<Object>> data = null;

		// The data list is captured inside the argument list so that the same list, which may be
		// null, also reaches configurePlaArchiveJTable. Java evaluates arguments left to right, so
		// createTitleMap runs before createSchematicData. showShoppingButtons() is passed where
		// the ancillary view passes a fixed true.
		final ArchiveJTable table = 
				PlaViewUtils.configurePlaArchiveJTable(
						new ArchiveJTable(
								createTitleMap(),
								data = createSchematicData(), 
								this.getOrderby(),
								this.getResultsViewContainer(), 
								showShoppingButtons(),
								null,
								true, 
								Constants.SCROLLABLE_HEIGHT_TABLE), 
								data);
		
		table.addHeaderComponent(createAuxHeaderTable(false));
		return table;
	}

	public List<TableHeaderModel> createTitleMap() 
	{
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

		// With shopping buttons shown there are seven columns; without them there are six.
		// createSchematicData checks the same condition for each row, so that cells and headers
		// line up.
		if (showShoppingButtons()) {
			titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
			addHeaderButton(shoppingSelectedItemsButton); // Adding the header buttons to the global map.
		}

		titleMap.add(new TableHeaderModel("Download",false));
		titleMap.add(new TableHeaderModel("File name",AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.FILE_ID)));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.SIZE)));
		// Postcards has no model attribute, and its cell holds a thumbnail panel rather than a
		// value.
		titleMap.add(new TableHeaderModel("Postcards"));
		titleMap.add(new TableHeaderModel("File type", AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY_TYPE.NAME)));
		titleMap.add(new TableHeaderModel("Release ", AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE)));

		return titleMap;
	}

	public List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// Null or empty results give null rather than an empty list.
		if ((getResults() == null)||(getResults().size() == 0)) 
			return null;

		List<List<Object>> data = new ArrayList<List<Object>>();

		for (IResultBeanItem rbItem: getResults().getResultBeanItems()) 
		{
			// A single item that is not a ResultBeanItem, or not a CosmologyTO, throws
			// result.format.invalid and abandons every row built so far.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTableCosmoProductsResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem)rbItem;


			if (!(item instanceof CosmologyTO)) { //Check if the item is a CosmologyTO.
				logger.error("[JTableCosmoProductsResultsView] Result contains items other than CosmologyTO");
				throw new UIArchiveException("result.format.invalid");
			}

			final CosmologyTO cosmology = (CosmologyTO)item;
			final List<Object> values = new ArrayList<Object>();

			if (showShoppingButtons()) {
				values.add(createShoppingButton(item));
			}

			// The download cell is a mouse-driven button, which ties it to
			// doMouseDirectDownloadData rather than to the action-based download used by the
			// ancillary view.
			values.add(createDownloadMouseButton(item)); 

			values.add(cosmology.getFileId());

			values.add(PlaUtils.formatSize(cosmology.getSize()));

			// Thumbnails are built from the generic item with false as the flag.
			values.add(createThumbnailsPanel(item, false));

			values.add(cosmology.getCosmologyTypeName());

			values.add(PlaUtils.getReleaseInfoLabel(cosmology.getRelease()));


			data.add(values);
		}

		return data;
	}

	/**
	 * Returns the 'type' associated to the data shown in this class.
	 * 
	 * @return
	 */
	private Constants.CosmoType getCosmoType() 
	{
		// Only the first result item is inspected and cast to CosmologyTO, so the whole result set
		// is treated as having that item's type. A missing or empty result set gives null, and
		// then neither CMB nor POWER_SPECT matches in doSendSelectedResults.
		final IResultBeanItem firstItem = 
				((getResults() != null) && 
						(!getResults().getResultBeanItems().isEmpty()) ? 
								getResults().getResultBeanItems().get(0) : 
									null);

		return (firstItem == null ? null : Constants.CosmoType.getCosmoType(((CosmologyTO)firstItem).getCosmologyTypeName()));
	}

	@Override
	protected RetrievalElement createRetrievalElement()
	{
		// The default is to download the product of the given type
		return RetrievalBeanFactory.createRetrievalElement(
				((CosmologyTO)getCurrentResultBeanItem()).getCosmologyOid(), 
				getCurrentDownloadLevel(), 
				PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID);
	}

	/**
	 * Returns the specific download data items associated with this result.
	 * 
	 * @return
	 */
	@Override
	protected List<JMenuItem> getDownloadMenuItems(final ResultBeanItem rbItem) 
	{	
		// Every cosmology product type is offered, with COSMO_DOCUMENT passed as the separate
		// document entry. The array is sized exactly to the set, so toArray fills the given array
		// instead of allocating a new one.
		return createDownloadMenuItems(
				rbItem, 
				PlaRetrievalConstants.COSMOLOGY_TYPES.toArray( 
						new PlaRetrievalConstants.PlaProductType[PlaRetrievalConstants.COSMOLOGY_TYPES.size()]), 
				PlaRetrievalConstants.PlaProductType.COSMO_DOCUMENT);
	}	

	public void doMouseDirectDownloadData(final MouseEvent mouseEvent, final CosmologyTO resultbeanItem) 
	{
		super.doMouseDirectDownloadData(mouseEvent, resultbeanItem);
	}

	public void doDirectDownloadData(final ActionEvent e, 
			final CosmologyTO resultbeanItem, 
			final PlaRetrievalConstants.PlaProductType downloadLevel) 
	{
		// Set the download level to the one supported by the given product type.
		setCurrentDownloadLevel(downloadLevel);
		// This resolves to the inherited single-argument download, because this class declares no
		// one-argument version. The level set above stays in place after the call.
		doDirectDownloadData(resultbeanItem);
	}

	/**
	 * @param e
	 * @param resultbeanItem
	 */
	public void doDirectDownloadAllDocs(final ActionEvent e, 
			final CosmologyTO resultbeanItem) 
	{
		// Downloading all documents is the level-taking download with the level fixed to
		// COSMO_DOCUMENT.
		doDirectDownloadData(e, resultbeanItem, PlaRetrievalConstants.PlaProductType.COSMO_DOCUMENT);
	}

	public void addToShoppingList(final ActionEvent e, final CosmologyTO resultbeanItem) 
	{
		super.addToShoppingList(resultbeanItem);
	}

	/**
	 * @param resultbeanItem
	 * 
	 */
	public void doDirectDownloadData(final ActionEvent e, final CosmologyTO resultbeanItem) 
	{
		super.doDirectDownloadData(resultbeanItem);

	}

	@Override
	public void doSendSelectedResults(MouseEvent e) 
	{		
		// For CMB and power-spectrum products the selected results are sent together with their
		// files, with false as the flag; all other types, and a null type, use the default send.
		// getCosmoType is evaluated again for each comparison.
		if (Constants.CosmoType.CMB.equals(getCosmoType())||Constants.CosmoType.POWER_SPECT.equals(getCosmoType())) 
			super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), false);
		else
			super.doSendSelectedResults(e);
	}

	/**
	 * Shows the postcard window for the given cosmology product.
	 */
	public void doShowWindowPostCard(final MouseEvent e, 
			final CosmologyTO cosmologyTO, 
			final PostcardCosmologyTO postcardTO, 
			final Boolean clicked)
	{
		super.doShowWindowPostCard(e, cosmologyTO, postcardTO, clicked);
	}
}

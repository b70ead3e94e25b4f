/*
 * Builds the Swing results table for ancillary data files. createTitleMap yields seven column
 * headers and createSchematicData yields a seven-cell row per result item, in the same order;
 * createTable passes both to ArchiveJTable. Row buttons send shopping and direct-download clicks
 * to the actions inherited from AbstractResultContentsView. currentDownloadLevel starts as
 * ANC_DATA, and createRetrievalElement uses it to choose the product type when building the
 * retrieval request for the current item.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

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
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableAncillaryDataResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = 4184089996057251440L;
	
	/**
	 * Product type that createRetrievalElement passes to RetrievalBeanFactory. It is set to
	 * ANC_DATA at the end of the constructor and changes only through setCurrentDownloadLevel.
	 */
	private PlaRetrievalConstants.AncDataProductType currentDownloadLevel;

	protected static final Logger logger = Utils.getLogger(JTableAncillaryDataResultsView.class);
	
	
	public JTableAncillaryDataResultsView(UIPla mainObject, ResultsView results)
	{
		super(mainObject,results);
		// The level is assigned after updateHeaderTable returns, so any code that runs during that
		// call still sees currentDownloadLevel as null.
		updateHeaderTable();
		
		this.setCurrentDownloadLevel(PlaRetrievalConstants.AncDataProductType.ANC_DATA);
	}
	
	public Tabular createTable() throws UIArchiveException
	{
		// When there are no results, createSchematicData returns null and that null is handed to
		// ArchiveJTable as the data argument.
		ArchiveJTable table =  new ArchiveJTable(createTitleMap(),createSchematicData(),
				getOrderby(), getResultsViewContainer(), null);
		table.addHeaderComponent(createAuxHeaderTable(false));
		return table;
	}

	
	/**
	 * The header order must match the cell order in createSchematicData: Shopping, Download, File
	 * Id, Size, Start Time, End Time, OD. Unlike the document and file views, the Shopping column
	 * is always added here. Its button is kept in shoppingSelectedItemsButton and registered
	 * through addHeaderButton.
	 */
	public List<TableHeaderModel> createTitleMap()
	{
		// Create the titleMap
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Shopping",
				shoppingSelectedItemsButton=createShoppingSelectedButton())); 
		addHeaderButton(shoppingSelectedItemsButton);
		titleMap.add(new TableHeaderModel("Download",false));
		titleMap.add(new TableHeaderModel("File Id",AttributeItem.wrapAttribute(
				PLAModel.getInstance().ANCILLARY_DATA.FILE_ID))); 
		titleMap.add(new TableHeaderModel("Size",AttributeItem.wrapAttribute(
				PLAModel.getInstance().ANCILLARY_DATA.SIZE)));
		titleMap.add(new TableHeaderModel("Start Time",AttributeItem.wrapAttribute(
				PLAModel.getInstance().ANCILLARY_DATA.START_TIME_UTC)));
		titleMap.add(new TableHeaderModel("End Time",AttributeItem.wrapAttribute(
				PLAModel.getInstance().ANCILLARY_DATA.END_TIME_UTC)));
		// OD is the only data column built without an AttributeItem; the other four data headers
		// are each bound to an ANCILLARY_DATA attribute.
		titleMap.add(new TableHeaderModel("OD"));
		
		return titleMap;
	}
	
	public List<List<Object>> createSchematicData() throws UIArchiveException
	{
		// A missing result set or one with size 0 gives null rather than an empty list.
		if(getResults() == null || 
				getResults().size() == 0)
			return null;
		
		List<List<Object>> data = new ArrayList<List<Object>>();
		int cont=1;
		for (Iterator<IResultBeanItem> resultIterator = getResults().getResultBeanItems().iterator(); 
				resultIterator.hasNext();)
		{
			IResultBeanItem rbItem = resultIterator.next();
			
			// A single item that is not a ResultBeanItem, or not an AncillaryDataTO, makes the
			// whole method throw "result.format.invalid". No partial row list is returned.
			if(! (rbItem instanceof ResultBeanItem)){
				logger.error("[JTableAncillaryDataResult] Result contains items other " +
				"than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			
			if(!(item instanceof AncillaryDataTO))
			{
				logger.error("[JTableAncillaryDataResult] Result contains items other " +
				"than AncillaryDataTO");
				throw new UIArchiveException("result.format.invalid");
			}
			
			AncillaryDataTO ancillaryDataFile = (AncillaryDataTO)item;
			List<Object> values = new ArrayList<Object>();
			// Cells are added in header order. Size and both times go through PlaUtils formatters,
			// and the OD cell is derived from the whole transfer object.
			values.add(createShoppingButton(ancillaryDataFile));
			values.add(createDownloadButton(ancillaryDataFile));
			values.add(ancillaryDataFile.getFileId());
			values.add(PlaUtils.formatSize(ancillaryDataFile.getSize()));
			values.add(PlaUtils.formatDate(ancillaryDataFile.getStartTimeUtc()));
			values.add(PlaUtils.formatDate(ancillaryDataFile.getEndTimeUtc()));
			values.add(PlaUtils.getODAssociated(ancillaryDataFile));
			data.add(values);
			cont++;

		}
		return data;
	}
	

	/**
	 * Casts the current result item to AncillaryDataTO and pairs its oid with the current download
	 * level. An item of any other type makes the cast throw ClassCastException.
	 */
	protected RetrievalElement createRetrievalElement() {
		
		return RetrievalBeanFactory.createRetrievalElement(
				((AncillaryDataTO)getCurrentResultBeanItem()).getAncillaryDataOid(),
				this.getCurrentDownloadLevel());
	}
	
	
	protected void setCurrentDownloadLevel(PlaRetrievalConstants.AncDataProductType downloadLevel)
	{
		this.currentDownloadLevel = downloadLevel;
	}
	
	protected PlaRetrievalConstants.AncDataProductType getCurrentDownloadLevel(){
		return this.currentDownloadLevel;
	}
	

	/**
	 * Builds one download menu entry per AncDataProductType value, passing null as the third
	 * argument.
	 */
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		
		 return (createDownloadMenuItems(rbItem,
         PlaRetrievalConstants.AncDataProductType.values(),null));

	}
	
	/**
	 * The ActionEvent is not used; only the item is passed on to the inherited handler. The same
	 * holds for doDirectDownloadData below.
	 */
	public void addToShoppingList(ActionEvent e, AncillaryDataTO resultbeanItem){ 
		super.addToShoppingList(resultbeanItem);
	}
	
	public void doDirectDownloadData(ActionEvent e, AncillaryDataTO resultbeanItem){
		super.doDirectDownloadData(resultbeanItem);
	}
	
	/**
	 * Passes the mouse event and this view's results container to the inherited send-selected
	 * handler.
	 */
	public void doSendSelectedResults(MouseEvent e){
		super.doSendSelectedResultsData(e, getResultsViewContainer());
	}

}

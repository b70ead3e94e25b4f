/*
 * Builds a results table of timeline records, with shopping and download controls on each row, and
 * passes downloads to the inherited retrieval code. createTable joins the headers from
 * createTitleMap with the row values from createSchematicData. Both lists keep the same column
 * order, and getSpecificTitleMap and getSpecificSchematicData supply the two columns between
 * Download and OD, so each pair must change together. Each download handler stores a product level
 * in currentDownloadLevel before calling the inherited download, which reads it back through
 * createRetrievalElement. Science timelines get a mouse download button backed by a menu of
 * levels, and the other timelines get a plain button.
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
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.HkTimelineTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.PointingTimelineTO;
import esac.archive.pla.common.model.transferobjects.SciTimelineTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class JTableTimelinesResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = -1289441166424241586L;
	/**
	 * Product level read by createRetrievalElement. It is null until a download handler sets it,
	 * and it keeps the last level chosen until the next download.
	 */
	private PlaRetrievalConstants.PlaProductType currentDownloadLevel;
	protected static final Logger logger = Utils.getLogger(JTableTimelinesResultsView.class);

		
    public JTableTimelinesResultsView(UIPla mainObject, ResultsView results){
        super(mainObject, results);
        updateHeaderTable();
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException{
    	ArchiveJTable table = new ArchiveJTable(
    			createTitleMap(),
				createSchematicData(),
				getOrderby(),
				getResultsViewContainer(),
				true, null, true, Constants.SCROLLABLE_HEIGHT_TABLE);
		// The auxiliary header built by createAuxHeaderTable(false) is attached above the table
		// built from the same result set.
		table.addHeaderComponent(createAuxHeaderTable(false));
        return table;
    }

    public List<TableHeaderModel> createTitleMap() {
    	// Column order here must match the value order in createSchematicData: Shopping, Download,
    	// the specific columns, OD, Start Time, End Time and Timeline Type.
    	List<TableHeaderModel> titleMap =  new LinkedList<TableHeaderModel>();
        // Assigns the inherited shoppingSelectedItemsButton field inside the same expression, then
        // registers that button as a header button.
        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton);
        titleMap.add(new TableHeaderModel("Download", false));
        titleMap.addAll(getSpecificTitleMap());
        titleMap.add(new TableHeaderModel("OD",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER)));
        titleMap.add(new TableHeaderModel("Start Time",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().OD.START_TIME_UTC)));
        titleMap.add(new TableHeaderModel("End Time",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().OD.END_TIME_UTC)));
        titleMap.add(new TableHeaderModel("Timeline Type"));
        return titleMap;
    }
    
    /**
     * Supplies the Timeline Id and Size headers, in the same order that getSpecificSchematicData
     * returns their values.
     */
    public List<TableHeaderModel> getSpecificTitleMap() {
    	List<TableHeaderModel> titleMap =  new LinkedList<TableHeaderModel>();
        titleMap.add(new TableHeaderModel("Timeline Id",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TIMELINE_ID)));
        titleMap.add(new TableHeaderModel("Size",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.SIZE)));
		return titleMap;
	}

    public List<List<Object>> createSchematicData() throws UIArchiveException {
        // An empty or missing result yields null row data, not an empty list.
        if ((getResults() == null) || (getResults().size() == 0)){
            return null;
        }
    	List<List<Object>> data = new ArrayList<List<Object>>();
        Iterator iterator = getResults().getResultBeanItems().iterator();
        while(iterator.hasNext()){
            IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
            // One item of the wrong type aborts the whole table with result.format.invalid,
            // instead of skipping that row.
            if (!(rbItem instanceof ResultBeanItem)) {
            	logger.error("[JTableTimelinesResultsView] Result contains items other than ResultBeanItem");
            	throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            if (!(item instanceof TimelineTO)) {
            	logger.error("[JTableTimelinesResultsView] Result contains items other than TimelineTO");
            	throw new UIArchiveException("result.format.invalid");
            }
            // The clone is used only to read the OD. The buttons and cell values are built from
            // the original item.
            TimelineTO timeline = ((TimelineTO)item).createClone();
            ODTO od = timeline.getOd();
            List<Object> values = new ArrayList<Object>();
            values.add(createShoppingButton(item));
            // A science timeline gets a mouse button whose menu comes from getDownloadMenuItems.
            // Any other timeline gets a plain button.
            values.add(item instanceof SciTimelineTO
        			? createDownloadMouseButton(item) : createDownloadButton(item));
            values.addAll(getSpecificSchematicData(item));
            // Without an OD, the OD, Start Time and End Time cells are empty strings, while the
            // timeline type is still filled in.
            values.add(od == null ? "" : od.getOdNumber());
            values.add(od == null ? "" : PlaUtils.formatDate(od.getStartTimeUtc()));
            values.add(od == null ? "" : PlaUtils.formatDate(od.getEndTimeUtc()));
            values.add(PlaUtils.getTimelineType(item));
            data.add(values);
        }
        return data;
    }
    
    /**
     * Returns the timeline id and the formatted size. For a non-timeline item it logs the problem
     * and returns an empty list instead of throwing.
     */
    public List<Object> getSpecificSchematicData(ResultBeanItem item) {
    	List<Object> data = new ArrayList<Object>();
    	if (!(item instanceof TimelineTO)) {
        	logger.error("[JTableTimelinesResultsView] Result contains items other than TimelineTO");
        	return data;
        }
    	data.add(((TimelineTO)item).getTimelineId());
    	data.add(PlaUtils.formatSize(((TimelineTO)item).getSize()));
        return data;
	}

	@Override
    protected RetrievalElement createRetrievalElement() {
		// Casts the current item to TimelineTO and pairs its OID with currentDownloadLevel, so a
		// handler must set the level before the inherited download runs.
		return RetrievalBeanFactory.createRetrievalElement(
				((TimelineTO)getCurrentResultBeanItem()).getTimelineOid(),
						getCurrentDownloadLevel(), PLAModel.getInstance().TIMELINE.TIMELINE_OID);
	}

    /**
     * The levels of the science timelines, offered by the mouse download button of their rows.
     */
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
    	return createDownloadMenuItems(rbItem, PlaRetrievalConstants.ScienceTimelineProductType.values(), null);
    }

    protected void setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType downloadLevel){
        this.currentDownloadLevel =downloadLevel;
    }

    protected PlaRetrievalConstants.PlaProductType getCurrentDownloadLevel(){
        return this.currentDownloadLevel;
    }
    
    /**
     * Pointing and housekeeping downloads are fixed to TOI. The level is stored first so that
     * createRetrievalElement picks it up.
     */
    public void doDirectDownloadData(ActionEvent e, final PointingTimelineTO resultbeanItem){
    	setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.TOI);
    	doDirectDownloadData(resultbeanItem);
    }
    
    public void doDirectDownloadData(ActionEvent e, final HkTimelineTO resultbeanItem){
    	setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.TOI);
    	doDirectDownloadData(resultbeanItem);
    }
    
    /**
     * Passes the event and item straight to the base view without touching currentDownloadLevel.
     */
    public void doMouseDirectDownloadData(MouseEvent e, final HkTimelineTO resultbeanItem){
    	super.doMouseDirectDownloadData(e, resultbeanItem);
    }
    
    public void doMouseDirectDownloadData(MouseEvent e, final SciTimelineTO resultbeanItem){
    	super.doMouseDirectDownloadData(e, resultbeanItem);
    }
    
    /**
     * Unlike the TOI handlers, this one takes its level from the caller and stores it before
     * downloading.
     */
    public void doDirectDownloadData(ActionEvent e, final SciTimelineTO resultbeanItem, 
    		PlaRetrievalConstants.PlaProductType downloadLevel){
    	setCurrentDownloadLevel(downloadLevel);
    	doDirectDownloadData(resultbeanItem);
    }

    /**
     * The shopping handlers ignore the event and add only the item.
     */
    public void addToShoppingList(ActionEvent e, final SciTimelineTO resultbeanItem){
        super.addToShoppingList(resultbeanItem);
    }
    
    public void addToShoppingList(ActionEvent e, final HkTimelineTO resultbeanItem){
        super.addToShoppingList(resultbeanItem);
    }
    
    @Override
	public void doSendSelectedResults(MouseEvent e) {
		// Sends the selected results together with their data and file, passing false as the last
		// flag.
		super.doSendSelectedResultsDataAndFile(e, getResultsViewContainer(), false);
	}

}

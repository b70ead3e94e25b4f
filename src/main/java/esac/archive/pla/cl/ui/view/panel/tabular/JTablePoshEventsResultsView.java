/*
 * Builds the results table for event queries: createTable pairs the headers from createTitleMap
 * with the rows from createSchematicData in an ArchiveJTable and attaches an auxiliary header.
 * Each row starts with a state vector button, followed by event attributes, a subtype cell and a
 * description panel. There are no shopping or download columns and no download level. The one
 * action handler, doGetStateVectorData, drops the event and forwards to the inherited method.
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
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class handles the JTable representing the EventTO result contents
 * 
 */
public class JTablePoshEventsResultsView extends AbstractResultContentsView{
    
    private static final long serialVersionUID = 472500969945582257L;

    /** Logger */
    private static final Logger logger = Utils.getLogger(JTablePoshEventsResultsView.class);

    /**
     * Constructor of the class
     * @param mainObject reference to the main UI object
     * @param results container of the results
     */
    public JTablePoshEventsResultsView(UIPla mainObject, ResultsView results) {
        super(mainObject, results);
        // Header actions are created after the base constructor so the inherited state they use
        // exists.
        updateHeaderTable();
    }
    
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Unlike the map and operational-file views, this passes an extra true argument to the
        // ArchiveJTable constructor.
        ArchiveJTable table = new ArchiveJTable(createTitleMap(), createSchematicData(), 
                                       getOrderby(), getResultsViewContainer(), true, null);
        table.addHeaderComponent(createAuxHeaderTable(false));
        return table;
    }

    public List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // The state vector action is the only button column, matching the first cell that
        // createSchematicData adds per row.
        titleMap.add(new TableHeaderModel("State Vector", false));
        //Specific Posh Events columns
        titleMap.add(new TableHeaderModel("Event Id", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_ID)));
        titleMap.add(new TableHeaderModel("Title", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_TITLE)));
        titleMap.add(new TableHeaderModel("Start Time", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.START_TIME_UTC)));
        titleMap.add(new TableHeaderModel("End Time", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.END_TIME_UTC)));
        // OD and Sub Types have no wrapped attribute, as their cells are derived or built
        // components.
        titleMap.add(new TableHeaderModel("OD"));
        titleMap.add(new TableHeaderModel("Event Type", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME)));
        titleMap.add(new TableHeaderModel("Sub Types"));
        titleMap.add(new TableHeaderModel("Description", AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.EVENT_DESCRIPTION)));
        return titleMap;
    }
    
    public List<List<Object>> createSchematicData() throws UIArchiveException {
        
        // Null rather than an empty list is returned when there are no results.
        if (getResults() == null || getResults().size() == 0) {
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        ResultBeanItem item;
        EventTO event;
        List<Object> values;
        IResultBeanItem rbItem;
        
        // cont starts at 0 and is incremented each time a description panel is built, so the first
        // event's panel receives 0, the second 1, and so on.
        int cont = 0;
        for (Iterator<? extends IResultBeanItem>  it=getResults().getResultBeanItems().iterator(); it.hasNext();){
            
            rbItem = it.next();
            // Any non-EventTO item is logged and stops the whole build with UIArchiveException
            // "result.format.invalid".
            if (rbItem instanceof ResultBeanItem == false) {
                logger.error("[JTablePoshEventsResultsView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }
            
            item = (ResultBeanItem) rbItem;
            
            if (item instanceof EventTO == false) {
                logger.error("[JTablePoshEventsResultsView] Result contains items other than EventTO");
                throw new UIArchiveException("result.format.invalid");
            }
            
            //here we have an EVENT
            event = (EventTO)item;
            
            values = new ArrayList<Object>();
            
            // STATE VECTORS data column
            values.add(createGetStateVectorButton(item));
            
            /**
             * Now columns corresponding to the attributes of the entity EVENT
             */
            // EVENT ID
            values.add(event.getEventId());
            // TITLE
            values.add(event.getEventTitle());
            // START/END TIME
            values.add(PlaUtils.formatDate(event.getStartTimeUtc()));
            values.add(PlaUtils.formatDate(event.getEndTimeUtc()));
            // OD Ids
            values.add(PlaUtils.getODAssociated(event));
            // EVENT TYPE 
            values.add(event.getEventType().getName());
            // SUBTYPES
            values.add(event.getEventFlags() != null && event.getEventFlags().size() != 0 ? 
                    PlaViewUtils.createSubTypesComponent(event.getEventFlags(), event) 
                    : 
                    "No Event SubType associated");
            // EVENT DESCRIPTION
            values.add(PlaViewUtils.createGenericTextPanel(event.getEventDescription(), cont++, Constants.POSH_EVENT_DESC_DIM));
            // Sub types become a component only when the flag collection is non-null and
            // non-empty, otherwise a fixed text; the event type cell has no null guard, so an
            // event with a null type ends the build with a NullPointerException.
            data.add(values);
        }
        
        return data;
    }
    
    public void doGetStateVectorData(ActionEvent e, EventTO resultbeanItem) {
        // The event argument is not used; the typed item goes to the inherited single-argument
        // method.
        doGetStateVectorData(resultbeanItem);
    }
}

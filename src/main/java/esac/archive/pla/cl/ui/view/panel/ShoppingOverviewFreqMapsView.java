/*
 * Builds a single-column table that lists the ids of the frequency maps in a result bean, with no
 * buttons and no ordering. createTable feeds the one header from createTitleMap and the one-cell
 * rows from createSchematicData to an ArchiveTable. Empty results give null data. A
 * non-ResultBeanItem entry aborts with UIArchiveException, and any other item that is not a
 * FrequencyMapTO yields an empty row.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingOverviewFreqMapsView extends AbstractResultContentsView {

    private static final long serialVersionUID = 47917942255312667L;

    private static final Logger logger = Utils.getLogger(ShoppingOverviewFreqMapsView.class);

    public ShoppingOverviewFreqMapsView(UIPla mainObject, ResultBean results) {
        
        super(mainObject, results);
    }

	
	public Tabular createTable() throws UIArchiveException {

	    // Passes null and false as the last two arguments, unlike the basket view, which passes
	    // itself.
	    return new ArchiveTable( createTitleMap(), createSchematicData(), null, false);
	}
	
    private List<TableHeaderModel> createTitleMap() {

        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        titleMap.add(new TableHeaderModel( "Frequency Map Id", 115));
        
        return titleMap;
    }

	
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        
        if (getResults() == null || getResults().size() == 0) { 
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        
        for (Object rbItem:getResults().getResultBeanItems()) {
            if(!(rbItem instanceof ResultBeanItem)) {
                logger.error("[ShoppingOverviewFreqMapsView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = (ResultBeanItem)rbItem;
            // Same tolerance as the basket view: an item that is not a FrequencyMapTO gets an
            // empty row and an info log rather than an error.
            if(!(item instanceof FrequencyMapTO)){
                logger.info("Item is not a FrequencyMapTO");
                data.add(new ArrayList<Object>());
                continue;
            }

            FrequencyMapTO castedItem = (FrequencyMapTO)item;
            
            List<Object> values = new ArrayList<Object>();
            
            // Stores the map id as returned, not converted to a string as the basket view does.
            values.add(castedItem.getMapId());

            data.add(values);
        }
        
        return data;
    }	

    
	
}

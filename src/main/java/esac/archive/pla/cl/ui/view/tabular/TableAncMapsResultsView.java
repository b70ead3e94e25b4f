/*
 * Adds a Category row to the detail panel of each ancillary map in the maps results table.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;

import org.apache.log4j.Logger;

public class TableAncMapsResultsView extends TableMapsResultsView {
	
	private static final long serialVersionUID = 8021258189424570963L;
	private static final Logger logger = Utils.getLogger(TableAncMapsResultsView.class);
	
    public TableAncMapsResultsView(UIPla mainObject, ResultsView results){
        super(mainObject, results);
    }
    
    @Override
    public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
    	// For any other item type it logs an error and appends nothing, so the panel keeps only
    	// its existing rows.
    	if (!(rbItem instanceof AncillaryMapTO)) {
        	logger.error("[TableAncMapsResultsView] Expected AncillaryMapTO!");
        	return;
        }
    	// Appends one row using the given layout. Label and value go in columns 2 and 4 of the new
    	// last row, which is found through getRowCount.
    	builder.appendRow(rowLayout);
    	builder.add(ComponentFactory.createBoldItalicLabel("Category:"), cc.xy(2, builder.getRowCount()));
    	builder.add(ComponentFactory.createLabel(((AncillaryMapTO)rbItem).getCategory()), 
    			cc.xy(4, builder.getRowCount()));
    }
}

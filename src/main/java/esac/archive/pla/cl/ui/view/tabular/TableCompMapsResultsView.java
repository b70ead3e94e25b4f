/*
 * Adds a Component row to the detail panel of each component map in the maps results table.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.builder.PanelBuilder;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;

import org.apache.log4j.Logger;

public class TableCompMapsResultsView extends TableMapsResultsView {

	private static final long serialVersionUID = 1365212233512740109L;
	private static final Logger logger = Utils.getLogger(TableCompMapsResultsView.class);

    public TableCompMapsResultsView(UIPla mainObject, ResultsView results){
        super(mainObject, results);
    }
    
    @Override
    public void addChildSchematicData(PanelBuilder builder, String rowLayout, ResultBeanItem rbItem) {
    	// For any other item type it logs an error and appends nothing, so the panel keeps only
    	// its existing rows.
    	if (!(rbItem instanceof ComponentMapTO)) {
        	logger.error("[TableCompMapsResultsView] Expected ComponentMapTO!");
        	return;
        }
    	// Appends one row using the given layout. Label and value go in columns 2 and 4 of the new
    	// last row, which is found through getRowCount.
    	builder.appendRow(rowLayout);
    	builder.add(ComponentFactory.createBoldItalicLabel("Component:"), cc.xy(2, builder.getRowCount()));
    	builder.add(ComponentFactory.createLabel(((ComponentMapTO)rbItem).getComponent()), 
    			cc.xy(4, builder.getRowCount()));
    }
    
}

package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.util.List;

/**
 * Table view for RIMO documents results.
 * Same columns as the documents view, without attribute items bound to the headers.
 */
public class TableRIMODocumentsResultsView extends TableDocumentsResultsView { 
	
	private static final long serialVersionUID = -2651575285886847863L;

	public TableRIMODocumentsResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
	}

	
	/**
	 * Removes the attribute item from every column header
	 */
	@Override
	protected List<TableHeaderModel> createTitleMap() {

		// The header list from the superclass is modified in place.
		List<TableHeaderModel> titleMap = super.createTitleMap();
		
		for (TableHeaderModel model : titleMap) {
			// Every header loses its attribute item, whichever column it belongs to.
			model.setItem(null);
		}
		
		return titleMap;
	}

	

}

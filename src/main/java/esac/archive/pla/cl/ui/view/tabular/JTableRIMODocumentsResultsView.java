/*
 * Reuses the parent documents view unchanged, except that createTitleMap clears the attribute item
 * on every header model the parent builds.
 */
package esac.archive.pla.cl.ui.view.tabular;

import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.util.List;

/**
 * Same view as JTableDocumentsResultsView, except that its columns carry no attribute items.
 */
public class JTableRIMODocumentsResultsView
		extends JTableDocumentsResultsView {

	private static final long serialVersionUID = -7347283885325853035L;

	public JTableRIMODocumentsResultsView(final UIPla mainObject,
			final ResultsView results) {
		super(mainObject, results);
	}

	@Override
	public List<TableHeaderModel> createTitleMap() {
 		List<TableHeaderModel> titleMap = super.createTitleMap();
 		for (TableHeaderModel model: titleMap){
 			// Modifies the header models in the parent's list in place, and that same list is
 			// returned.
 			model.setItem(null);
 		}
		return titleMap;
	}

}

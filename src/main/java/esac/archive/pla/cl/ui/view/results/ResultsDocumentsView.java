/*
 * Shows document search results in a table. The parent ResultsView drives the window, and these
 * overrides supply the parts that vary: the table widget is picked by the JTable flag, both
 * pagination bars get an empty icon list, and the export columns come from whichever document
 * entity is found in the current results.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.view.tabular.JTableDocumentsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableDocumentsResultsView;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 *
 * ResultsDocumentsView: implementation of the ResultsView to display Documents
 * 
 */

public class ResultsDocumentsView extends ResultsView {
	
	private static final long serialVersionUID = -7666729345330280808L;
	
	public ResultsDocumentsView(final UIPla mainObject, 
								final ResultViewSignature viewSignature, 
								final QueryBean queryBean,
								final ResultBean resultBean) {
		super(mainObject, viewSignature, queryBean, resultBean);
	}

	@Override
    protected AbstractResultContentsView getNewTabularResultsView() {
		// The format flag inherited from the parent decides between the JTable and the plain table
		// implementation; both receive the casted main object and this view as their owner.
		return (this.isJTableFormat()
	    		? new JTableDocumentsResultsView(this.getCastedMainObject(), this)
	    		: new TableDocumentsResultsView(this.getCastedMainObject(), this));
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		// An empty list rather than null is passed, so neither bar gets send or save buttons, even
		// when results exist.
		return this.createPaginationItem(new LinkedList<>());
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		return this.getNewTopPaginationItem();
	}

	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// The export columns depend on which document entity PlaUtils finds in the results; the
		// LinkedHashSet keeps the model's column order while dropping duplicates.
		return new LinkedHashSet<>(DocumentsSearchModel.getScalarItemList(PlaUtils.getDocEntityFromResults(this.getResults())));
	}

}

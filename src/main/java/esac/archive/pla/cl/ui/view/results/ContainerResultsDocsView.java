/*
 * Container view for document results, where each grouping key is itself a QueryBean. The
 * per-group query is therefore the key itself rather than a narrowed copy of an original query,
 * and no original query is stored. Tab titles are chosen from the kind of documents in each
 * group's result: map documents, catalogue documents, or plain "Documents".
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;

import java.util.List;

public class ContainerResultsDocsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -1142104534911235257L;

	public ContainerResultsDocsView(UIPla mainObject,
			ResultViewSignature viewSignature, ResultWrapper resultWrapper) {
		
		// The query is null here; this class's getGroupedByQueryBean never reads
		// originalQueryBean, whereas the base version clones it.
		super(mainObject, viewSignature, null, resultWrapper);

	}

	@Override
	public ResultsView getResultsView(QueryBean originalQuery,
			ResultBean resultBean) {

		return new ResultsDocumentsView(this.getCastedMainObject(),
				this.getViewSignature(), originalQuery,
				resultBean);
	}

	@Override
	protected QueryBean getGroupedByQueryBean(Object groupByValue,
			List<Object> allGroupByValues) {
		
		// The grouping key is the query for its group, so it is returned as is and no condition is
		// added.
		return (QueryBean) groupByValue;
	}

	@Override
	protected String getTitleTab(Object groupedKey) {
		
		ResultBean result = (ResultBean) this.getResultWrapper().getGroupedResultBean().get(groupedKey);
		
		// The map check is tried first, so a result that passes both checks is titled as map
		// documents. The html tags centre the title on two lines in the tab.
		return PlaUtils.isMapDocument(result) ? "<html><center>Map<br>Documents</center></html>" :
			(PlaUtils.isSourceListDocument(result) ? "<html><center>Catalogue<br>Documents</center></html>" : "Documents");

	}
}

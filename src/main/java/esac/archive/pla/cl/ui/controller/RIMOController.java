package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.results.ResultsRIMOView;
import esac.archive.pla.cl.ui.view.results.ResultsView;

/**
 * Controller of the RIMO list: the latest RIMO documents of each release in one "RIMO" results tab,
 * whose paging comes back here through UIPla.doShowRIMO.
 */
public class RIMOController extends ResultsListController {

	public RIMOController(final UIPla mainObject) {
		super(mainObject);
	}

	/**
	 * Runs the given query, or the first page of the RIMO documents when it is null.
	 */
	public void showRIMO(QueryBean query) {
		show(query);
	}

	@Override
	protected QueryBean createFirstQuery() {
		return QueryBeanFactory.createQueryBeanToGetRIMO(mainObject.getCurrentUser());
	}

	@Override
	protected ResultsView createResultsView(QueryBean query, ResultBean result) {
		return new ResultsRIMOView(mainObject, new ResultViewSignature(Constants.TITLE_RESULT_RIMO), query, result);
	}
}

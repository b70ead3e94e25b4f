package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.results.ResultsSupDataView;
import esac.archive.pla.cl.ui.view.results.ResultsView;

/**
 * Controller of the supplementary data list: the files of type SUP_DATA in one "Supplementary data"
 * results tab, whose paging comes back here through UIPla.doShowSupplementaryData.
 */
public class SupplementaryDataController extends ResultsListController {

	public SupplementaryDataController(final UIPla mainObject) {
		super(mainObject);
	}

	/**
	 * Runs the given query, or the first page of the supplementary data when it is null.
	 */
	public void showSupplementaryData(QueryBean query) {
		show(query);
	}

	@Override
	protected QueryBean createFirstQuery() {
		return QueryBeanFactory.createQueryBeanToGetFiles(mainObject.getCurrentUser());
	}

	@Override
	protected ResultsView createResultsView(QueryBean query, ResultBean result) {
		return new ResultsSupDataView(mainObject, new ResultViewSignature(Constants.TITLE_RESULT_SUP_DATA), query, result);
	}
}

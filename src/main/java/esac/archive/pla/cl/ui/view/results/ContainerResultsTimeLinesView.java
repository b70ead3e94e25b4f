/*
 * Container for timeline results that adds nothing to the inherited layout and shows each result
 * set in a ResultsTimelinesView.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;

public class ContainerResultsTimeLinesView extends AbstractContainerResultsView {

	private static final long serialVersionUID = 1759189116419819402L;


	public ContainerResultsTimeLinesView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean, ResultWrapper resultWrapper) {
		super(mainObject, viewSignature, queryBean, resultWrapper);
	}


	@Override
	public ResultsView getResultsView(QueryBean queryBean,
			ResultBean resultBean) {
		// Each call builds a new view that shares this container's signature.
		return new ResultsTimelinesView(getCastedMainObject(),
				this.getViewSignature(),
				queryBean,
				resultBean);
	}

}

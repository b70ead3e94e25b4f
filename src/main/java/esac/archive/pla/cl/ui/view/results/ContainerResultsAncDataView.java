/*
 * Container view that shows each result set, or each group, as a ResultsAncillaryDataView and
 * places a wiki help button at the right of the panel header.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

public class ContainerResultsAncDataView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -9183073760672679789L;

	public ContainerResultsAncDataView(UIPla mainObject,
			ResultViewSignature viewSignature, QueryBean queryBean,
			ResultWrapper resultWrapper) {
		
		super(mainObject, viewSignature, queryBean, resultWrapper);

		// Adding wiki button
		this.getMainPanel().addRighComponent(
				PlaViewUtils.createWikiButton(
						mainObject,
						"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Survey_history",
						true, true));

	}

	/**
	 * Receives either the original query, or the per-group query built by getGroupedByQueryBean,
	 * together with the matching ResultBean.
	 */
	@Override
	public ResultsView getResultsView(QueryBean originalQuery,
			ResultBean resultBean) {

		return new ResultsAncillaryDataView(this.getCastedMainObject(),
				this.getViewSignature(), originalQuery,
				resultBean);
	}

}

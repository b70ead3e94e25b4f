/*
 * Container for operational-file results that adds a help button to the header and shows each page
 * of results in a ResultsOpFilesView.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

public class ContainerResultsOpFilesDataView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -8088543657866975851L;


	public ContainerResultsOpFilesDataView(UIPla mainObject,
			ResultViewSignature viewSignature, QueryBean queryBean,
			ResultWrapper resultWrapper) {
		super(mainObject, viewSignature, queryBean, resultWrapper);


		// The header button opens the survey history documentation page.
		getMainPanel().addRighComponent(
				PlaViewUtils.createWikiButton(mainObject,
						"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Survey_history",
						true,
						true));
	}


	@Override
	public ResultsView getResultsView(QueryBean queryBean,
			ResultBean resultBean) {
		// The view signature is shared with every results view it creates.
		return new ResultsOpFilesView(getCastedMainObject(),
				this.getViewSignature(),
				queryBean,
				resultBean);
	}

}

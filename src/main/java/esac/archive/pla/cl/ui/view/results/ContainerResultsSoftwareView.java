/*
 * Container for software utility results that adds a help button linking to the software utilities
 * page and shows results in a ResultsSofwareView.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

public class ContainerResultsSoftwareView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -359034904845245915L;


	public ContainerResultsSoftwareView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
			ResultWrapper resultWrapper) {
		super(mainObject, viewSignature, queryBean, resultWrapper);


		// The button is added on the right side of the main panel's header.
		getMainPanel().addRighComponent(
				PlaViewUtils.createWikiButton(mainObject,
						"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Software_utilities",
						true,
						true));
	}

	@Override
	public ResultsView getResultsView(QueryBean queryBean,
			ResultBean resultBean) {
		// Each call builds a new view that shares this container's signature.
		return new ResultsSofwareView(getCastedMainObject(),
				this.getViewSignature(),
				queryBean,
				resultBean);
	}

}

/*
 * Container for catalogue source results that adds a help button for the catalogues page and shows
 * results in a ResultsSourcesView.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

	public class ContainerResultsSourcesView extends AbstractContainerResultsView {

		private static final long serialVersionUID = -1142104534911235257L;


		public ContainerResultsSourcesView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
				ResultWrapper resultWrapper) {
			super(mainObject, viewSignature, queryBean, resultWrapper);

			// The button is placed on the right side of the main panel's header.
			getMainPanel().addRighComponent(
					PlaViewUtils.createWikiButton(mainObject,
							"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Catalogues",
							true,
							true));

		}

		@Override
		public ResultsView getResultsView(QueryBean queryBean,
				ResultBean resultBean) {
			// Each call builds a new view that shares this container's signature.
			return new ResultsSourcesView(getCastedMainObject(), getViewSignature(), queryBean, resultBean);
		}

	}

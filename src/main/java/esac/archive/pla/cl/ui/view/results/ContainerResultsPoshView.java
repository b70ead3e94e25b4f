/*
 * Container for POSH results that adds a survey history help button and shows results in a
 * ResultsPoshView. Its title says whether the results are events or state vectors, judged from the
 * first result item's type.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.text.MessageFormat;

public class ContainerResultsPoshView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -2398349643575836310L;


	public ContainerResultsPoshView(UIPla mainObject,
			ResultViewSignature viewSignature, QueryBean queryBean,
			ResultWrapper resultWrapper) {
		super(mainObject, viewSignature, queryBean, resultWrapper);

		getMainPanel().addRighComponent(
				PlaViewUtils.createWikiButton(mainObject,
						"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Survey_history",
						true,
						true));
	}


	@Override
	public ResultsView getResultsView(QueryBean queryBean,
			ResultBean resultBean) {
		return new ResultsPoshView(getCastedMainObject(),
				this.getViewSignature(),
				queryBean,
				resultBean);
	}


	@Override
	protected String getTitleView() {
		// Gives "POSH Events" when the first item is an EventTO, and "POSH State Vector" for any
		// other item type.
		return MessageFormat.format("POSH {0}", isAnEventsRequest()?"Events":"State Vector");
	}


	private boolean isAnEventsRequest() {
		// Only the first item of the wrapper's result bean is checked, so the whole result is
		// taken to be of that item's type.
		ResultBeanItem rbItem = (ResultBeanItem) getResultWrapper().getResultBean().getResultBeanItems().get(0);
		return rbItem instanceof EventTO;
	}

}

/*
 * Shows cosmology product results either as a JTable or as a plain table view, depending on the
 * tabular format. Pagination bars at the top and bottom carry a save button only when there are
 * results; there is no send button. Export conversion is left to the superclass.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.tabular.JTableCosmoProductsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableCosmoProductsResultsView;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ResultsCosmoProductsView extends ResultsView {

	private static final long serialVersionUID = 2904610618815087841L;


	public ResultsCosmoProductsView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
			ResultBean resultBean) {
		super(mainObject, viewSignature, queryBean, resultBean);
	}



	protected AbstractResultContentsView getNewTabularResultsView(){
		// isJTableFormat picks between the two table views; both receive this view as their
		// parent.
		return isJTableFormat()?
				new JTableCosmoProductsResultsView(getCastedMainObject(), this):
					new TableCosmoProductsResultsView(getCastedMainObject(), this);
	}

	protected GlobalComponent getNewTopPaginationItem(){
		// Save button is only created if something is returned at all
		if (getResults() != null && getResults().size() > 0){
			List<JComponent> icons = new LinkedList<>();
			icons.add(createSaveButton());
			return createPaginationItem(icons);
		}
		return createPaginationItem(null);
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		// The bottom bar reuses the top bar's construction, so both follow the same button rule
		// with separate component instances.
		return getNewTopPaginationItem();
	}


	// ********************************
	// To define columns to export in CSV in SAVE action
	// ********************************

	/*
	 * (non-Javadoc)
	 * @see esac.archive.pla.cl.ui.view.results.ResultsView#convertRBItemTOToBeExported(esac.archive.absi.modules.common.resultbean.ResultBeanItem, boolean)
	 */
	@Override
	public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {

		// No cosmology-specific columns are added; the superclass result is returned as is, null
		// included.
		ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);

		return newRbItem;
	}

}

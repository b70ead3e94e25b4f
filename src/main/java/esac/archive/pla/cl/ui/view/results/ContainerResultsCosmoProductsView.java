/*
 * Container view for cosmology products. It is created without a query or results, and update
 * later supplies them along with a user name. Its title is always the general name of the
 * signature. Its tab is activated by title, not added as in the base class, and minimising is
 * turned off. When the results are grouped by cosmology type, tab titles use that type's label.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

public class ContainerResultsCosmoProductsView extends AbstractContainerResultsView {

	private static final long serialVersionUID = -4033462527854644290L;
	private String userName;

	public ContainerResultsCosmoProductsView(UIPla mainObject,
			ResultViewSignature viewSignature) {
		
		// Query and results start as null, so isEmpty reports true until update is called.
		super(mainObject, viewSignature);
		
		// Adding wiki button
		this.getMainPanel().addRighComponent(
				PlaViewUtils.createWikiButton(
						mainObject,
						"http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=CMB_spectrum_%26_Likelihood_Code",
						true, true));

		this.getWindowProperties().setMinimizeEnabled(false);
			
	}

	@Override
	ResultsView getResultsView(QueryBean originalQuery,
			ResultBean resultBean) {

		return new ResultsCosmoProductsView(this.getCastedMainObject(),
				this.getViewSignature(), originalQuery,
				resultBean);
	}

	/**
	 * Also records the user name, on top of the base update.
	 */
	public void update(QueryBean queryBean, ResultWrapper resultWrapper,
			Observer observer, String userName) {
		
		super.update(queryBean, resultWrapper, observer);
		
		this.userName = userName;
	}
	
	/**
	 * True until a query has been supplied through update.
	 */
	public Boolean isEmpty() {
		return this.getOriginalQueryBean() == null;
	}

	/**
	 * Shows the already existing tab of this view instead of adding a new one.
	 */
	@Override
	protected void doPostPaint() {
		// Showing
		this.getCastedMainObject().showView(this.getTitle());
		
		this.getMainPanel().setTitle(this.getTitleView());
	}

	@Override
	protected String getTitleView() {
		return this.getViewSignature().getGeneralNameItem();
	}
	
	@Override
	protected String getTitleTab(Object groupedKey) {
		
		// When cosmo type is the attribute used to group the results the ID value is updated by the label of this
		// cosmo type
		if(this.getResultWrapper().getGroupingAttribute().equals(Constants.ARRANGE_BY_ATTR.COSMOLOGY_TYPE)){
			// The key is lowercased before the label lookup. For a key "ABC", "abc" is looked up;
			// if there is no label, the tab shows "ABC" unchanged.
			String typeLabel = Constants.CosmoType.getLabel(groupedKey.toString().toLowerCase());
			return typeLabel == null ? groupedKey.toString() : typeLabel;
		}
		
		return groupedKey.toString();
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

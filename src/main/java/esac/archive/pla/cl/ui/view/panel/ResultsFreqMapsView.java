package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableFreqMapsResultsView;

/**
 * This panel shows the results of a frequency maps query
 */
public class ResultsFreqMapsView extends ResultsView {
	
	private static final long serialVersionUID = 7690387160021893313L;
	
	public ResultsFreqMapsView(UIPla mainObject, ResultViewSignature viewSignature, 
			QueryBean queryBean, ResultBean resultBean){
		
		super(mainObject, viewSignature, queryBean, resultBean);
	}
	
	
	/**
	 * Gets a new AbstractResultContentsView
	 * 
	 * @return the JTable or table based view, depending on the tabular format
	 */
	protected AbstractResultContentsView getNewTabularResultsView() {
		// The configured tabular format picks the JTable view or the plain table view. Both views
		// get the same results, this view as observer, and the query's ordering.
		return getCastedMainObject().getTabularFormat().equals(Constants.TabularFormat.JTABLE)? 
				new JTableFreqMapsResultsView(getCastedMainObject(), this) :
				new TableFreqMapsResultsView(getCastedMainObject(), this);
	}

	/**
	 * Gets the title of the tabular result view
	 * 
	 * @return the title
	 */
	protected String getTabularResultsViewTitle() {
		String title = "Frequency Maps";
		
		// A view that is not the default is titled by its signature's item name instead of
		// "Frequency Maps".
		if (!getViewSignature().isDefaultResultView()){
			title = getViewSignature().getNameItem();
		}
		
		
		return title;
	}
	
	protected GlobalComponent getNewTopPaginationItem(){
		// The top and bottom each build their own pagination item, both with a null argument.
		return createPaginationItem(null);
	}
	
	protected GlobalComponent getNewBottomPaginationItem(){
		return createPaginationItem(null);
	}
	

}

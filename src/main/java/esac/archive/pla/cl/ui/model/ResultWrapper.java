package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.Constants;

import java.util.Map;

/**
 * This object can wrap one or several objects that are of the type IResultBean
 * In this wrapper there are two storage methods:
 * 		1. ResultBean: In this case there is only one ResultBean for the stored results.
 * 		2. Grouped Results: In this case, the results are stored with a criteria in which there are several ResultsBean. 
 * 
 *
 */
public class ResultWrapper {

	//Only populated if the wrapper stores one ResultBean. If there is a grouped collection
	//of IResultBean this will be null and grouped results must have value.
	private ResultBean resultBean;

	//Only populated if the wrapper stores a grouped collection. If only one resultBean, this stays null
	private Map<Object, IResultBean> groupedResultBean;
	
	//If the results are grouped, the abstract grouping attribute is provided here
	private Constants.ArrangeByAttr groupingAttribute;
	
	//Publics methods--------------------------------------------------------------

	public ResultWrapper(final ResultBean resultBean){
		this.resultBean = resultBean;
		this.groupedResultBean = null;
		// Single-bean mode: the grouping attribute is null, so groupedResults() returns false.
		this.groupingAttribute = null;
	}

	//If the ResultBean is grouped with a criteria
	public ResultWrapper(final Map<Object, IResultBean> groupedResultBean, final Constants.ArrangeByAttr groupingAttribute){
		this.resultBean = null;
		this.groupedResultBean = groupedResultBean;
		// groupedResults() looks only at groupingAttribute, so passing null here leaves the
		// wrapper reporting ungrouped even though the map is set.
		this.groupingAttribute = groupingAttribute;
	}
	
	
	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public Map<Object, IResultBean> getGroupedResultBean() {
		return groupedResultBean;
	}

	public void setGroupedResultBean(Map<Object, IResultBean> groupedResultBean) {
		this.groupedResultBean = groupedResultBean;
	}

	public Constants.ArrangeByAttr getGroupingAttribute() {
		return groupingAttribute;
	}

	public void setGroupingAttribute(Constants.ArrangeByAttr groupingAttribute) {
		this.groupingAttribute = groupingAttribute;
	}
	
	/**
	 * The mode is decided by groupingAttribute alone, not by which storage holds data. The setters
	 * can leave the two disagreeing.
	 */
	public boolean groupedResults() {
		return (this.groupingAttribute != null);
	}
	
	/**
	 * The results are empty when neither resultBean nor groupedResultBean hold any result
	 */
	public boolean isEmpty() {
		// Both storages are checked whatever the mode. A grouped map counts as non-empty as soon
		// as it has one key, even if every IResultBean in it is empty.
		if (this.resultBean != null && this.resultBean.size() != 0)
			return false;

		if (this.groupedResultBean != null && !this.groupedResultBean.isEmpty())
			return false;

		return true;
	}	
}

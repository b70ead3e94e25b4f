/*
 * Declares a search view over time-ordered data that runs a query described by a QueryBean and
 * builds a result view for it. It also carries IAuthorizedComponent's authorization methods.
 */
package esac.archive.pla.cl.ui.view.search;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;

public interface ITimeOrderedDataSearchView extends IAuthorizedComponent{

	/**
	 * Invokes querying of data
	 */
	public Object invokeQuery(QueryBean qb) throws UIArchiveException;

	public void createResultViewAssociatedToQuery(QueryBean qb, Object result); 

}

/*
 * Contract for an access-controlled child view that runs a query bean and attaches a result view
 * to that query.
 */
package esac.archive.pla.cl.ui.view;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.modules.common.querybean.QueryBean;

public interface IAuthorizedChildView extends IAuthorizedComponent {

	public Object invokeQuery(QueryBean queryBean)
			throws UIArchiveException;
	
	public void createResultViewAssociatedToQuery(QueryBean queryBean,Object resultView);
}

/* Replacement (stand-in) for the archive framework's query service type (received by ResultBeanManager), written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

/** Runs a query for a user and returns the requested page of results. */
public interface IQueryService {

	ResultBean executeQuery(QueryBean query, UserTO user) throws Exception;
}

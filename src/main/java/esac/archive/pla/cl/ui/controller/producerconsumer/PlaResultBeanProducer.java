/*
 * Produces one result bean per query handed out by the manager, choosing the archive action from
 * the entities the query names. The manager supplies both the next query and the user that each
 * action runs as.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.modules.common.producerconsumer.AbstractProducer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;

import org.apache.log4j.Logger;

public class PlaResultBeanProducer extends AbstractProducer<ResultBean> {

	private static Logger logger = Logger.getLogger(PlaResultBeanProducer.class);
	
	protected PlaResultBeanManager manager;
	
	public PlaResultBeanProducer(IBlockingQueue<ResultBean> queue,
			PlaResultBeanManager manager) {
		super(queue);
		this.manager = manager;
		
	}

	protected ResultBean produceElement() throws Exception {

		QueryBean query = manager.getNextQuery();
		// A null query means the manager has no more queries to give, and null is returned to end
		// production.
		if (query == null) {
			logger.debug("No more ResultBean to produce");
			return null;
		}
		logger.debug("Producing next ResultBean...");
		
		ResultBean resultBean = null;
		
		// Events are checked first, so a query naming both events and operational files runs as an
		// event query; anything else goes through the general query action with its flag set to
		// true.
		if (PlaUtils.entityIsInQuery(query, PLAModel.getInstance().EVENT)) {
			resultBean = ActionHandler.doGetEvents(query, manager.getUser());
		} else if (PlaUtils.entityIsInQuery(query,PLAModel.getInstance().OPERATIONAL_FILE)) {
			resultBean = ActionHandler.doGetOpFiles(query, manager.getUser(), null).getResultBean();

		} else
			resultBean = ActionHandler.doExecuteQuery(query, true, null, manager.getUser());
		
		logger.debug("ResultBean returned with " + resultBean.size()
				+ " entries.");
		
		return resultBean;
	}

}

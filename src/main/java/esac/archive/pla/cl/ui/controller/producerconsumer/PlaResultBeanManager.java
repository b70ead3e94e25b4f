/*
 * Sets up paged query production for result beans: the base manager keeps the query, page count,
 * page size and user, and creates producers that draw their work from it.
 */
package esac.archive.pla.cl.ui.controller.producerconsumer;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducer;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.ResultBeanManager;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

public class PlaResultBeanManager extends ResultBeanManager {

	public PlaResultBeanManager(IBlockingQueue<ResultBean> queue,
			int numProducers, QueryBean query, int numPages, int pageSize, UserTO user) {
		super(queue, numProducers, query, numPages, pageSize, null,user);
	}

	protected AbstractProducer<ResultBean> createProducer() {
		// Every producer shares this manager's blocking queue and asks this manager for its next
		// query and user.
		return new PlaResultBeanProducer(this.getBlockingQueue(), this);
	}

}

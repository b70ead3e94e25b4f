/* Replacement (stand-in) for the archive framework's ResultBeanManager, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducer;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

/** Produces the pages 1..numPages of a query; its default producers run them through the query service. */
public class ResultBeanManager extends AbstractProducerManager<ResultBean> {

	private final QueryBean query;
	private final int numPages;
	private final int pageSize;
	private final IQueryService queryService;
	private final UserTO user;
	private int nextPage = 1;

	public ResultBeanManager(IBlockingQueue<ResultBean> queue, int numProducers, QueryBean query, int numPages,
			int pageSize, IQueryService queryService, UserTO user) {
		super(queue, numProducers);
		this.query = query;
		this.numPages = numPages;
		this.pageSize = pageSize;
		this.queryService = queryService;
		this.user = user;
	}

	/** A copy of the query for the next page, or null when all pages have been handed out. */
	public synchronized QueryBean getNextQuery() {
		if (nextPage > numPages)
			return null;
		QueryBean pageQuery = (QueryBean) query.clone();
		pageQuery.setPaginationQB(new PaginationQB(nextPage++, pageSize));
		return pageQuery;
	}

	public UserTO getUser() {
		return user;
	}

	@Override
	protected AbstractProducer<ResultBean> createProducer() {
		return new AbstractProducer<ResultBean>(getBlockingQueue()) {
			@Override
			protected ResultBean produceElement() throws Exception {
				QueryBean pageQuery = getNextQuery();
				return pageQuery == null ? null : queryService.executeQuery(pageQuery, user);
			}
		};
	}
}

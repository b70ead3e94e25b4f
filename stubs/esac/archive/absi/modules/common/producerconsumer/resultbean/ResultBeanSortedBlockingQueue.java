/* Replacement (stand-in) for the archive framework's ResultBeanSortedBlockingQueue, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Bounded blocking queue handing out ResultBeans in page order (PaginationRB page 1, 2, ...) however
 * they were put. Beans without a page go out at once; after the producers end, the rest go out in
 * order even if a page is missing. The next expected page is accepted even when the queue is full.
 */
public class ResultBeanSortedBlockingQueue implements IBlockingQueue<ResultBean> {

	private final PriorityQueue<ResultBean> beans = new PriorityQueue<ResultBean>(11,
			Comparator.comparing(ResultBeanSortedBlockingQueue::page, Comparator.nullsFirst(Comparator.<Integer>naturalOrder())));
	private final int capacity;
	private int nextPage = 1;
	private boolean ended;

	public ResultBeanSortedBlockingQueue(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	private static Integer page(ResultBean bean) {
		return bean.getPaginationRB() == null ? null : bean.getPaginationRB().getPage();
	}

	private boolean isDue(ResultBean bean) {
		Integer page = page(bean);
		return page == null || page.intValue() <= nextPage;
	}

	public synchronized void put(ResultBean element) throws InterruptedException {
		while (beans.size() >= capacity && !isDue(element))
			wait();
		beans.add(element);
		notifyAll();
	}

	public synchronized ResultBean take() throws InterruptedException {
		while (true) {
			ResultBean head = beans.peek();
			if (head != null && (ended || isDue(head))) {
				beans.poll();
				Integer page = page(head);
				if (page != null && page.intValue() >= nextPage)
					nextPage = page.intValue() + 1;
				notifyAll();
				return head;
			}
			if (head == null && ended)
				return null;
			wait();
		}
	}

	public synchronized void producersEnded() {
		ended = true;
		notifyAll();
	}
}

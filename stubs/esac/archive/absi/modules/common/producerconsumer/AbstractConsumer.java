/* Replacement (stand-in) for the archive framework's AbstractConsumer, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

import org.apache.log4j.Logger;

/** Takes elements from the queue and consumes them until the producers have ended and the queue is empty. */
public abstract class AbstractConsumer<T> implements Runnable {

	private static final Logger logger = Logger.getLogger(AbstractConsumer.class);

	private final IBlockingQueue<T> queue;

	public AbstractConsumer(IBlockingQueue<T> queue) {
		this.queue = queue;
	}

	protected abstract void consume(T element);

	/** A failure on one element is logged and the next element is taken. */
	public void run() {
		try {
			T element;
			while ((element = queue.take()) != null) {
				try {
					consume(element);
				} catch (RuntimeException e) {
					logger.error("Error consuming an element", e);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

/* Replacement (stand-in) for the archive framework's AbstractProducer, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

import org.apache.log4j.Logger;

/** Puts produced elements into the queue until produceElement() returns null, fails or the thread is interrupted. */
public abstract class AbstractProducer<T> implements Runnable {

	private static final Logger logger = Logger.getLogger(AbstractProducer.class);

	private final IBlockingQueue<T> queue;

	public AbstractProducer(IBlockingQueue<T> queue) {
		this.queue = queue;
	}

	/** The next element, or null when there is nothing more to produce. */
	protected abstract T produceElement() throws Exception;

	public void run() {
		try {
			T element;
			while (!Thread.currentThread().isInterrupted() && (element = produceElement()) != null)
				queue.put(element);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.error("Error producing an element", e);
		}
	}
}

/* Replacement (stand-in) for the archive framework's AbstractConsumerManager, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Runs N consumers of a shared queue, each on its own thread. finalizeConsumer() runs once, when
 * the last consumer has finished (or in join() if none was started); join() waits for both.
 */
public abstract class AbstractConsumerManager<T> {

	private static final Logger logger = Logger.getLogger(AbstractConsumerManager.class);

	private final IBlockingQueue<T> queue;
	private final int numConsumers;
	private final List<Thread> threads = new ArrayList<Thread>();
	private final AtomicInteger running = new AtomicInteger();
	private final AtomicBoolean finalized = new AtomicBoolean();

	public AbstractConsumerManager(IBlockingQueue<T> queue, int numConsumers) {
		this.queue = queue;
		this.numConsumers = numConsumers;
	}

	protected abstract AbstractConsumer<T> createConsumer();

	/** Called once after all consumers have finished. */
	protected void finalizeConsumer() {
	}

	public IBlockingQueue<T> getBlockingQueue() {
		return queue;
	}

	public void runConsumers() {
		List<Thread> started = new ArrayList<Thread>();
		for (int i = 0; i < numConsumers; i++) {
			final AbstractConsumer<T> consumer = createConsumer();
			started.add(new Thread(getClass().getSimpleName() + "-consumer-" + i) {
				@Override
				public void run() {
					try {
						consumer.run();
					} finally {
						if (running.decrementAndGet() == 0)
							finalizeOnce();
					}
				}
			});
		}
		running.addAndGet(started.size());
		synchronized (threads) {
			threads.addAll(started);
		}
		for (Thread thread : started)
			thread.start();
	}

	/** Waits until all consumers have finished and finalizeConsumer() has run. */
	public void join() throws InterruptedException {
		List<Thread> toJoin;
		synchronized (threads) {
			toJoin = new ArrayList<Thread>(threads);
		}
		for (Thread thread : toJoin)
			thread.join();
		finalizeOnce();
	}

	private void finalizeOnce() {
		if (finalized.compareAndSet(false, true)) {
			try {
				finalizeConsumer();
			} catch (RuntimeException e) {
				logger.error("Error finalizing the consumers", e);
			}
		}
	}
}

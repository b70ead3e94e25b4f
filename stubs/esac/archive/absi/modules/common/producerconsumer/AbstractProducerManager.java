/* Replacement (stand-in) for the archive framework's AbstractProducerManager, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs N producers into a shared queue, each on its own thread, and ends the queue when all have finished. */
public abstract class AbstractProducerManager<T> {

	private final IBlockingQueue<T> queue;
	private final int numProducers;
	private final List<Thread> threads = new ArrayList<Thread>();
	private final AtomicInteger running = new AtomicInteger();

	public AbstractProducerManager(IBlockingQueue<T> queue, int numProducers) {
		this.queue = queue;
		this.numProducers = numProducers;
	}

	protected abstract AbstractProducer<T> createProducer();

	public IBlockingQueue<T> getBlockingQueue() {
		return queue;
	}

	public void runProducers() {
		List<Thread> started = new ArrayList<Thread>();
		for (int i = 0; i < numProducers; i++) {
			final AbstractProducer<T> producer = createProducer();
			started.add(new Thread(getClass().getSimpleName() + "-producer-" + i) {
				@Override
				public void run() {
					try {
						producer.run();
					} finally {
						if (running.decrementAndGet() == 0)
							queue.producersEnded();
					}
				}
			});
		}
		if (started.isEmpty()) {
			queue.producersEnded();
			return;
		}
		running.addAndGet(started.size());
		synchronized (threads) {
			threads.addAll(started);
		}
		for (Thread thread : started)
			thread.start();
	}

	/** Interrupts the producers; the queue is ended once they have stopped. */
	public void cancelProducers() {
		synchronized (threads) {
			for (Thread thread : threads)
				thread.interrupt();
		}
	}
}

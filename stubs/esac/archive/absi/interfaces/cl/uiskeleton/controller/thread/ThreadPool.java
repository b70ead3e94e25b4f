/* Replacement (stand-in) for the archive framework's ThreadPool, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Fixed pool of daemon worker threads running {@link SwingWorker}s. */
public class ThreadPool {

	private static final int SIZE = 10;
	private static final ThreadPool INSTANCE = new ThreadPool();

	private final ThreadPoolExecutor executor;

	private ThreadPool() {
		final AtomicInteger count = new AtomicInteger();
		executor = new ThreadPoolExecutor(SIZE, SIZE, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), runnable -> {
			Thread thread = new Thread(runnable, "UI worker " + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}

	public static ThreadPool getInstance() {
		return INSTANCE;
	}

	/** Runs the task on a free pool thread; throws when all of them are busy. */
	public void assign(final SwingWorker task) throws UnavailableThreadsException {
		try {
			executor.execute(task::run);
		} catch (RejectedExecutionException e) {
			throw new UnavailableThreadsException("All " + SIZE + " worker threads are busy");
		}
	}
}

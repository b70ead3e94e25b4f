/* Replacement (stand-in) for the archive framework's IBlockingQueue, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

/** Bounded blocking queue between producers and consumers, with an end-of-production signal. */
public interface IBlockingQueue<T> {

	/** Waits while the queue is full, then adds the element. */
	void put(T element) throws InterruptedException;

	/** Waits for the next element; returns null once the producers have ended and the queue is empty. */
	T take() throws InterruptedException;

	/** No more elements will be put (a put after this is still accepted). */
	void producersEnded();
}

/* Replacement (stand-in) for the archive framework's DefaultBlockingQueue, written from how this project calls it. */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.LinkedList;

/** First-in first-out bounded blocking queue. */
public class DefaultBlockingQueue<T> implements IBlockingQueue<T> {

	private final LinkedList<T> elements = new LinkedList<T>();
	private final int capacity;
	private boolean ended;

	public DefaultBlockingQueue(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	public synchronized void put(T element) throws InterruptedException {
		while (elements.size() >= capacity)
			wait();
		elements.addLast(element);
		notifyAll();
	}

	public synchronized T take() throws InterruptedException {
		while (elements.isEmpty() && !ended)
			wait();
		if (elements.isEmpty())
			return null;
		notifyAll();
		return elements.removeFirst();
	}

	public synchronized void producersEnded() {
		ended = true;
		notifyAll();
	}
}

/* Replacement (stand-in) for the archive framework's HttpWrapper, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * One download in progress: copies the response to its destination and tells the observers,
 * on the event dispatch thread, how many bytes are written.
 */
public class HttpWrapper implements Observable {

	private static final long NOTIFY_INTERVAL_MS = 200;

	private final List<Observer> observers;
	private final long size;
	private volatile long bytesWritten;

	/** A download of size bytes (&lt;= 0 if unknown) reported to the given (shared, live) observer list. */
	HttpWrapper(long size, List<Observer> observers) {
		this.size = size;
		this.observers = observers == null ? new CopyOnWriteArrayList<Observer>() : observers;
	}

	public long getBytesWritten() {
		return bytesWritten;
	}

	/** Total size in bytes, &lt;= 0 if unknown. */
	public long getSize() {
		return size;
	}

	public void attach(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		observers.remove(observer);
	}

	/** Calls update(this), later on the event dispatch thread, on each observer still attached then. */
	public void doNotify() {
		for (final Observer observer : observers) {
			SwingUtilities.invokeLater(() -> {
				if (observers.contains(observer)) {
					observer.update(HttpWrapper.this);
				}
			});
		}
	}

	/** Copies in to out until the end or until stop answers true; returns false when stopped. */
	boolean copy(InputStream in, OutputStream out, BooleanSupplier stop) throws IOException {
		byte[] buffer = new byte[16384];
		long lastNotify = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			if (stop.getAsBoolean()) {
				return false;
			}
			out.write(buffer, 0, read);
			bytesWritten += read;
			if (System.currentTimeMillis() - lastNotify >= NOTIFY_INTERVAL_MS) {
				lastNotify = System.currentTimeMillis();
				doNotify();
			}
		}
		doNotify();
		return !stop.getAsBoolean();
	}
}

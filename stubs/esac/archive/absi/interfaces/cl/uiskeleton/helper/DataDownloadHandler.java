/* Replacement (stand-in) for the archive framework's DataDownloadHandler, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads URLs (optionally with HTTP basic credentials) to a file or into memory. Observers are
 * told the progress with the {@link HttpWrapper} of the running download as subject. A download
 * stopped by {@link #stopDownloading()} or by interrupting its thread ends without error, its
 * partial file deleted (the interrupt flag stays set).
 */
public class DataDownloadHandler implements Observable {

	private static final DataDownloadHandler INSTANCE = new DataDownloadHandler();
	private static final int MAX_REDIRECTS = 5;

	private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
	private final Set<URLConnection> running = ConcurrentHashMap.newKeySet();
	private volatile boolean stopped;

	/** The shared handler. */
	public static DataDownloadHandler getInstance() {
		return INSTANCE;
	}

	public void downloadData(String url, String destFile) throws Exception {
		downloadData(url, destFile, null, null);
	}

	public void downloadData(String url, String destFile, String user, String password) throws Exception {
		File dest = new File(destFile);
		boolean complete = false;
		try (OutputStream out = new FileOutputStream(dest)) {
			complete = transfer(url, user, password, out);
		} finally {
			if (!complete) {
				dest.delete();
			}
		}
	}

	/** The whole content of the URL (what was read so far when stopped). */
	public byte[] downloadDataIntoBytes(String url, String user, String password) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transfer(url, user, password, out);
		return out.toByteArray();
	}

	/** Stops the running downloads of this handler. */
	public void stopDownloading() {
		stopped = true;
		for (URLConnection connection : running) {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	public void attach(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		observers.remove(observer);
	}

	public void doNotify() {
		for (Observer observer : observers) {
			observer.update(this);
		}
	}

	private boolean transfer(String url, String user, String password, OutputStream out) throws IOException {
		stopped = false;
		URLConnection connection = open(new URL(url), user, password);
		running.add(connection);
		try (InputStream in = connection.getInputStream()) {
			HttpWrapper wrapper = new HttpWrapper(connection.getContentLengthLong(), observers);
			return wrapper.copy(in, out, () -> stopped || Thread.currentThread().isInterrupted());
		} catch (IOException e) {
			if (stopped || Thread.currentThread().isInterrupted()) {
				return false;
			}
			throw e;
		} finally {
			running.remove(connection);
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/** Opens the connection, following redirects (also between http and https); HTTP errors throw. */
	private static URLConnection open(URL url, String user, String password) throws IOException {
		for (int i = 0; ; i++) {
			URLConnection connection = url.openConnection();
			if (user != null && !user.isEmpty()) {
				String credentials = user + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			if (!(connection instanceof HttpURLConnection)) {
				return connection;
			}
			HttpURLConnection http = (HttpURLConnection) connection;
			int code = http.getResponseCode();
			String location = http.getHeaderField("Location");
			if (code >= 300 && code < 400 && location != null && i < MAX_REDIRECTS) {
				http.disconnect();
				url = new URL(url, location);
				continue;
			}
			if (code >= 400) {
				http.disconnect();
				throw new IOException("HTTP " + code + " " + http.getResponseMessage() + " for " + url);
			}
			return connection;
		}
	}
}

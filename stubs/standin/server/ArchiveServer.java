/* Replacement (stand-in) for the archive server the client calls: a small HTTP service on this machine. */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * The stand-in archive server, at http://localhost:PORT/pla. A POST to that URL carries the Java
 * serialization of {operation name, Object[] arguments}; the answer is the serialization of the
 * operation's result, or of the exception it raised (see ArchiveService). A GET of
 * /pla/data/TOKEN/NAME returns a file the server built (retrievals, cut-outs, beams, requests), a
 * GET of /pla/postcards/PATH/NAME.png a postcard. Start it with
 * {@code mvn -q compile exec:java -Dexec.mainClass=standin.server.ArchiveServer}; the port is the
 * system property standin.port (8089 by default, the client's default pla.server.url).
 */
public final class ArchiveServer {

	private static final Logger logger = Logger.getLogger(ArchiveServer.class);

	private final ArchiveService service;
	private final Products products;

	private ArchiveServer(ArchiveService service, Products products) {
		this.service = service;
		this.products = products;
	}

	public static void main(String[] args) throws IOException {
		BasicConfigurator.configure();
		ArchiveServer server = start(Integer.getInteger("standin.port", 8089));
		System.out.println("Stand-in archive server listening at " + server.getUrl());
	}

	/** Starts a server on the port of this machine (0: a free port) and returns it. */
	public static ArchiveServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		Products products = new Products("http://localhost:" + http.getAddress().getPort() + "/pla");
		ArchiveServer server = new ArchiveServer(new ArchiveService(new DataStore(), products), products);
		http.createContext("/pla", server::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return server;
	}

	/** The URL the client's setting pla.server.url must hold to call this server. */
	public String getUrl() {
		return products.baseUrl();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && path.equals("/pla")) {
				Object answer;
				try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
					Object[] call = (Object[]) in.readObject();
					answer = service.call((String) call[0], (Object[]) call[1]);
				} catch (Exception e) {
					logger.error("Bad call to the archive server", e);
					answer = e;
				}
				send(exchange, 200, "application/x-java-serialized-object", serialize(answer));
			} else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/pla/data/")) {
				byte[] file = products.get(path.substring("/pla/data/".length()));
				send(exchange, file == null ? 404 : 200, Products.contentType(path), file == null ? new byte[0] : file);
			} else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/pla/postcards/") && path.endsWith(".png")) {
				send(exchange, 200, "image/png", Products.postcard(path.substring(path.lastIndexOf('/') + 1), 400, 300));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	private static byte[] serialize(Object answer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(answer);
		} catch (NotSerializableException e) {
			logger.error("Cannot send the answer " + answer, e);
			return serialize(new IllegalStateException(String.valueOf(answer)));
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}

package esac.archive.pla.cl.remoting;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.resultbean.IQueryService;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Remoting proxy to the archive server. Each call is sent by HTTP POST to the URL of the setting
 * "pla.server.url" as the Java serialization of the operation name and its arguments; the server
 * answers with the serialized result, or with the exception it raised.
 */
public final class PLAServiceProxy implements IQueryService {

	private static final Logger logger = Utils.getLogger(PLAServiceProxy.class);

	private static PLAServiceProxy instance;

	private PLAServiceProxy() {
	}

	public static synchronized PLAServiceProxy getInstance() {
		if (instance == null) {
			instance = new PLAServiceProxy();
		}
		return instance;
	}

	@Override
	public ResultBean executeQuery(QueryBean query, UserTO user) throws Exception {
		return (ResultBean) invoke("executeQuery", query, user);
	}

	/**
	 * Runs the operation on the server and returns its answer. A UIArchiveException raised by the
	 * server is raised again; any other failure becomes "unexpected.error".
	 */
	public Object invoke(String operation, Object... args) throws UIArchiveException {
		Object answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					String.valueOf(Utils.getProperty("pla.server.url"))).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(new Object[] { operation, args });
			}
			try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
				answer = in.readObject();
			}
		} catch (Exception e) {
			logger.error("Calling " + operation + " on the archive server", e);
			throw new UIArchiveException(e, "unexpected.error");
		}
		if (answer instanceof UIArchiveException) {
			throw (UIArchiveException) answer;
		}
		if (answer instanceof Throwable) {
			logger.error("The archive server failed on " + operation, (Throwable) answer);
			throw new UIArchiveException((Throwable) answer, "unexpected.error");
		}
		return answer;
	}
}

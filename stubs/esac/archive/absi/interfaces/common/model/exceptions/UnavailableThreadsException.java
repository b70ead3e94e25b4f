/* Replacement (stand-in) for the archive framework's UnavailableThreadsException, written from how this project calls it. */
package esac.archive.absi.interfaces.common.model.exceptions;

/** Thrown when no worker thread is free for a task. */
public class UnavailableThreadsException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnavailableThreadsException(String message) {
		super(message);
	}
}

/* Replacement (stand-in) for the archive framework's RuntimeArchiveNestedException, written from how this project calls it. */
package esac.archive.absi.interfaces.common.model.exceptions;

/** Unchecked wrapper of another exception. */
public class RuntimeArchiveNestedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuntimeArchiveNestedException(Throwable cause) {
		super(cause);
	}

	public RuntimeArchiveNestedException(String message, Throwable cause) {
		super(message, cause);
	}
}

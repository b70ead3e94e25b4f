/* Replacement (stand-in) for the archive framework's UnauthorizedAccessException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** The user may not access the requested data. The String is a message key. */
public class UnauthorizedAccessException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedAccessException(String associatedProperty) {
		super(associatedProperty);
	}
}

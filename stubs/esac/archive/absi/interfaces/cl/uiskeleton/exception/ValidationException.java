/* Replacement (stand-in) for the archive framework's ValidationException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Unchecked error of a form that does not validate. The String is a message key. */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String associatedProperty) {
		super(associatedProperty);
	}
}

/* Replacement (stand-in) for the archive framework's UIArchiveRuntimeException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Unchecked twin of {@link UIArchiveException}; the String is a message key. */
public class UIArchiveRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String associatedProperty;

	public UIArchiveRuntimeException(String associatedProperty) {
		this(null, associatedProperty);
	}

	public UIArchiveRuntimeException(Throwable cause, String associatedProperty) {
		super(associatedProperty, cause);
		this.associatedProperty = associatedProperty;
	}

	/** The message key given at construction. */
	public String getAssociatedProperty() {
		return associatedProperty;
	}
}

/* Replacement (stand-in) for the archive framework's UIArchiveException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Checked error of the user interface. It carries a message key (e.g. "empty.result") whose text
 * comes from the error resource bundle, plus optional parameters for that text.
 */
public class UIArchiveException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String associatedProperty;
	private final Object[] params;

	public UIArchiveException(String associatedProperty) {
		this(null, associatedProperty, null);
	}

	public UIArchiveException(String associatedProperty, Object[] params) {
		this(null, associatedProperty, params);
	}

	public UIArchiveException(Throwable cause, String associatedProperty) {
		this(cause, associatedProperty, null);
	}

	private UIArchiveException(Throwable cause, String associatedProperty, Object[] params) {
		super(associatedProperty, cause);
		this.associatedProperty = associatedProperty;
		this.params = params;
	}

	/** The message key given at construction. */
	public String getAssociatedProperty() {
		return associatedProperty;
	}

	/** Parameters of the message text, or null. */
	public Object[] getParams() {
		return params;
	}
}

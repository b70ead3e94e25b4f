/* Replacement (stand-in) for the archive framework's ActionException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Error raised by a user action. The String is a message key. */
public class ActionException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	public ActionException(String associatedProperty) {
		super(associatedProperty);
	}
}

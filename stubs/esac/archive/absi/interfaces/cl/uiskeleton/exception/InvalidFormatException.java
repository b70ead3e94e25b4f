/* Replacement (stand-in) for the archive framework's InvalidFormatException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** A text value (e.g. a coordinate) has an invalid format. The String is a message key. */
public class InvalidFormatException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	public InvalidFormatException(String associatedProperty) {
		super(associatedProperty);
	}
}

/* Replacement (stand-in) for the archive framework's InvalidLiteralItemException, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.exceptions;

/** Thrown when a literal value does not fit its literal type. */
public class InvalidLiteralItemException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLiteralItemException(String message) {
		super(message);
	}
}

/* Replacement (stand-in) for the archive framework's BuildingException, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/** Error raised while building a view. The String is a message key. */
public class BuildingException extends UIArchiveException {

	private static final long serialVersionUID = 1L;

	public BuildingException(String associatedProperty) {
		super(associatedProperty);
	}
}

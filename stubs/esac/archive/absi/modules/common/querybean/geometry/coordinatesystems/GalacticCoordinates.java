/* Replacement (stand-in) for the archive framework's GalacticCoordinates, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Galactic position: longitude l and latitude b. */
public class GalacticCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	public GalacticCoordinates(Angle longitude, Angle latitude) {
		super(longitude, latitude);
	}
}

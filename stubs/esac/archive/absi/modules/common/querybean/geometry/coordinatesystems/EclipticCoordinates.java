/* Replacement (stand-in) for the archive framework's EclipticCoordinates, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Ecliptic position: ecliptic longitude and latitude. */
public class EclipticCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	public EclipticCoordinates(Angle longitude, Angle latitude) {
		super(longitude, latitude);
	}
}

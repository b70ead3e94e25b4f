/* Replacement (stand-in) for the archive framework's EquatorialCoordinates, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

/** Equatorial position: right ascension (the longitude), declination (the latitude) and epoch. */
public class EquatorialCoordinates extends Coordinates2D {

	private static final long serialVersionUID = 1L;

	/** Equinox of the coordinates. */
	public enum Epoch {
		J2000, B1950
	}

	private final Epoch epoch;

	public EquatorialCoordinates(Angle ra, Angle dec, Epoch epoch) {
		super(ra, dec);
		this.epoch = epoch;
	}

	public Epoch getEpoch() {
		return epoch;
	}
}

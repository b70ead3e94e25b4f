/* Replacement (stand-in) for the archive framework's Coordinates2D, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

import java.io.Serializable;

/** A sky position: a longitude-like and a latitude-like angle. */
public abstract class Coordinates2D implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Angle longitude;
	private final Angle latitude;

	protected Coordinates2D(Angle longitude, Angle latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public Angle getLongitude() {
		return longitude;
	}

	public Angle getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + longitude + ", " + latitude + ")";
	}
}

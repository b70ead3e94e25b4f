/* Replacement for the old HEALPix Java API's SpatialVector, written from how this project calls it; it hands on to healpix.essentials. */
package healpix.tools;

import healpix.essentials.Pointing;

/**
 * A direction on the sky given as (longitude, latitude) in degrees.
 */
public class SpatialVector {

	private final Pointing pointing;

	/**
	 * @param lon longitude in degrees
	 * @param lat latitude in degrees
	 */
	public SpatialVector(double lon, double lat) {
		// theta is the colatitude, phi the longitude, both in radians
		pointing = new Pointing(Math.toRadians(90.0 - lat), Math.toRadians(lon));
	}

	/** The direction as a healpix.essentials pointing. */
	public Pointing getPointing() {
		return pointing;
	}
}

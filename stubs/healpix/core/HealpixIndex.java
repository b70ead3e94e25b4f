/* Replacement for the old HEALPix Java API's HealpixIndex, written from how this project calls it; it hands on to healpix.essentials. */
package healpix.core;

import healpix.core.base.set.LongRangeSet;
import healpix.essentials.HealpixBase;
import healpix.essentials.Scheme;
import healpix.tools.SpatialVector;

/**
 * HEALPix pixelisation of a given nside and ordering scheme.
 */
public class HealpixIndex {

	private final HealpixBase base;

	public HealpixIndex(int nside, Scheme scheme) throws Exception {
		base = new HealpixBase(nside, scheme);
	}

	/**
	 * Pixels inside the disc of the given radius (radians) around the centre; with inclusive,
	 * also the pixels that only overlap it.
	 */
	public LongRangeSet queryDisc(SpatialVector centre, double radius, boolean inclusive) throws Exception {
		return new LongRangeSet(inclusive
				? base.queryDiscInclusive(centre.getPointing(), radius, 4)
				: base.queryDisc(centre.getPointing(), radius));
	}
}

/* Replacement for the old HEALPix Java API's LongRangeSet, written from how this project calls it; it hands on to healpix.essentials. */
package healpix.core.base.set;

import healpix.essentials.RangeSet;

/**
 * A set of pixel numbers stored as ranges.
 */
public class LongRangeSet {

	private final RangeSet ranges;

	public LongRangeSet(RangeSet ranges) {
		this.ranges = ranges;
	}

	/** Number of pixels in the set. */
	public long size() {
		return ranges.nval();
	}
}

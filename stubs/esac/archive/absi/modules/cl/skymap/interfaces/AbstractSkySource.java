/* Replacement (stand-in) for the archive framework's sky map source type, written from how this project calls it. */
package esac.archive.absi.modules.cl.skymap.interfaces;

/**
 * One source drawn on the sky map: a position (longitude, latitude in degrees, in the map's
 * frame) and a name.
 */
public abstract class AbstractSkySource {

	/** Longitude in degrees. */
	public abstract double getLongitude();

	/** Latitude in degrees. */
	public abstract double getLatitude();

	/** The name shown when the source is highlighted. */
	public abstract String getName();
}

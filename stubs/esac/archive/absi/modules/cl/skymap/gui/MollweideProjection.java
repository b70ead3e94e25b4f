/* Replacement (stand-in) for the archive framework's Mollweide projection, written from how this project calls it. */
package esac.archive.absi.modules.cl.skymap.gui;

import java.awt.geom.Point2D;

/**
 * All-sky Mollweide projection centred on longitude 0, longitude growing to the left. Projected
 * coordinates lie in the ellipse |x| &lt;= 2&radic;2, |y| &lt;= &radic;2 (y up).
 */
public class MollweideProjection {

	static final double X_MAX = 2 * Math.sqrt(2);
	static final double Y_MAX = Math.sqrt(2);

	/** Projects a position given in radians. */
	public Point2D project(double lon, double lat) {
		double lambda = Math.IEEEremainder(lon, 2 * Math.PI);
		// solves 2t + sin(2t) = pi sin(lat) for the auxiliary angle t
		double t = lat;
		if (Math.abs(lat) < Math.PI / 2 - 1e-9) {
			for (int i = 0; i < 50; i++) {
				double delta = (2 * t + Math.sin(2 * t) - Math.PI * Math.sin(lat)) / (2 + 2 * Math.cos(2 * t));
				t -= delta;
				if (Math.abs(delta) < 1e-10) {
					break;
				}
			}
		}
		return new Point2D.Double(-X_MAX / Math.PI * lambda * Math.cos(t), Y_MAX * Math.sin(t));
	}

	/** The position (longitude, latitude in radians) of a projected point, or null outside the sky. */
	public Point2D inverse(double x, double y) {
		if ((x * x) / (X_MAX * X_MAX) + (y * y) / (Y_MAX * Y_MAX) > 1) {
			return null;
		}
		double t = Math.asin(y / Y_MAX);
		double lat = Math.asin((2 * t + Math.sin(2 * t)) / Math.PI);
		double lon = Math.abs(Math.cos(t)) < 1e-12 ? 0 : -Math.PI * x / (X_MAX * Math.cos(t));
		return new Point2D.Double(lon, lat);
	}
}

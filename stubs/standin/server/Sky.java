/* Replacement (stand-in) for the archive server: the sky coordinate arithmetic it needs. */
package standin.server;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;

import healpix.essentials.Pointing;
import healpix.essentials.Vec3;

/** Positions on the sky: galactic positions of any coordinates (J2000) and angular distances. */
final class Sky {

	/** From J2000 equatorial to galactic axes. */
	private static final double[][] EQ_TO_GAL = {
			{ -0.0548755604162154, -0.8734370902348850, -0.4838350155487132 },
			{ 0.4941094278755837, -0.4448296299600112, 0.7469822444972189 },
			{ -0.8676661490190047, -0.1980763734312015, 0.4559837761750669 } };

	/** Obliquity of the ecliptic at J2000, in degrees. */
	private static final double OBLIQUITY = 23.4392911;

	private Sky() {
	}

	static double degrees(Angle angle) {
		Angle copy = new Angle(angle.getValue(), angle.getUnit());
		copy.convertToUnits(Angle.Unit.DEGREES);
		return copy.getValue();
	}

	/** Galactic longitude and latitude (degrees) of a position. */
	static double[] galactic(Coordinates2D position) {
		double lon = degrees(position.getLongitude());
		double lat = degrees(position.getLatitude());
		if (position instanceof EclipticCoordinates) {
			return galacticOfEcliptic(lon, lat);
		}
		if (position instanceof EquatorialCoordinates) {
			return toLonLat(rotate(EQ_TO_GAL, vector(lon, lat).toArray()));
		}
		return new double[] { lon, lat };
	}

	/** Galactic longitude and latitude (degrees) of an ecliptic position (degrees). */
	static double[] galacticOfEcliptic(double lon, double lat) {
		double[] v = vector(lon, lat).toArray();
		double e = Math.toRadians(OBLIQUITY);
		double[] eq = { v[0], v[1] * Math.cos(e) - v[2] * Math.sin(e), v[1] * Math.sin(e) + v[2] * Math.cos(e) };
		return toLonLat(rotate(EQ_TO_GAL, eq));
	}

	/** Angular distance, in radians, between two positions given in degrees. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		return vector(lon1, lat1).angle(vector(lon2, lat2));
	}

	/** The HEALPix pointing (colatitude and longitude, in radians) of a position given in degrees. */
	static Pointing pointing(double lon, double lat) {
		return new Pointing(Math.toRadians(90 - lat), Math.toRadians(lon));
	}

	private static Vec3 vector(double lon, double lat) {
		return new Vec3(pointing(lon, lat));
	}

	private static double[] rotate(double[][] m, double[] v) {
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
		}
		return r;
	}

	private static double[] toLonLat(double[] v) {
		double lon = Math.toDegrees(Math.atan2(v[1], v[0]));
		return new double[] { lon < 0 ? lon + 360 : lon, Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, v[2])))) };
	}
}

/*
 * Turns coordinate strings into query-bean coordinate objects in the equatorial, galactic and
 * ecliptic systems. Each factory method parses its strings with GeometryUtils, wraps the numbers
 * in Angle objects with the units of that system, and returns the new object. When a parser gives
 * null, the epoch is missing, or parsing throws InvalidFormatException, the method returns null;
 * only the exception case is logged.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.InvalidFormatException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import org.apache.log4j.Logger;

public class QueryBeanGeometryFactory {

	private static Logger logger = Logger.getLogger(QueryBeanGeometryFactory.class);
	
	/**
	 * Right ascension is wrapped in HOURS and declination in DEGREES. The epoch string must match
	 * an EquatorialCoordinates.Epoch constant name exactly, because valueOf throws
	 * IllegalArgumentException otherwise and only InvalidFormatException is caught here.
	 */
	public static Coordinates2D createEquatorialCoordinates(String ra, String dec, String epoch) {
		try {
			Double totalRa = GeometryUtils.parseRa(ra);
			
			Double totalDec = GeometryUtils.parseDec(dec);
			// A null from either parser, or a null epoch, skips construction and reaches the null
			// return without any log entry.
			if (totalRa != null && totalDec != null && epoch != null) {

				EquatorialCoordinates equatorialCoordinates = new EquatorialCoordinates(
						new Angle(totalRa, Angle.Unit.HOURS), new Angle(totalDec, Angle.Unit.DEGREES),
						EquatorialCoordinates.Epoch.valueOf(epoch));
				
				return equatorialCoordinates;
			}			
		} catch (InvalidFormatException e) {
			logger.error("Coordinates have invalid format (ra: " + ra + ", dec: " + dec);
		}
		return null;
	}

	/**
	 * Both angles are in DEGREES. Parsing and null handling are the same as in
	 * createEclipticCoordinates, so the two methods accept the same input formats.
	 */
	public static GalacticCoordinates createGalacticCoordinates(String longitude, String latitude) {
		try {
			Double totalLongitude = GeometryUtils.parseLongitude(longitude);
			Double totalLatitude = GeometryUtils.parseLatitude(latitude);				
			if (totalLongitude != null && totalLatitude != null) {

				return new GalacticCoordinates(
						new Angle(totalLongitude, Angle.Unit.DEGREES),
						new Angle(totalLatitude, Angle.Unit.DEGREES));
			}

		} catch (InvalidFormatException e) {
			logger.error("Longitude or Latitude has an invalid format (longitude: " + longitude + ", Latitude: " + latitude);
		}
		return null;
	}
	
	public static EclipticCoordinates createEclipticCoordinates(String longitude, String latitude) {
		try {
			Double totalLongitude = GeometryUtils.parseLongitude(longitude);
			Double totalLatitude = GeometryUtils.parseLatitude(latitude);				
			if (totalLongitude != null && totalLatitude != null) {
				

				return new EclipticCoordinates(
						new Angle(totalLongitude, Angle.Unit.DEGREES),
						new Angle(totalLatitude, Angle.Unit.DEGREES));
			}
			
		} catch (InvalidFormatException e) {
			logger.error("Longitude or Latitude has an invalid format (longitude: " + longitude + ", Latitude: " + latitude);
		}
		return null;
	}
}

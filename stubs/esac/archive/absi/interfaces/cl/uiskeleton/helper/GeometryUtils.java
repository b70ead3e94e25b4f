/* Replacement (stand-in) for the archive framework's GeometryUtils, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.InvalidFormatException;

/**
 * Parses sky coordinates typed by the user. Empty text gives null; text that is not a
 * coordinate throws {@link InvalidFormatException} (message key "invalid.format").
 */
public class GeometryUtils {

	/** Right ascension in hours: "hh mm ss.s", "hh:mm:ss.s", "hh mm" or decimal hours. */
	public static Double parseRa(String ra) throws InvalidFormatException {
		return parseSexagesimal(ra);
	}

	/** Declination in degrees: "±dd mm ss.s", "±dd:mm:ss.s", "±dd mm" or decimal degrees. */
	public static Double parseDec(String dec) throws InvalidFormatException {
		return parseSexagesimal(dec);
	}

	/** Longitude in decimal degrees. */
	public static Double parseLongitude(String longitude) throws InvalidFormatException {
		return parseDecimal(longitude);
	}

	/** Latitude in decimal degrees. */
	public static Double parseLatitude(String latitude) throws InvalidFormatException {
		return parseDecimal(latitude);
	}

	private static Double parseDecimal(String text) throws InvalidFormatException {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			double value = Double.parseDouble(text.trim());
			if (Double.isNaN(value) || Double.isInfinite(value)) {
				throw new InvalidFormatException("invalid.format");
			}
			return value;
		} catch (NumberFormatException e) {
			throw new InvalidFormatException("invalid.format");
		}
	}

	/** Decimal value, or 2-3 fields (units, minutes, seconds) separated by blanks or ':'. */
	private static Double parseSexagesimal(String text) throws InvalidFormatException {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String t = text.trim();
		String number = "(\\d+(\\.\\d*)?|\\.\\d+)";
		// Only the last field may have decimals.
		if (!t.matches("[+-]?" + number + "([\\s:]+" + number + "){0,2}") || t.matches(".*\\.\\d*[\\s:].*")) {
			throw new InvalidFormatException("invalid.format");
		}
		boolean negative = t.startsWith("-");
		String[] fields = t.replaceFirst("^[+-]", "").split("[\\s:]+");
		if (fields.length == 1) {
			return (negative ? -1 : 1) * Double.parseDouble(fields[0]);
		}
		double minutes = Double.parseDouble(fields[1]);
		double seconds = fields.length > 2 ? Double.parseDouble(fields[2]) : 0;
		if (minutes >= 60 || seconds >= 60) {
			throw new InvalidFormatException("invalid.format");
		}
		double value = Double.parseDouble(fields[0]) + minutes / 60 + seconds / 3600;
		return negative ? -value : value;
	}
}

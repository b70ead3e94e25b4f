package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.model.transferobjects.AbstractTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers of the PLA client: session (de)serialisation of model values, coordinate frame
 * conversions, parsing and small look-ups.
 */
public final class PlaUtils {

	/** North galactic pole (RA, Dec) and galactic longitude of the north celestial pole, J2000. */
	private static final double[] GALACTIC_POLE_J2000 = {192.85948, 27.12825, 122.93192};

	/** The same in the B1950 (FK4) frame, where the galactic system was defined. */
	private static final double[] GALACTIC_POLE_B1950 = {192.25, 27.4, 123.0};

	/** Obliquity of the ecliptic at J2000, in degrees. */
	private static final double OBLIQUITY_J2000 = 23.4392911;

	/** Comparison operators that may lead a number typed in a range constraint. */
	private static final Pattern LEADING_OPERATOR = Pattern.compile("^\\s*(>=|<=|=|>|<)");

	private PlaUtils() {
	}

	/*
	 * Session values
	 */

	/**
	 * Scrambles a session value: each UTF-8 byte is XOR-ed with Constants.basicEncryptionMask and
	 * written as two hex digits. basicDecrypt reverses it. Null stays null.
	 */
	public static String basicEncrypt(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			text.append(String.format("%02x", (b ^ Constants.basicEncryptionMask) & 0xff));
		}
		return text.toString();
	}

	/**
	 * Reads back a value written by basicEncrypt. Null stays null; text that is not an even
	 * number of hex digits throws NumberFormatException.
	 */
	public static String basicDecrypt(String text) {
		if (text == null) {
			return null;
		}
		if (text.length() % 2 != 0) {
			throw new NumberFormatException("Not a scrambled session value: " + text);
		}
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16) ^ Constants.basicEncryptionMask);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * The text forms of the items joined by the separator, e.g. {"All"} gives "All".
	 */
	public static String createSerializedArray(Object[] items, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			text.append(i == 0 ? "" : separator).append(String.valueOf(items[i]));
		}
		return text.toString();
	}

	/**
	 * Splits a text written by createSerializedArray back into the items' text forms.
	 */
	public static List<String> parseSerializedList(String serialized, String separator) {
		if (serialized == null || serialized.isEmpty()) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(serialized.split(Pattern.quote(separator))));
	}

	/**
	 * The attribute-name keyed values of a transfer object's text form (its toString()), also when
	 * that form is embedded in a longer text such as a map entry.
	 */
	public static Map<String, String> deserialiseAttributes(String serialised) {
		return AbstractTO.deserialise(serialised);
	}

	/**
	 * Parses a date written to the session: a transfer object date, a form date
	 * ("yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss" or the Date.toString() form.
	 */
	public static Date parseDate(String text) throws ParseException {
		List<String> patterns = new ArrayList<String>();
		patterns.add(AbstractTO.SESSION_DATE_FORMAT);
		for (SimpleDateFormat format : Constants.DATE_FORMATS) {
			patterns.add(format.toPattern());
		}
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/*
	 * Frame conversions
	 */

	/**
	 * Equatorial (J2000, or B1950 with the B1950 galactic pole) to galactic coordinates, in
	 * degrees.
	 */
	public static GalacticCoordinates equatorialToGalactic(EquatorialCoordinates eqCoords) {
		double[] pole = eqCoords.getEpoch() == EquatorialCoordinates.Epoch.B1950 ? GALACTIC_POLE_B1950
				: GALACTIC_POLE_J2000;
		double ra = Math.toRadians(degrees(eqCoords.getLongitude()));
		double dec = Math.toRadians(degrees(eqCoords.getLatitude()));
		double poleRa = Math.toRadians(pole[0]);
		double poleDec = Math.toRadians(pole[1]);

		double sinB = Math.sin(dec) * Math.sin(poleDec) + Math.cos(dec) * Math.cos(poleDec) * Math.cos(ra - poleRa);
		double y = Math.cos(dec) * Math.sin(ra - poleRa);
		double x = Math.sin(dec) * Math.cos(poleDec) - Math.cos(dec) * Math.sin(poleDec) * Math.cos(ra - poleRa);
		double l = pole[2] - Math.toDegrees(Math.atan2(y, x));
		return new GalacticCoordinates(new Angle(normalise(l), Angle.Unit.DEGREES),
				new Angle(Math.toDegrees(Math.asin(clip(sinB))), Angle.Unit.DEGREES));
	}

	/**
	 * Galactic to equatorial J2000 coordinates (RA in hours, Dec in degrees).
	 */
	public static EquatorialCoordinates galacticToEquatorial(GalacticCoordinates galCoords) {
		double l = Math.toRadians(degrees(galCoords.getLongitude()));
		double b = Math.toRadians(degrees(galCoords.getLatitude()));
		double poleRa = Math.toRadians(GALACTIC_POLE_J2000[0]);
		double poleDec = Math.toRadians(GALACTIC_POLE_J2000[1]);
		double lNcp = Math.toRadians(GALACTIC_POLE_J2000[2]);

		double sinDec = Math.sin(b) * Math.sin(poleDec) + Math.cos(b) * Math.cos(poleDec) * Math.cos(lNcp - l);
		double y = Math.cos(b) * Math.sin(lNcp - l);
		double x = Math.sin(b) * Math.cos(poleDec) - Math.cos(b) * Math.sin(poleDec) * Math.cos(lNcp - l);
		double ra = Math.toDegrees(poleRa + Math.atan2(y, x));
		return new EquatorialCoordinates(new Angle(normalise(ra) / 15.0, Angle.Unit.HOURS),
				new Angle(Math.toDegrees(Math.asin(clip(sinDec))), Angle.Unit.DEGREES),
				EquatorialCoordinates.Epoch.J2000);
	}

	/**
	 * Ecliptic (J2000 mean ecliptic and equinox) to galactic coordinates, in degrees.
	 */
	public static GalacticCoordinates eclipticToGalactic(EclipticCoordinates eclipCoords) {
		double lambda = Math.toRadians(degrees(eclipCoords.getLongitude()));
		double beta = Math.toRadians(degrees(eclipCoords.getLatitude()));
		double eps = Math.toRadians(OBLIQUITY_J2000);

		double sinDec = Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda);
		double ra = Math.atan2(Math.sin(lambda) * Math.cos(beta) * Math.cos(eps) - Math.sin(beta) * Math.sin(eps),
				Math.cos(lambda) * Math.cos(beta));
		return equatorialToGalactic(new EquatorialCoordinates(
				new Angle(normalise(Math.toDegrees(ra)), Angle.Unit.DEGREES),
				new Angle(Math.toDegrees(Math.asin(clip(sinDec))), Angle.Unit.DEGREES),
				EquatorialCoordinates.Epoch.J2000));
	}

	/**
	 * Compares two angles whatever their units: negative, zero or positive as the first is
	 * smaller than, equal to or larger than the second. The angles are left unchanged.
	 */
	public static Integer compareAngleObjects(Angle first, Angle second) {
		return Integer.valueOf(Double.compare(degrees(first), degrees(second)));
	}

	private static double degrees(Angle angle) {
		Angle copy = new Angle(angle.getValue(), angle.getUnit());
		copy.convertToUnits(Angle.Unit.DEGREES);
		return copy.getValue();
	}

	private static double normalise(double degrees) {
		double value = degrees % 360.0;
		return value < 0 ? value + 360.0 : value;
	}

	private static double clip(double sine) {
		return Math.max(-1.0, Math.min(1.0, sine));
	}

	/*
	 * Look-ups and parsing
	 */

	/**
	 * The value of the item's attribute with the given name, whatever entity it belongs to (e.g.
	 * SOURCE_OID of any source entity), or null.
	 */
	public static Object getAttribute(ResultBeanItem item, String attributeName) {
		for (Object key : item.getAttributes().keySet()) {
			if ((key instanceof Attribute && attributeName.equals(((Attribute) key).getAttributeName()))
					|| attributeName.equals(key)) {
				return item.getAttributes().get(key);
			}
		}
		return null;
	}

	/**
	 * The number of a range constraint field, without its leading comparison operator, e.g.
	 * ">= -1.5" gives -1.5.
	 */
	public static Double getDouble(String field) {
		return Double.valueOf(LEADING_OPERATOR.matcher(field).replaceFirst("").trim());
	}

	/**
	 * The user's release named Constants.FIRST_PUBLIC_RELEASE, or null when the user has none.
	 */
	public static ReleaseTO getFirstPublicRelease(PlaUserTO user) {
		if (user == null || user.getReleases() == null) {
			return null;
		}
		for (ReleaseTO release : user.getReleases()) {
			if (Constants.FIRST_PUBLIC_RELEASE.equals(release.getName())) {
				return release;
			}
		}
		return null;
	}

	/**
	 * True for no user or the anonymous one (user name Constants.ANONYMOUS_USER).
	 */
	/** The anonymous user defined in the settings file (its password is the "anonymous.password" setting). */
	public static UserTO getAnonymousUser() {
		return new UserTO(Constants.ANONYMOUS_USER, (String) Utils.getProperty("anonymous.password"));
	}

	public static boolean isAnonymousUser(UserTO user) {
		return user == null || Constants.ANONYMOUS_USER.equals(user.getUserName());
	}

	/**
	 * The HEALPix NSide values offered for effective beams: the powers of two from 1 to 2048.
	 */
	public static List<Integer> getNsideListForEffectiveBeams() {
		List<Integer> nsides = new ArrayList<Integer>();
		for (int nside = 1; nside <= 2048; nside *= 2) {
			nsides.add(nside);
		}
		return nsides;
	}

	/**
	 * Each word (split at blanks or underscores) capitalised and joined by blanks, e.g. "TRUE"
	 * gives "True" and "NAME_TO_RESOLVE" gives "Name To Resolve".
	 */
	public static String toCamelCase(String text) {
		StringBuilder result = new StringBuilder();
		for (String word : text.trim().split("[\\s_]+")) {
			if (!word.isEmpty()) {
				result.append(result.length() == 0 ? "" : " ")
						.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
			}
		}
		return result.toString();
	}
}

/*
 * Holds the corner values of a search box as strings, with a separate pair of fields for RA/DEC
 * and for longitude/latitude plus an epoch. Each setter stores its value and fires a property
 * change under the matching name constant, so listeners see every edit and every reset. The
 * coordinates type decides which pair is checked by the two completeness tests and turned into
 * corners by getCorners. getCorners builds corners only after the inherited validation state has
 * been set to FILLED; otherwise it returns null.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanGeometryFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * Form model for a box: the left and right corners in RA/DEC (with epoch) or in longitude/latitude,
 * depending on the coordinates type.
 */
public class BoxCoordinatesModel extends AbstractShapeModel {

	private static final long serialVersionUID = -5046227356203262405L;

	/**
	 * Each name is both the event name fired by its setter and, except COORDINATES_TYPE, a key of
	 * the map built by createFilterMap.
	 */
	public static final String RA_LEFT = "raLeft";
	public static final String RA_RIGHT = "raRight";
	public static final String DEC_LEFT = "decLeft";
	public static final String DEC_RIGHT = "decRight";
	public static final String LONGITUDE_LEFT = "longitudeLeft";
	public static final String LONGITUDE_RIGHT = "longitudeRight";
	public static final String LATITUDE_LEFT = "latitudeLeft";
	public static final String LATITUDE_RIGHT = "latitudeRight";
	public static final String EPOCH = "epoch";
	public static final String COORDINATES_TYPE = "coordinatesType";

	/**
	 * Used only by formatPropertyName to prefix property names.
	 */
	public static final String ERROR_PREFIX = "Box";

	/**
	 * Both the RA/DEC and the longitude/latitude fields stay set when the coordinates type
	 * changes; only the pair for the current type is read by the checks and by getCorners.
	 */
	private String raLeft;
	private String raRight;
	private String decLeft;
	private String decRight;
	private String longitudeLeft;
	private String longitudeRight;
	private String latitudeLeft;
	private String latitudeRight;
	private String epoch;

	/**
	 * EQUATORIAL selects the RA/DEC fields; any other value, null included, selects the
	 * longitude/latitude fields, and getCorners treats every value except EQUATORIAL and GALACTIC
	 * as ecliptic.
	 */
	private GeometryModel.CoordinatesType coordinatesType;

	public String getRaLeft() {
		return raLeft;
	}

	public void setRaLeft(String raLeft) {
		// The old value is read before the field is overwritten, so the event carries both the
		// previous and the new value; the other setters follow the same order.
		String old = getRaLeft();
		this.raLeft = raLeft;
		firePropertyChange(RA_LEFT, old, raLeft);
	}

	public String getRaRight() {
		return raRight;
	}

	public void setRaRight(String raRight) {
		String old = getRaRight();
		this.raRight = raRight;
		firePropertyChange(RA_RIGHT, old, raRight);
	}

	public String getDecLeft() {
		return decLeft;
	}

	public void setDecLeft(String decLeft) {
		String old = getDecLeft();
		this.decLeft = decLeft;
		firePropertyChange(DEC_LEFT, old, decLeft);
	}

	public String getDecRight() {
		return decRight;
	}

	public void setDecRight(String decRight) {
		String old = getDecRight();
		this.decRight = decRight;
		firePropertyChange(DEC_RIGHT, old, decRight);
	}

	public String getLongitudeLeft() {
		return longitudeLeft;
	}

	public void setLongitudeLeft(String longitudeLeft) {
		String old = getLongitudeLeft();
		this.longitudeLeft = longitudeLeft;
		firePropertyChange(LONGITUDE_LEFT, old, longitudeLeft);
	}

	public String getLongitudeRight() {
		return longitudeRight;
	}

	public void setLongitudeRight(String longitudeRight) {
		String old = getLongitudeRight();
		this.longitudeRight = longitudeRight;
		firePropertyChange(LONGITUDE_RIGHT, old, longitudeRight);
	}

	public String getLatitudeLeft() {
		return latitudeLeft;
	}

	public void setLatitudeLeft(String latitudeLeft) {
		String old = getLatitudeLeft();
		this.latitudeLeft = latitudeLeft;
		firePropertyChange(LATITUDE_LEFT, old, latitudeLeft);
	}

	public String getLatitudeRight() {
		return latitudeRight;
	}

	public void setLatitudeRight(String latitudeRight) {
		String old = getLatitudeRight();
		this.latitudeRight = latitudeRight;
		firePropertyChange(LATITUDE_RIGHT, old, latitudeRight);
	}

	public String getEpoch() {
		return epoch;
	}

	public void setEpoch(String epoch) {
		String old = getEpoch();
		this.epoch = epoch;
		firePropertyChange(EPOCH, old, epoch);
	}

	public GeometryModel.CoordinatesType getCoordinatesType() {
		return coordinatesType;
	}

	public void setCoordinatesType(GeometryModel.CoordinatesType coordinatesType) {
		GeometryModel.CoordinatesType old = getCoordinatesType();
		this.coordinatesType = coordinatesType;
		firePropertyChange(COORDINATES_TYPE, old, coordinatesType);
	}

	/**
	 * Clears the corners; epoch back to J2000 and state EMPTY. The coordinates type is kept.
	 */
	@Override
	public void reset() {
		// Each setter fires its own change event, so a reset produces one event per cleared field
		// before the state event.
		setRaLeft(null);
		setRaRight(null);
		setDecLeft(null);
		setDecRight(null);
		setLongitudeLeft(null);
		setLongitudeRight(null);
		setLatitudeLeft(null);
		setLatitudeRight(null);
		// The epoch gets a default instead of null, so a box entered after a reset has an epoch
		// without the user setting one.
		setEpoch(Constants.EPOCH_J2000);
		// The state is set last, after every value is cleared, so a listener of the state change
		// sees an already emptied box.
		setState(GeometryModel.ValidationState.EMPTY);
	}

	public void createFilterMap() {
		// A TreeMap keeps the keys in alphabetical order. The coordinates type gets no form field
		// here.
		Map<String, FormField> mapValues = new TreeMap<String, FormField>();
		mapValues.put(RA_LEFT, new FormField());
		mapValues.put(RA_RIGHT, new FormField());
		mapValues.put(DEC_LEFT, new FormField());
		mapValues.put(DEC_RIGHT, new FormField());
		mapValues.put(LONGITUDE_LEFT, new FormField());
		mapValues.put(LONGITUDE_RIGHT, new FormField());
		mapValues.put(LATITUDE_LEFT, new FormField());
		mapValues.put(LATITUDE_RIGHT, new FormField());
		mapValues.put(EPOCH, new FormField());
		setFilterMap(mapValues);
	}

	/**
	 * Equatorial boxes need the four RA/DEC values, the other types the four longitude/latitude
	 * values.
	 */
	public boolean requiredCoordAreNotNull() {
		// Only EQUATORIAL checks the RA/DEC fields; galactic, ecliptic and a null type all check
		// longitude/latitude.
		if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return !Utils.isEmpty(getRaLeft()) && !Utils.isEmpty(getRaRight())
					&& !Utils.isEmpty(getDecLeft()) && !Utils.isEmpty(getDecRight());
		}
		return !Utils.isEmpty(getLongitudeLeft()) && !Utils.isEmpty(getLongitudeRight())
				&& !Utils.isEmpty(getLatitudeLeft()) && !Utils.isEmpty(getLatitudeRight());
	}

	/**
	 * True when none of the values of the current coordinates type is given. With this and
	 * requiredCoordAreNotNull both false the box is only partly filled.
	 */
	public boolean allCoordAreNull() {
		// Same type split as requiredCoordAreNotNull, so for any one type both tests look at the
		// same four fields.
		if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return Utils.isEmpty(getRaLeft()) && Utils.isEmpty(getRaRight())
					&& Utils.isEmpty(getDecLeft()) && Utils.isEmpty(getDecRight());
		}
		return Utils.isEmpty(getLongitudeLeft()) && Utils.isEmpty(getLongitudeRight())
				&& Utils.isEmpty(getLatitudeLeft()) && Utils.isEmpty(getLatitudeRight());
	}

	/**
	 * The left and right corners in the entered frame (RA in hours), or null unless the box is
	 * FILLED.
	 */
	public Coordinates2D[] getCorners() {
		// The corner values are never parsed here unless the state is FILLED, so callers must
		// handle a null result, for example for an EMPTY box after reset.
		if (getState() != GeometryModel.ValidationState.FILLED) {
			return null;
		}
		// Only the equatorial corners take the epoch; galactic and ecliptic corners are built from
		// longitude and latitude alone.
		if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			return new Coordinates2D[] {
					QueryBeanGeometryFactory.createEquatorialCoordinates(getRaLeft(), getDecLeft(), getEpoch()),
					QueryBeanGeometryFactory.createEquatorialCoordinates(getRaRight(), getDecRight(), getEpoch()) };
		} else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
			// The left corner pairs the left longitude with the left latitude, and the right
			// corner the right values, so the two array entries are opposite corners.
			return new Coordinates2D[] {
					QueryBeanGeometryFactory.createGalacticCoordinates(getLongitudeLeft(), getLatitudeLeft()),
					QueryBeanGeometryFactory.createGalacticCoordinates(getLongitudeRight(), getLatitudeRight()) };
		}
		// Reached for every type other than EQUATORIAL and GALACTIC, so a null type also yields
		// ecliptic corners.
		return new Coordinates2D[] {
				QueryBeanGeometryFactory.createEclipticCoordinates(getLongitudeLeft(), getLatitudeLeft()),
				QueryBeanGeometryFactory.createEclipticCoordinates(getLongitudeRight(), getLatitudeRight()) };
	}

	/**
	 * For example, "RA [0, 24] hours" becomes "Box.RA [0, 24] hours".
	 */
	public static String formatPropertyName(final String property) {
		return ERROR_PREFIX + "." + property;
	}
}

/*
 * Holds the text fields of a circular search region and, once its state is FILLED, turns them into
 * a query Circle whose centre comes from the selected coordinate panel: a resolved name,
 * equatorial, galactic or ecliptic. Each property setter fires a property change under its bean
 * name. setName also drops any resolved coordinates, so a stored resolved position always belongs
 * to the current name. Centres can be built in the chosen frame, or converted to galactic and from
 * there to equatorial. Helper checks report whether the fields needed by the selected panel are
 * all filled or all empty.
 */
package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanGeometryFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form model for Circle
 *
 */
public class CircleCoordinatesModel extends AbstractShapeModel {

    private static final long serialVersionUID = 5625785119559747319L;

    // ---------- Model bean properties names ---------

    // Equatorial
    public static final String RA = "ra";
    public static final String DEC = "dec";
    public static final String EPOCH = "epoch";

    // Name
    public static final String NAME = "name";
    public static final String RESOLVER = "resolver";

    // Galactic and Ecliptic
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";

    // radius
    public static final String RADIUS = "radius";
    public static final String RADIUS_UNITS = "radiusUnits";

    // Selected coordinates panel
    public static final String COORDINATES_TYPE = "coordinatesType";

    // Validation State
    public static final String VALIDATION_STATE = "state";
    public static final String VALIDATION_RESULT = "validationResult";

    public static final String ERROR_PREFIX  = "Circle";

    // ---------- Error keys

    public static final String RA_PROP = "RA [0, 24] hours";
    /**
     * The error keys carry the accepted range in their text. The galactic keys (LII/BII) and the
     * generic keys (LON/LAT) hold identical strings.
     */
    public static final String DEC_PROP = "DEC [-90, 90] degrees";
    public static final String LII_PROP = "Lon [0, 360] degrees";
    public static final String BII_PROP = "Lat [-90, 90] degrees";
    public static final String LON_PROP = "Lon [0, 360] degrees";
    public static final String LAT_PROP = "Lat [-90, 90] degrees";
    public static final String RA_AND_DEC_PROP = "RA [0, 24] hours and DEC [-90, 90] degrees";
    public static final String LII_AND_BII_PROP = "Lon [0, 360] degrees and Lat [-90, 90] degrees";
    public static final String LON_AND_LAT_PROP = "Lon [0, 360] degrees and Lat [-90, 90] degrees";
    public static final String RADIUS_PROP = "Radius (max dddd.dddd)";
    public static final String PARAMS_PROP = "Params";

    // ---------- Combo Resolvers

    public static final String[] COMBO_RESOLVER = {"S", "N", "SN"};
    /**
     * Paired by index with COMBO_RESOLVER, so both arrays must keep the same length and order. For
     * example, "SIMBAD and NED" maps to "SN".
     */
    public static final String[] COMBO_TO_SHOW_RESOLVER = {"SIMBAD", "NED", "SIMBAD and NED"};

    // --------------

    private Map<String, String> resolversMap;

    // Properties

    private String ra;
    /**
     * All position and radius fields keep the user's text unparsed. Parsing to double happens only
     * when a FILLED shape or centre is built, so the code relies on FILLED implying parseable
     * values.
     */
    private String dec;
    private String epoch;
    private String name;
    private String resolver;
    private String longitude;
    private String latitude;
    private String radius;
    private String radiusUnits;
    
    /**
     * Selects which fields count. The builders treat any value other than NAME_TO_RESOLVE,
     * EQUATORIAL or GALACTIC as ecliptic.
     */
    private GeometryModel.CoordinatesType coordinatesType;

    /**
     * Gates every builder below: each returns null unless this is FILLED.
     */
    private GeometryModel.ValidationState state;
    private ValidationResult validationResult;

    /**
     * Galactic position of the resolved name. It is set from outside and cleared whenever the name
     * changes.
     */
    private GalacticCoordinates nameCoords;

    public String getRa() {
        return ra;
    }

    public void setRa(final String ra) {
        final String old = getRa();
        this.ra = ra;
        firePropertyChange(RA, old, ra);
    }

    public String getDec() {
        return dec;
    }

    public void setDec(final String dec) {
        final String old = getDec();
        this.dec = dec;
        firePropertyChange(DEC, old, dec);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        // Clearing first means coordinates resolved for an earlier name never survive. This
        // happens even when the same name is set again.
        setNameCoordinates(null); // reset name coordinates
        final String old = getName();
        this.name = name;
        firePropertyChange(NAME, old, name);
    }

    public String getResolver() {
        return resolver;
    }

    public void setResolver(final String resolver) {
        final String old = getResolver();
        this.resolver = resolver;
        firePropertyChange(RESOLVER, old, resolver);
    }

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(final String epoch) {
        final String old = getEpoch();
        this.epoch = epoch;
        firePropertyChange(EPOCH, old, epoch);
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(final String longitude) {
        final String old = getLongitude();
        this.longitude = longitude;
        firePropertyChange(LONGITUDE, old, longitude);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(final String latitude) {
        final String old = getLatitude();
        this.latitude = latitude;
        firePropertyChange(LATITUDE, old, latitude);
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(final String radius) {
        final String old = getRadius();
        this.radius = radius;
        firePropertyChange(RADIUS, old, radius);
    }

    public String getRadiusUnits() {
        return radiusUnits;
    }

    public void setRadiusUnits(final String radiusUnits) {
        final String old = getRadiusUnits();
        this.radiusUnits = radiusUnits;
        firePropertyChange(RADIUS_UNITS, old, radiusUnits);
    }

    public GeometryModel.CoordinatesType getCoordinatesType() {
        return this.coordinatesType;
    }

    public void setCoordinatesType(final GeometryModel.CoordinatesType coordinatesType) {
        final GeometryModel.CoordinatesType old = getCoordinatesType();
        this.coordinatesType = coordinatesType;
        firePropertyChange(COORDINATES_TYPE, old, coordinatesType);
    }

    @Override
    public GeometryModel.ValidationState getState() {
        return state;
    }

    @Override
    public void setState(final GeometryModel.ValidationState state) {
        final GeometryModel.ValidationState old = getState();
        this.state = state;
        firePropertyChange(VALIDATION_STATE, old, state);
    }

    @Override
    public ValidationResult getValidationResult() {
        return validationResult;
    }

    @Override
    public void setValidationResult(final ValidationResult validationResult) {
        final ValidationResult old = getValidationResult();
        this.validationResult = validationResult;
        firePropertyChange(VALIDATION_RESULT, old, validationResult);
    }

    @Override
    public void reset() {
        setLatitude(null);
        // Defaults are a J2000 epoch, resolver "S", and a radius of "60" in the default unit, with
        // the state EMPTY. The coordinates type is left as it was.
        setEpoch("J2000");
        setLongitude(null);
        setRa(null);
        setDec(null);
        setName(null);
        setResolver("S");
        setRadius("60");
        setRadiusUnits(Constants.DEFAULT_RADIUS_UNIT);
        setState(GeometryModel.ValidationState.EMPTY);
    }

    /**
     * Builds the circle in the selected frame. The unit text is upper-cased to match the
     * Angle.Unit constant names, e.g. "degrees" becomes DEGREES. A radius that cannot be parsed
     * throws NumberFormatException, and a unit with no matching constant throws
     * IllegalArgumentException.
     */
    public IShape createCircleCondition() {
        if (getState() != GeometryModel.ValidationState.FILLED) {
            return null;
        }
        return new Circle(createQueryBeanCoordinatesItem(), new Angle(Double.parseDouble(getRadius()),
                Angle.Unit.valueOf(getRadiusUnits().toUpperCase())));
    }

    /**
     * Same radius as createCircleCondition, but the centre is given in equatorial coordinates. For
     * a name that has not been resolved yet, the centre passed in is null.
     */
    public IShape createCircleConditionInEqCoord() {
        if (getState() != GeometryModel.ValidationState.FILLED) {
            return null;
        }
        return new Circle(getEquatorialCircleCenter(), new Angle(Double.parseDouble(getRadius()),
                Angle.Unit.valueOf(getRadiusUnits().toUpperCase())));
    }

    /**
     * Returns null unless FILLED. For a name, it returns the stored galactic position, which stays
     * null until setNameCoordinates has been called after the last setName.
     */
    protected Coordinates2D createQueryBeanCoordinatesItem() {
        if (getState() == GeometryModel.ValidationState.FILLED) {
            if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
                return getNameCoordinates();
            } else if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
                return QueryBeanGeometryFactory.createEquatorialCoordinates(getRa(),
                        getDec(), getEpoch());
            } else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
                return QueryBeanGeometryFactory.createGalacticCoordinates(getLongitude(), getLatitude());
            } else {
                // Reached for ecliptic and for any type not matched above.
                return QueryBeanGeometryFactory.createEclipticCoordinates(getLongitude(), getLatitude());
            }
        } else {
            return null;
        }
    }

    /**
     * Prefixes a property with "Circle", e.g. "ra" becomes "Circle.ra".
     */
    public static String formatPropertyName(final String property) {
        return ERROR_PREFIX + "." + property;
    }

    private void createResolversMap() {
        resolversMap = new HashMap<String, String>();
        // Maps each shown resolver label to its short code, e.g. "NED" to "N".
        for (int i = 0; i < COMBO_TO_SHOW_RESOLVER.length; i++) {
            resolversMap.put(COMBO_TO_SHOW_RESOLVER[i], COMBO_RESOLVER[i]);
        }
    }

    /**
     * Only the resolver map is built here. The filter map comes from a separate createFilterMap
     * call.
     */
    public CircleCoordinatesModel() {
        createResolversMap();
    }

    public void createFilterMap() {
        // A TreeMap keeps the form fields ordered by property name.
        final Map<String, FormField> mapValues = new TreeMap<String, FormField>();
        mapValues.put(RADIUS, new FormField());
        mapValues.put(RADIUS_UNITS, new FormField());
        mapValues.put(DEC, new FormField());
        mapValues.put(EPOCH, new FormField());
        mapValues.put(LATITUDE, new FormField());
        mapValues.put(LONGITUDE, new FormField());
        mapValues.put(RA, new FormField());
        mapValues.put(NAME, new FormField());
        mapValues.put(RESOLVER, new FormField());
        setFilterMap(mapValues);
    }

    /**
     * True when the selected panel has everything it needs: both RA and DEC for equatorial, the
     * name for a resolver search, or else both longitude and latitude. Emptiness is judged by
     * Utils.isEmpty.
     */
    public boolean requiredCoordAreNotNull() {
        if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
            return !Utils.isEmpty(getRa()) && !Utils.isEmpty(getDec());
        }

        if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
            return !Utils.isEmpty(getName());
        }

        return !Utils.isEmpty(getLatitude()) && !Utils.isEmpty(getLongitude());
    }

    /**
     * Counterpart of requiredCoordAreNotNull. When only one value of a pair is filled, both
     * methods return false, which marks the panel as partly filled.
     */
    public boolean allCoordAreNull() {
        if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
            return Utils.isEmpty(getRa()) && Utils.isEmpty(getDec());
        }
        if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
            return Utils.isEmpty(getName());
        }
        return Utils.isEmpty(getLatitude()) && Utils.isEmpty(getLongitude());
    }
    
    public GalacticCoordinates getNameCoordinates() {
        return this.nameCoords;
    }
    
    /**
     * Unlike the other setters, this fires no property change.
     */
    public void setNameCoordinates(final GalacticCoordinates nameCoords) {
        this.nameCoords = nameCoords;
    }

    public GalacticCoordinates getGalacticCircleCenter() {
        if (getState() == GeometryModel.ValidationState.FILLED) {
            if (getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE) {
                // Name is already in galactic coordinates!
                return getNameCoordinates();
            } else if (getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {

                // Any epoch text other than exactly "J2000" is read as B1950.
                EquatorialCoordinates.Epoch epoch = (getEpoch().equals("J2000") ? EquatorialCoordinates.Epoch.J2000 : EquatorialCoordinates.Epoch.B1950);

                // RA is read in hours and DEC in degrees. For example, ra "12" means 12 hours.
                EquatorialCoordinates eqCoords = new EquatorialCoordinates(
                        new Angle(Double.valueOf(getRa()), Angle.Unit.HOURS),
                        new Angle(Double.valueOf(getDec()), Angle.Unit.DEGREES),
                        epoch);


                return PlaUtils.equatorialToGalactic(eqCoords);
            } else if (getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {

                // Galactic input needs no conversion; longitude and latitude are read in degrees.
                return new GalacticCoordinates(
                        new Angle(Double.valueOf(getLongitude()), Angle.Unit.DEGREES),
                        new Angle(Double.valueOf(getLatitude()), Angle.Unit.DEGREES));
            } else {

                EclipticCoordinates eclipCoords = new EclipticCoordinates(
                        new Angle(Double.valueOf(getLongitude()), Angle.Unit.DEGREES),
                        new Angle(Double.valueOf(getLatitude()), Angle.Unit.DEGREES));

                // Ecliptic input, in degrees, is converted to galactic.
                return PlaUtils.eclipticToGalactic(eclipCoords);
            }
        }
        return null;
    }
    
    /**
     * Every input, even equatorial input, goes through galactic coordinates here. An entered B1950
     * position therefore comes back in whatever form PlaUtils.galacticToEquatorial produces.
     * Returns null whenever the galactic centre is null.
     */
    public EquatorialCoordinates getEquatorialCircleCenter() {
        final GalacticCoordinates galCoord = getGalacticCircleCenter();
        if (galCoord == null) {
            return null;
        }
        return PlaUtils.galacticToEquatorial(galCoord);
    }

}

/*
 * Holds the state of the frequency-map search form as bound properties and turns it into a query
 * condition. Each setter reads the old value and fires a property change under the same key string
 * that createFilterMap pairs with a PLAModel attribute and an equality comparison. reset puts
 * every filter back to its starting value. createAssociatedCondition joins the superclass
 * condition with one from the sub-model named by freqMapModel, when that sub-model exists. The
 * constructor fills the sub-model map before any other call can read it.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frequency Map Search Model
 *
 */
public class FreqMapSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = -1225882129043582229L;

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	/**
	 * Entry 0 holds "FREQ_MAP", the same key the sub-model map uses and the value reset gives
	 * freqMapModel; FREQ_MAPS_TO_SHOW holds its label at the same index.
	 */
	public static final String[] FREQ_MAPS = {
		"FREQ_MAP"
	};

	public static final String[] FREQ_MAPS_TO_SHOW = {
		"Frequency Maps"
	};

	/**
	 * These names serve both as property-change keys in the setters and as keys of the filter map,
	 * so a setter and its filter entry must share one constant.
	 */
	public static final String FREQ_MAP_ID = "freqMapId";
	public static final String INSTRUMENT = "instrument";
	public static final String FREQUENCY = "frequency";
	public static final String RELEASE_DATE = "releaseDate";
	public static final String STOKES = "stokes";
	public static final String ORDERING = "ordering";
	public static final String COORDINATES = "coordinates";
	public static final String NSIDE = "nside";

	public static final String FREQ_MAP_MODEL_MAP = "freqMapModelMap";
	public static final String FREQ_MAP_MODEL = "freqMapModel";

	private String freqMapId;
	private String instrument;
	/**
	 * Typed Object so that reset can store the string "All" here and in nside.
	 */
	private Object frequency;
	private Object releaseDate;
	private String stokes;
	private String ordering;
	private String coordinates;
	private Object nside;

	private Map<String, AbstractSearchModel> freqMapModelMap;
	private String freqMapModel;

	public FreqMapSearchModel() {
		createFreqMapModelMap();
	}

	public String getFreqMapId() {
		return freqMapId;
	}

	public void setFreqMapId(String freqMapId) {
		// The old value is read before the assignment so listeners receive both the previous and
		// the new value; every setter below follows the same order.
		String old = getFreqMapId();
		this.freqMapId = freqMapId;
		firePropertyChange(FREQ_MAP_ID, old, freqMapId);
	}

	public String getInstrument() {
	    return instrument;
	}
	
	public void setInstrument(String instrument) {
		String old = getInstrument();
	    this.instrument = instrument;
		firePropertyChange(INSTRUMENT, old, instrument);
	}

	public Object getFrequency() {
		return frequency;
	}

	public void setFrequency(Object frequency) {
		Object old = getFrequency();
		this.frequency = frequency;
		firePropertyChange(FREQUENCY, old, frequency);
	}

	public Object getReleaseDate() {
	    return releaseDate;
	}
	
	public void setReleaseDate(Object releaseDate) {
		Object old = getReleaseDate();
	    this.releaseDate = releaseDate;
		firePropertyChange(RELEASE_DATE, old, releaseDate);
	}

	public String getStokes() {
	    return stokes;
	}
	
	public void setStokes(String stokes) {
		String old = getStokes();
	    this.stokes = stokes;
		firePropertyChange(STOKES, old, stokes);
	}

	public String getOrdering() {
	    return ordering;
	}
	
	public void setOrdering(String ordering) {
		String old = getOrdering();
	    this.ordering = ordering;
		firePropertyChange(ORDERING, old, ordering);
	}

	public String getCoordinates() {
	    return coordinates;
	}
	
	public void setCoordinates(String coordinates) {
		String old = getCoordinates();
	    this.coordinates = coordinates;
		firePropertyChange(COORDINATES, old, coordinates);
	}

	public Object getNside() {
		return nside;
	}

	public void setNside(Object nside) {
		Object old = getNside();
		this.nside = nside;
		firePropertyChange(NSIDE, old, nside);
	}

	public Map<String, AbstractSearchModel> getFreqMapModelMap() {
		return freqMapModelMap;
	}

	public void setFreqMapModelMap(Map<String, AbstractSearchModel> freqMapModelMap) {
		Map<String, AbstractSearchModel> old = getFreqMapModelMap();
		this.freqMapModelMap = freqMapModelMap;
		firePropertyChange(FREQ_MAP_MODEL_MAP, old, freqMapModelMap);
	}

	public String getFreqMapModel() {
		return freqMapModel;
	}

	public void setFreqMapModel(String freqMapModel) {
		String old = getFreqMapModel();
		this.freqMapModel = freqMapModel;
		firePropertyChange(FREQ_MAP_MODEL, old, freqMapModel);
	}

	public AbstractSearchModel getModelAssociated(String type) {
		// Returns null when the map is absent, when the type has no entry, or when the type maps
		// to null, and a caller cannot tell these cases apart.
		return getFreqMapModelMap() == null ? null : getFreqMapModelMap().get(type);
	}
	
	/**
	 * Each entry pairs a form property with a PLAModel attribute and ComparisonType.EQ;
	 * setFilterMap replaces any earlier map, so calling this again rebuilds the filters from
	 * scratch.
	 */
	public void createFilterMap() {
		HashMap<String, FormField> map = new HashMap<String, FormField>();

		map.put(FREQ_MAP_ID, new FormField(PLAMODEL.MAP.MAP_ID, ComparisonType.EQ));
		map.put(INSTRUMENT, new FormField(PLAMODEL.INSTRUMENT.NAME, ComparisonType.EQ));
		map.put(FREQUENCY, new FormField(PLAMODEL.FREQUENCY.VALUE, ComparisonType.EQ));
		map.put(RELEASE_DATE, new FormField(PLAMODEL.MAP_RELEASE.DATE, ComparisonType.EQ));

		map.put(STOKES, new FormField(PLAMODEL.FREQUENCY_MAP.STOKES, ComparisonType.EQ));
		map.put(ORDERING, new FormField(PLAMODEL.FREQUENCY_MAP.ORDERING, ComparisonType.EQ));
		map.put(COORDINATES, new FormField(PLAMODEL.FREQUENCY_MAP.COORDSYS, ComparisonType.EQ));
		map.put(NSIDE, new FormField(PLAMODEL.FREQUENCY_MAP.NSIDE, ComparisonType.EQ));

		setFilterMap(map);
	}

	private void createFreqMapModelMap() {
		// The single key "FREQ_MAP" is stored with a null model, so getModelAssociated("FREQ_MAP")
		// returns null until setFreqMapModelMap supplies a map holding a real model.
		Map<String, AbstractSearchModel> map = new HashMap<String, AbstractSearchModel>();
		map.put("FREQ_MAP", null);
		setFreqMapModelMap(map);
	}

	@Override
	public void reset() {
		// freqMapModel returns to "FREQ_MAP", the id is cleared and every list filter returns to
		// "All".
		setFreqMapModel("FREQ_MAP");
		setFreqMapId(null);
		setInstrument("All");        
		setFrequency("All");        
		// The first reset captures the release date held at that moment as the default, and each
		// later reset restores it. Example: the date is D at the first reset, the user picks E,
		// and the next reset sets D again. If the date was still null at the first reset, the
		// capture is tried again at the next one.
		if (defaultReleaseDate == null) {
			defaultReleaseDate = getReleaseDate();
		}
		setReleaseDate(defaultReleaseDate);
		setStokes("All");
		setOrdering("All");
		setCoordinates("All");
		setNside("All");
	}

	/**
	 * Joins ERROR_PREFIX and the property with a dot; for example, FREQ_MAP_ID gives "Frequency
	 * Map Search.freqMapId".
	 */
	public static String formatPropertyName(String property) {
		return FreqMapSearchModel.ERROR_PREFIX + "." + property;
	}

	/**
	 * The validator passes ERROR_PREFIX to PropertyValidationSupport as the role name and reports
	 * its id-length error under FREQ_MAP_ID_PROP.
	 */
	public static String ERROR_PREFIX = "Frequency Map Search";
	public static final String FREQ_MAP_ID_PROP = "Frequency Map Id";

	/**
	 * Written only inside reset.
	 */
	private Object defaultReleaseDate;

	@Override
	public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException {
		// The superclass condition goes first in the list, so the list always holds one or two
		// conditions.
		List<Condition> conditions = new ArrayList<Condition>();
		Condition localCondition = super.createAssociatedCondition();

		conditions.add(localCondition);

		// With the map built by the constructor, this lookup yields null for "FREQ_MAP", and the
		// result then rests on the local condition alone.
		if(getModelAssociated(getFreqMapModel())!=null){
			conditions.add(getModelAssociated(getFreqMapModel()).createAssociatedCondition());
		}
		
		return QueryBeanFactory.convertConditionListToCondition(conditions, true);
	}

}

/*
 * Holds the fields of a frequency map search form, and each setter fires a property event under
 * the matching key constant. The constructor fills freqMapModelMap with the keys FREQ_MAP,
 * COMP_MAP and DET_MAP, and freqMapModel selects one of them. createFilterMap maps every form key
 * to a PLAMODEL column compared with EQ. createAssociatedCondition builds the base condition from
 * those fields. When the selected key has a sub-model, it adds that model's condition and merges
 * both through QueryBeanFactory.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyMapSearchModel extends AbstractSearchModel 
{
    
	private static final long serialVersionUID = -1225882129043582229L;
	
	private static final PLAModel PLAMODEL = PLAModel.getInstance();
	
	/**
	 * Parallel to MAPS_TO_SHOW by index: the key FREQ_MAP at index 0 pairs with the label
	 * "Frequency Maps".
	 */
	public static final String[] MAPS = {
		"FREQ_MAP"
	};
	
	public static final String[] MAPS_TO_SHOW = {
		"Frequency Maps"
	};
	
	public static final String MAP_ID = "mapId";
	
	public static final String INSTRUMENT = "instrument";
	
	public static final String FREQUENCY = "frequency";
	
	public static final String MAP_TYPE = "mapType";
	
	public static final String STOKE = "stoke";
	
	public static final String ORDERING = "ordering";
	
	public static final String COORDINATES = "coordinates";
	
	public static final String NSIDE = "nside";
	
	public static final String FREQ_MAP_MODEL_MAP = "freqMapModelMap";
	
	public static final String FREQ_MAP_MODEL = "freqMapModel";
	
	private String mapId;
	
	private String instrument;
	
	private String frequency;
	
	private String mapType;
	
	private String stoke;
	
	private String ordering;
	
	private String coordinates;
	
	private String nside;
	
	/**
	 * Keyed by sub-search name. FREQ_MAP maps to null, so getModelAssociated reports no sub-model
	 * for it.
	 */
	private Map freqMapModelMap;
	
	/**
	 * Key into freqMapModelMap that selects which sub-model, if any, joins the query condition.
	 */
	private String freqMapModel;
	
	public static String ERROR_PREFIX = "Frequency Map Search";

	/**
	 * Property key under which FrequencyMapSearchValidator reports a map id that is too long.
	 */
	public static final String MAP_ID_PROP = "Map Id";
	
	public FrequencyMapSearchModel() 
	{
		super();
		// Runs after super(), so the sub-model map exists before the constructor returns.
		createFreqMapModelMap();
	}


	public String getMapId() {
		return this.mapId;
	}


	public void setMapId(String mapId)
	{
		String oldMapId = getMapId();
		this.mapId = mapId;
		firePropertyChange(MAP_ID, oldMapId, mapId);
	}


	public String getInstrument() {
		return this.instrument;
	}


	public void setInstrument(String instrument)
	{
		String oldInst = getInstrument();
		this.instrument = instrument;
		firePropertyChange(INSTRUMENT, oldInst, instrument);
	}


	public String getFrequency() {
		return this.frequency;
	}


	public void setFrequency(String frequency)
	{
		String oldFreq = getFrequency();
		this.frequency = frequency;
		firePropertyChange(FREQUENCY, oldFreq, frequency);
	}
	
	
	public String getMapType() {
		return this.mapType;
	}


	public void setMapType(String mapType)
	{
		String oldMapType = getMapType();
		this.mapType = mapType;
		firePropertyChange(MAP_TYPE, oldMapType, mapType);
	}


	public String getStoke() {
		return this.stoke;
	}


	public void setStoke(String stoke)
	{
		String oldStoke = getStoke();
		this.stoke = stoke;
		firePropertyChange(STOKE, oldStoke, stoke);
	}


	public String getOrdering() {
		return this.ordering;
	}


	public void setOrdering(String ordering)
	{
		String oldOrdering = getOrdering();
		this.ordering = ordering;
		firePropertyChange(ORDERING, oldOrdering, ordering);
	}


	public String getCoordinates() {
		return this.coordinates;
	}


	public void setCoordinates(String coordinates)
	{
		String oldCoordinates = getCoordinates();
		this.coordinates = coordinates;
		firePropertyChange(COORDINATES, oldCoordinates, coordinates);
	}


	public String getNside() {
		return this.nside;
	}


	public void setNside(String nside)
	{
		String oldNside = getNside();
		this.nside = nside;
		firePropertyChange(NSIDE, oldNside, nside);
	}

	
	public Map getFreqMapModelMap() {
		return this.freqMapModelMap;
	}


	public void setFreqMapModelMap(Map freqMapModelMap)
	{
		Map oldFreqMapModelMap = getFreqMapModelMap();
		this.freqMapModelMap = freqMapModelMap;
		firePropertyChange(FREQ_MAP_MODEL_MAP, oldFreqMapModelMap, freqMapModelMap);
	}


	public String getFreqMapModel() {
		return this.freqMapModel;
	}


	public void setFreqMapModel(String freqMapModel)
	{
		String oldValue = getFreqMapModel();
		this.freqMapModel = freqMapModel;
		firePropertyChange(FREQ_MAP_MODEL, oldValue, freqMapModel);
		
	}	

	public AbstractSearchModel getModelAssociated(String freqMapModelKey)
	{
		// Returns null when the map is unset, when the key is FREQ_MAP, or when the key is absent,
		// including a null key, since none is stored.
		return getFreqMapModelMap() == null ? null : (AbstractSearchModel)getFreqMapModelMap().get(freqMapModelKey);
	}
	
	
	public void createFilterMap()
	{
		Map mapFields = new HashMap();
		
		/*
		 * Frequency map table search fields
		 */
		mapFields.put(MAP_ID, new FormField(PLAMODEL.FREQUENCY_MAP.ID, ComparisonType.EQ));
		// Instrument is matched against the INSTRUMENT name descriptor rather than a FREQUENCY_MAP
		// one like the other fields.
		mapFields.put(INSTRUMENT, new FormField(PLAMODEL.INSTRUMENT.NAME, ComparisonType.EQ));
		mapFields.put(FREQUENCY, new FormField(PLAMODEL.FREQUENCY_MAP.FREQUENCY, ComparisonType.EQ));
		mapFields.put(MAP_TYPE, new FormField(PLAMODEL.FREQUENCY_MAP.MAP_TYPE, ComparisonType.EQ));
		mapFields.put(STOKE, new FormField(PLAMODEL.FREQUENCY_MAP.STOKE, ComparisonType.EQ));
		mapFields.put(ORDERING, new FormField(PLAMODEL.FREQUENCY_MAP.ORDERING, ComparisonType.EQ));
		// The coordinates property is matched against the COORD_SYS descriptor.
		mapFields.put(COORDINATES, new FormField(PLAMODEL.FREQUENCY_MAP.COORD_SYS, ComparisonType.EQ));
		mapFields.put(NSIDE, new FormField(PLAMODEL.FREQUENCY_MAP.NSIDE, ComparisonType.EQ));
	
		setFilterMap(mapFields);
	}
	
	
	private void createFreqMapModelMap()
	{
		Map freqMapModelMap = new HashMap();
		// The null value marks the plain frequency search, which adds no sub-condition.
		freqMapModelMap.put("FREQ_MAP", null);
		// Each sub-model is created once here and reused by every later call to
		// createAssociatedCondition.
		freqMapModelMap.put("COMP_MAP", new ComponentMapSearchModel());
		freqMapModelMap.put("DET_MAP", new DetectorMapSearchModel());
		setFreqMapModelMap(freqMapModelMap);
	}
	
	
	public void reset()
	{
		// Selecting FREQ_MAP means createAssociatedCondition uses only this model's own fields
		// until another key is chosen.
		setFreqMapModel("FREQ_MAP");
		// The map id is cleared to null, while every other field gets "All".
		setMapId(null);
		setInstrument("All");
		setFrequency("All");
		setMapType("All");
		setStoke("All");
		setOrdering("All");
		setCoordinates("All");
		setNside("All");
	}
	
	
	public static String formatPropertyName(String propertyName)
	{
		return new StringBuffer().append(ERROR_PREFIX).append(".").append(propertyName).toString();
	}


	public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException
	{
		List allConditions = new ArrayList();
		
		// Condition built from this model's own filter map, always the first element of the list.
		Condition freqMapCond = super.createAssociatedCondition();
		allConditions.add(freqMapCond);
		
		// Example: with freqMapModel set to COMP_MAP, the component map condition becomes a second
		// entry; with FREQ_MAP the list keeps one entry.
		if (getModelAssociated(getFreqMapModel()) != null)
		{
			Condition assocCond = getModelAssociated(getFreqMapModel()).createAssociatedCondition();
			allConditions.add(assocCond);
		}
				
		// The merge is called with the flag true, the same whether the list holds one condition or
		// two.
		Condition cond = QueryBeanFactory.convertConditionListToCondition(allConditions, true);
		return cond;
	}

    
    
}

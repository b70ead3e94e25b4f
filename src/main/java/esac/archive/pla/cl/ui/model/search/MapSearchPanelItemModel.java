/*
 * Holds the state of a map search form, builds the archive query for it, and saves and restores
 * that state across sessions. Each setter fires a property change, and a listener on the map type
 * reloads the group-by and sort-by choices and their defaults. createFilterMap binds form keys to
 * model attributes, and createAssociatedCondition adds release, detector set, provenance and map
 * type conditions to them. createQueryBeanAssociated combines those conditions with the ordering
 * and paging. createValuesMap encodes the release and detector set for saving, and updateModel
 * restores saved values over several calls, keeping deferred values in dataSessionMap between
 * them.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.Constants.ArrangeByAttr;
import esac.archive.pla.cl.ui.helper.Constants.Instrument;
import esac.archive.pla.cl.ui.helper.Constants.Maps;
import esac.archive.pla.cl.ui.helper.Constants.RingHalfType;
import esac.archive.pla.cl.ui.helper.Constants.ZodiCorrType;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.DetectorTO;
import esac.archive.pla.common.model.transferobjects.ProvenanceTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Form model for map searches; "All" acts as the no-filter marker for the Object-typed fields,
 * which otherwise hold transfer objects such as ReleaseTO, ProvenanceTO or DetectorSetTO.
 */
public class MapSearchPanelItemModel extends AbstractSearchModel {
	private static final long serialVersionUID = -1225882129043582229L;
	private static final Logger		logger = Utils.getLogger(MapSearchPanelItemModel.class);
	private static final PLAModel PLAMODEL = PLAModel.getInstance();
	private UIPla mainObject;

	public static final String MAP_TYPE = "mapType";
	public static final String MAP_ID = "mapId";
	public static final String INSTRUMENT = "instrument";
	public static final String FREQUENCY = "frequency";
	public static final String RELEASE_DATE = "releaseDate";
	public static final String NSIDE = "nside";
	public static final String COMPONENT_MAP_TYPE = "componentMapType";
	public static final String COMPONENT_MAP_METHOD = "componentMapMethod";
	public static final String ANCILLARY_MAP_TYPE = "ancillaryMapType";
	public static final String RING_HALF = "ringHalf";
	public static final String ZODI_CORR = "zodiCorr";
	public static final String GROUP_BY_RESULTS = "groupByResults";
	public static final String SORT_BY_RESULTS = "sortByResults";
	public static final String GROUP_BY_LIST = "groupByList";
	public static final String SORT_BY_LIST = "sortByList";
	
	//Map specific components
	public static final String DETECTOR_SET = "detectorSet";	
	public static final String DETECTOR_SET_DETECTORS = "detectorSetDetectors";
	public static final String MAP_PERIOD = "mapPeriod";
	public static final String PROVENANCE = "provenance";

	/**
	 * Selected map kind; it decides the queried entity, the group/sort choices and whether a type
	 * condition is added.
	 */
	private Maps mapType;
	private String mapId;
	private String instrument;
	private Object frequency;
	private Object releaseDate;
	private Object nside;
	private String componentMapType;
	private String componentMapMethod;
	private String ancillaryMapType;
	private String mapPeriod;
	private Object provenance;
	private Object detectorSet;

	private String ringHalf;
	private String zodiCorr;

	private ArrangeByAttr groupByResults;
	private ArrangeByAttr sortByResults;
	/**
	 * Choices offered for grouping and sorting, refreshed from the map type by
	 * updateArrangeByList.
	 */
	private List<ArrangeByAttr> groupByList;
	private List<ArrangeByAttr> sortByList;

	/**
	 * Prefix used by formatPropertyName, so the property "nside" becomes "Map Search.nside".
	 */
	public static String ERROR_PREFIX = "Map Search";
		
	public static final String FREQ_MAP_ID_PROP = "Map Id";
	/**
	 * Static and reassigned by init, so every new instance replaces the list seen by all
	 * instances.
	 */
	public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW = null;

	// restoring session data
	private Map<Object, Object> dataSessionMap;

	public MapSearchPanelItemModel(UIPla mainObject) {
		this.mainObject = mainObject;
		init();
	}

	/**
	 * Builds the shared list of columns to show, then registers the map type listener that keeps
	 * the group/sort lists consistent with the selected map kind.
	 */
	private void init() {
		try {
			// Mixes real model attributes with string literals used as column labels; a failure
			// here is only logged, leaving the list as it was.
			SCALAR_ITEMS_TO_SHOW = Arrays.asList(
					AttributeItem.wrapAttribute(PLAMODEL.MAP.MAP_ID),
					new LiteralItem("RELEASE", LiteralType.STRING),
					AttributeItem.wrapAttribute(PLAMODEL.MAP.NSIDE),
					AttributeItem.wrapAttribute(PLAMODEL.MAP.COORDSYS),
					new LiteralItem("PRODUCT CATEGORY", LiteralType.STRING),
					new LiteralItem("TYPE", LiteralType.STRING)

					);
		} catch (Exception e) {
			logger.error("[PoshEventSearchModel.init]Exception", e);
		}
		
		// Every map type change reloads the group/sort lists and resets their selections, so
		// setMapType must run before anything that reads those lists.
		addPropertyChangeListener(MAP_TYPE, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateArrangeByList();
			}
		});
	}

	public Maps getMapType() {
		return mapType;
	}

	/**
	 * Firing MAP_TYPE also triggers updateArrangeByList through the listener registered in init.
	 */
	public void setMapType(Maps mapType) {
		Maps old = getMapType();
		this.mapType = mapType;
		firePropertyChange(MAP_TYPE, old, mapType);
	}
	
	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		String old = getMapId();
		this.mapId = mapId;
		firePropertyChange(MAP_ID, old, mapId);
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
	
	public Object getNside() {
		return nside;
	}

	public void setNside(Object nside) {
		Object old = getNside();
		this.nside = nside;
		firePropertyChange(NSIDE, old, nside);
	}

	public String getComponentMapType() {
		return componentMapType;
	}

	public void setComponentMapType(String componentMapType) {
		String old = getComponentMapType();
		this.componentMapType = componentMapType;
		firePropertyChange(COMPONENT_MAP_TYPE, old, componentMapType);
	}
	
	public String getComponentMapMethod() {
		return componentMapMethod;
	}

	public void setComponentMapMethod(String componentMapMethod) {
		String old = getComponentMapMethod();
		this.componentMapMethod = componentMapMethod;
		firePropertyChange(COMPONENT_MAP_METHOD, old, componentMapMethod);
	}

	public String getAncillaryMapType() {
		return ancillaryMapType;
	}

	public void setAncillaryMapType(String ancillaryMapType) {
		String old = getAncillaryMapType();
		this.ancillaryMapType = ancillaryMapType;
		firePropertyChange(ANCILLARY_MAP_TYPE, old, ancillaryMapType);
	}
	
	public Object getDetectorSet() {
		return detectorSet;
	}

	public void setDetectorSet(Object detectorSet) {
		Object old = getDetectorSet();
		this.detectorSet = detectorSet;
		firePropertyChange(DETECTOR_SET, old, detectorSet);
	}	

	public String getRingHalf() {
		return ringHalf;
	}

	public void setRingHalf(String ringHalf) {
		String old = getRingHalf();
		this.ringHalf = ringHalf;
		firePropertyChange(RING_HALF, old, ringHalf);
	}
	
	public String getZodiCorr() {
		return zodiCorr;
	}

	public void setZodiCorr(String zodiCorr) {
		String old = getZodiCorr();
		this.zodiCorr = zodiCorr;
		firePropertyChange(ZODI_CORR, old, zodiCorr);
	}
	
	public ArrangeByAttr getGroupByResults() {
		return groupByResults;
	}

	public void setGroupByResults(ArrangeByAttr groupByResults) {
		ArrangeByAttr old = getGroupByResults();
		this.groupByResults = groupByResults;
		firePropertyChange(GROUP_BY_RESULTS, old, groupByResults);
	}

	public ArrangeByAttr getSortByResults() {
		return sortByResults;
	}

	public void setSortByResults(ArrangeByAttr sortByResults) {
		ArrangeByAttr old = getSortByResults();
		this.sortByResults = sortByResults;
		firePropertyChange(SORT_BY_RESULTS, old, sortByResults);
	}	
	
	public List<ArrangeByAttr> getGroupByList() {
		return groupByList;
	}

	public void setGroupByList(List<ArrangeByAttr> groupByList) {
		List<ArrangeByAttr> old = getGroupByList();
		this.groupByList = groupByList;
		firePropertyChange(GROUP_BY_LIST, old, groupByList);
	}
	
	public List<ArrangeByAttr> getSortByList() {
		return sortByList;
	}

	public void setSortByList(List<ArrangeByAttr> sortByList) {
		List<ArrangeByAttr> old = getSortByList();
		this.sortByList = sortByList;
		firePropertyChange(SORT_BY_LIST, old, sortByList);
	}
	
	public String getMapPeriod() {
		return mapPeriod;
	}

	public void setMapPeriod(String mapPeriod) {
		String old = getMapPeriod();
		this.mapPeriod = mapPeriod;
		firePropertyChange(MAP_PERIOD, old, mapPeriod);
	}
	
	public Map<Object, Object> getDataSessionMap() {
		return dataSessionMap;
	}
	
	public Object getProvenance() {
		return provenance;
	}

	public void setProvenance(Object provenance) {
		Object old = getProvenance();
		this.provenance = provenance;
		firePropertyChange(PROVENANCE, old, provenance);
	}	

	/**
	 * Maps each form key to the model attribute it filters, mostly by equality; FREQUENCY gets two
	 * extra flags.
	 */
	public void createFilterMap() {
		HashMap<String, FormField> map = new HashMap<String, FormField>();
		map.put(INSTRUMENT, new FormField(PLAMODEL.INSTRUMENT.NAME, Comparison.Type.EQ));
		map.put(FREQUENCY, new FormField(PLAMODEL.FREQUENCY.VALUE, Comparison.Type.EQ, false, true));
		map.put(COMPONENT_MAP_TYPE, new FormField(PLAMODEL.COMPONENT_MAP.COMPONENT, Comparison.Type.EQ));
		map.put(COMPONENT_MAP_METHOD, new FormField(PLAMODEL.COMPONENT_MAP.METHOD, Comparison.Type.EQ));
		map.put(ANCILLARY_MAP_TYPE, new FormField(PLAMODEL.ANCILLARY_MAP.CATEGORY, Comparison.Type.EQ));
		map.put(RING_HALF, new FormField(PLAMODEL.FREQUENCY_MAP.RING_HALF, Comparison.Type.EQ));
		map.put(ZODI_CORR, new FormField(PLAMODEL.FREQUENCY_MAP.ZODI_CORR, Comparison.Type.EQ));
		map.put(MAP_PERIOD, new FormField(PLAMODEL.MAP_PERIOD.NAME, Comparison.Type.EQ));
		
		// Provenance, map type, group-by and sort-by carry no attribute here; provenance and map
		// type get their own conditions in createAssociatedCondition, and group-by and sort-by
		// only feed the ordering.
		map.put(PROVENANCE, new FormField()); 
		map.put(MAP_ID, new FormField(PLAMODEL.MAP.MAP_ID));
		map.put(NSIDE, new FormField(PLAMODEL.MAP.NSIDE, Comparison.Type.EQ));
		
		map.put(MAP_TYPE, new FormField());
		map.put(GROUP_BY_RESULTS, new FormField());
		map.put(SORT_BY_RESULTS, new FormField());
		setFilterMap(map);
	}
	
	/**
	 * Extends the saved values with encoded entries that updateModel and updateModelFirstStep
	 * decode on restore.
	 */
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		Map<String, String> valuesMap = super.createValuesMap();
		// Detectors
		if (getDetectorSet() instanceof DetectorSetTO) {
			// The set and its detectors are stored as two encoded strings, the detectors joined
			// with commas, matching what deserialiseDetectorSet expects.
			DetectorSetTO detectorSetTO = (DetectorSetTO)getDetectorSet();
			valuesMap.put(DETECTOR_SET, PlaUtils.basicEncrypt(detectorSetTO.toString()));
			valuesMap.put(DETECTOR_SET_DETECTORS, PlaUtils.basicEncrypt(PlaUtils.createSerializedArray(detectorSetTO.getDetectors().toArray(), ",")));				
		}
		// Stored whether the release is "All" or a ReleaseTO; on restore the decoded text is
		// compared with "All" before it is parsed as a release.
		valuesMap.put(RELEASE_DATE, PlaUtils.basicEncrypt(getReleaseDate().toString()));
		return valuesMap;
	}
	
	/**
	 * Restores a saved form in steps, each call handling one stage: the first stage is chosen by
	 * the presence of MAP_TYPE, then a deferred frequency, then a deferred detector set.
	 */
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		// A null argument means continue from the values deferred by the previous step.
		Map modelMap = newModelMap == null ? dataSessionMap : newModelMap;
		
		// Nothing left to restore ends the restoring state so the form behaves normally again.
		if(modelMap == null || modelMap.isEmpty()) {
			logger.debug("No data session to restore");
			RestoreSessionHandler.setRestoringSession(this, false);
			return;
		}
		
		if(modelMap.containsKey(MAP_TYPE)) {	
			updateModelFirstStep(modelMap);
		} else if (modelMap.containsKey(FREQUENCY)) {
			// Frequency is saved as text, so "All" stays a string and anything else is parsed,
			// e.g. "100" becomes the integer 100; non-numeric text throws NumberFormatException.
			Object sessionFrequency = modelMap.get(FREQUENCY).toString().equals("All") ? "All"
					: Integer.parseInt(modelMap.get(FREQUENCY).toString()); // Is String
			getPmView().setValue(FREQUENCY, sessionFrequency);
			// The remaining entries, such as the detector set, are kept for the next call.
			modelMap.remove(FREQUENCY);
			dataSessionMap = modelMap;
		} else if (modelMap.containsKey(DETECTOR_SET) && modelMap.containsKey(DETECTOR_SET_DETECTORS)) {
			// Unlike the release, the "All" check here is made on the stored value before
			// decoding.
			Object sessionDetSet = null;
			if(modelMap.get(DETECTOR_SET).equals("All")) sessionDetSet = "All";
			else {
				sessionDetSet = deserialiseDetectorSet(
					PlaUtils.basicDecrypt(modelMap.get(DETECTOR_SET).toString()),
					PlaUtils.basicDecrypt(modelMap.get(DETECTOR_SET_DETECTORS).toString())
				);
			}
			// Detector set is the last stage, so the deferred map is emptied and restoring is
			// switched off.
			getPmView().setValue(DETECTOR_SET, sessionDetSet);
			dataSessionMap.clear();
			RestoreSessionHandler.setRestoringSession(this, false);
		} 
	}
	
	/**
	 * Applies the settings that other fields depend on first, defers frequency and detector set
	 * until the panel has refreshed its cascading combos, and hands the rest to the superclass.
	 */
	public void updateModelFirstStep(Map<Object, Object> modelMap) throws Exception {
		dataSessionMap = new HashMap<Object, Object>();
		
		// Map type has to be the first in being restored
		if(modelMap.containsKey(MAP_TYPE)) {
			// Setting the map type first reloads the group/sort lists that the loops below search.
			getPmView().setValue(MAP_TYPE, Constants.Maps.valueOf(modelMap.get(MAP_TYPE).toString()));
			modelMap.remove(MAP_TYPE);
		}
		
		if(modelMap.containsKey(RELEASE_DATE)) {
			if(PlaUtils.basicDecrypt((String)modelMap.get(RELEASE_DATE)).equals("All"))
				getPmView().setValue(RELEASE_DATE, "All");
			else {
				// A null result means the saved release is not among the current user's releases
				// or could not be parsed, so a login is requested and restoring stops here.
				ReleaseTO release = deserialiseMapRelease(PlaUtils.basicDecrypt((String)modelMap.get(RELEASE_DATE)));
				if(release == null) {
					RestoreSessionHandler.requestLogin();
					return;
				}
				getPmView().setValue(RELEASE_DATE, release);
			}
		}
		
		// Put freq in separated map then put it on the model, to make 
		// panel update the frequencyComponents comboBox and enable cascade combo
		if(modelMap.containsKey(FREQUENCY)) {
			// Saved for the next updateModel call, which sets it only after the frequency combo
			// has been refreshed.
			dataSessionMap.put(FREQUENCY, modelMap.get(FREQUENCY)); 
			modelMap.remove(FREQUENCY);
		}
		
		// Both parts must be present; with only one, neither is deferred and both pass to
		// super.updateModel.
		if(modelMap.containsKey(DETECTOR_SET) && modelMap.containsKey(DETECTOR_SET_DETECTORS)) {
			dataSessionMap.put(DETECTOR_SET, modelMap.get(DETECTOR_SET));
			dataSessionMap.put(DETECTOR_SET_DETECTORS, modelMap.get(DETECTOR_SET_DETECTORS));
			modelMap.remove(DETECTOR_SET);
			modelMap.remove(DETECTOR_SET_DETECTORS);
		}	
		
		// Enable selection of groupBy and sortBy combos
		if(modelMap.containsKey(GROUP_BY_RESULTS)) {
			// Saved by label; the matching entry from the current list is selected, and if none
			// matches nothing is set.
			String attrName = modelMap.get(GROUP_BY_RESULTS).toString();
			for(ArrangeByAttr attr: getGroupByList()) {
				if(Constants.ARRANGE_BY_ATTR.getAttrByLabel(attrName).getLabel().equals(attr.getLabel())) {
					getPmView().setValue(GROUP_BY_RESULTS, attr);
					break;
				}
			}
			modelMap.remove(GROUP_BY_RESULTS);
		}
		
		if(modelMap.containsKey(SORT_BY_RESULTS)) {
			String attrName = modelMap.get(SORT_BY_RESULTS).toString();
			for(ArrangeByAttr attr: getSortByList()) {
				if(Constants.ARRANGE_BY_ATTR.getAttrByLabel(attrName).getLabel().equals(attr.getLabel())) {
					getPmView().setValue(SORT_BY_RESULTS, attr);
					break;
				}
			}
			modelMap.remove(SORT_BY_RESULTS);
		}
		
		if(modelMap.containsKey(PROVENANCE)) {
			getPmView().setValue(PROVENANCE, deserialiseProvenance(modelMap.get(PROVENANCE).toString()));
			modelMap.remove(PROVENANCE);
		}
		
		// The superclass restores whatever keys remain, such as instrument or ring half.
		super.updateModel(modelMap);
		
		// Without an instrument value to trigger the panel's own update, the handler is asked to
		// continue the restore directly.
		if(!modelMap.containsKey(INSTRUMENT))
			RestoreSessionHandler.updateModel(this, getSessionTagName());	
	}
	
    /**
     * Replaces the MAP_ID and NSIDE entries in the map built by createFilterMap, which must have
     * run first since the filter map is cast to HashMap.
     */
    public void updateEntityMap() {
    	HashMap<String, FormField> map = (HashMap<String, FormField>)getFilterMap();
		map.put(MAP_ID, new FormField(PLAMODEL.MAP.MAP_ID));
		map.put(NSIDE, new FormField(PLAMODEL.MAP.NSIDE, Comparison.Type.EQ, true, true));
    }

	/**
	 * Puts every field back to its default; when a session restore is under way the model is
	 * flagged as restoring first.
	 */
	@Override
	public void reset() {
		if(RestoreSessionHandler.isRestoringSession())
			RestoreSessionHandler.setRestoringSession(this, true);
		
		// Must come first, since resetArrayByFilters reads the map type and the listener reloads
		// the group/sort lists.
		setMapType(Constants.Maps.FREQUENCY);
		setMapId(null);
		// The default release depends on the logged-in user, so mainObject must have a current
		// user.
		setReleaseDate(PlaUtils.getDefaultRelease(mainObject.getCurrentUser()));
		setNside("All");
		setProvenance("All");
		
		// Called directly so the group/sort defaults are applied even if no MAP_TYPE event reaches
		// the listener.
		resetArrayByFilters();
		resetFreqSubPanel();
		resetComponentSubPanel();
		resetAncillarySubPanel();
		resetDatesObsSubPanel(); 
	}

	public void resetFreqSubPanel() {
		setInstrument(Instrument.ANY.toString());
		setFrequency("All");
		setRingHalf(RingHalfType.ALL.getValue());
		setZodiCorr(ZodiCorrType.ALL.getValue());
		setMapPeriod("All");
		setDetectorSet("All");
	}
	
	public void resetComponentSubPanel() {
		setComponentMapType("All");
		setComponentMapMethod("All");
	}
	
	/**
	 * Frequency maps default to grouping by period and sorting by frequency; every other kind gets
	 * no grouping and sorting by release date.
	 */
	private void resetArrayByFilters() {
		setGroupByResults(getMapType().equals(Constants.Maps.FREQUENCY) ? Constants.ARRANGE_BY_ATTR.PERIOD : Constants.ARRANGE_BY_ATTR.NONE);
		setSortByResults(getMapType().equals(Constants.Maps.FREQUENCY) ? Constants.ARRANGE_BY_ATTR.FREQ : Constants.ARRANGE_BY_ATTR.RELEASE_DATE);
	}
	
	public void resetAncillarySubPanel() {
		setAncillaryMapType("All");
	}
	
	public void resetDatesObsSubPanel() {
		setInstrument(Instrument.ANY.toString());
		setFrequency("All");
		setMapPeriod("All");
	}

	public static String formatPropertyName(String property) {
		return ERROR_PREFIX + "." + property;
	}

	public String getNameResultTab() {
		return "Maps";
	}

	/**
	 * Queries the entity of the current map kind, ordered by obtainOrderByList and starting at the
	 * default page with the given page size.
	 */
	public QueryBean createQueryBeanAssociated(Integer pageSize) throws InvalidLiteralItemException {
		QueryBean queryBean = new QueryBean();
		queryBean.setSelectionItems(Arrays.<SelectionItem>asList(EntityItem.wrapEntity(getMapType().getEntityAssociated())));
		queryBean.setOrderByList(obtainOrderByList());
		// A null condition, for example after an exception in createAssociatedCondition, leaves
		// the query unfiltered.
		Condition cond = createAssociatedCondition();
		if (cond != null)
			queryBean.setSearchFilter(cond);
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return queryBean;
	}
	
	/**
	 * Grouping is active for any choice other than NONE; getGroupByResults must not be null.
	 */
	public Boolean groupResults() {
		return !getGroupByResults().equals(Constants.ARRANGE_BY_ATTR.NONE);
	}
	
	/**
	 * Returns null when grouping is off, so callers can test for a group attribute directly.
	 */
	public ArrangeByAttr groupByAttr() {
		return groupResults() ? getGroupByResults() : null;
	}
	
	/**
	 * Orders first by the chosen sort attribute; for frequency maps the map type's multiple-sort
	 * attributes follow, minus the one already used.
	 */
	private List<OrderBy> obtainOrderByList() {
		Attribute sortByAttr = getSortByResults().getAttr();
		List<OrderBy> sortBylist = new ArrayList<OrderBy>();
		sortBylist.add(new OrderBy(AttributeItem.wrapAttribute(sortByAttr)));
		
		List<ArrangeByAttr> attrList = null;

		// Example: sorting by B with a multiple-sort list of A, B and C gives the order B, A, C.
		if (getMapType().equals(Constants.Maps.FREQUENCY) &&
			(attrList = getMapType().getMultipleSortByList()) != null && !attrList.isEmpty()) {

			List<ArrangeByAttr> updatedList = new ArrayList<ArrangeByAttr>();
			for (ArrangeByAttr item : attrList) {
				if (!item.getAttr().equals(sortByAttr)) {
					updatedList.add(item);
				}
			}
			for (ArrangeByAttr item : updatedList)
				sortBylist.add(new OrderBy(AttributeItem.wrapAttribute(item.getAttr())));
			
			return sortBylist;

		} else
			return sortBylist;
			
	}
	
	/**
	 * Joins the superclass filter with the release, detector set, provenance and map type
	 * conditions; any exception is logged and yields null.
	 */
	@Override
	public Condition createAssociatedCondition() {
		try {
			// Remove null values
			return QueryBeanFactory.convertConditionListToCondition(
				Arrays.<Condition>asList(
						super.createAssociatedCondition(),
						getReleaseCondition(),
						getDetectorSetCondition(),
						getProvenanceCondition(),
						getMapTypeCondition()
						
				), true
			);
		} catch(Exception e) {
			logger.error("[MapSerachPanelItemModel.createAssociatedCondition] Exception" +e);
			return null;
		}
	}
	
	/**
	 * "All" means no release filter; any other value is cast to ReleaseTO.
	 */
	private Condition getReleaseCondition() throws InvalidLiteralItemException {
		return getReleaseDate() != "All" ? QueryBeanFactory.createReleaseCondition((ReleaseTO)getReleaseDate()) :
			null;	
	}
	
	/**
	 * Choosing ALL adds no type filter; otherwise the map's TYPE must equal the enum name of the
	 * map kind's type.
	 */
	private Condition getMapTypeCondition() throws Exception {
		if(getMapType().equals(Constants.Maps.ALL)) return null;
		return new Comparison(Comparison.Type.EQ,
		   		AttributeItem.wrapAttribute(PLAMODEL.MAP.TYPE), 
		   				new LiteralItem(getMapType().getType().name(), LiteralType.STRING));
	}
	
	/**
	 * "All" means no provenance filter; any other value is cast to ProvenanceTO.
	 */
	private Condition getProvenanceCondition() throws InvalidLiteralItemException {
		return getProvenance() == "All" ? null :
			QueryBeanFactory.createProvenanceCondition((ProvenanceTO)getProvenance());
	}
	
	/**
	 * "All" means no detector filter; otherwise only the set's oid is used in the condition.
	 */
	private Condition getDetectorSetCondition() throws InvalidLiteralItemException {
		return getDetectorSet() == "All" ? null :
				QueryBeanFactory.createDetectorSetCondition(((DetectorSetTO)getDetectorSet()).getDetectorSetOid());
	}
	
	/**
	 * Skipped while no map type is set; otherwise installs the lists for the new kind and resets
	 * the selections to match it.
	 */
	private void updateArrangeByList() {
		if(getMapType() == null) return;
		setGroupByList(getMapType().getGroupByList());
		setSortByList(getMapType().getSortByList());
		resetArrayByFilters();
	}
	
	/**
	 * Parses the saved attributes into a ReleaseTO, then returns the current user's own ReleaseTO
	 * with the same oid rather than the parsed copy.
	 */
	public ReleaseTO deserialiseMapRelease(String serialisedMap) {
		Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedMap);
		
		ReleaseTO release;
		// Any parse failure, missing attribute or missing user leads to null, the same result as
		// an oid the user does not have.
		try {
			release = new ReleaseTO();
			release.setDate(
				Constants.SIMPLE_DATE_FORMAT3.parse(attributes.get(PLAMODEL.RELEASE.DATE.getAttributeName()))
			);
			release.setReleaseOid(
				Long.parseLong(attributes.get(PLAMODEL.RELEASE.RELEASE_OID.getAttributeName()))	
			);
			release.setName(attributes.get(PLAMODEL.RELEASE.NAME.getAttributeName()));
			
			// Check if the user has legal permissions to access this release
			for(ReleaseTO releaseTO: mainObject.getCurrentUser().getReleases()) {
				if(releaseTO.getReleaseOid().longValue() == release.getReleaseOid().longValue()) {
					return releaseTO;
				}
			}
		} catch(ParseException e) {
			logger.error("Error parsing release: " + e.getMessage());
			return null;
		} catch(Exception e) {
			logger.error("Error deserialising MapReleases: " + e.getMessage());
			return null;
		}
		return null;
	}
	
	/**
	 * Rebuilds a detector set from its encoded attribute string and its comma-separated detector
	 * list; a missing or non-numeric oid throws NumberFormatException.
	 */
	public DetectorSetTO deserialiseDetectorSet(String serialisedDetSet, String serialisedDetectors) {
		// Deserialise the detector set
		DetectorSetTO detSet = new DetectorSetTO();
		Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedDetSet);
		detSet.setDetectorSetOid(Long.parseLong(attributes.get(PLAMODEL.DETECTOR_SET.DETECTOR_SET_OID.getAttributeName())));
		detSet.setDescription(attributes.get(PLAMODEL.DETECTOR_SET.DESCRIPTION.getAttributeName()));
		detSet.setName(attributes.get(PLAMODEL.DETECTOR_SET.NAME.getAttributeName()));
		detSet.setDetectors(deserialiseDetectors(serialisedDetectors));
		
		return detSet;
	}
	
	/**
	 * Each comma-separated element is parsed into one DetectorTO, so an element lacking a numeric
	 * oid throws.
	 */
	public List<DetectorTO> deserialiseDetectors(String serialisedDetectors) {
		List<String> parsedList = PlaUtils.parseSerializedList(serialisedDetectors, ",");
		List<DetectorTO> detectors = new ArrayList<DetectorTO>();
		for(String serialisedDetector: parsedList) {
			Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedDetector);
			DetectorTO detector = new DetectorTO();
			detector.setDetectorOid(Long.parseLong(attributes.get(PLAMODEL.DETECTOR.DETECTOR_OID.getAttributeName())));
			detector.setDetectorId(attributes.get(PLAMODEL.DETECTOR.DETECTOR_ID.getAttributeName()));
			detector.setDescription(attributes.get(PLAMODEL.DETECTOR.DESCRIPTION.getAttributeName()));
			detectors.add(detector);
		}
		return detectors;
		
	}
	
	/**
	 * Rebuilds a provenance from its saved oid and name, as read during updateModelFirstStep.
	 */
	public ProvenanceTO deserialiseProvenance(String serialisedProvenance) {
		Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedProvenance);
		ProvenanceTO provenance = new ProvenanceTO();
		provenance.setProvenanceOid(Long.parseLong(attributes.get(PLAMODEL.PROVENANCE.PROVENANCE_OID.getAttributeName())));
		provenance.setName(attributes.get(PLAMODEL.PROVENANCE.NAME.getAttributeName()));
		return provenance;
	}
	
	// Session methods
	@Override
	public void updateFromSession(QuerySessionTreeNode sessionNode) throws Exception {
		// Updates from the session node are skipped while RestoreSessionHandler reports this
		// model's values as changing.
		if(!RestoreSessionHandler.isValueChanging(this))
			super.updateFromSession(sessionNode);
	}
}

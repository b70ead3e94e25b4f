/*
 * Holds the POSH search form state, where the user picks events or state vectors, a sort label and
 * a sort direction, and turns it with a time filter into a QueryBean. The constructor builds the
 * child models, then the display map, then a listener: each change of resultsDisplay reloads the
 * sort labels and selects the first one. createQueryBeanAssociated looks up the current
 * ResultDisplayItem by resultsDisplay. The selected columns, the time attributes and the child
 * model whose condition is used all follow from isAnEventsRequest. resultsDisplay must name a key
 * of resultsDisplayMap before a query is built; reset sets it to the events entry.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.ResultDisplayItem;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PoshSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel{

	private static final long serialVersionUID = -1225882129043582229L;
	
	/**
	 * Shared PLAModel instance; every entity and attribute this class refers to comes from it.
	 */
	private static final PLAModel PLAMODEL = PLAModel.getInstance();
	public static final String RESULTS_DISPLAY = "resultsDisplay";
	public static final String RESULTS_DISPLAY_MAP = "resultsDisplayMap";
	public static final String RESULTS_SORT_DISPLAY = "resultsSortDisplay";
	public static final String RESULTS_SORT_LIST_DISPLAY = "resultsSortListDisplay";
	public static final String RESULTS_ASCENDING_DISPLAY = "resultsAscendingDisplay";

	public static final String RESULT_DISPLAY_EVENTS = "Events";
	public static final String RESULT_DISPLAY_STATE_VECTOR = "State Vector";
	/**
	 * The two labels offered to the user, which are also the two keys put into resultsDisplayMap.
	 */
	public static final String[] RESULTS_COMBO = new String[] { RESULT_DISPLAY_EVENTS,
		RESULT_DISPLAY_STATE_VECTOR };
	
	private String resultsDisplay;
    private String resultsSortDisplay;
	/**
	 * Sort labels of the currently selected display item, replaced whenever resultsDisplay
	 * changes.
	 */
	private List<String> resultsSortListDisplay;
	/**
	 * Maps a display label to the item holding its entity and its labelled order-by attributes.
	 */
	private Map<String, ResultDisplayItem> resultsDisplayMap;
	private String resultsAscendingDisplay;

	/**
	 * Prefix used by formatPropertyName to build property names.
	 */
	public static String ERROR_PREFIX = "Posh";

	public static final String EVENT_SUBTYPE_CHILD = "eventSubType";
	public static final String STATE_VECTOR_CHILD = "houseKeeping";
	
	public static final Attribute[] PRE_SELECTED_STATE_VECTOR_ATTRS = new Attribute[] {
		PLAMODEL.STATE_VECTOR.DWELL_DURATION,
		PLAMODEL.STATE_VECTOR.EXECUTEDLONGITUDE,
		PLAMODEL.STATE_VECTOR.EXECUTEDLATITUDE
	};
	
	/**
	 * Order matters: the listener added last reads resultsDisplayMap, so the map is built before
	 * any resultsDisplay change can reach it.
	 */
	public PoshSearchModel(){
		configChildren();
		createResultDisplayMap();
		initListeners();
	}

	public String getResultsAscendingDisplay() {
		return resultsAscendingDisplay;
	}

	public void setResultsAscendingDisplay(String resultsAscendingDisplay) {
		String oldText = getResultsAscendingDisplay();
		this.resultsAscendingDisplay = resultsAscendingDisplay;
		this.firePropertyChange(RESULTS_ASCENDING_DISPLAY, oldText, resultsAscendingDisplay);
	}

	public String getResultsDisplay() {
		return resultsDisplay;
	}

	public void setResultsDisplay(String resultsDisplay) {
		String oldText = getResultsDisplay();
		this.resultsDisplay = resultsDisplay;
		this.firePropertyChange(RESULTS_DISPLAY, oldText, resultsDisplay);
	}

	public String getResultsSortDisplay() {
		return resultsSortDisplay;
	}

	public void setResultsSortDisplay(String resultsSortDisplay) {
		String old = getResultsSortDisplay();
		this.resultsSortDisplay = resultsSortDisplay;
		this.firePropertyChange(RESULTS_SORT_DISPLAY, old, resultsSortDisplay);
	}

	public List<String> getResultsSortListDisplay() {
		return resultsSortListDisplay;
	}

	public void setResultsSortListDisplay(List<String> resultsSortListDisplay) {
		List<String> old = getResultsSortListDisplay();
		this.resultsSortListDisplay = resultsSortListDisplay;
		// Firing RESULTS_SORT_LIST_DISPLAY lets a bound sort combo replace its items.
		this.firePropertyChange(RESULTS_SORT_LIST_DISPLAY, old, resultsSortListDisplay);
	}

	public Map<String, ResultDisplayItem> getResultsDisplayMap() {
		return resultsDisplayMap;
	}

	public void setResultsDisplayMap(Map<String, ResultDisplayItem> resultsDisplayMap) {
		Map<String, ResultDisplayItem> old = getResultsDisplayMap();
		this.resultsDisplayMap = resultsDisplayMap;
		this.firePropertyChange(RESULTS_DISPLAY_MAP, old, resultsDisplayMap);
	}

	/**
	 * The first label added to each item becomes its default sort, because
	 * updateResultSortListDisplay takes label 0: "Start Time" for both Events and State Vector.
	 */
	private void createResultDisplayMap() {

		HashMap<String,ResultDisplayItem> resultDisplayMap = new HashMap<String,ResultDisplayItem>();
		
		ResultDisplayItem events = new ResultDisplayItem(PLAMODEL.EVENT);
		events.addOrderBy("Start Time", PLAMODEL.EVENT.START_TIME_UTC);
		events.addOrderBy("Id", PLAMODEL.EVENT.EVENT_ID);
		events.addOrderBy("Event Type", PLAMODEL.EVENT_TYPE.NAME);
		resultDisplayMap.put(RESULT_DISPLAY_EVENTS, events);

		ResultDisplayItem stateVector = new ResultDisplayItem(PLAMODEL.STATE_VECTOR);
        // State-vector results sort on pointing (RING) time and id, or on the state vector's
        // executed latitude and longitude.
        stateVector.addOrderBy( "Start Time"     , PLAMODEL.RING.START_TIME_UTC         );
        stateVector.addOrderBy( "Pointing Id"    , PLAMODEL.RING.PREF                   );
        stateVector.addOrderBy( "Latitude"       , PLAMODEL.STATE_VECTOR.EXECUTEDLATITUDE     );
        stateVector.addOrderBy( "Longitude"      , PLAMODEL.STATE_VECTOR.EXECUTEDLONGITUDE     );

        resultDisplayMap.put(RESULT_DISPLAY_STATE_VECTOR, stateVector);

		// Set through the setter so listeners receive a RESULTS_DISPLAY_MAP event.
		setResultsDisplayMap(resultDisplayMap);
	}

	/**
	 * Only these three properties become form fields; the sort label list and the display map are
	 * derived values, not user input.
	 */
	public void createFilterMap() {
		Map<String, FormField> map = new HashMap<String, FormField>();
		map.put(RESULTS_DISPLAY, new FormField());
		map.put(RESULTS_SORT_DISPLAY, new FormField());
		map.put(RESULTS_ASCENDING_DISPLAY, new FormField());
		setFilterMap(map);
	}

	private void initListeners() {
		// Each change of resultsDisplay re-derives the sort options for the new selection.
		addPropertyChangeListener(RESULTS_DISPLAY, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					updateResultSortListDisplay();
				}
		});
	}

	/**
	 * A null or unknown display leaves the sort state untouched; otherwise the labels are replaced
	 * and the first becomes the sort, so every item needs at least one order-by label.
	 */
	private void updateResultSortListDisplay() {
		if ( getResultsDisplay() == null) return;
		ResultDisplayItem selectedItem = getResultsDisplayMap().get(getResultsDisplay());
		if ( selectedItem != null) {
			setResultsSortListDisplay(selectedItem.getOrderByLabels());
			setResultsSortDisplay(selectedItem.getOrderByLabels().get(0));
		}
	}

	@Override
	public void reset() {

		// When a session restore is in progress, this model is registered with the handler before
		// its state is reset.
		if(RestoreSessionHandler.isRestoringSession()) {
			RestoreSessionHandler.setRestoringSession(this, true);				
		}
		
		// reset for eventual children
		for (Iterator iterator = getChildren().values().iterator(); iterator.hasNext();) {
			AbstractSearchModel child = (AbstractSearchModel) iterator.next();
				child.reset();
		}
		setResultsDisplay(RESULT_DISPLAY_EVENTS);
		// Called directly so the sort labels and default sort are reapplied whether or not the
		// listener ran for this set.
		updateResultSortListDisplay();
		setResultsAscendingDisplay(Constants.ASCENDING);
	}

	/**
	 * Children are keyed by constants: the event child supplies event conditions, and the column
	 * selection child supplies the state-vector columns and its own condition.
	 */
	private void configChildren() {
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();

		children.put(EVENT_SUBTYPE_CHILD, new PoshEventSearchModel());
		children.put(STATE_VECTOR_CHILD, new ColumnSelectionModel());

		setChildren(children);
	}
	
	@Override
	public QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterModel, Integer pageSize) throws InvalidLiteralItemException, ParseException {
		
		QueryBean queryBean = new QueryBean();
		
		// Lookup by the current label; the same item also supplies the ordering below.
		ResultDisplayItem item = getResultsDisplayMap().get(getResultsDisplay());
        
        // Events select the whole event entity item.
        if(isAnEventsRequest()){
        	queryBean.setSelectionItems(Arrays.asList(item.getItem()));
        }else{
        	
        	// State-vector rows get four fixed pointing and orbit columns, then the user's
        	// attributes in collection order, then the state-vector OID last; with two selected
        	// attributes that is 4 + 2 + 1 = 7 items.
        	Collection<Attribute> attrs = ((ColumnSelectionModel) getChildren().get(STATE_VECTOR_CHILD)).getSelectedAttrs();
        	List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
        	selectionItems.add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.PREF)); //Pointing-Id
        	selectionItems.add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC)); //Pointing-Start Time
        	selectionItems.add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.END_TIME_UTC)); //Pointing-End Time
        	selectionItems.add(AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER)); //Orbit Number
        	
        	for (Attribute attribute : attrs) {
        		selectionItems.add(AttributeItem.wrapAttribute(attribute));
			}
        	
        	selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.STATE_VECTOR.STATE_VECTOR_OID));
        	queryBean.setSelectionItems(selectionItems);	
        }
		// A single order-by built from the chosen sort label and direction.
		queryBean.setOrderByList(Arrays.asList(item.getOrderByItem(getResultsSortDisplay(), getResultsAscendingDisplay())));
		// This model's own condition is joined with the time and child conditions from
		// getChildrenCondition, passing the same true flag used there.
		queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(createAssociatedCondition(),getChildrenCondition(timeFilterModel), true));
		// Always requests the default first page, sized by the caller's pageSize.
		queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
		return queryBean;

	}

	/**
	 * The time window is applied to EVENT start and end times for events, or to RING start and end
	 * times for state vectors, then joined with the condition of the child matching that choice.
	 */
	private Condition getChildrenCondition(TimeFilterItemModel timeModel) throws InvalidLiteralItemException, ParseException {
		Condition timeCond = QueryBeanFactory.createTimeFilterCondition(timeModel.getBeginDate(), isAnEventsRequest() ? PLAMODEL.EVENT.START_TIME_UTC : PLAMODEL.RING.START_TIME_UTC, timeModel.getEndDate(), isAnEventsRequest() ? PLAMODEL.EVENT.END_TIME_UTC : PLAMODEL.RING.END_TIME_UTC);
		Condition specificCond = isAnEventsRequest()? getChildren().get(EVENT_SUBTYPE_CHILD).createAssociatedCondition() : getChildren().get(STATE_VECTOR_CHILD).createAssociatedCondition() ;
		return QueryBeanFactory.convertConditionListToCondition(timeCond,specificCond, true);
	}

	@Override
	public String getNameResultTab() {
		// For example "POSH Events" or "POSH State Vector".
		return "POSH "+ getResultsDisplay();
	}

	/**
	 * For example formatPropertyName("resultsDisplay") returns "Posh.resultsDisplay".
	 */
	public static String formatPropertyName(String property) {
		return ERROR_PREFIX + "." + property;
	}
	
	/**
	 * True when the selected item's entity is EVENT; needs resultsDisplay to be a key of the map.
	 */
	public boolean isAnEventsRequest(){
		return PLAMODEL.EVENT.equals(getResultsDisplayMap().get(getResultsDisplay()).getEntity());
	}
	
	
}

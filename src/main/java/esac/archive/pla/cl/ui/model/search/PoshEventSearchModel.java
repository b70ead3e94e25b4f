/*
 * Search-form model for event queries: it holds the event type, id, title, an AND/OR operator and
 * one radio ButtonGroup per event flag, keyed by EventFlagTO. Each setX method fires a property
 * change under the matching key constant. createAssociatedCondition turns each flag whose group is
 * not on ANY into a condition, joins them with the chosen operator, and ANDs the result with the
 * superclass condition. For session save, createValuesMap adds encoded string forms of both state
 * maps. Restore runs in two passes: updateModelFirstStep applies the event type and parks the
 * operator and state maps in dataSessionMap, and a later updateModel call applies them once the
 * flag button groups exist.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import org.apache.log4j.Logger;

public class PoshEventSearchModel extends AbstractSearchModel {
	private static final long serialVersionUID = -5934972435437765129L;

	private static final Logger logger = Utils.getLogger(PoshEventSearchModel.class);

	private static final PLAModel PLAMODEL = PLAModel.getInstance();

	public static final String STATE_MAP = "stateMap";
	public static final String SEL_STATE_MAP = "selectedStatesMap";
	public static final String ALL_SUBTYPES = "allSubTypes";
	public static final String EVENT_TYPE = "eventType";
	public static final String LOGICAL_OP = "logicalOp";
	public static final String EVENT_ID = "eventId";
	public static final String EVENT_TITLE = "eventTitle";
	/**
	 * Restore values held between the two updateModel passes: the logical operator and the encoded
	 * state maps. updateModel also falls back to this map when it is called with null.
	 */
	private Map<Object, Object> dataSessionMap;

	public enum LogicalOp {
		AND, OR;
		/**
		 * op must be non-null, because equals is called on it.
		 */
		public static boolean isAndOp(LogicalOp op){
			return op.equals(LogicalOp.AND);
		}
	}

	/**
	 * One ButtonGroup per flag, whose buttons are named after Constants.BinaryType values; the
	 * code looks up ANY and TRUE by button name.
	 */
	private Map<EventFlagTO, ButtonGroup> stateMap;
	private String eventType;
	private LogicalOp logicalOp;
	private String eventId;
	private String eventTitle;
	/**
	 * Flag to the name of its selected button, e.g. TRUE or ANY.
	 */
	private Map<EventFlagTO, String> selectedStatesMap;

	public PoshEventSearchModel() {
		init();
	}

	public static String ERROR_PREFIX = "Posh";
	public static String EVENT_ID_PROP = "Event Id";
	
	/**
	 * Static, so every new instance rebuilds it through init and replaces the list for all
	 * instances.
	 */
	public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW = null;

	/**
	 * The two LiteralItem entries are fixed string columns rather than EVENT attributes. On an
	 * exception the error is only logged, and the list keeps its previous value, which is null if
	 * it was never set.
	 */
	private void init() {
		try {

			// Scalars
			SCALAR_ITEMS_TO_SHOW =
			Arrays.asList(			
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_ID),
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_TITLE),
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.START_TIME_UTC),
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.END_TIME_UTC),
				new LiteralItem("OD", LiteralType.STRING),
				new LiteralItem("Event flags",LiteralType.STRING),							
				AttributeItem.wrapAttribute(PLAMODEL.EVENT.EVENT_DESCRIPTION)										
			);	
		} catch(Exception e) {
			logger.error("[PoshEventSearchModel.init]Exception", e);
		}
	}

	public Map<EventFlagTO, ButtonGroup> getStateMap() {
		return stateMap;
	}

	/**
	 * After the change event, the selected states are recomputed from the groups' current
	 * selection, so stateMap must be non-null.
	 */
	public void setStateMap(Map<EventFlagTO, ButtonGroup> stateMap) {
		Map<EventFlagTO, ButtonGroup> old = getStateMap();
		this.stateMap = stateMap;
		firePropertyChange(STATE_MAP, old, stateMap);
		setSelectedStatesMap(stateMap);
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		String oldText = getEventType();
		this.eventType = eventType;
		firePropertyChange(EVENT_TYPE, oldText, eventType);
	}

	public LogicalOp getLogicalOp() {
		return logicalOp;
	}

	public void setLogicalOp(LogicalOp logicalOp) {
		LogicalOp old = getLogicalOp();
		this.logicalOp = logicalOp;
		firePropertyChange(LOGICAL_OP, old, logicalOp);
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		String old = getEventId();
		this.eventId = eventId;
		firePropertyChange(EVENT_ID, old, eventId);
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		String old = getEventTitle();
		this.eventTitle = eventTitle;
		firePropertyChange(EVENT_TITLE, old, eventTitle);
	}
	
	public Map<EventFlagTO, String> getSelectedStatesMap() {
		return selectedStatesMap;
	}

	/**
	 * Builds a new map on each call. A flag whose group has no selected button gets no entry, and
	 * the value stored is the selected button's name.
	 */
	public void setSelectedStatesMap(Map<EventFlagTO, ButtonGroup> stateMap) {
		Map<EventFlagTO, String> old = getSelectedStatesMap();
		Map<EventFlagTO, String> selStatesMap = new HashMap<EventFlagTO, String>();
		Iterator<EventFlagTO> it = stateMap.keySet().iterator();
		while (it.hasNext()) {
			EventFlagTO eventFlag = it.next();
			ButtonGroup bG = stateMap.get(eventFlag);
			@SuppressWarnings("unchecked")
			List<AbstractButton> buttons = Collections.list(bG.getElements());
			for (AbstractButton button : buttons) {
				if (button.isSelected()) {
					selStatesMap.put(eventFlag, button.getName());
					break;
				}
			}
		}
		this.selectedStatesMap = selStatesMap;
		firePropertyChange(SEL_STATE_MAP, old, selectedStatesMap);
	}

	/**
	 * Changes the existing map in place and fires no event, so selectedStatesMap must already
	 * exist.
	 */
	public void updateSelectedStateMap(EventFlagTO eventFlag,
			String selectedState) {
		Map<EventFlagTO, String> selState = getSelectedStatesMap();
		selState.put(eventFlag, selectedState);
		this.selectedStatesMap = selState;
	}

	/**
	 * Creates both maps lazily on the first flag. Each pass of the loop writes the same entry, so
	 * the net effect is that only the added flag is set to ANY and the other flags keep their
	 * states.
	 */
	public void addStateToMap(EventFlagTO event, ButtonGroup buttons) {		
		if (stateMap == null) {
			stateMap = new HashMap<EventFlagTO, ButtonGroup>();
		}
		stateMap.put(event, buttons);

		if (selectedStatesMap == null) {
			selectedStatesMap = new HashMap<EventFlagTO, String>();
		}
		Iterator<EventFlagTO> it = stateMap.keySet().iterator();
		while (it.hasNext()) {
			it.next();
			selectedStatesMap.put(event, Constants.BinaryType.ANY.name());
		}
	}

	/**
	 * Example: a flag with TRUE selected and event type "All" gives (EVENT_FLAG.NAME = flag name
	 * AND EVENT.<flag attribute> = true). With a specific event type, only the attribute
	 * comparison is kept.
	 */
	@Override
	public Condition createAssociatedCondition()
			throws InvalidLiteralItemException, ParseException {

		List<Condition> conditions = new ArrayList<Condition>();

		for (Iterator<EventFlagTO> iterator = getStateMap().keySet()
				.iterator(); iterator.hasNext();) {
			EventFlagTO item = iterator.next();
			ButtonGroup groupButton = getStateMap().get(item);
			AbstractButton button = PlaViewUtils.getSelectedButton(groupButton);
			// A group with no selected button has a null name, so it is not treated as ANY and is
			// filtered with the value false.
			boolean any = Constants.BinaryType.ANY.name().equals(
					button == null ? null : button.getName());
			if (any) {
				continue;
			}
			List<Condition> auxConds = new ArrayList<Condition>();
			// The name comparison is added only when the event type is empty or "All"; for a
			// specific type this branch adds nothing.
			if (!Utils.isEmpty(getEventType())
					&& !"All".equals(getEventType())) {

			} else {
				auxConds.add(new Comparison(Comparison.Type.EQ, AttributeItem
						.wrapAttribute(PLAModel.getInstance().EVENT_FLAG.NAME),
						new LiteralItem(item.getName(), LiteralType.STRING)));
			}
			// Wraps the flag's event attribute name as a boolean column of the EVENT entity, so
			// the test reads that flag's own column.
			Attribute attr = new Attribute(item.getEventAttribute(),
					PLAModel.getInstance().EVENT, LiteralType.BOOLEAN, "", true);			
			auxConds.add(new Comparison(Comparison.Type.EQ, AttributeItem
					.wrapAttribute(attr), new LiteralItem(Boolean
					.valueOf(Constants.BinaryType.TRUE.name().equals(
							button == null ? null : button.getName())),
					LiteralType.BOOLEAN)));

			// The second argument true joins this flag's comparisons with AND, the same flag that
			// isAndOp gives for AND below.
			conditions.add(QueryBeanFactory.convertConditionListToCondition(
					auxConds, true));
		}

		// getLogicalOp must be set by now, since isAndOp dereferences it.
		Condition subTypeCond = QueryBeanFactory
				.convertConditionListToCondition(conditions,
						LogicalOp.isAndOp(getLogicalOp()));
		return QueryBeanFactory.convertConditionListToCondition(subTypeCond,
				super.createAssociatedCondition(), true);
	}

	/**
	 * LOGICAL_OP gets a FormField with no attribute, and the operator is applied in
	 * createAssociatedCondition instead.
	 */
	public void createFilterMap() {
		HashMap<String, FormField> map = new HashMap<String, FormField>();
		map.put(EVENT_TYPE, new FormField(PLAMODEL.EVENT_TYPE.NAME,
				Comparison.Type.EQ));
		map.put(EVENT_ID, new FormField(PLAMODEL.EVENT.EVENT_ID,
				Comparison.Type.EQ));
		map.put(EVENT_TITLE, new FormField(PLAMODEL.EVENT.EVENT_TITLE));
		map.put(LOGICAL_OP, new FormField());
		setFilterMap(map);
	}

	@Override
	public void reset() {
		if (RestoreSessionHandler.isRestoringSession()) {
			RestoreSessionHandler.setRestoringSession(this, true);
		}
		// The event type is set before resetSubTypesPanel because that method derives the logical
		// operator from it.
		setEventType("All");
		setEventId(null);
		setEventTitle(null);
		resetSubTypesPanel();
	}

	/**
	 * Selects the ANY button in each group, so each group must contain a button named ANY or
	 * getModel fails. An empty or "All" event type resets the operator to OR, and a specific type
	 * resets it to AND.
	 */
	public void resetSubTypesPanel() {
		if (getStateMap() == null || getStateMap().isEmpty()) {
			return;
		}

		Map<EventFlagTO, String> selStatesMap = getSelectedStatesMap();
		if (selStatesMap == null || selStatesMap.isEmpty()) {
			selStatesMap = new HashMap<EventFlagTO, String>();
		}
		for (Iterator<ButtonGroup> bgIterator = getStateMap().values()
				.iterator(); bgIterator.hasNext();) {

			ButtonGroup buttonGroup = bgIterator.next();
			AbstractButton anyButton = PlaViewUtils.getButtonFromGroup(
					buttonGroup, Constants.BinaryType.ANY.name());
			buttonGroup.setSelected(anyButton.getModel(), true);
		}

		setLogicalOp(Utils.isEmpty(getEventType()) || "All".equals(getEventType()) ? LogicalOp.OR
				: LogicalOp.AND);
	}

	/**
	 * Saves each map's toString through basicEncrypt. parseEventFlags and deserialiseEventFlags
	 * read that text back, and both maps must be non-null here.
	 */
	@Override
	public Map<String, String> createValuesMap() throws Exception {
		Map<String, String> valuesMap = super.createValuesMap();		
		valuesMap.put(STATE_MAP, PlaUtils.basicEncrypt(
				getStateMap().toString()));
		valuesMap.put(SEL_STATE_MAP, PlaUtils
				.basicEncrypt(getSelectedStatesMap().toString()));
		return valuesMap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		// A null argument means the second restore pass, which reads the values parked by
		// updateModelFirstStep.
		Map modelMap = newModelMap == null ? dataSessionMap : newModelMap;
		if (RestoreSessionHandler.isSessionReset(this)) {
			return;
		}
		if (modelMap == null || modelMap.isEmpty()) {
			logger.debug("No data session to restore");
			RestoreSessionHandler.setRestoringSession(this, false);
			return;
		} else if (modelMap.containsKey(EVENT_TYPE)
				|| (dataSessionMap != null
				&& !modelMap.equals(dataSessionMap))) {
			updateModelFirstStep(modelMap);
			return;
		}
		if (modelMap.containsKey(LOGICAL_OP)) {
			getPmView().setValue(LOGICAL_OP,
					LogicalOp.valueOf(modelMap.get(LOGICAL_OP).toString()));
			modelMap.remove(LOGICAL_OP);
			// From here modelMap and dataSessionMap are the same object, so the clear below also
			// empties the map passed to super.updateModel.
			dataSessionMap = modelMap;
		}
		// Both maps are needed together: the selected states decide which parsed flags get a group
		// and which button is selected.
		if ((modelMap.containsKey(STATE_MAP))&& modelMap.containsKey(SEL_STATE_MAP)) {
			String sessionStateMap = PlaUtils.basicDecrypt(modelMap.get(
					STATE_MAP).toString());
			Map<EventFlagTO, String> selStates = parseEventFlags(PlaUtils
					.basicDecrypt(modelMap.get(SEL_STATE_MAP).toString()));
			getPmView().setValue(STATE_MAP,
					parseStateMap(sessionStateMap, selStates));
			modelMap.remove(STATE_MAP);
			modelMap.remove(SEL_STATE_MAP);
			dataSessionMap.clear();
			RestoreSessionHandler.setRestoringSession(this, false);
		}
		super.updateModel(modelMap);
	}

	/**
	 * The event type is pushed to the view first, which may load the flag groups. The operator and
	 * state maps are moved out of modelMap so that super.updateModel does not see them before
	 * those groups exist.
	 */
	public void updateModelFirstStep(Map<Object, Object> modelMap) throws Exception {
		dataSessionMap = new HashMap<Object, Object>();
		if (modelMap.containsKey(EVENT_TYPE)) {
			getPmView().setValue(EVENT_TYPE, modelMap.get(EVENT_TYPE));
			modelMap.remove(EVENT_TYPE);
		}		
		if (modelMap.containsKey(LOGICAL_OP)) {
			dataSessionMap.put(LOGICAL_OP, modelMap.get(LOGICAL_OP));
			modelMap.remove(LOGICAL_OP);
		}
		if (modelMap.containsKey(STATE_MAP)) {
			dataSessionMap.put(STATE_MAP, modelMap.get(STATE_MAP));
			modelMap.remove(STATE_MAP);
		}
		if (modelMap.containsKey(SEL_STATE_MAP)) {			
			dataSessionMap.put(SEL_STATE_MAP,
					modelMap.get(SEL_STATE_MAP));
			modelMap.remove(SEL_STATE_MAP);
		}
		super.updateModel(modelMap);

		// The handler is called to continue the restore when the event type started no flag load.
		if(!RestoreSessionHandler.isValueChanging(this))
			RestoreSessionHandler.updateModel(this, getSessionTagName());
	}

	/**
	 * The input is comma-separated, with "&#10;" turned back into newlines first. Each token goes
	 * through PlaUtils.deserialiseAttributes into attribute-name/value pairs, and a missing or
	 * non-numeric oid makes Long.parseLong throw. Any failure returns null for the whole list, not
	 * a partial one.
	 */
	public static List<EventFlagTO> deserialiseEventFlags(String serialisedEventFlag) {

		List<EventFlagTO> eventFlagTOs = new ArrayList<EventFlagTO>();
		try {
			String serialsedEventFlagCleaned = serialisedEventFlag.replaceAll("&#10;", "\n");
			String[] tokenised = serialsedEventFlagCleaned.split(",");

			for (String token : tokenised) {
				Map<String, String> attributes = PlaUtils.deserialiseAttributes(token);
				EventFlagTO eventFlagTO = new EventFlagTO();
				eventFlagTO.setEventAttribute(attributes.get(PLAMODEL.EVENT_FLAG.EVENT_ATTRIBUTE.getAttributeName()));
				eventFlagTO.setEventFlagOid(Long.parseLong(attributes.get(PLAMODEL.EVENT_FLAG.EVENT_FLAG_OID.getAttributeName())));
				eventFlagTO.setName(attributes.get(PLAMODEL.EVENT_FLAG.NAME.getAttributeName()));
				eventFlagTOs.add(eventFlagTO);
			}
		} catch (Exception e) {
			logger.error("Error deserialising Survey: " + e.getMessage(), e);
			return null;
		}

		return eventFlagTOs;
	}

	/**
	 * Reads the HashMap.toString form "{k=v, k2=v2}". Each comma token is split on "=", tokens
	 * without exactly two parts are skipped, and the left part is deserialised into the key flag.
	 */
	public static Map<EventFlagTO, String> parseEventFlags(String serialisedEventFlag) {
		
		Map<EventFlagTO, String> parsedResult = new HashMap<EventFlagTO, String>();

		String serialsedEventFlagCleaned = serialisedEventFlag.replaceAll(
				"&#10;", "\n");
		String[] tokenised = serialsedEventFlagCleaned.split(",");

		for (String token : tokenised) {
			String[] split = token.split("=");
			if (split.length == 2) {
				parsedResult.put(deserialiseEventFlags(split[0]).get(0), split[1]);
			}
		}

		return parsedResult;

	}

	/**
	 * Only flags that appear in both the saved selection and the current stateMap are kept. The
	 * lookup uses EventFlagTO as a map key, so matching depends on its equals and hashCode.
	 */
	private Map<EventFlagTO, ButtonGroup> parseStateMap(
			String sessionStateMap,
			Map<EventFlagTO, String> sessionSelectedStatesMap) {
		Map<EventFlagTO, ButtonGroup> newStateMap = new HashMap<EventFlagTO, ButtonGroup>();
		List<EventFlagTO> eventFlags = deserialiseEventFlags(sessionStateMap);
		for (EventFlagTO eventFlagTO : eventFlags) {
			if (sessionSelectedStatesMap.containsKey(eventFlagTO)) {
								
				ButtonGroup group = getStateMap().get(eventFlagTO);
				if (group == null) continue;
				@SuppressWarnings("unchecked")
				List<AbstractButton> buttons = Collections.list(group.getElements());
				for (AbstractButton button : buttons) {
					// Non-alphanumerics are stripped because the last value in the map's toString
					// carries the closing brace, e.g. "ANY}" becomes "ANY" and then matches
					// ignoring case.
					if (button.getName().equalsIgnoreCase(sessionSelectedStatesMap.get(eventFlagTO).replaceAll("[^A-Za-z0-9]", ""))) {
						button.setSelected(true);
					}
				}
				newStateMap.put(eventFlagTO, group);
			}
		}
		return newStateMap;
	}
}

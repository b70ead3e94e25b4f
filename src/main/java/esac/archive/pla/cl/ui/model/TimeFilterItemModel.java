/*
 * Holds the selection of a time search filter: start and end survey, OD and ring objects, begin
 * and end dates and the active time filter mode, with each setter firing a property change under
 * its public key constant. createFilterMap ties those keys to model attributes, reset picks the
 * first and last survey and OD values from the shared combo data and switches to the OD filter,
 * and createValuesMap adds the ring flag to the values built by the superclass. Restoring a saved
 * session runs in two steps: a map holding TIME_FILTER restores surveys, ODs, the filter and the
 * ring flag, and the ring and date entries are restored at once only when ring mode is off,
 * otherwise they wait in dataSessionMap for a later updateModel call such as
 * notifyModelComponents. Saved surveys, ODs and rings arrive as attribute strings that the static
 * deserialise methods turn back into transfer objects, or into null on any error.
 */
package esac.archive.pla.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TimeFilterItemModel extends AbstractSearchModel {
    private static final long       serialVersionUID = -6215783529992411007L;

    private static final Logger logger           = Logger.getLogger (TimeFilterItemModel.class);

    /**
     * Shared model instance whose attribute descriptors name the form fields and supply the keys
     * read while deserialising saved strings.
     */
    private static final PLAModel PLAMODEL = PLAModel.getInstance ();

    /**
     * Property keys: each setter fires its change under one of these, and the same strings are the
     * keys of the filter map and of saved session maps.
     */
    public static final String START_SURVEY = "startSurvey";
    public static final String END_SURVEY = "endSurvey";
    public static final String START_OD = "startOD";
    public static final String END_OD = "endOD";
    public static final String START_RING = "startRing";
    public static final String END_RING = "endRing";
    public static final String BEGIN_DATE = "beginDate";
    public static final String END_DATE = "endDate";

    public static final String TIME_FILTER = "timeFilter";

    /**
     * Key of the ring flag; createValuesMap writes it, updateModelFirstStep reads it back, and its
     * value decides whether rings and dates are restored at once or later.
     */
    public static final String RING_ACTIVE = "ringActive";

    /**
     * Set to false while saved surveys and ODs are restored and back to true just before the saved
     * time filter is applied.
     */
    public static final String ALLOW_UPDATE_RINGS = "allowUpdateRings";

    public static final String ALLOW_UPDATE_DATES = "allowUpdateDates";

    /**
     * Set to true after a saved begin and end date pair has been restored.
     */
    public static final String DO_UPDATE_DATES = "doUpdateDates";

    /**
     * Active time filter mode; reset makes it OD and isODSearch tests it.
     */
    private Constants.TimeFilter timeFilter;

    private Date beginDate;

    private Date endDate;

    /**
     * Selections are held as Object; the number and date helpers below cast them to SurveyTO, ODTO
     * and RingTO.
     */
    private Object startSurvey;
    private Object endSurvey;

    private Object startOD;
    private Object endOD;

    private Object startRing;
    private Object endRing;

    /**
     * Unboxed in updateModelFirstStep, so it must hold a value by then; reset gives it false.
     */
    private Boolean ringActive;

    private Boolean allowUpdateRings;

    private Boolean doUpdateDates;

    /**
     * Entries left over from the last restore after consumed keys were removed; updateModel falls
     * back to this map when called with null.
     */
    private Map<?, ?> dataSessionMap;

    /**
     * Prefix joined by formatPropertyName to the label constants below.
     */
    public static String ERROR_PREFIX = "Time";

    public static String START_SURVEY_PROP = "Start Survey";
    public static String END_SURVEY_PROP = "End Survey";
    public static String START_OD_PROP = "Start OD";
    public static String END_OD_PROP = "End OD";

    public Date getBeginDate () {
        return this.beginDate;
    }

    public void setBeginDate (final Date beginDate) {
        // The old value is kept so the fired change carries both old and new; every setter in this
        // class follows the same pattern.
        final Date old = getBeginDate ();
        this.beginDate = beginDate;
        firePropertyChange (BEGIN_DATE , old , beginDate);
    }

    public Date getEndDate () {
        return this.endDate;
    }

    public void setEndDate (final Date endDate) {
        final Date old = getEndDate ();
        this.endDate = endDate;
        firePropertyChange (END_DATE , old , endDate);
    }

    public Object getStartSurvey () {
        return this.startSurvey;
    }

    /**
     * Survey number of the start selection, or null when nothing is selected; a non-null selection
     * must be a SurveyTO or the cast throws.
     */
    public Integer getStartSurveyNumber () {
        return (this.startSurvey != null) ? ((SurveyTO) this.startSurvey).getNumber () : null;
    }

    public Integer getEndSurveyNumber () {
        return (this.endSurvey != null) ? ((SurveyTO) this.endSurvey).getNumber () : null;
    }

    /**
     * OD number of the start selection; as with the survey helpers, a non-null selection must be
     * an ODTO.
     */
    public Long getStartOdNumber () {
        return (this.startOD != null) ? ((ODTO) this.startOD).getOdNumber () : null;
    }

    public Long getEndOdNumber () {
        return (this.endOD != null) ? ((ODTO) this.endOD).getOdNumber () : null;
    }

    public void setStartSurvey (final Object startSurvey) {
        final Object old = getStartSurvey ();
        this.startSurvey = startSurvey;
        firePropertyChange (START_SURVEY , old , startSurvey);
    }

    public Object getEndSurvey () {
        return this.endSurvey;
    }

    public void setEndSurvey (final Object endSurvey) {
        final Object old = getEndSurvey ();
        this.endSurvey = endSurvey;
        firePropertyChange (END_SURVEY , old , endSurvey);
    }

    public Object getStartOD () {
        return this.startOD;
    }

    public void setStartOD (final Object startOD) {
        final Object old = getStartOD ();
        this.startOD = startOD;
        firePropertyChange (START_OD , old , startOD);
    }

    public Object getEndOD () {
        return this.endOD;
    }

    public void setEndOD (final Object endOD) {
        final Object old = getEndOD ();
        this.endOD = endOD;
        firePropertyChange (END_OD , old , endOD);
    }

    public Object getStartRing () {
        return this.startRing;
    }

    public void setStartRing (final Object startRing) {
        final Object old = getStartRing ();
        this.startRing = startRing;
        firePropertyChange (START_RING , old , startRing);
    }

    public Object getEndRing () {
        return this.endRing;
    }

    public void setEndRing (final Object endRing) {
        final Object old = getEndRing ();
        this.endRing = endRing;
        firePropertyChange (END_RING , old , endRing);
    }

    /**
     * Builds a fresh copy of the values of the combo data model registered for the survey number
     * attribute, or an empty list when none is registered, so callers can change the result
     * without touching the shared combo data.
     */
    public List<Integer> getSurveys () {
        final ComboDataModel comboData = ComboDataHandler.getInstance ().getComboDataModel (PLAMODEL.SURVEY.NUMBER);
        return (comboData == null) ? new ArrayList<Integer> () : new ArrayList<Integer> (comboData.getValues ());
    }

    /**
     * Same as getSurveys, but for the OD number attribute.
     */
    public List<Integer> getODs () {
        final ComboDataModel comboData = ComboDataHandler.getInstance ().getComboDataModel (PLAMODEL.OD.OD_NUMBER);
        return (comboData == null) ? new ArrayList<Integer> () : new ArrayList<Integer> (comboData.getValues ());
    }
    public Constants.TimeFilter getTimeFilter () {
        return this.timeFilter;
    }

    public void setTimeFilter (final Constants.TimeFilter timeFilter) {
        final Constants.TimeFilter old = getTimeFilter ();
        this.timeFilter = timeFilter;
        firePropertyChange (TIME_FILTER , old , timeFilter);
    }

    public Boolean getAllowUpdateRings () {
        return this.allowUpdateRings;
    }

    public void setAllowUpdateRings (final Boolean allowUpdateRings) {
        final Boolean old = getAllowUpdateRings ();
        this.allowUpdateRings = allowUpdateRings;
        firePropertyChange (ALLOW_UPDATE_RINGS , old , allowUpdateRings);
    }

    public Boolean getDoUpdateDates () {
        return this.doUpdateDates;
    }

    public void setDoUpdateDates (final Boolean doUpdateDates) {
        final Boolean old = getDoUpdateDates ();
        this.doUpdateDates = doUpdateDates;
        firePropertyChange (DO_UPDATE_DATES , old , doUpdateDates);
    }

    public Boolean getRingActive () {
        return this.ringActive;
    }

    public void setRingActive (final Boolean ringActive) {
        final Boolean old = getRingActive ();
        this.ringActive = ringActive;
        firePropertyChange (RING_ACTIVE , old , ringActive);
    }

    /**
     * Maps each property key to the form field of the attribute it filters on; ring fields use the
     * ring pref attribute and TIME_FILTER gets a field with no attribute.
     */
    public void createFilterMap () {
        final Map<String , FormField> map = new HashMap<> ();
        map.put (START_SURVEY , new FormField (PLAMODEL.SURVEY.NUMBER));
        map.put (END_SURVEY , new FormField (PLAMODEL.SURVEY.NUMBER));
        map.put (START_OD , new FormField (PLAMODEL.OD.OD_NUMBER));
        map.put (END_OD , new FormField (PLAMODEL.OD.OD_NUMBER));
        map.put (START_RING , new FormField (PLAMODEL.RING.PREF));
        map.put (END_RING , new FormField (PLAMODEL.RING.PREF));
        map.put (TIME_FILTER , new FormField ());
        // Date fields are marked as DATE literals to be converted before serialising.
        FormField dateFormField = new FormField();
        dateFormField.setConvertBeforeSerializing (Boolean.TRUE);
        dateFormField.setLiteralType (LiteralType.DATE);
        // BEGIN_DATE and END_DATE share this one FormField object, so a change to its settings
        // affects both keys.
        map.put (BEGIN_DATE , dateFormField);
        map.put (END_DATE , dateFormField);

        setFilterMap (map);
    }

    @Override
    public void reset () {
        setRingActive (false);
        resetSurvey ();
        resetOD ();
        setDoUpdateDates (false);
        // Passing through null first makes the switch to OD a real old-to-new change, so it is
        // fired even when OD was already the filter.
        setTimeFilter (null);
        setTimeFilter (Constants.TimeFilter.OD);
    }

    public void resetSurvey () {
        // Start takes the first combo value and end the last, e.g. values [1, 2, 3] give start 1
        // and end 3; with one value both ends get it, with none both become null. Each getSurveys
        // call builds a new list.
        setStartSurvey (getSurveys ().isEmpty () ? null : getSurveys ().toArray ()[0]);
        setEndSurvey (getSurveys ().isEmpty () ? null : getSurveys ().toArray ()[getSurveys ().size () - 1]);
    }

    public void resetOD () {
        setStartOD (getODs ().isEmpty () ? null : getODs ().toArray ()[0]);
        setEndOD (getODs ().isEmpty () ? null : getODs ().toArray ()[getODs ().size () - 1]);
    }

    /**
     * True only for the OD filter; calling equals on the constant makes a null filter give false.
     */
    public boolean isODSearch () {
        return Constants.TimeFilter.OD.equals (getTimeFilter ());
    }

    /**
     * UTC start time of the start OD, or null when it is not an ODTO; instanceof is already false
     * for null, and the survey and ring variants below follow the same rule.
     */
    public Date getCastedStartDateOD () {
        return (getStartOD () != null && getStartOD () instanceof ODTO) ? ((ODTO) getStartOD ()).getStartTimeUtc () : null;
    }

    public Date getCastedEndDateOD () {
        return (getEndOD () != null && getEndOD () instanceof ODTO) ? ((ODTO) getEndOD ()).getEndTimeUtc () : null;
    }

    public Date getCastedStartDateSurvey () {
        return (getStartSurvey () != null && getStartSurvey () instanceof SurveyTO) ? ((SurveyTO) getStartSurvey ()).getStartTimeUtc () : null;
    }

    public Date getCastedEndDateSurvey () {
        return (getEndSurvey () != null && getEndSurvey () instanceof SurveyTO) ? ((SurveyTO) getEndSurvey ()).getEndTimeUtc () : null;
    }

    public Date getCastedStartRing () {
        return (getStartRing () != null && getStartRing () instanceof RingTO) ? ((RingTO) getStartRing ()).getStartTimeUtc () : null;
    }

    public Date getCastedEndRing () {
        return (getEndRing () != null && getEndRing () instanceof RingTO) ? ((RingTO) getEndRing ()).getEndTimeUtc () : null;
    }

    /**
     * Builds a prefixed name, e.g. START_OD_PROP gives "Time.Start OD".
     */
    public static String formatPropertyName (final String property) {
        return ERROR_PREFIX + "." + property;
    }

    @Override
    public Map<String, String> createValuesMap () throws Exception {
        final Map<String, String> valuesMap = super.createValuesMap ();
        if(this.getRingActive() != null) {
            valuesMap.put(RING_ACTIVE,
                    this.getRingActive().toString());
        }
        return valuesMap;
    }

    @Override
    public void updateModel (final Map newModelMap) throws Exception {
        final Map<?, ?> modelMap = (newModelMap == null) ? this.dataSessionMap : newModelMap;
        if (modelMap == null || modelMap.isEmpty ()) {
            TimeFilterItemModel.logger.debug ("No data session to restore");
            return;
        }

        if (modelMap.containsKey (TIME_FILTER)) {
            updateModelFirstStep (modelMap);
        } else {
            updateModelSecondStep (modelMap);
        }
    }

    /**
     * Consumes the survey, OD and TIME_FILTER entries by removing them from the given map, so the
     * caller's map is changed in place and those keys are not seen again by the superclass or by a
     * later call.
     */
    public void updateModelFirstStep (final Map<?, ?> modelMap) throws Exception {
        final boolean loadTimeFilter = modelMap.containsKey (TIME_FILTER);

        // Block ring updates while the time filter is being restored
        if (loadTimeFilter) {
            setAllowUpdateRings (false);
        }

        if (modelMap.containsKey (START_SURVEY)) {
            // Values are applied through getPmView rather than the setters; a string that fails to
            // deserialise is applied as null.
            getPmView ().setValue (START_SURVEY ,
                    deserialiseSurvey (modelMap.get (START_SURVEY).toString ()));
            modelMap.remove (START_SURVEY);
        }

        if (modelMap.containsKey (END_SURVEY)) {
            getPmView ().setValue (END_SURVEY ,
                    deserialiseSurvey (modelMap.get (END_SURVEY).toString ()));
            modelMap.remove (END_SURVEY);
        }

        if (modelMap.containsKey (END_OD)) {
            getPmView ().setValue (END_OD ,
                    deserialiseOD (modelMap.get (END_OD).toString ()));
            modelMap.remove (END_OD);
        }

        if (modelMap.containsKey (START_OD)) {
            getPmView ().setValue (START_OD ,
                    deserialiseOD (modelMap.get (START_OD).toString ()));
            modelMap.remove (START_OD);
        }

        //Load time filter
        if (loadTimeFilter) {
            // Clearing the filter first means the saved value is never applied as a same-value
            // set, even when it equals the current filter.
            getPmView ().setValue (TIME_FILTER , null);
            setAllowUpdateRings (true);
            // valueOf throws IllegalArgumentException for a name that is no TimeFilter constant,
            // and that exception leaves this method.
            getPmView ().setValue (TIME_FILTER , Constants.TimeFilter.valueOf (modelMap.get (TIME_FILTER).toString ()));
            modelMap.remove (TIME_FILTER);
        }
        
        // Recover ring active status
        if (modelMap.containsKey (RING_ACTIVE)) {
            // This entry is not removed, so it still reaches the superclass update and stays in
            // dataSessionMap.
            getPmView().setValue(RING_ACTIVE,
                    Boolean.parseBoolean(modelMap.get(RING_ACTIVE).toString()));
        }

        // With ring mode off the ring and date entries are restored now; with it on they stay in
        // the map for a later updateModel call.
        if (!this.ringActive) {
            updateModelSecondStep (modelMap);
        }

        // The superclass receives only the entries not removed above.
        super.updateModel (modelMap);

        this.dataSessionMap = modelMap;

    }

    /**
     * Restores rings and dates and removes their entries from the map; returns at once for a null
     * or empty map.
     */
    public void updateModelSecondStep (final Map<?, ?> modelMap) throws Exception {
        if (modelMap == null || modelMap.isEmpty ()) {
            return;
        }

        // Recover start ring
        if (modelMap.containsKey (START_RING)) {
            getPmView ().setValue (START_RING , deserialiseRing (modelMap.get (START_RING).toString ()));
            modelMap.remove (START_RING);
        }

        // Recover end ring
        if (modelMap.containsKey (END_RING)) {
            getPmView ().setValue (END_RING , deserialiseRing (modelMap.get (END_RING).toString ()));
            modelMap.remove (END_RING);
        }

        // Recover begin and end dates
        if (modelMap.containsKey (BEGIN_DATE) && modelMap.containsKey (END_DATE)) {
            getPmView ().setValue (BEGIN_DATE ,
                    PlaUtils.parseDate (modelMap.get (BEGIN_DATE).toString ()));
            modelMap.remove (BEGIN_DATE);
            getPmView ().setValue (END_DATE ,
                    PlaUtils.parseDate (modelMap.get (END_DATE).toString ()));
            modelMap.remove (END_DATE);
            // Marks that the dates came from the saved session.
            setDoUpdateDates (true);
        }

        // Whatever is left, possibly an empty map, is what a later updateModel(null) call reads.
        this.dataSessionMap = modelMap;
    }

    /**
     * Splits the cleaned string into named attributes and fills a RingTO. Any exception while
     * parsing, such as Long.parseLong on a missing attribute or replaceAll on a null string, is
     * logged and turns into a null result.
     */
    public static RingTO deserialiseRing (final String serialisedRing) {
        TimeFilterItemModel.logger.debug ("Deserialising: " + serialisedRing);
        try {
            // Serialised values carry newlines as the "&#10;" character reference. They are turned
            // back into "\n" before the attributes are split.
            final String serialsedRingCleaned = serialisedRing.replaceAll ("&#10;" , "\n");
            final Map<String, String> attributes = PlaUtils.deserialiseAttributes (serialsedRingCleaned);
            final RingTO ringTO = new RingTO ();
            ringTO.setEndTime (Long.parseLong (attributes.get (PLAMODEL.RING.END_TIME.getAttributeName ())));
            ringTO.setEndTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.RING.END_TIME_UTC.getAttributeName ())));
            ringTO.setStartTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.RING.START_TIME_UTC.getAttributeName ())));
            // A ring also carries its OD and survey numbers, read under the OD and survey
            // attribute names.
            ringTO.setOdNumber (Long.parseLong (attributes.get (PLAMODEL.OD.OD_NUMBER.getAttributeName ())));
            ringTO.setPref (attributes.get (PLAMODEL.RING.PREF.getAttributeName ()));
            ringTO.setRingOid (Long.parseLong (attributes.get (PLAMODEL.RING.RING_OID.getAttributeName ())));
            ringTO.setStartTime (Long.parseLong (attributes.get (PLAMODEL.RING.START_TIME.getAttributeName ())));
            ringTO.setSurveyNumber (Integer.parseInt (attributes.get (PLAMODEL.SURVEY.NUMBER.getAttributeName ())));
            return ringTO;
        } catch (final Exception e) {
            TimeFilterItemModel.logger.error ("Error deserialising Ring: " + e.getMessage () , e);
        }
        return null;
    }

    /**
     * Same scheme as deserialiseRing for an ODTO: entity reference turned back into a newline,
     * attributes split, and null on any parse error.
     */
    public static ODTO deserialiseOD (final String serialisedOD) {
        TimeFilterItemModel.logger.debug ("Deserialising: " + serialisedOD);
        try {
            final String serialsedODCleaned = serialisedOD.replaceAll ("&#10;" , "\n");
            final Map<String, String> attributes = PlaUtils.deserialiseAttributes (serialsedODCleaned);
            final ODTO odTO = new ODTO ();
            odTO.setEndTime (Long.parseLong (attributes.get (PLAMODEL.OD.END_TIME.getAttributeName ())));
            odTO.setEndTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.OD.END_TIME_UTC.getAttributeName ())));
            odTO.setOdNumber (Long.parseLong (attributes.get (PLAMODEL.OD.OD_NUMBER.getAttributeName ())));
            odTO.setODOid (Long.parseLong (attributes.get (PLAMODEL.OD.OD_OID.getAttributeName ())));
            odTO.setStartTime (Long.parseLong (attributes.get (PLAMODEL.OD.START_TIME.getAttributeName ())));
            odTO.setStartTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.OD.START_TIME_UTC.getAttributeName ())));
            return odTO;
        } catch (final Exception e) {
            TimeFilterItemModel.logger.error ("Error deserialising OD: " + e.getMessage () , e);
        }
        return null;
    }

    /**
     * Same scheme for a SurveyTO; the description is copied as a plain string, while the number
     * and oid fields must parse or the whole result is null.
     */
    public static SurveyTO deserialiseSurvey (final String serialisedSurvey) {
        TimeFilterItemModel.logger.debug ("Deserialising: " + serialisedSurvey);
        try {
            final String serialsedSurveyCleaned = serialisedSurvey.replaceAll ("&#10;" , "\n");
            final Map<String, String> attributes = PlaUtils.deserialiseAttributes (serialsedSurveyCleaned);
            final SurveyTO surveyTO = new SurveyTO ();
            surveyTO.setDescription (attributes.get (PLAMODEL.SURVEY.DESCRIPTION.getAttributeName ()));
            surveyTO.setEndTime (Long.parseLong (attributes.get (PLAMODEL.SURVEY.END_TIME.getAttributeName ())));
            surveyTO.setEndTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.SURVEY.END_TIME_UTC.getAttributeName ())));
            surveyTO.setNumber (Integer.parseInt (attributes.get (PLAMODEL.SURVEY.NUMBER.getAttributeName ())));
            surveyTO.setStartTime (Long.parseLong (attributes.get (PLAMODEL.SURVEY.START_TIME.getAttributeName ())));
            surveyTO.setStartTimeUtc (PlaUtils.parseDate (attributes.get (PLAMODEL.SURVEY.START_TIME_UTC.getAttributeName ())));
            surveyTO.setSurveyOid (Long.parseLong (attributes.get (PLAMODEL.SURVEY.SURVEY_OID.getAttributeName ())));
            return surveyTO;
        } catch (final Exception e) {
            TimeFilterItemModel.logger.error ("Error deserialising Survey: " + e.getMessage () , e);
        }
        return null;
    }

    /**
     * Replays dataSessionMap through updateModel; since the first step removes TIME_FILTER, this
     * restores the rings and dates left pending, and any exception is logged rather than passed
     * on.
     */
    public void notifyModelComponents () {
        try {
            updateModel (null);
        } catch (final Exception e) {
            TimeFilterItemModel.logger.error ("[TimeFilterItemModel] Exception updating session" , e);
        }

    }


}

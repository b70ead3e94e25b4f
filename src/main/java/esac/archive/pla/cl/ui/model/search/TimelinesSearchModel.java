/*
 * Holds the form state of a timeline search and turns it into a QueryBean. Each setter stores its
 * value and fires a property change carrying the old and new values. A listener registered at
 * construction reacts to changes of the timeline type by reloading the arrange-by options.
 * createQueryBeanAssociated builds a paged query over the entity tied to the current timeline
 * type, and addIntersectingODsToThequery later merges OD range constraints into that query's
 * filter. Target-name and shape lookups delegate to the circle model kept under the GEOMETRY
 * child.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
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
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.LongRangeList;
import esac.archive.pla.common.model.utils.PlaGlobalConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Model related to timeline queries. The fields contained in this class
 * will be used to create the query.
 */
public class TimelinesSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

    private static final long serialVersionUID = 6918913935386761946L;

    private static final Logger logger = Utils.getLogger(TimelinesSearchModel.class);

    public final static PLAModel PLAMODEL = PLAModel.getInstance();
    /**
     * Property names passed to firePropertyChange and used as keys in the filter map built by
     * createFilterMap.
     */
    public final static String GROUP_RESULTS = "groupResults";
    public final static String HKEEPING_TYPE = "hKeepingType";
    public final static String APPLY_FILTER_FREQ = "applyFilterFreq";
    public final static String RELEASE       = "release";
    public final static String TOI_TYPE 	 = "toiType";
    public final static String INSTRUMENT    = "instrument";
    public final static String FREQUENCY     = "frequency";
    public final static String DETECTOR      = "detector";
    public final static String GROUP_BY_LIST = "groupByList";
    public final static String GROUP_BY_RESULTS = "groupByResults";



    private Object release;
    private Boolean applyFilterFreq;
    private String hKeepingType;
    private Constants.TimelineType toiType;
    private String instrument;
    private Object frequency;
    private Object detector;
    private Constants.ArrangeByAttr groupByResults;
    private List<Constants.ArrangeByAttr> groupByList;
    /**
     * Static, so one list is shared by every instance; each construction rebuilds it in init.
     */
    public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW;

    /**
     * Read only by reset, which asks it for the current user to pick the default release.
     */
    private UIPla mainObject;

    public TimelinesSearchModel(UIPla mainObject) {
        this.mainObject = mainObject;
        init();
    }


    private void init(){
    	try {
    		// If wrapping an attribute throws, the error is logged and the list keeps its previous
    		// value, which is null on the first construction. The listener below is still
    		// registered.
    		SCALAR_ITEMS_TO_SHOW = Arrays.asList(
    				AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.TIMELINE_ID),
    				AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.SIZE),
    				AttributeItem.wrapAttribute(PLAMODEL.OD.OD_NUMBER),
    				AttributeItem.wrapAttribute(PLAMODEL.OD.START_TIME_UTC),
    				AttributeItem.wrapAttribute(PLAMODEL.OD.END_TIME_UTC),
    				new LiteralItem("TYPE", LiteralType.STRING)
    		);
    	} catch (Exception e) {
    		logger.error("[PoshEventSearchModel.init]Exception", e);
    	}
    	//Updates the arrange-by list when the timeline type changes.
    	this.addPropertyChangeListener(TOI_TYPE, new PropertyChangeListener() {
    		@Override
    		public void propertyChange(PropertyChangeEvent evt) {
    			// Runs on every TOI_TYPE change, including the one fired by reset, so the group-by
    			// choice returns to NONE whenever the type changes.
    			TimelinesSearchModel.this.updateArrangeByList();
    		}
    	});
    }

    public Boolean getApplyFilterFreq() {
        return applyFilterFreq;
    }

    public void setApplyFilterFreq(Boolean applyFilterFreq) {
        final Object old   = getApplyFilterFreq();
        this.applyFilterFreq = applyFilterFreq;
        firePropertyChange(APPLY_FILTER_FREQ, old, applyFilterFreq);
    }


    public String gethKeepingType() {
        return hKeepingType;
    }

    public void sethKeepingType(String hKeepingType) {
        final Object old   = gethKeepingType();
        this.hKeepingType = hKeepingType;
        firePropertyChange(HKEEPING_TYPE, old, hKeepingType);
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        final String old   = getInstrument();
        this.instrument = instrument;
        firePropertyChange(INSTRUMENT, old, instrument);
    }

    public Object getFrequency() {
        return frequency;
    }

    public void setFrequency(Object frequency) {
        final Object old   = getFrequency();
        this.frequency = frequency;
        firePropertyChange(FREQUENCY, old, frequency);
    }

    public Object getDetector() {
        return detector;
    }

    public void setDetector(Object detector) {
        final Object old   = getDetector();
        this.detector = detector;
        firePropertyChange(DETECTOR, old, detector);
    }

    public Constants.TimelineType getToiType() {
        return toiType;
    }

    public void setToiType(Constants.TimelineType toiType) {
        final Constants.TimelineType old   = getToiType();
        this.toiType = toiType;
        firePropertyChange(TOI_TYPE, old, toiType);
    }


    public Constants.ArrangeByAttr getGroupByResults() {
        return groupByResults;
    }

    public void setGroupByResults(Constants.ArrangeByAttr groupByResults) {
        final Constants.ArrangeByAttr old   = getGroupByResults();
        this.groupByResults = groupByResults;
        firePropertyChange(GROUP_BY_RESULTS, old, groupByResults);
    }

    public List<Constants.ArrangeByAttr> getGroupByList() {
        return groupByList;
    }

    public void setGroupByList(List<Constants.ArrangeByAttr> groupByList) {
        final List<Constants.ArrangeByAttr> old   = getGroupByList();
        this.groupByList = groupByList;
        firePropertyChange(GROUP_BY_LIST, old, groupByList);
    }

    public Object getRelease() {
		return release;
	}


	public void setRelease(Object release) {
		final Object old   = getRelease();
        this.release       = release;
        firePropertyChange(RELEASE, old, release);
	}

    /*
     * (non-Javadoc)
     *
     * @see AbstractSearchModel#createFreqTOList()
     */
    @Override
    public List<FrequencyTO> createFreqTOList() {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see AbstractSearchModel#createFilterMap()
     */
    @Override
    public void createFilterMap() {
    	// Maps form keys to the model attribute each one filters on, all compared with EQ.
    	final HashMap<String, FormField> map = new HashMap<String, FormField>();
        map.put(INSTRUMENT,
                new FormField(  PLAModel.getInstance().INSTRUMENT.NAME,
                                Comparison.Type.EQ));
        // Frequency is the only entry built with the two extra boolean flags.
        map.put(FREQUENCY,
                new FormField(  PLAModel.getInstance().FREQUENCY.VALUE,
                                Comparison.Type.EQ,
                                false,
                                true));
        map.put(DETECTOR,
                new FormField(  PLAModel.getInstance().DETECTOR.DETECTOR_ID,
                                Comparison.Type.EQ));
        map.put(HKEEPING_TYPE,
                new FormField(  PLAModel.getInstance().HK_TIMELINE.HK_TYPE,
                                Comparison.Type.EQ));
    	// The timeline type and the grouping choice get empty FormFields because neither is tied
    	// to a single attribute here.
    	map.put(TOI_TYPE, 		new FormField());
    	map.put(GROUP_BY_RESULTS, new FormField());
        setFilterMap(map);
    }

    /* (non-Javadoc)
     * @see esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel#isTargetNameAlreadyResolved()
     */
    @Override
    public boolean isTargetNameAlreadyResolved() {
        return false;
    }

	public void setNameCoordinates(GalacticCoordinates coords) {
        getCircleModel().setNameCoordinates(coords);
    }

    /*
     * (non-Javadoc)
     *
     * @see AbstractSearchModel#getTargetNameToResolve()
     */
    @Override
    public String getTargetNameToResolve() {
        return getCircleModel().getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see AbstractSearchModel#getTargetNameService()
     */
    @Override
    public String getTargetNameService() {
        return getCircleModel().getResolver();
    }


    /*
     * (non-Javadoc)
     *
     * @see AbstractSearchModel#reset()
     */
	@Override
    public void reset() {
        // Setting ALL first fires TOI_TYPE, which reloads the group-by list and resets grouping to
        // NONE before the other fields are restored.
        setToiType(Constants.TimelineType.ALL);
        setRelease(PlaUtils.getDefaultRelease(this.mainObject.getCurrentUser()));
        resetScienceRelated();
        // Runs after resetScienceRelated, so applyFilterFreq ends false even though
        // resetScienceRelated set it to true.
        resetHKeepingRelated();
    }

    public void resetScienceRelated(){
        setApplyFilterFreq(true);
        setInstrument(Constants.Instrument.ANY.toString());
        setFrequency("All");
        setDetector("All");
    }

    public void resetHKeepingRelated(){
        sethKeepingType("All");
        setApplyFilterFreq(false);
    }


    private GeometryModel getGeometryModel() {
        // Assumes a GeometryModel child was registered under the key "GEOMETRY"; the circle
        // lookups below depend on it.
        return ((GeometryModel) getChildren().get("GEOMETRY"));
    }

    private CircleCoordinatesModel getCircleModel() {
        // The circle model is the geometry child stored under the CIRCLE shape name.
        return (CircleCoordinatesModel) getGeometryModel().getChildren().get(
                GeometryModel.SearchingShapeType.CIRCLE.name());
    }

	/* (non-Javadoc)
	 * @see esac.archive.pla.cl.ui.model.search.IChildTimeFilterItemModel#createQueryBeanAssociated(esac.archive.pla.cl.ui.model.TimeFilterItemModel, java.lang.Integer)
	 */
	@Override
	public QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterModel, Integer pageSize)
			throws Exception {
		 QueryBean queryBean = new QueryBean();

        // Requires a timeline type to be set; reset sets it to ALL. The type decides which entity
        // is selected.
        IEntity entity = getToiType().getEntityAssociated();

        queryBean.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(entity)));
        List<Condition> conds = new ArrayList<Condition>();
        // Some of these helpers can return null (release "All", or no HFI-only constraint), and
        // the list is passed on to QueryBeanFactory unchanged.
        conds.add(createTimeCond(timeFilterModel));
        conds.add(createAssociatedCondition());
        conds.add(createReleaseCondition());
        conds.add(createHFIGalCondition());
        // Excludes timelines whose type is PTG from every result.
        conds.add(new Comparison(Comparison.Type.NE,
        							AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TYPE),
        							new LiteralItem(PlaGlobalConstants.Toi_Type.PTG.name(), LiteralType.STRING))
        );

        queryBean.setSearchFilter(
        		QueryBeanFactory.convertConditionListToCondition(conds, true));

        // Orders by timeline id so that pages come back in a stable order.
        queryBean.setOrderByList(
                Arrays.asList(
                        new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.TIMELINE.TIMELINE_ID))
                )
        );
        // Always starts at the default page number, with the page size supplied by the caller.
        queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
        return queryBean;
	}

	private Condition createReleaseCondition() throws InvalidLiteralItemException {
		// Gives no release constraint for the "All" choice; any other value is cast to ReleaseTO.
		return (getRelease() != "All" ? 
				QueryBeanFactory.createReleaseCondition( (ReleaseTO)getRelease() ) : null);
	}
	
	private Condition createHFIGalCondition() throws InvalidLiteralItemException {
	    // Applies only when HFI is chosen with both frequency and detector left at "All",
	    // restricting results to the frequencies listed for HFI. Any narrower choice is covered by
	    // the filter map instead.
	    if( getFrequency().equals("All")
	    		&& getDetector().equals("All")
	    		&& getInstrument().equals( Constants.Instrument.HFI.toString() ) ){
	        return QueryBeanFactory.createHFIFreqForToiConstraint(getHFIFreqs());
	    }
	    return null;
	}

	/* (non-Javadoc)
	 * @see esac.archive.pla.cl.ui.model.search.IChildTimeFilterItemModel#addIntersectingODsToThequery(esac.archive.absi.modules.common.querybean.QueryBean, java.util.Map)
	 */
	@Override
	public void addIntersectingODsToThequery(QueryBean query, Map<Integer, LongRangeList> ods) {

		// Builds one OD constraint per long[] range across all map values; the Integer keys are
		// ignored. Two entries holding two ranges and one range give three constraints.
		List<Condition> odConditions = new ArrayList<Condition>();
		for (LongRangeList range : ods.values()){
			for(long[] rangeLocal : range.getRanges()){
				odConditions.add(
						QueryBeanFactory.createODConstraint(rangeLocal));
			}
		}
		// The per-range constraints are combined first, and that combination is then merged with
		// the existing search filter, so the filter the query already had is kept.
		Condition odGlobalCondition = QueryBeanFactory.convertConditionListToCondition(odConditions, false);

		Condition newWhereClause = QueryBeanFactory.convertConditionListToCondition(
				query.getSearchFilter(), odGlobalCondition, true);

		query.setSearchFilter(newWhereClause);

	}

	private Condition createTimeCond(TimeFilterItemModel timeModel) throws InvalidLiteralItemException {
		// Pairs the begin date with the OD start time and the end date with the OD end time.
		return QueryBeanFactory.createTimeFilterCondition(
				timeModel.getBeginDate(), PLAModel.getInstance().OD.START_TIME_UTC,
	    		timeModel.getEndDate(), PLAModel.getInstance().OD.END_TIME_UTC);
	}



	/*
     * (non-Javadoc)
     *
     * @see IChildTimeFilterItemModel#createRoiShape()
     */
    @Override
    public IShape createRoiShape() {
        return getCircleModel().createCircleConditionInEqCoord();
    }

	public String getNameResultTab() {
		// With a type whose label is, for example, "LFI", this gives "LFI timelines".
		return MessageFormat.format("{0} timelines", getToiType().getLabel());
	}


	public String getNameResultTab(QueryBean query) {
        // More than one selection item gets the generic label. Otherwise the single item is cast
        // to IEntity and mapped back to its timeline type's label.
        if(query.getSelectionItems().size()>1){
            return "Time-ordered data";
        }else{
            return Constants.TimelineType.getToi((IEntity)query.getSelectionItems().get(0)).getLabel();
        }
    }


	private void updateArrangeByList(){
		// Returns without changes when no type is set, such as when the type is cleared to null.
		if(getToiType()==null){
			return;
		}
		setGroupByList(getToiType().getGroupByList());
		// Each type change starts with grouping off, so a choice that the new type's list lacks is
		// not kept.
		setGroupByResults(Constants.ARRANGE_BY_ATTR.NONE);
	}

	public Boolean groupResults(){
		// True whenever any attribute other than NONE is chosen. For example, NONE gives false,
		// and groupByAttr then returns null.
		return !getGroupByResults().equals(Constants.ARRANGE_BY_ATTR.NONE);
	}

	public Constants.ArrangeByAttr groupByAttr(){
		return (groupResults() ? getGroupByResults() : null);
	}


	public String getFrequencyComboDataKeyByInstr(String instrumentName){
		Condition constraint = QueryBeanFactory.createInstrConstraint(instrumentName);
		// The key is the frequency entity name followed by the instrument constraint's text, or
		// the bare entity name when no constraint is produced. getHFIFreqs looks up cached combo
		// values under this key.
		return PLAModel.getInstance().FREQUENCY.getEntityName() + ( constraint == null ? "" : constraint.toString());
	}

	private List<Integer> getHFIFreqs(){
		ComboDataModel comboData = ComboDataHandler.getInstance().
					getComboDataModel(getFrequencyComboDataKeyByInstr(Constants.Instrument.HFI.toString()));
		// When no combo data is cached under the HFI key, an empty list is returned and the HFI
		// constraint is built from no frequencies.
		return (comboData == null ? new ArrayList<Integer>() :
								new ArrayList<Integer>(comboData.getValues()));
	}

	@Override
	public QuerySessionTreeNode createAssociatedSessionQuery(QuerySessionTreeNode sessionNode) throws Exception {
		// No session query is derived for timelines; the node passed in is returned unchanged.
		return sessionNode;
	}

}

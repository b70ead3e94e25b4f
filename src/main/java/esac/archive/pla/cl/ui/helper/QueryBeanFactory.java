/*
 * Builds the query beans and reusable filter conditions that the archive's client interface uses
 * to fetch maps, sources, postcards, catalogues, events, documents and other products. Each public
 * method either returns a complete QueryBean or returns a Condition fragment. A complete QueryBean
 * has its selection items, search filter, ordering and sometimes pagination and distinct set.
 * Callers can combine Condition fragments themselves or pass them to builders here, such as
 * createQueryBeanToGetDocuments. Several condition builders return null to mean "no restriction",
 * and callers must allow for that. Every entity and attribute comes from the shared PLAModel
 * singleton. The extended-bean helpers at the end wrap a finished QueryBean so that extra data is
 * fetched for each result row.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractQueryBeanFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SQLFunction;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ProvenanceTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stateless holder of static builders; the raw-type suppression covers collections from the entity
 * model, such as the untyped attribute list read in createQueryBeanToGetStateVector. Most builders
 * catch the checked InvalidLiteralItemException that a LiteralItem constructor can raise and
 * rethrow it as RuntimeArchiveNestedException, so their callers need no throws clause. A few
 * builders declare the exception instead.
 */
@SuppressWarnings("rawtypes")
public class QueryBeanFactory extends AbstractQueryBeanFactory {

	/**
	 * Used only by createCataloguesConstraint, to report array elements it skips.
	 */
	private static final Logger logger = Utils.getLogger(QueryBeanFactory.class);

	public static QueryBean createQueryBeanToGetMapDetails(MapTO map) {
		QueryBean query = new QueryBean();

		// The entity to select depends on the map's type, so maps of different types are read from
		// their own entities, but all are filtered on the same MAP_OID attribute.
		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(Constants.Maps.getMapByType(map.getType()).getEntityAssociated())));
		try {
			query.setSearchFilter(new Comparison(
					Comparison.Type.EQ,
					AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.MAP_OID),
					new LiteralItem(map.getMapOid(), LiteralType.LONG)));

		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		return query;
	}

	/**
	 * Builds a query for one full source row, identified by the SOURCE_OID already present on the
	 * given result item.
	 */
	public static QueryBean createQueryBeanToGetSourceDetails(ResultBeanItem source) {
		QueryBean query = new QueryBean();
		
		// A result item may carry the name of the entity its source lives in. When that attribute
		// is absent, the default SOURCE entity is used. Otherwise the entity is looked up by the
		// attribute's string form.
		Object sourcesEntity = source.getAttribute(PLAModel.getInstance().SOURCE_LIST.SOURCES_ENTITY);
		IEntity sourceEntity = 	((sourcesEntity==null)? PLAModel.getInstance().SOURCE : PLAModel.getInstance().getEntity(sourcesEntity.toString()));
		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(sourceEntity)));
		
		try {
			query.setSearchFilter(new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID),
					new LiteralItem((Object) source.getAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID),LiteralType.LONG)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		return query; 
	}
	
	/**
	 * Creates a query bean to get a list of postcards related to a source, a map or a cosmology product.
	 * @param item either MapTO, CosmologyTO or ResultBeanItem (must have one Source_OID attribute)
	 */
	public static QueryBean createQueryBeanToGetPostcards(ResultBeanItem item) {
		QueryBean query = new QueryBean();

		//Double decision: from where get postcards (ResultBeanItem could be MapTO or source/obs/target...)
		IEntity entityPostcard = null;
		try {
			Condition condition = null;
			// MapTO and CosmologyTO are tested before the generic branch, so only other items go
			// through the attribute lookup for SOURCE_OID. Each branch picks both the postcard
			// entity and the oid it filters on.
			if (item instanceof MapTO) {
				entityPostcard = PLAModel.getInstance().POSTCARD_MAP;
			    condition = new Comparison(
		    			Comparison.Type.EQ,
		    			AttributeItem.wrapAttribute(PLAModel.getInstance().MAP.MAP_OID),
		    			new LiteralItem(((MapTO)item).getMapOid(), LiteralType.LONG));
			} else if (item instanceof CosmologyTO){
				entityPostcard = PLAModel.getInstance().POSTCARD_COSMOLOGY;
				condition = new Comparison(
		    			Comparison.Type.EQ,
		    			AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.COSMOLOGY_OID),
		    			new LiteralItem(((CosmologyTO)item).getCosmologyOid(), LiteralType.LONG));
				
			} else {

			// Read by attribute name, so any result row that exposes the source oid qualifies,
			// whatever entity it came from.
			Object sourceOid = PlaUtils.getAttribute(item, PLAModel.getInstance().SOURCE.SOURCE_OID.getAttributeName()); 
				if (sourceOid == null) {
					// This exception is not caught by the handler below, so it reaches the caller
					// unwrapped.
					throw new IllegalStateException("[createRetrievalBeanToGetPostcards]Expected attribute Source_OID or Map, found " + item.toString());
				}
				entityPostcard = PLAModel.getInstance().POSTCARD_SOURCE;
			    condition = new Comparison(
		    			Comparison.Type.EQ,
		    			AttributeItem.wrapAttribute(PLAModel.getInstance().SOURCE.SOURCE_OID),
		    			new LiteralItem(sourceOid, LiteralType.LONG));
			}
			
			// Selection and filter are set only after a branch has assigned both values.
			query.setSelectionItems (Arrays.asList((SelectionItem)EntityItem.wrapEntity(entityPostcard)));
			query.setSearchFilter (condition); 
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		return query;
	}

	/**
	 * Looks up catalogue rows by exact name, ordered on the release date attribute.
	 */
	public static QueryBean createQueryBeanToGetCatConfInfo(String versionName) {
		QueryBean query = new QueryBean();

		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().CATALOGUE)));
		try {
			query.setSearchFilter (new Comparison(
					Comparison.Type.EQ,
					AttributeItem.wrapAttribute(PLAModel.getInstance().CATALOGUE.NAME),
					new LiteralItem(versionName, LiteralType.STRING)
					));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), Boolean.FALSE)));
		
		return query;
	}
	
	
	/**
	 * Selects all POSH rows whose type is the catalogue product type, using the same condition
	 * that createPoshCatalogueConstraint hands to other callers.
	 */
	public static QueryBean createQueryBeanToGetPoshConfInfo() {
		QueryBean query = new QueryBean();
		query.setSelectionItems (Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().POSH)));
		query.setSearchFilter(createPoshCatalogueConstraint());

		return query;
	}

	/**
	 * The oid of the POSH file of the given type, as a single scalar column.
	 */
	public static QueryBean createQueryBeanToGetPoshFileOid(PlaRetrievalConstants.PlaProductType poshType) {
		QueryBean query = new QueryBean();
		// Selects only the oid column, not the whole entity, so each result row holds one scalar
		// value.
		query.setSelectionItems(Arrays.asList((SelectionItem)AttributeItem.wrapAttribute(PLAModel.getInstance().POSH.POSH_OID)));
		try {
			query.setSearchFilter(new Comparison(Comparison.Type.EQ,
					AttributeItem.wrapAttribute(PLAModel.getInstance().POSH.TYPE),
					new LiteralItem(poshType.toString(), LiteralType.STRING)));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}

		return query;
	}
	
	/**
	 * Lists every cosmology product with no filter, ordered by file id and paged with the default
	 * pagination.
	 */
	public static QueryBean createQueryBeanToGetCosmologyProducts(PlaUserTO user) {
		QueryBean query = new QueryBean();
		
		query.setSelectionItems (Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().COSMOLOGY)));
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().COSMOLOGY.FILE_ID))));
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return query;
	}
	
	/**
	 * Lists the files of type SUP_DATA, ordered by file id and paged.
	 */
	public static QueryBean createQueryBeanToGetFiles(PlaUserTO user) {
		QueryBean query = new QueryBean();
		
		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().FILE)));
		
		// FILE_TYPE = 'SUP_DATA'
		try {
			query.setSearchFilter(new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_TYPE),
					new LiteralItem("SUP_DATA", PLAModel.getInstance().FILE.FILE_TYPE.getLiteralType())));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_ID))));
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return query;
	}
	
	/**
	 * Selects release rows together with map document rows and keeps those whose document id
	 * contains RIMO.
	 */
	public static QueryBean createQueryBeanToGetRIMO(PlaUserTO user) {
		QueryBean query = new QueryBean();
		try {
			query.setSelectionItems(Arrays.asList((SelectionItem)
					EntityItem.wrapEntity(PLAModel.getInstance().RELEASE), (SelectionItem)
							EntityItem.wrapEntity(PLAModel.getInstance().DOCUMENT_MAP)));

			//TODO: RIMO is hardcode here.
			List<Condition> conds = new ArrayList<Condition>();
			//ID like "%RIMO%"
			conds.add(new Like(AttributeItem.wrapAttribute(PLAModel.getInstance().DOCUMENT_MAP.DOCUMENT_ID), 
					new LiteralItem("%RIMO%",LiteralType.STRING)));
			// A single-element list is still passed through the conversion helper, so the filter
			// has the same shape as the multi-condition filters built elsewhere.
			query.setSearchFilter(convertConditionListToCondition(conds, true));
			
			query.setOrderByList (Arrays.asList(
					new OrderBy (AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), Boolean.FALSE)));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
		// Distinct is set because two entities are selected together, which can produce the same
		// combined row more than once.
		query.setDistinct(true);
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return query;
	}

	/**
	 * Gets min start time and max end time of the events.
	 */
	public static QueryBean createQueryBeanToGetEventTimeRange() {
		QueryBean query = new QueryBean();

		// An anonymous ArrayList subclass fills itself in its instance initializer, so that each
		// function item can be created, added and given an alias in one block.
		query.setSelectionItems(new ArrayList<SelectionItem>() {{
			FunctionItem minFunc = null;
			FunctionItem maxFunction = null;
			
			add(minFunc = new FunctionItem(SQLFunction.MIN, Arrays.asList(
		    	(ScalarItem)AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.START_TIME_UTC)
		    	)));
			// The aliases name the two result columns, eventTimeMin and eventTimeMax, which
			// callers read back from the single aggregate row. There is no filter, so the range
			// spans every event.
			minFunc.setAlias(new AliasItem("eventTimeMin"));
			add(maxFunction = new FunctionItem(SQLFunction.MAX, Arrays.asList(
		    	(ScalarItem)AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.END_TIME_UTC)
		    	)));
			maxFunction.setAlias(new AliasItem("eventTimeMax"));
		}});
		return query;
	}

	
	/**
	 * Creates a between condition on the attribute, or null if either bound is missing.
	 */
	public static Condition createBetweenCondition(Attribute attr, Object minValue, Object maxValue) throws InvalidLiteralItemException {
		// Returning null lets a caller drop a range filter whose bounds are not both set, instead
		// of building a half-open comparison.
		if ((minValue == null) || (maxValue == null))
			return null;

		// Both bounds take the attribute's own literal type, so numeric, date and string
		// attributes need no separate handling.
		return new Between(
	    	AttributeItem.wrapAttribute(attr),
	    	new LiteralItem(minValue, attr.getLiteralType()),
	    	new LiteralItem(maxValue, attr.getLiteralType())
		);
	}
	
	public static QueryBean createQueryBeanToGetEventFlag(String eventType) {
		QueryBean query = new QueryBean();

		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().EVENT_FLAG)));
		
		// EVENT_TYPE.NAME = 'HFI+LFI'
		//
		// Note that there might be no eventType set (main dashboard page) 
		// or may be because any have been selected (eventType="All")
		if (!Utils.isEmpty(eventType) && !"All".equals(eventType)) {
			try {
				query.setSearchFilter (new Comparison(
						Comparison.Type.EQ,
						AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_TYPE.NAME),
						new LiteralItem(eventType, LiteralType.STRING)
						));
			} catch (Exception e) {
				throw new RuntimeArchiveNestedException(e);
			}
		}
		// Ordering is applied in all cases, so flags come back sorted by name whether filtered or
		// not.
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT_FLAG.NAME))));
		
		return query;
	}
	
	public static QueryBean createQueryBeanToGetStateVector(EventTO event) {
		QueryBean query = new QueryBean();
		// The first item is added through the assignment expression; the ring and OD columns come
		// first, followed by every attribute of the state vector entity.
		List<SelectionItem> items;
		(items = new ArrayList<SelectionItem>()).add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.PREF));
		items.add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC));
		items.add(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.END_TIME_UTC));
		items.add(AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER));
		for (Object attr:PLAModel.getInstance().STATE_VECTOR.getAttributes()) {
			// The model returns its attributes untyped, so each one is cast. A non-Attribute
			// element would throw ClassCastException here.
			items.add(AttributeItem.wrapAttribute((Attribute) attr));
		}
		query.setSelectionItems(items);
		
		// (
			// (RING.START_TIME_UTC <= RADIATION_EVENT.END_TIME_UTC) 
			//     AND 
			// (RING.END_TIME_UTC >= RADIATION_EVENT.START_TIME_UTC)
		// )
		try {
			// Keeps rings that overlap the event's time span. For example, with an event from day
			// 10 to day 20, a ring from day 15 to day 25 passes (15 ≤ 20 and 25 ≥ 10), while a
			// ring from day 21 to day 30 fails, because 21 > 20.
			Condition cond1 = new Comparison(
					Comparison.Type.LE,
					AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC),
					new LiteralItem(event.getEndTimeUtc(),LiteralType.DATE));
			Condition cond2 = new Comparison(
					Comparison.Type.GE,
					AttributeItem.wrapAttribute(PLAModel.getInstance().RING.END_TIME_UTC),
					new LiteralItem(event.getStartTimeUtc(),LiteralType.DATE));
			// Both comparisons must hold for the overlap test, so the conversion flag is true, as
			// in the other overlap filters here.
			query.setSearchFilter(convertConditionListToCondition(cond1, cond2, true));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		// Rings are returned in time order, paged with the default pagination.
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().RING.START_TIME_UTC))));
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return query; 
	}
	
	/**
	 * Get the events overlapping the given date range
	 * @param ringStartTime start of the range
	 * @param ringEndTime end of the range
	 */
	public static QueryBean createQueryBeanToGetEvents(Date ringStartTime, Date ringEndTime) {
		QueryBean query = new QueryBean();
	
		query.setSelectionItems (Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().EVENT)));
		
		// (
			// (RADIATION_EVENT.START_TIME_UTC <= ringEndTime) 
			//     AND 
			// (RADIATION_EVENT.END_TIME_UTC >= ringStartTime)
		// )
		try {
			// Same overlap rule as createQueryBeanToGetStateVector, with the roles reversed. An
			// event from day 5 to day 12 matches the range day 10 to day 20, since 5 ≤ 20 and 12 ≥
			// 10.
			Condition cond1 = new Comparison(
					Comparison.Type.LE,
					AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.START_TIME_UTC),
					new LiteralItem(ringEndTime,LiteralType.DATE));
			Condition cond2 = new Comparison(
					Comparison.Type.GE,
					AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.END_TIME_UTC),
					new LiteralItem(ringStartTime,LiteralType.DATE));
			query.setSearchFilter(convertConditionListToCondition(cond1, cond2, true));
			
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		// Events are ordered by start time, so pages come back chronologically.
		query.setOrderByList(Arrays.asList(new OrderBy(AttributeItem.wrapAttribute(PLAModel.getInstance().EVENT.START_TIME_UTC))));
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return query;
	}
	
	/**
	 * Fetches the file row whose id equals the given image name exactly; no pagination is set.
	 */
	public static QueryBean createQueryBeanToGetBackgroundImage(String imageName) {
		QueryBean query = new QueryBean();

		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().FILE)));
		
		// FILE_ID = imageName
		
		try {
			query.setSearchFilter(new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().FILE.FILE_ID),
					new LiteralItem(imageName, LiteralType.STRING)));
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
		
		return query;
	}

	/**
	 * Creates a condition item of type time filter, accepting rows whose time span
	 * overlaps the range between the given dates.
	 * @param beginDate
	 * @param beginAttr
	 * @param endDate
	 * @param endAttr
	 */
	public static Condition createTimeFilterCondition(Date beginDate, Attribute beginAttr, Date endDate, Attribute endAttr) {
		// A general form of the overlap test used by the event and state-vector queries. The row's
		// begin attribute is compared with the range's end date, and its end attribute with the
		// range's begin date. Swapping the arguments would turn it into a different test.
		try {
			
			// A null endDate or beginDate reaches LiteralItem unchanged; any
			// InvalidLiteralItemException is wrapped below.
			Condition cond1 = new Comparison(Comparison.Type.LE, AttributeItem.wrapAttribute(beginAttr),
					new LiteralItem(endDate,LiteralType.DATE));

			Condition cond2 = new Comparison(Comparison.Type.GE, AttributeItem.wrapAttribute(endAttr),
					new LiteralItem(beginDate,LiteralType.DATE));
		
			return convertConditionListToCondition(cond1, cond2, true);
			
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		} 
	}
	
	/**
	 * Creates a catalogue distance function. 
	 * @param centerCoords
	 * @param function
	 */
	public static FunctionItem createCatDistanceFunction(Coordinates2D centerCoords, IFunction function) {
		// Operands are passed in longitude then latitude order, both as DOUBLE literals, and the
		// function receives them in that order.
		List<ScalarItem> operands = new ArrayList<ScalarItem>();
		try {
			operands.add(new LiteralItem(centerCoords.getLongitude().getValue(), LiteralType.DOUBLE));
			operands.add(new LiteralItem(centerCoords.getLatitude().getValue(), LiteralType.DOUBLE));
		} catch (InvalidLiteralItemException e) {
			// A literal failure is reported as an argument error, not wrapped in
			// RuntimeArchiveNestedException as elsewhere.
			throw new IllegalArgumentException("Data and data type passed do not match", e);
		}
		FunctionItem functionItem = new FunctionItem(function, operands);
		// The result column is named D, so callers can refer to the computed value by that alias.
		functionItem.setAlias(new AliasItem("D"));
				
		return functionItem;
	}

	/**
	 * Creates a condition matching the catalogue by name.
	 * @param catalogueName
	 * @return the condition
	 */
	public static Condition createCatalogueConstraint(String catalogueName) {
		// The same exact-name filter as createQueryBeanToGetCatConfInfo, exposed as a standalone
		// condition.
		try {
			return new Comparison(
							Comparison.Type.EQ,
							AttributeItem.wrapAttribute(PLAModel.getInstance().CATALOGUE.NAME),
							new LiteralItem(catalogueName,LiteralType.STRING)
							);
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Condition createCataloguesConstraint(Object[] catalogues, PlaUserTO user) {
		try {
			// A null array, or one holding the string "All", means no specific choice. The
			// constraint then falls back to the catalogues the user may access.
			if (catalogues == null || Arrays.asList(catalogues).contains("All")) {
				// Without a user there is nothing to restrict by, so null is returned and the
				// caller applies no catalogue filter.
				if (user == null) {
					return null;
				}
				List<Condition> releaseConds = new ArrayList<Condition>();
				// One oid equality is built for each of the user's catalogues, and they are joined
				// into a Disjunction. Two catalogues with oids 3 and 7 give a disjunction of
				// CATALOGUE_OID = 3 and CATALOGUE_OID = 7.
				for (CatalogueTO catalogue : user.getCatalogues()) {
					releaseConds.add(new Comparison(
							Comparison.Type.EQ, 
							AttributeItem.wrapAttribute(PLAModel.getInstance().CATALOGUE.CATALOGUE_OID),
							new LiteralItem(catalogue.getCatalogueOid(),
									PLAModel.getInstance().CATALOGUE.CATALOGUE_OID.getLiteralType())));
				}
				return new Disjunction(releaseConds);
			}
			
			List<Condition> conds = new ArrayList<Condition>();
			for (Object catalogue : catalogues) {
				
				// Elements that are not CatalogueTO, such as stray strings, are logged and
				// skipped, so a mixed array still produces a condition from its valid entries.
				if (!(catalogue instanceof CatalogueTO)) {
					logger.error("[QueryBeanFactory.createCataloguesConstraint] Object other than CatalogueTO "); 
					continue;
				}
			
				conds.add(new Comparison(
						Comparison.Type.EQ, 
						AttributeItem.wrapAttribute(PLAModel.getInstance().CATALOGUE.CATALOGUE_OID),
						new LiteralItem(((CatalogueTO)catalogue).getCatalogueOid(), 
								PLAModel.getInstance().CATALOGUE.CATALOGUE_OID.getLiteralType())));
			}
			
			// Explicit choices go through the conversion helper with the flag false, unlike the
			// true used for the overlap and detector-set filters.
			return convertConditionListToCondition(conds, false);
			
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	/**
	 * These three helpers declare InvalidLiteralItemException instead of wrapping it. Each one
	 * matches a single oid, using that oid attribute's literal type.
	 */
	public static Condition createReleaseCondition(ReleaseTO release) throws InvalidLiteralItemException {
		
		return new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.RELEASE_OID),
					new LiteralItem(release.getReleaseOid(), 
							PLAModel.getInstance().RELEASE.RELEASE_OID.getLiteralType()));
	}

	public static Condition createDetectorSetCondition(Long detectorSetOid) throws InvalidLiteralItemException {
		
		return new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().DETECTOR_SET.DETECTOR_SET_OID),
					new LiteralItem(detectorSetOid, 
							PLAModel.getInstance().DETECTOR_SET.DETECTOR_SET_OID.getLiteralType()));
	}
	
	public static Condition createProvenanceCondition(ProvenanceTO provenance) throws InvalidLiteralItemException {
		
		return new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().PROVENANCE.PROVENANCE_OID),
					new LiteralItem(provenance.getProvenanceOid(),
							PLAModel.getInstance().PROVENANCE.PROVENANCE_OID.getLiteralType()));
	}

	/**
	 * Fetches the detector set rows for one oid. The declared Exception comes from
	 * createDetectorSetCondition.
	 */
	public static QueryBean createQueryBeanToGetDetectorSet(Long detectorSetOid) throws Exception {
		QueryBean queryBean = new QueryBean();
		
		queryBean.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(PLAModel.getInstance().DETECTOR_SET)));
		queryBean.setSearchFilter(createDetectorSetCondition(detectorSetOid));
		queryBean.setPaginationQB(Constants.DEFAULT_PAGINATION);
		
		return queryBean;
	}
	
	/**
	 * Creates an instrument retrieval criteria for SQL queries
	 * @param instrument
	 */
	public static Condition createInstrConstraint(String instrument) {
		// The ANY instrument value means no restriction, so null is returned. A null instrument
		// throws NullPointerException here, before the try block.
		if (instrument.equals(Constants.Instrument.ANY.toString())) {
			return null;
		} 
		
		try {
			return new Comparison(
					Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().INSTRUMENT.NAME),
					new LiteralItem(instrument.toString(), LiteralType.STRING)
			);
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	public static Condition createHFIFreqForToiConstraint(List<Integer> freqs) {
		try {
			List<Condition> conds = new ArrayList<Condition>();
			for (Integer freq: freqs) {
				// A value of 857 adds no condition. For example, [100, 857] yields a disjunction
				// holding only FREQUENCY.VALUE = 100, and [857] yields an empty Disjunction.
				if (freq.equals(857)) {
					//No filtering for 857
					continue;
				}
				conds.add(new Comparison(
						Comparison.Type.EQ, 
						AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE),
						new LiteralItem(freq, PLAModel.getInstance().FREQUENCY.VALUE.getLiteralType())));
			}

			// The equalities are OR-ed, so a row at any listed frequency matches.
			return new Disjunction(conds);
			
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
	
	/**
	 * Creates an condition checking the OD number is within the param range. Or EQuals only, in case the odRange has only one value 
	 * @param odRange
	 */
	public static Condition createODConstraint(long[] odRange) {
		try {
			
			Attribute odNumberattr = PLAModel.getInstance().OD.OD_NUMBER;
			// A one-element range becomes an equality: {1000} gives OD_NUMBER = 1000. Any longer
			// array becomes a Between on its first two elements: {1000, 1200} gives 1000..1200,
			// and later elements are ignored. An empty array throws
			// ArrayIndexOutOfBoundsException, which this catch does not wrap.
			return (odRange.length == 1?
				new Comparison(
						Comparison.Type.EQ, 
						AttributeItem.wrapAttribute(odNumberattr), 
						new LiteralItem(Long.valueOf(odRange[0]), odNumberattr.getLiteralType())
				)
				:
				new Between(
					AttributeItem.wrapAttribute(odNumberattr), 
					new LiteralItem(Long.valueOf(odRange[0]), odNumberattr.getLiteralType()),
					new LiteralItem(Long.valueOf(odRange[1]), odNumberattr.getLiteralType())
				)
			);
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	/**
	 * Get only detector sets for instrument and frequency.
	 * frequency could be "All" in case of the selector is a tree.
	 * @param instrName
	 * @param frequency
	 */
	public static Condition createDetectorSetConstraint(String instrName, Object frequency) {
		try {
			// Always excludes detector sets named no_detector, whatever instrument and frequency
			// are chosen.
			Condition no_detector_cond = 
				new Comparison(
					Comparison.Type.NE,
					AttributeItem.wrapAttribute(PLAModel.getInstance().DETECTOR_SET.NAME),
					new LiteralItem("no_detector", LiteralType.STRING)
				);
			
			// May be null when both selectors are "All", so the combined filter can hold only the
			// no_detector exclusion.
			Condition instrFreqCond = createInstrAndFreqConstraint(instrName, frequency);

			return convertConditionListToCondition(instrFreqCond,no_detector_cond, true);
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	public static Condition createInstrAndFreqConstraint(String instrName, Object frequency) {
		try {
			// Only one of the two selectors is used. A concrete frequency takes priority and the
			// instrument is ignored: ("HFI", 217) filters on frequency 217 alone, ("LFI", "All")
			// filters on the instrument name, and ("All", "All") gives null.
			if (instrName.equals("All") && frequency.equals("All")) {
				return null;
			} else if (!frequency.equals("All")) {
				return new Comparison(
						Comparison.Type.EQ, 
						AttributeItem.wrapAttribute(PLAModel.getInstance().FREQUENCY.VALUE),
						new LiteralItem(frequency, 
								PLAModel.getInstance().FREQUENCY.VALUE.getLiteralType())
				);
			} else {
				return new Comparison(
						Comparison.Type.EQ, 
						AttributeItem.wrapAttribute(PLAModel.getInstance().INSTRUMENT.NAME),
						new LiteralItem(instrName.toString(), LiteralType.STRING)
				);
			}
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	public static Condition createPoshCatalogueConstraint() {
		try {
			// Matches POSH rows of the catalogue product type, through the same enum-to-string
			// comparison as createQueryBeanToGetPoshFileOid.
			return  new Comparison( Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().POSH.TYPE),
					new LiteralItem(PlaRetrievalConstants.PlaProductType.POSH_CATALOG.toString(), LiteralType.STRING)
					);

		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
	
	/**
	 * Used to retrieve Timeline of type type (HFI_TOI, LFI_TOI).
	 * @param type
	 */
	public static Condition createToiTypeConstraint(String type) {
		try {
			
			// The literal takes the TIMELINE.TYPE attribute's declared type; the given string is
			// passed through unchecked.
			return  new Comparison( Comparison.Type.EQ, 
					AttributeItem.wrapAttribute(PLAModel.getInstance().TIMELINE.TYPE),
					new LiteralItem(type, PLAModel.getInstance().TIMELINE.TYPE.getLiteralType())
					);
			
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
	
	/**
	 * Create a QueryBean to get general docs (doc_type =GENERAL). Possible values for searchCondition: Source_OID, Map_Oid
	 * @param searchCondition
	 * @param mapDocs
	 * @throws Exception 
	 */
	public static QueryBean createQueryBeanToGetDocuments(Condition searchCondition, Boolean mapDocs) throws Exception {
		QueryBean query = new QueryBean();
		// The Boolean is unboxed here, so a null mapDocs throws NullPointerException. The chosen
		// entity decides which document table is read.
		IEntity entity = (mapDocs? PLAModel.getInstance().DOCUMENT_MAP : PLAModel.getInstance().DOCUMENT_SOURCE_LIST);
		query.setSelectionItems(Arrays.asList((SelectionItem)EntityItem.wrapEntity(entity)));
		query.setDistinct(true);

		//Docs specific criteria
		Condition docTypeCondition =  new Comparison( Comparison.Type.EQ, 
				AttributeItem.wrapAttribute(entity.getAttribute("DOCUMENT_TYPE")),
				new LiteralItem("GENERAL", LiteralType.STRING)
				);
		
		// Common search criteria for all types of docs
		query.setSearchFilter(convertConditionListToCondition(searchCondition, docTypeCondition, true));
		
		// Documents are ordered on DOCUMENT_ID and paged; distinct was set above.
		query.setOrderByList (
			Arrays.asList(new OrderBy (AttributeItem.wrapAttribute(entity.getAttribute("DOCUMENT_ID")), Boolean.FALSE)));
		query.setPaginationQB(Constants.DEFAULT_PAGINATION);
		return query;
	}
	
	/**
	 * Create an Extended query bean for retrieve of both source docs and thumbnails
	 * @param query
	 * @param keyAttr
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetSourceDocsAndThumbnails(QueryBean query, Attribute keyAttr) {
		// Keeps the given query and adds the key attribute and the extra data kinds to fetch. This
		// variant asks for source documents plus thumbnails.
		return new ExtendedQueryBean(query, keyAttr, Arrays.asList(ExtendedQueryBean.ExtraDataType.SOURCE_DOCS, ExtendedQueryBean.ExtraDataType.THUMBNAILS));
	}
	
	/**
	 * Create an Extended query bean for retrieve of both docs and thumbnails
	 * @param query
	 * @param keyAttr
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetDocsAndThumbnails(QueryBean query, Attribute keyAttr) {
		// The same wrapping, requesting general documents instead of source documents, plus
		// thumbnails.
		return new ExtendedQueryBean(query, keyAttr, Arrays.asList(ExtendedQueryBean.ExtraDataType.DOCS, ExtendedQueryBean.ExtraDataType.THUMBNAILS));
	}
	
	/**
	 * Create an Extended query bean for retrieve of only thumbnails
	 * @param query
	 * @param keyAttr
	 */
	public static ExtendedQueryBean createExtendedQueryBeanToGetThumbnails(QueryBean query, Attribute keyAttr) {
		// Requests thumbnails only, so no document data is attached.
		return new ExtendedQueryBean(query, keyAttr, Arrays.asList(ExtendedQueryBean.ExtraDataType.THUMBNAILS));
	}
	
	/**
	 * Create an Extended query bean for retrieve of ODs, using the given start and end time attributes
	 * @param query
	 * @param keyAttr
	 * @param startTimeAttr
	 * @param endTimeAttr
	 */
	public static ExtendedQueryBean updateExtendedQueryBeanToGetOds(QueryBean query, Attribute keyAttr, Attribute startTimeAttr, Attribute endTimeAttr) {
		// ODS is the only extra data kind here. The time attributes are set after construction and
		// tell the extended bean which columns bound each row's time span.
		ExtendedQueryBean qb =  new ExtendedQueryBean(query, keyAttr, Arrays.asList(ExtendedQueryBean.ExtraDataType.ODS));
		qb.setStartTimeAttr(startTimeAttr);
		qb.setEndTimeAttr(endTimeAttr);
		
		return qb;
	}
}

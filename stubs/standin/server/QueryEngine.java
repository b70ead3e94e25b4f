/* Replacement (stand-in) for the archive server: evaluation of the client's query beans on the stand-in data. */
package standin.server;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AliasItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ScalarTO;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.CatalogReleaseTO;
import esac.archive.pla.common.model.transferobjects.CatalogTO;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;
import esac.archive.pla.common.model.transferobjects.DetectorSetTO;
import esac.archive.pla.common.model.transferobjects.DetectorTO;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.EventTO;
import esac.archive.pla.common.model.transferobjects.EventTypeTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.transferobjects.HkTimelineTO;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;
import esac.archive.pla.common.model.transferobjects.InstrumentTO;
import esac.archive.pla.common.model.transferobjects.LegacySZSourceTO;
import esac.archive.pla.common.model.transferobjects.LegacySourceTO;
import esac.archive.pla.common.model.transferobjects.MapPeriodTO;
import esac.archive.pla.common.model.transferobjects.MapReleaseTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTypeTO;
import esac.archive.pla.common.model.transferobjects.PointingTimelineTO;
import esac.archive.pla.common.model.transferobjects.PoshTO;
import esac.archive.pla.common.model.transferobjects.PostcardCosmologyTO;
import esac.archive.pla.common.model.transferobjects.PostcardMapTO;
import esac.archive.pla.common.model.transferobjects.PostcardSourceTO;
import esac.archive.pla.common.model.transferobjects.ProvenanceTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.RingTO;
import esac.archive.pla.common.model.transferobjects.SciTimelineTO;
import esac.archive.pla.common.model.transferobjects.ScienceDataTimelineTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;
import esac.archive.pla.common.model.transferobjects.SurveyTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import standin.server.DataStore.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Evaluates a query bean on the stand-in data as a database would: the rows of the selected entity
 * (its "core", the selected entity from which every other entity the query names is reached through
 * the rows' links) that the user may see, kept by the search filter (a condition on an attribute of
 * a linked entity holds when it holds for one of the linked rows), ordered, made distinct when asked,
 * and given as transfer objects (an entity selection) or as values under their selection items.
 */
final class QueryEngine {

	/** A matching row and the result item it gives. */
	static final class Match {
		final Row row;
		final ResultBeanItem item;

		Match(Row row, ResultBeanItem item) {
			this.row = row;
			this.item = item;
		}
	}

	private static final Map<String, Class<? extends ResultBeanItem>> TO_CLASSES = new HashMap<String, Class<? extends ResultBeanItem>>();

	static {
		Object[] pairs = { "MAP", MapTO.class, "FREQUENCY_MAP", FrequencyMapTO.class, "COMPONENT_MAP", ComponentMapTO.class,
				"ANCILLARY_MAP", AncillaryMapTO.class, "DATES_OBS_MAP", DatesObsMapTO.class, "MAP_RELEASE", MapReleaseTO.class,
				"MAP_PERIOD", MapPeriodTO.class, "PROVENANCE", ProvenanceTO.class, "RELEASE", ReleaseTO.class,
				"FREQUENCY", FrequencyTO.class, "INSTRUMENT", InstrumentTO.class, "DETECTOR", DetectorTO.class,
				"DETECTOR_SET", DetectorSetTO.class, "CATALOGUE", CatalogueTO.class, "CATALOG", CatalogTO.class,
				"CATALOG_RELEASE", CatalogReleaseTO.class, "SOURCE_LIST", SourceListTO.class, "SOURCE", SourceTO.class,
				"LEGACY_SOURCE", LegacySourceTO.class, "LEGACY_SZ_SOURCE", LegacySZSourceTO.class, "COSMOLOGY", CosmologyTO.class,
				"DOCUMENT", DocumentTO.class, "DOCUMENT_MAP", DocumentMapTO.class, "DOCUMENT_SOURCE_LIST", DocumentSourceListTO.class,
				"DOCUMENT_COSMOLOGY", DocumentCosmologyTO.class, "POSTCARD_MAP", PostcardMapTO.class,
				"POSTCARD_SOURCE", PostcardSourceTO.class, "POSTCARD_COSMOLOGY", PostcardCosmologyTO.class, "FILE", FileTO.class,
				"SOFTWARE", SoftwareTO.class, "TIMELINE", TimelineTO.class, "SCI_TIMELINE", SciTimelineTO.class,
				"HK_TIMELINE", HkTimelineTO.class, "PTG_TIMELINE", PointingTimelineTO.class,
				"SCIENCE_DATA_TIMELINE", ScienceDataTimelineTO.class, "HOUSE_KEEPING_TIMELINE", HouseKeepingTimelineTO.class,
				"OD", ODTO.class, "RING", RingTO.class, "SURVEY", SurveyTO.class, "ANCILLARY_DATA", AncillaryDataTO.class,
				"OPERATIONAL_FILE", OperationalFileTO.class, "OPERATIONAL_FILE_TYPE", OperationalFileTypeTO.class,
				"POSH", PoshTO.class, "EVENT", EventTO.class, "EVENT_TYPE", EventTypeTO.class, "EVENT_FLAG", EventFlagTO.class };
		for (int i = 0; i < pairs.length; i += 2) {
			@SuppressWarnings("unchecked")
			Class<? extends ResultBeanItem> type = (Class<? extends ResultBeanItem>) pairs[i + 1];
			TO_CLASSES.put((String) pairs[i], type);
		}
	}

	private static final PLAModel PLA = PLAModel.getInstance();

	private final DataStore store;

	QueryEngine(DataStore store) {
		this.store = store;
	}

	/** The matching rows of the query, ordered and distinct when asked, before pagination. */
	List<Match> evaluate(QueryBean query, ArchiveService.User user) {
		List<SelectionItem> selection = query.getSelectionItems() == null ? new ArrayList<SelectionItem>()
				: query.getSelectionItems();
		List<Row> rows = new ArrayList<Row>();
		for (Row row : store.rows(coreEntity(query))) {
			// Catalogues and their source lists are described to every user; their sources and files stay guarded.
			boolean description = DataStore.isA(row.entity, PLA.CATALOGUE) || DataStore.isA(row.entity, PLA.SOURCE_LIST);
			if ((description || visible(row, user)) && holds(query.getSearchFilter(), row, selection)) {
				rows.add(row);
			}
		}
		List<Match> matches = new ArrayList<Match>();
		if (!selection.isEmpty() && isAggregate(selection)) {
			matches.add(new Match(null, aggregate(selection, rows)));
			return matches;
		}
		sort(rows, query.getOrderByList(), selection);
		Set<List<Object>> seen = new HashSet<List<Object>>();
		for (Row row : rows) {
			if (!query.isDistinct() || seen.add(signature(row, selection))) {
				matches.add(new Match(row, project(row, selection)));
			}
		}
		return matches;
	}

	/** The page the pagination asks for (all the matches without one), counting all matches. */
	static ResultBean page(List<Match> matches, PaginationQB pagination) {
		int total = matches.size();
		int size = pagination == null || pagination.getPageSize() == null || pagination.getPageSize() <= 0 ? total
				: pagination.getPageSize();
		int page = pagination == null || pagination.getPage() == null ? 1 : pagination.getPage();
		ResultBean result = new ResultBean();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(total, page * size); i++) {
			result.addItem(matches.get(i).item);
		}
		result.setPaginationRB(new PaginationRB(size, page, total));
		return result;
	}

	/** The matches grouped by the value of the attribute (rows without one are left out), each group paged. */
	LinkedHashMap<Object, ResultBean> group(List<Match> matches, Attribute groupBy, PaginationQB pagination) {
		Map<Object, List<Match>> groups = new LinkedHashMap<Object, List<Match>>();
		for (Match match : matches) {
			Object key = match.row == null ? null : first(values(match.row, groupBy));
			if (key != null) {
				groups.computeIfAbsent(key, k -> new ArrayList<Match>()).add(match);
			}
		}
		LinkedHashMap<Object, ResultBean> grouped = new LinkedHashMap<Object, ResultBean>();
		for (Map.Entry<Object, List<Match>> group : groups.entrySet()) {
			grouped.put(group.getKey(), page(group.getValue(), pagination));
		}
		return grouped;
	}

	/** The entity whose rows the query returns. */
	IEntity coreEntity(QueryBean query) {
		List<IEntity> candidates = new ArrayList<IEntity>();
		Set<IEntity> named = new LinkedHashSet<IEntity>();
		if (query.getSelectionItems() != null) {
			for (SelectionItem item : query.getSelectionItems()) {
				if (item instanceof EntityItem) {
					candidates.add(model(((EntityItem) item).getEntity()));
				} else {
					entitiesOf(item, named);
				}
			}
		}
		entitiesOf(query.getSearchFilter(), named);
		if (query.getOrderByList() != null) {
			for (OrderBy order : query.getOrderByList()) {
				entitiesOf(order.getItem(), named);
			}
		}
		candidates.addAll(named);
		named.addAll(candidates);
		for (IEntity candidate : candidates) {
			boolean reachesAll = true;
			for (IEntity entity : named) {
				reachesAll &= reaches(candidate, entity, new HashSet<String>());
			}
			if (reachesAll) {
				return candidate;
			}
		}
		if (candidates.isEmpty()) {
			throw new IllegalArgumentException("The query selects nothing: " + query);
		}
		return candidates.get(0);
	}

	private static IEntity model(IEntity entity) {
		IEntity known = PLA.getEntity(entity.getEntityName());
		return known == null ? entity : known;
	}

	private void entitiesOf(Object part, Set<IEntity> entities) {
		if (part instanceof Attribute) {
			entities.add(model(((Attribute) part).getEntity()));
		} else if (part instanceof FunctionItem) {
			FunctionItem function = (FunctionItem) part;
			if (PLA.SOURCE.DISTANCE_GALACTICS.equals(function.getFunction())) {
				entities.add(PLA.SOURCE);
			}
			for (ScalarItem operand : function.getOperands()) {
				entitiesOf(operand, entities);
			}
		} else if (part instanceof Comparison) {
			entitiesOf(((Comparison) part).getLeft(), entities);
			entitiesOf(((Comparison) part).getRight(), entities);
		} else if (part instanceof Between) {
			entitiesOf(((Between) part).getItem(), entities);
		} else if (part instanceof Like) {
			entitiesOf(((Like) part).getItem(), entities);
		} else if (part instanceof Conjunction) {
			for (Condition condition : ((Conjunction) part).getConditions()) {
				entitiesOf(condition, entities);
			}
		} else if (part instanceof Disjunction) {
			for (Condition condition : ((Disjunction) part).getConditions()) {
				entitiesOf(condition, entities);
			}
		}
	}

	/** Whether rows of the entity reach rows of the other one through their links. */
	private boolean reaches(IEntity from, IEntity to, Set<String> visited) {
		if (DataStore.isA(from, to) || DataStore.isA(to, from)) {
			return true;
		}
		visited.add(from.getEntityName());
		for (String table : store.linkedTables(from)) {
			if (!visited.contains(table) && reaches(PLA.getEntity(table), to, visited)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user may see the row: it belongs to none of the releases (or catalogues, for a source) the user lacks. */
	boolean visible(Row row, ArchiveService.User user) {
		for (Object release : values(row, PLA.RELEASE.NAME)) {
			if (release != null && !user.releases.contains(release)) {
				return false;
			}
		}
		if (DataStore.isA(row.entity, PLA.SOURCE)) {
			for (Object catalogue : values(row, PLA.CATALOGUE.NAME)) {
				if (catalogue != null && !user.catalogues.contains(catalogue)) {
					return false;
				}
			}
		}
		return true;
	}

	/** The values of the attribute for the row: its own, or those of the rows it reaches through its links. */
	static List<Object> values(Row row, Attribute attr) {
		List<Object> values = new ArrayList<Object>();
		collect(row, attr, values);
		return values;
	}

	private static void collect(Row row, Attribute attr, List<Object> values) {
		if (DataStore.isA(row.entity, attr.getEntity())) {
			values.add(row.values.get(attr.getAttributeName()));
			return;
		}
		for (List<Row> linked : row.links.values()) {
			for (Row target : linked) {
				collect(target, attr, values);
			}
		}
	}

	/** The first non-null value, or null. */
	static Object first(List<Object> values) {
		for (Object value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/** The values of a scalar item for the row. */
	private List<Object> scalar(Object item, Row row, List<SelectionItem> selection) {
		if (item instanceof Attribute) {
			return values(row, (Attribute) item);
		}
		if (item instanceof LiteralItem) {
			return Collections.singletonList(((LiteralItem) item).getValue());
		}
		if (item instanceof FunctionItem) {
			return Collections.singletonList(function((FunctionItem) item, row));
		}
		if (item instanceof AliasItem) {
			for (SelectionItem selected : selection) {
				if (selected instanceof FunctionItem && item.equals(((FunctionItem) selected).getAlias())) {
					return scalar(selected, row, selection);
				}
			}
		}
		throw new IllegalArgumentException("Cannot evaluate " + item);
	}

	/** DISTANCE_GALACTICS(lon, lat): angular distance (radians) of the source to the point (galactic, degrees). */
	private Object function(FunctionItem function, Row row) {
		if (!PLA.SOURCE.DISTANCE_GALACTICS.equals(function.getFunction())) {
			throw new IllegalArgumentException("Unknown function " + function);
		}
		Object lon = first(values(row, PLA.SOURCE.GLON));
		Object lat = first(values(row, PLA.SOURCE.GLAT));
		if (lon == null || lat == null) {
			return null;
		}
		List<ScalarItem> operands = function.getOperands();
		return Sky.distance(((Number) lon).doubleValue(), ((Number) lat).doubleValue(),
				((Number) ((LiteralItem) operands.get(0)).getValue()).doubleValue(),
				((Number) ((LiteralItem) operands.get(1)).getValue()).doubleValue());
	}

	private boolean holds(Condition condition, Row row, List<SelectionItem> selection) {
		if (condition == null) {
			return true;
		}
		if (condition instanceof Conjunction) {
			for (Condition part : ((Conjunction) condition).getConditions()) {
				if (!holds(part, row, selection)) {
					return false;
				}
			}
			return true;
		}
		if (condition instanceof Disjunction) {
			List<Condition> parts = ((Disjunction) condition).getConditions();
			for (Condition part : parts) {
				if (holds(part, row, selection)) {
					return true;
				}
			}
			return parts.isEmpty();
		}
		if (condition instanceof Comparison) {
			Comparison comparison = (Comparison) condition;
			for (Object left : scalar(comparison.getLeft(), row, selection)) {
				for (Object right : scalar(comparison.getRight(), row, selection)) {
					if (left != null && right != null && test(comparison.getType(), compare(left, right))) {
						return true;
					}
				}
			}
			return false;
		}
		if (condition instanceof Between) {
			Between between = (Between) condition;
			Object min = first(scalar(between.getMin(), row, selection));
			Object max = first(scalar(between.getMax(), row, selection));
			for (Object value : scalar(between.getItem(), row, selection)) {
				if (value != null && min != null && max != null && compare(value, min) >= 0 && compare(value, max) <= 0) {
					return true;
				}
			}
			return false;
		}
		if (condition instanceof Like) {
			Object pattern = first(scalar(((Like) condition).getPattern(), row, selection));
			for (Object value : scalar(((Like) condition).getItem(), row, selection)) {
				if (value != null && pattern != null && like(pattern.toString()).matcher(value.toString()).matches()) {
					return true;
				}
			}
			return false;
		}
		throw new IllegalArgumentException("Unknown condition " + condition);
	}

	private static boolean test(Comparison.Type type, int comparison) {
		switch (type) {
		case EQ:
			return comparison == 0;
		case NE:
			return comparison != 0;
		case GT:
			return comparison > 0;
		case GE:
			return comparison >= 0;
		case LT:
			return comparison < 0;
		default:
			return comparison <= 0;
		}
	}

	/** SQL LIKE: % any text, _ any character, the rest literally. */
	private static Pattern like(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	/** Order of two non-null values: numbers by value, dates by time, booleans false first, else as text. */
	static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof String) {
			b = number((String) b, b);
		} else if (a instanceof String && b instanceof Number) {
			a = number((String) a, a);
		}
		if (a instanceof Number && b instanceof Number) {
			return isIntegral(a) && isIntegral(b) ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
					: Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return Boolean.compare(Boolean.parseBoolean(a.toString()), Boolean.parseBoolean(b.toString()));
		}
		return a.toString().compareTo(b.toString());
	}

	private static Object number(String text, Object otherwise) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static boolean isIntegral(Object n) {
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}

	/** Orders the rows; a missing value comes last in ascending order (first in descending order). */
	private void sort(List<Row> rows, List<OrderBy> orders, List<SelectionItem> selection) {
		if (orders == null || orders.isEmpty()) {
			return;
		}
		Map<Row, List<Object>> keys = new HashMap<Row, List<Object>>();
		for (Row row : rows) {
			List<Object> key = new ArrayList<Object>();
			for (OrderBy order : orders) {
				key.add(first(scalar(order.getItem(), row, selection)));
			}
			keys.put(row, key);
		}
		rows.sort((r1, r2) -> {
			for (int i = 0; i < orders.size(); i++) {
				Object a = keys.get(r1).get(i);
				Object b = keys.get(r2).get(i);
				int c = a == null ? (b == null ? 0 : 1) : b == null ? -1 : compare(a, b);
				if (c != 0) {
					return orders.get(i).isAscending() ? c : -c;
				}
			}
			return 0;
		});
	}

	private static boolean isAggregate(List<SelectionItem> selection) {
		for (SelectionItem item : selection) {
			if (!(item instanceof FunctionItem) || !isAggregate((FunctionItem) item)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isAggregate(FunctionItem function) {
		String name = function.getFunction() == null ? null : function.getFunction().getFunctionName();
		return "MIN".equals(name) || "MAX".equals(name);
	}

	/** One item with the MIN or MAX of each selected function over the rows. */
	private ResultBeanItem aggregate(List<SelectionItem> selection, List<Row> rows) {
		ResultBeanItem item = new ResultBeanItem();
		for (SelectionItem selected : selection) {
			FunctionItem function = (FunctionItem) selected;
			boolean min = "MIN".equals(function.getFunction().getFunctionName());
			Object best = null;
			for (Row row : rows) {
				for (Object value : scalar(function.getOperands().get(0), row, selection)) {
					if (value != null && (best == null || (min ? compare(value, best) < 0 : compare(value, best) > 0))) {
						best = value;
					}
				}
			}
			item.setAttribute(function, best);
		}
		return item;
	}

	/** Values by which DISTINCT tells rows apart: those of every selected entity and item. */
	private List<Object> signature(Row row, List<SelectionItem> selection) {
		List<Object> signature = new ArrayList<Object>();
		for (SelectionItem item : selection) {
			if (item instanceof EntityItem) {
				for (Attribute attr : model(((EntityItem) item).getEntity()).getAttributes()) {
					signature.add(first(values(row, attr)));
				}
			} else {
				signature.add(first(scalar(item, row, selection)));
			}
		}
		return signature;
	}

	/** The result item of a row: its transfer object when an entity is selected, plus the selected items' values. */
	private ResultBeanItem project(Row row, List<SelectionItem> selection) {
		ResultBeanItem item = null;
		List<SelectionItem> scalars = new ArrayList<SelectionItem>();
		for (SelectionItem selected : selection) {
			if (!(selected instanceof EntityItem)) {
				scalars.add(selected);
			} else if (item == null) {
				item = transferObject(row);
			} else {
				for (Attribute attr : model(((EntityItem) selected).getEntity()).getAttributes()) {
					if (!item.getAttributes().containsKey(attr)) {
						item.setAttribute(attr, first(values(row, attr)));
					}
				}
			}
		}
		if (item == null) {
			item = scalars.size() == 1 ? new ScalarTO(first(scalar(scalars.get(0), row, selection))) : new ResultBeanItem();
		}
		for (SelectionItem selected : scalars) {
			item.setAttribute(selected, first(scalar(selected, row, selection)));
		}
		return item;
	}

	/**
	 * The transfer object of the row (a plain item for an entity without one): the row's values under
	 * its entity's attributes; each linked row's transfer object under the linked table's name (a list
	 * under that name plus "S" for a list link, e.g. "DETECTORS"), and the values of the rows reached
	 * through single links under their attributes, unless an attribute of that name is already there.
	 */
	ResultBeanItem transferObject(Row row) {
		ResultBeanItem item = newItem(row);
		Set<String> names = new HashSet<String>();
		for (Attribute attr : row.entity.getAttributes()) {
			names.add(attr.getAttributeName());
			put(item, attr, row.values.get(attr.getAttributeName()));
		}
		for (Map.Entry<String, Object> value : row.values.entrySet()) {
			if (names.add(value.getKey())) {
				Object v = value.getValue();
				put(item, new Attribute(value.getKey(), row.entity, v instanceof Boolean ? LiteralType.BOOLEAN : LiteralType.STRING, "", true), v);
			}
		}
		for (Map.Entry<String, List<Row>> link : row.links.entrySet()) {
			if (row.listLinks.contains(link.getKey())) {
				List<ResultBeanItem> list = new ArrayList<ResultBeanItem>();
				for (Row target : link.getValue()) {
					list.add(transferObject(target));
				}
				item.setAttribute(link.getKey() + "S", list);
				continue;
			}
			for (Row target : link.getValue()) {
				ResultBeanItem nested = transferObject(target);
				if (!nested.getClass().equals(ResultBeanItem.class)) {
					item.setAttribute(link.getKey(), nested);
				}
				flatten(item, target, names);
			}
		}
		return item;
	}

	private static void flatten(ResultBeanItem item, Row row, Set<String> names) {
		for (Attribute attr : row.entity.getAttributes()) {
			if (names.add(attr.getAttributeName())) {
				put(item, attr, row.values.get(attr.getAttributeName()));
			}
		}
		for (Map.Entry<String, List<Row>> link : row.links.entrySet()) {
			if (!row.listLinks.contains(link.getKey())) {
				for (Row target : link.getValue()) {
					flatten(item, target, names);
				}
			}
		}
	}

	private static void put(ResultBeanItem item, Attribute attr, Object value) {
		if (value != null) {
			item.setAttribute(attr, value);
		}
	}

	private static ResultBeanItem newItem(Row row) {
		Class<? extends ResultBeanItem> type = TO_CLASSES.get(row.entity.getEntityName());
		if (type == null && DataStore.isA(row.entity, PLA.SOURCE)) {
			type = SourceTO.class;
		}
		try {
			return type == null ? new ResultBeanItem() : type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

/* Replacement (stand-in) for the archive server: its database, read from the plain text tables under data/. */
package standin.server;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.entitymodel.PlaEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in archive's data: one table per entity of PLAModel, read from the classpath resource
 * data/ENTITY.tsv beside this class (tab separated, '#' lines are comments, the first other line names
 * the columns). A column is an attribute of the entity; "ENTITY" names the entity of a row of a
 * table holding several kinds (e.g. FREQUENCY_MAP rows of MAP); "@TARGET" holds the key of the row of
 * table TARGET the row links to, "@TARGET[]" a comma separated list of keys. A row's key is its
 * identifier (primary attribute), or its first column when the entity has none. Dates are UTC,
 * yyyy-MM-dd or yyyy-MM-ddTHH:mm:ss. The tables users.tsv and targets.tsv hold the users and the
 * target names the server resolves.
 */
final class DataStore {

	/** A row: its entity (the most specific one), values by attribute name and linked rows by table name. */
	static final class Row {
		final PlaEntity entity;
		final String key;
		final Map<String, Object> values = new LinkedHashMap<String, Object>();
		final Map<String, List<Row>> links = new LinkedHashMap<String, List<Row>>();
		/** Tables whose column is a list link ("@TARGET[]"). */
		final Set<String> listLinks = new HashSet<String>();
		private final Map<String, String> linkKeys = new LinkedHashMap<String, String>();

		Row(PlaEntity entity, String key) {
			this.entity = entity;
			this.key = key;
		}

		@Override
		public String toString() {
			return entity + values.toString();
		}
	}

	private static final String DATA = "data/";

	private final Map<String, List<Row>> tables = new LinkedHashMap<String, List<Row>>();
	private final List<Map<String, String>> users;
	private final List<Map<String, String>> targets;

	DataStore() throws IOException {
		for (IEntity entity : modelEntities()) {
			List<Map<String, String>> lines = readTable(entity.getEntityName());
			if (lines != null) {
				tables.put(entity.getEntityName(), toRows((PlaEntity) entity, lines));
			}
		}
		for (List<Row> rows : tables.values()) {
			for (Row row : rows) {
				resolveLinks(row);
			}
		}
		users = readTable("users");
		targets = readTable("targets");
	}

	/** Every entity of the data model. */
	static List<IEntity> modelEntities() {
		List<IEntity> entities = new ArrayList<IEntity>();
		for (Field field : PLAModel.class.getFields()) {
			if (PlaEntity.class.isAssignableFrom(field.getType())) {
				try {
					entities.add((IEntity) field.get(PLAModel.getInstance()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return entities;
	}

	/** The lines of a table as column name to text, or null when there is no such table. */
	private static List<Map<String, String>> readTable(String name) throws IOException {
		InputStream in = DataStore.class.getResourceAsStream(DATA + name + ".tsv");
		if (in == null) {
			return null;
		}
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String[] header = null;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				if (header == null) {
					header = cells;
					continue;
				}
				Map<String, String> values = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length; i++) {
					values.put(header[i], i < cells.length ? cells[i] : "");
				}
				lines.add(values);
			}
		}
		return lines;
	}

	private static List<Row> toRows(PlaEntity tableEntity, List<Map<String, String>> lines) {
		List<Row> rows = new ArrayList<Row>();
		for (Map<String, String> line : lines) {
			String entityName = line.get("ENTITY");
			PlaEntity entity = entityName == null ? tableEntity : (PlaEntity) PLAModel.getInstance().getEntity(entityName);
			Attribute primary = entity.getPrimaryAttribute();
			String key = primary == null ? line.values().iterator().next() : line.get(primary.getAttributeName());
			Row row = new Row(entity, key);
			for (Map.Entry<String, String> cell : line.entrySet()) {
				String column = cell.getKey();
				if (column.startsWith("@")) {
					boolean list = column.endsWith("[]");
					String target = column.substring(1, list ? column.length() - 2 : column.length());
					if (list) {
						row.listLinks.add(target);
					}
					row.linkKeys.put(target, cell.getValue());
				} else if (!column.equals("ENTITY") && !cell.getValue().isEmpty()) {
					Attribute attr = entity.getAttribute(column);
					row.values.put(column, parse(cell.getValue(), attr == null ? null : attr.getLiteralType()));
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/** The value of a cell, of the attribute's type; a column the model does not know is a Boolean or text. */
	static Object parse(String text, LiteralType type) {
		if (type == null) {
			return "true".equals(text) || "false".equals(text) ? (Object) Boolean.valueOf(text) : text;
		}
		switch (type) {
		case DATE:
			return parseDate(text);
		case BOOLEAN:
			return Boolean.valueOf(text);
		case LONG:
			return Long.valueOf(text);
		case INTEGER:
			return Integer.valueOf(text);
		case DOUBLE:
			return Double.valueOf(text);
		case FLOAT:
			return Float.valueOf(text);
		case BIGDECIMAL:
			return new BigDecimal(text);
		default:
			return text;
		}
	}

	private static java.util.Date parseDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad date " + text, e);
		}
	}

	private void resolveLinks(Row row) {
		for (Map.Entry<String, String> link : row.linkKeys.entrySet()) {
			List<Row> targets = new ArrayList<Row>();
			Map<String, Row> byKey = index(link.getKey());
			for (String key : link.getValue().split(",")) {
				Row target = byKey.get(key.trim());
				if (target != null) {
					targets.add(target);
				} else if (!key.trim().isEmpty()) {
					throw new IllegalStateException("No row " + key + " in table " + link.getKey() + " for " + row);
				}
			}
			row.links.put(link.getKey(), targets);
		}
	}

	private final Map<String, Map<String, Row>> indexes = new HashMap<String, Map<String, Row>>();

	private Map<String, Row> index(String table) {
		Map<String, Row> byKey = indexes.get(table);
		if (byKey == null) {
			byKey = new HashMap<String, Row>();
			for (Row row : table(table)) {
				byKey.put(row.key, row);
			}
			indexes.put(table, byKey);
		}
		return byKey;
	}

	/** The rows of a table (empty when there is none). */
	List<Row> table(String name) {
		List<Row> rows = tables.get(name);
		return rows == null ? new ArrayList<Row>() : rows;
	}

	/** The rows of an entity: those of its own kind and of its kinds (a MAP query sees every map). */
	List<Row> rows(IEntity entity) {
		List<Row> rows = new ArrayList<Row>();
		for (List<Row> table : tables.values()) {
			for (Row row : table) {
				if (isA(row.entity, entity)) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Whether an entity is the other one or one of its kinds (FREQUENCY_MAP is a MAP). */
	static boolean isA(IEntity entity, IEntity other) {
		if (entity.equals(other)) {
			return true;
		}
		Attribute primary = entity.getPrimaryAttribute();
		return primary != null && primary.getEntity() != null && primary.getEntity().equals(other);
	}

	/** The rows of the table that link to the row. */
	List<Row> referrers(String table, Row target) {
		List<Row> rows = new ArrayList<Row>();
		for (Row row : table(table)) {
			for (List<Row> linked : row.links.values()) {
				if (linked.contains(target)) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private final Map<String, Set<String>> linkedTables = new ConcurrentHashMap<String, Set<String>>();

	/** Names of the tables the rows of the entity link to. */
	Set<String> linkedTables(IEntity entity) {
		return linkedTables.computeIfAbsent(entity.getEntityName(), name -> {
			Set<String> names = new HashSet<String>();
			for (Row row : rows(entity)) {
				names.addAll(row.links.keySet());
			}
			return names;
		});
	}

	/** The users table: user name, password, e-mail, releases, catalogues, access to timelines, denied entities. */
	Map<String, String> user(String name) {
		for (Map<String, String> user : users) {
			if (user.get("USER_NAME").equals(name)) {
				return user;
			}
		}
		return null;
	}

	/** The target names the server resolves: name, services (S = SIMBAD, N = NED), galactic position. */
	List<Map<String, String>> targets() {
		return targets;
	}

	static List<String> list(String commaSeparated) {
		List<String> items = new ArrayList<String>();
		for (String item : Arrays.asList(commaSeparated == null ? new String[0] : commaSeparated.split(","))) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}
}

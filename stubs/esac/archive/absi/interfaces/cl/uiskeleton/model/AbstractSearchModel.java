/* Replacement (stand-in) for the archive framework's AbstractSearchModel, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractQueryBeanFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Model of a search form. Its filter map names the bean properties that make up the form: each
 * {@link FormField} with an attribute turns the property's value into a condition ("All" and empty
 * values give none), and every property of the map is written to and read back from the query
 * session as text. Child models (by id) are stored in the session as well.
 */
public abstract class AbstractSearchModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(AbstractSearchModel.class);

	private static final String ALL = "All";
	/** Text form of dates whose FormField asks for conversion before serialising. */
	private static final String SESSION_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/** Text form of Date.toString(), read back for dates stored without conversion. */
	private static final String DATE_TO_STRING_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

	private transient Map<String, FormField> filterMap;
	private Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();

	public AbstractSearchModel() {
		super();
	}

	/** Builds the filter map; the default one is empty. */
	public void createFilterMap() {
		setFilterMap(new HashMap<String, FormField>());
	}

	/** The filter map, built by {@link #createFilterMap()} on first use. */
	public Map<String, FormField> getFilterMap() {
		if (filterMap == null) {
			createFilterMap();
			if (filterMap == null) {
				filterMap = new HashMap<String, FormField>();
			}
		}
		return filterMap;
	}

	public void setFilterMap(Map<String, FormField> filterMap) {
		this.filterMap = filterMap;
	}

	public Map<String, AbstractSearchModel> getChildren() {
		return children;
	}

	public void setChildren(Map<String, AbstractSearchModel> children) {
		this.children = children == null ? new HashMap<String, AbstractSearchModel>() : children;
	}

	public void addChild(String childId, AbstractSearchModel child) {
		children.put(childId, child);
	}

	/** Tag of this model's node in the query session: its class name. */
	public String getSessionTagName() {
		return getClass().getName();
	}

	/** Back to defaults: the default resets the child models. */
	public void reset() {
		for (AbstractSearchModel child : children.values()) {
			if (child != null) {
				child.reset();
			}
		}
	}

	public String getNameResultTab() {
		return getClass().getSimpleName();
	}

	public boolean isTargetNameAlreadyResolved() {
		return false;
	}

	public String getTargetNameToResolve() {
		return null;
	}

	public String getTargetNameService() {
		return null;
	}

	/** The query of this form; a model without a query of its own gives null. */
	public Object createQueryBeanAssociated(Integer pageSize) throws Exception {
		return null;
	}

	/** AND of the conditions of the filter map's properties that have an attribute and a value. */
	public Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException {
		List<Condition> conditions = new ArrayList<Condition>();
		for (Map.Entry<String, FormField> entry : getFilterMap().entrySet()) {
			FormField field = entry.getValue();
			if (field == null || field.getAttribute() == null) {
				continue;
			}
			Object value = readProperty(entry.getKey());
			if (Utils.isEmpty(value) || ALL.equals(String.valueOf(value))) {
				continue;
			}
			LiteralType type = field.getLiteralType() == null ? LiteralType.STRING : field.getLiteralType();
			Object literal = toLiteralValue(value, type);
			AttributeItem item = AttributeItem.wrapAttribute(field.getAttribute());
			if (field.getComparisonType() == null && type == LiteralType.STRING) {
				conditions.add(new Like(item, new LiteralItem(literal.toString().replace('*', '%'), type)));
			} else {
				Comparison.Type op = field.getComparisonType() == null ? Comparison.Type.EQ : field.getComparisonType();
				conditions.add(new Comparison(op, item, new LiteralItem(literal, type)));
			}
		}
		return AbstractQueryBeanFactory.convertConditionListToCondition(conditions, true);
	}

	/**
	 * The values of the filter map's properties as text, keyed by property name. Null and "All"
	 * values are left out: the restore starts from reset(), which sets them.
	 */
	public Map<String, String> createValuesMap() throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, FormField> entry : getFilterMap().entrySet()) {
			Object value = readProperty(entry.getKey());
			if (value == null || ALL.equals(value.toString()) || value.getClass().isArray() || value instanceof Collection
					|| value instanceof Map) {
				continue;
			}
			FormField field = entry.getValue();
			boolean convert = value instanceof Date && field != null && Boolean.TRUE.equals(field.getConvertBeforeSerializing())
					&& field.getLiteralType() == LiteralType.DATE;
			values.put(entry.getKey(), convert ? new SimpleDateFormat(SESSION_DATE_FORMAT).format((Date) value) : value.toString());
		}
		return values;
	}

	/**
	 * Sets the bean properties named by the map's keys from their stored values, converted to the
	 * property's type. For a property of a general type (e.g. Object) the text becomes a constant
	 * of the current value's enum (or a Boolean or Date like it), else an Integer when it is one,
	 * else stays text when the current value is text or it is "All"; otherwise it is not restored.
	 * The map is left unchanged; a null map does nothing.
	 */
	public void updateModel(Map modelMap) throws Exception {
		if (modelMap == null) {
			return;
		}
		for (Object key : new ArrayList<Object>(modelMap.keySet())) {
			PropertyDescriptor pd = key instanceof String ? findProperty((String) key) : null;
			if (pd == null || pd.getWriteMethod() == null || pd.getReadMethod() == null) {
				continue;
			}
			Object stored = modelMap.get(key);
			Class<?> type = pd.getPropertyType();
			if (stored == null || !(stored instanceof String) && type.isInstance(stored)) {
				getPmView().setValue((String) key, stored);
				continue;
			}
			String text = stored.toString();
			Object current = pd.getReadMethod().invoke(this);
			try {
				Object value;
				if (isConvertible(type)) {
					value = convert(text, type);
				} else if (current instanceof Enum || current instanceof Boolean || current instanceof Date) {
					value = convert(text, current instanceof Enum ? ((Enum<?>) current).getDeclaringClass() : current.getClass());
				} else if (text.matches("-?\\d{1,9}")) {
					value = Integer.valueOf(text);
				} else if (current instanceof String || ALL.equals(text)) {
					value = text;
				} else {
					continue;
				}
				getPmView().setValue((String) key, value);
			} catch (ParseException | IllegalArgumentException e) {
				logger.debug("Session value '" + text + "' not restored into " + key + ": " + e.getMessage());
			}
		}
	}

	/** Restores this model's own values from its node in the given session (sub)tree. */
	public void updateFromSession(QuerySessionTreeNode node) throws Exception {
		QuerySessionTreeNode own = findNode(node, getSessionTagName());
		if (own != null) {
			updateModel(own.getValues());
		}
	}

	/**
	 * Adds this model's node (its values map) to the session tree. The nodes of all child models
	 * are added as direct children of the topmost model's node. Returns the given node (this
	 * model's own node when none is given).
	 */
	public QuerySessionTreeNode createAssociatedSessionQuery(QuerySessionTreeNode sessionNode) throws Exception {
		QuerySessionTreeNode node = new QuerySessionTreeNode(getSessionTagName(), createValuesMap());
		if (sessionNode != null) {
			sessionNode.addChild(node);
		}
		QuerySessionTreeNode holder = (sessionNode == null || sessionNode.getTagName() == null) ? node : sessionNode;
		for (AbstractSearchModel child : children.values()) {
			if (child != null) {
				child.createAssociatedSessionQuery(holder);
			}
		}
		return sessionNode != null ? sessionNode : node;
	}

	private static QuerySessionTreeNode findNode(QuerySessionTreeNode node, String tagName) {
		if (node == null) {
			return null;
		}
		if (tagName.equals(node.getTagName())) {
			return node;
		}
		for (QuerySessionTreeNode child : node.getChildren()) {
			QuerySessionTreeNode found = findNode(child, tagName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private PropertyDescriptor findProperty(String name) throws IntrospectionException {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
			if (pd.getName().equals(name)) {
				return pd;
			}
		}
		return null;
	}

	private Object readProperty(String name) {
		try {
			PropertyDescriptor pd = findProperty(name);
			return pd == null || pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(this);
		} catch (Exception e) {
			logger.error("Cannot read property " + name + " of " + getClass().getName(), e);
			return null;
		}
	}

	private static Object toLiteralValue(Object value, LiteralType type) throws InvalidLiteralItemException, ParseException {
		Class<?> cls;
		switch (type) {
			case DATE: cls = Date.class; break;
			case BOOLEAN: cls = Boolean.class; break;
			case LONG: cls = Long.class; break;
			case DOUBLE: cls = Double.class; break;
			case INTEGER: cls = Integer.class; break;
			case FLOAT: cls = Float.class; break;
			case BIGDECIMAL: cls = BigDecimal.class; break;
			default: cls = String.class;
		}
		if (cls.isInstance(value)) {
			return value;
		}
		try {
			return convert(String.valueOf(value), cls);
		} catch (IllegalArgumentException e) {
			throw new InvalidLiteralItemException("'" + value + "' is not a valid " + type + " value");
		}
	}

	private static boolean isConvertible(Class<?> cls) {
		return cls == String.class || cls.isPrimitive() && cls != char.class || cls == Integer.class || cls == Long.class
				|| cls == Double.class || cls == Float.class || cls == Short.class || cls == Boolean.class
				|| cls == BigDecimal.class || Date.class.isAssignableFrom(cls) || cls.isEnum();
	}

	private static Object convert(String text, Class<?> cls) throws ParseException {
		String t = text.trim();
		if (cls == String.class) {
			return text;
		} else if (cls == Integer.class || cls == int.class) {
			return Integer.valueOf(t);
		} else if (cls == Long.class || cls == long.class) {
			return Long.valueOf(t);
		} else if (cls == Double.class || cls == double.class) {
			return Double.valueOf(t);
		} else if (cls == Float.class || cls == float.class) {
			return Float.valueOf(t);
		} else if (cls == Short.class || cls == short.class) {
			return Short.valueOf(t);
		} else if (cls == Boolean.class || cls == boolean.class) {
			return Boolean.valueOf(t);
		} else if (cls == BigDecimal.class) {
			return new BigDecimal(t);
		} else if (Date.class.isAssignableFrom(cls)) {
			try {
				return new SimpleDateFormat(SESSION_DATE_FORMAT).parse(t);
			} catch (ParseException e) {
				return new SimpleDateFormat(DATE_TO_STRING_FORMAT, Locale.US).parse(t);
			}
		} else if (cls.isEnum()) {
			for (Object constant : cls.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(t) || constant.toString().equals(t)) {
					return constant;
				}
			}
		}
		throw new IllegalArgumentException("'" + text + "' cannot be converted to " + cls.getSimpleName());
	}
}

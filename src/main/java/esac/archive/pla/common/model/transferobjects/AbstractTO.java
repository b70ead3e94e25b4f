package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the transfer objects: a result row whose values are kept under the data model's attributes
 * (PLAModel), and nested transfer objects under the String name of their entity (e.g. "RELEASE").
 * <p>
 * toString() gives the session form, e.g. {@code ReleaseTO[RELEASE_OID:3;NAME:PR1;DATE:2013-03-21+00%3A00%3A00.000]}:
 * the attribute-name keyed scalar values between square brackets, as NAME:value pairs separated by ';', each value
 * URL-encoded (UTF-8), dates written as {@link #SESSION_DATE_FORMAT}. The form holds none of ',', '=', '{', '}'
 * and is read back by {@link #deserialise(String)}.
 */
public abstract class AbstractTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	/** Pattern of the dates in the session form. */
	public static final String SESSION_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	protected static PLAModel pla() {
		return PLAModel.getInstance();
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(Object key) {
		return (T) getAttribute(key);
	}

	protected void set(Object key, Object value) {
		setAttribute(key, value);
	}

	protected boolean isTrue(Object key) {
		return Boolean.TRUE.equals(getAttribute(key));
	}

	/** The attribute whose value identifies the object, making equality by value; null keeps identity. */
	protected Attribute idAttribute() {
		return null;
	}

	/** A copy of the same class holding the same values, so changing it leaves this object unmodified. */
	@SuppressWarnings("unchecked")
	protected <T extends AbstractTO> T copy() {
		try {
			AbstractTO copy = getClass().getDeclaredConstructor().newInstance();
			copy.getAttributes().putAll(getAttributes());
			return (T) copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		Attribute id = idAttribute();
		if (id == null) {
			return super.equals(o);
		}
		return o != null && o.getClass() == getClass() && Objects.equals(getAttribute(id), ((AbstractTO) o).getAttribute(id));
	}

	@Override
	public int hashCode() {
		Attribute id = idAttribute();
		return id == null ? super.hashCode() : Objects.hashCode(getAttribute(id));
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('[');
		String separator = "";
		for (Object key : getAttributes().keySet()) {
			Object value = getAttributes().get(key);
			if (key instanceof Attribute && (value instanceof String || value instanceof Number
					|| value instanceof Boolean || value instanceof Date)) {
				String valueText = (value instanceof Date)
						? new SimpleDateFormat(SESSION_DATE_FORMAT).format((Date) value) : value.toString();
				text.append(separator).append(((Attribute) key).getAttributeName()).append(':')
						.append(URLEncoder.encode(valueText, StandardCharsets.UTF_8));
				separator = ";";
			}
		}
		return text.append(']').toString();
	}

	/**
	 * Reads a session form (see the class comment) back into attribute name to value text. Anything outside
	 * the first [...] is ignored; a text without one gives an empty map.
	 */
	public static Map<String, String> deserialise(String serialised) {
		Map<String, String> values = new HashMap<String, String>();
		int start = serialised.indexOf('[');
		int end = serialised.indexOf(']', start + 1);
		if (start < 0 || end < 0) {
			return values;
		}
		for (String pair : serialised.substring(start + 1, end).split(";")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				values.put(pair.substring(0, colon), URLDecoder.decode(pair.substring(colon + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}

/* Replacement (stand-in) for the archive framework's ResultBeanItem, written from how this project calls it. */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One result row: values by key (Attribute, query item, String, ...). A String key with no value
 * of its own finds the value of the Attribute key of that attribute name or complete name.
 */
public class ResultBeanItem implements IResultBeanItem, Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap<Object, Object> attributes = new LinkedHashMap<Object, Object>();

	public ResultBeanItem() {
	}

	public Object getAttribute(Object key) {
		Object value = attributes.get(key);
		if (value == null && key instanceof String && !attributes.containsKey(key)) {
			for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
				if (entry.getKey() instanceof Attribute) {
					Attribute attr = (Attribute) entry.getKey();
					if (key.equals(attr.getAttributeName()) || key.equals(attr.getCompleteName()))
						return entry.getValue();
				}
			}
		}
		return value;
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	/** The live map of values. */
	@SuppressWarnings("rawtypes")
	public Map getAttributes() {
		return attributes;
	}
}

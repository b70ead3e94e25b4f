package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the archive's entities: a named table with its attributes, equal to any entity of the same name.
 * A sub-entity (e.g. FREQUENCY_MAP of MAP) shares the attributes its parent declares under the same name.
 */
public abstract class PlaEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private final String entityName;
	private final PlaEntity parent;
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private final Map<String, String> descriptions = new HashMap<String, String>();
	private Attribute primaryAttribute;

	protected PlaEntity(String entityName, PlaEntity parent) {
		this.entityName = entityName;
		this.parent = parent;
	}

	/** Declares an attribute of this entity, or takes over the parent's attribute of that name. */
	protected final Attribute attr(String name, LiteralType type, String units, String description) {
		Attribute attr = (parent == null) ? null : parent.getAttribute(name);
		if (attr == null) {
			attr = new Attribute(name, this, type, units, true);
			descriptions.put(name, description);
		}
		attributes.add(attr);
		return attr;
	}

	protected final Attribute attr(String name, LiteralType type) {
		return attr(name, type, "", null);
	}

	/** Declares the identifier (primary attribute), a LONG. */
	protected final Attribute oid(String name) {
		return primaryAttribute = attr(name, LiteralType.LONG, "", "Identifier");
	}

	/** Description of one of the attributes this entity declares, or null. */
	public String getDescription(Attribute attr) {
		return descriptions.get(attr.getAttributeName());
	}

	public String getEntityName() {
		return entityName;
	}

	public Attribute getAttribute(String attributeName) {
		for (Attribute attr : attributes) {
			if (attr.getAttributeName().equals(attributeName)) {
				return attr;
			}
		}
		return null;
	}

	public List<Attribute> getAttributes() {
		return Collections.unmodifiableList(attributes);
	}

	public Attribute getPrimaryAttribute() {
		return primaryAttribute;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IEntity && entityName.equals(((IEntity) o).getEntityName());
	}

	@Override
	public int hashCode() {
		return entityName.hashCode();
	}

	@Override
	public String toString() {
		return entityName;
	}
}

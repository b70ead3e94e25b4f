/* Replacement (stand-in) for the archive framework's EntityItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.List;

/** Selection of all the columns of an entity; delegates to the wrapped entity and equals any entity of the same name. */
public class EntityItem implements SelectionItem, IEntity {

	private static final long serialVersionUID = 1L;

	private final IEntity entity;

	private EntityItem(IEntity entity) {
		this.entity = entity;
	}

	/** Returns null for a null entity. */
	public static EntityItem wrapEntity(IEntity entity) {
		return entity == null ? null : new EntityItem(entity);
	}

	public IEntity getEntity() {
		return entity;
	}

	public String getEntityName() {
		return entity.getEntityName();
	}

	public Attribute getAttribute(String attributeName) {
		return entity.getAttribute(attributeName);
	}

	public List<Attribute> getAttributes() {
		return entity.getAttributes();
	}

	public Attribute getPrimaryAttribute() {
		return entity.getPrimaryAttribute();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IEntity && getEntityName().equals(((IEntity) o).getEntityName());
	}

	@Override
	public int hashCode() {
		return getEntityName().hashCode();
	}

	@Override
	public String toString() {
		return getEntityName() + ".*";
	}
}

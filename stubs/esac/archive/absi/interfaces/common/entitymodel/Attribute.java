/* Replacement (stand-in) for the archive framework's Attribute, written from how this project calls it. */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

/** A column of an archive entity; equal to any Attribute with the same complete name. */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributeName;
	private IEntity entity;
	private LiteralType literalType;
	private String units;
	private boolean queryable;

	protected Attribute() {
	}

	/** Copy of another attribute, for subclasses that wrap one. */
	protected Attribute(Attribute other) {
		this(other.attributeName, other.entity, other.literalType, other.units, other.queryable);
	}

	public Attribute(String attributeName, IEntity entity, LiteralType literalType, String units, boolean queryable) {
		this.attributeName = attributeName;
		this.entity = entity;
		this.literalType = literalType;
		this.units = units;
		this.queryable = queryable;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public IEntity getEntity() {
		return entity;
	}

	public String getCompleteName() {
		return (entity == null ? "" : entity.getEntityName() + ".") + attributeName;
	}

	public LiteralType getLiteralType() {
		return literalType;
	}

	public String getUnits() {
		return units;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Attribute && getCompleteName().equals(((Attribute) o).getCompleteName());
	}

	@Override
	public int hashCode() {
		return getCompleteName().hashCode();
	}

	@Override
	public String toString() {
		return getCompleteName();
	}
}

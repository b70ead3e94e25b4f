/*
 * Writable operational file type, equal to another OperationalFileTypeTO by
 * OPERATIONAL_FILE_TYPE_OID; name and description have getters and setters, the identifier only a
 * setter.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** Type of an operational file. */
public class OperationalFileTypeTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	/**
	 * Equality and hashCode follow this value, so set it before putting the object in a hashed
	 * collection.
	 */
	public void setOperationalFileTypeOid(Long operationalFileTypeOid) { set(pla().OPERATIONAL_FILE_TYPE.OPERATIONAL_FILE_TYPE_OID, operationalFileTypeOid); }

	public String getName() { return get(pla().OPERATIONAL_FILE_TYPE.NAME); }
	public void setName(String name) { set(pla().OPERATIONAL_FILE_TYPE.NAME, name); }

	public String getDescription() { return get(pla().OPERATIONAL_FILE_TYPE.DESCRIPTION); }
	public void setDescription(String description) { set(pla().OPERATIONAL_FILE_TYPE.DESCRIPTION, description); }

	@Override
	protected Attribute idAttribute() { return pla().OPERATIONAL_FILE_TYPE.OPERATIONAL_FILE_TYPE_OID; }
}

/*
 * Gives read-only access to a software file's oid, file id and size, held as SOFTWARE attribute
 * values by the base class.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A software file. */
public class SoftwareTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getSoftwareOid() { return get(pla().SOFTWARE.SOFTWARE_OID); }
	public String getFileId() { return get(pla().SOFTWARE.FILE_ID); }
	public Long getSize() { return get(pla().SOFTWARE.SIZE); }

	/**
	 * The release is fetched by the key "RELEASE" as a nested object, not through an attribute.
	 */
	public ReleaseTO getRelease() { return get("RELEASE"); }

	@Override
	protected Attribute idAttribute() { return pla().SOFTWARE.SOFTWARE_OID; }
}

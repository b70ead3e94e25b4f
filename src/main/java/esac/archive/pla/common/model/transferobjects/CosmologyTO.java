/*
 * Cosmology product row equal by COSMOLOGY_OID, carrying its nested release under "RELEASE".
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A cosmology product. */
public class CosmologyTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getCosmologyOid() { return get(pla().COSMOLOGY.COSMOLOGY_OID); }
	public String getFileId() { return get(pla().COSMOLOGY.FILE_ID); }
	public Long getSize() { return get(pla().COSMOLOGY.SIZE); }
	/**
	 * Reads the value under the COSMOLOGY_TYPE entity's NAME attribute, not under a COSMOLOGY
	 * attribute.
	 */
	public String getCosmologyTypeName() { return get(pla().COSMOLOGY_TYPE.NAME); }

	public ReleaseTO getRelease() { return get("RELEASE"); }

	@Override
	protected Attribute idAttribute() { return pla().COSMOLOGY.COSMOLOGY_OID; }
}

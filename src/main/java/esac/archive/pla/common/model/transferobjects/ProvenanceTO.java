/*
 * Carries a product's provenance as the oid and name values of the PROVENANCE entity, stored and
 * read through the base class's get and set.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** Category (provenance) of a product. */
public class ProvenanceTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public Long getProvenanceOid() { return get(pla().PROVENANCE.PROVENANCE_OID); }
	public void setProvenanceOid(Long provenanceOid) { set(pla().PROVENANCE.PROVENANCE_OID, provenanceOid); }

	public String getName() { return get(pla().PROVENANCE.NAME); }
	public void setName(String name) { set(pla().PROVENANCE.NAME, name); }

	/**
	 * Hands the oid attribute to the base class as the identifying one.
	 */
	@Override
	protected Attribute idAttribute() { return pla().PROVENANCE.PROVENANCE_OID; }
}

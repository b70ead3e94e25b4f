/*
 * Catalogue row equal to another CatalogueTO when their CATALOGUE_OID values match under
 * Objects.equals, so two null identifiers also match.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.Date;

/** A catalogue of sources (one version of it). */
public class CatalogueTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public Long getCatalogueOid() { return get(pla().CATALOGUE.CATALOGUE_OID); }
	/**
	 * Changing the identifier changes hashCode, so set it before storing the object in a hashed
	 * collection.
	 */
	public void setCatalogueOid(Long catalogueOid) { set(pla().CATALOGUE.CATALOGUE_OID, catalogueOid); }

	public String getName() { return get(pla().CATALOGUE.NAME); }
	public Date getNotesDate() { return get(pla().CATALOGUE.NOTES_DATE); }
	public Date getSupDataDate() { return get(pla().CATALOGUE.SUP_DATA_DATE); }

	public ReleaseTO getRelease() { return get("RELEASE"); }

	@Override
	protected Attribute idAttribute() { return pla().CATALOGUE.CATALOGUE_OID; }
}

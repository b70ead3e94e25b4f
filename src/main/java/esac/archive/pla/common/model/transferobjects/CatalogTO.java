/*
 * Reads a catalogue's values and its nested release under the String key "CATALOG_RELEASE"; equals
 * falls back to ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

/** A catalogue (older model). */
public class CatalogTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getCatalogOid() { return get(pla().CATALOG.CATALOG_OID); }
	public String getCatalogId() { return get(pla().CATALOG.CATALOG_ID); }
	public String getSourcesEntity() { return get(pla().CATALOG.SOURCES_ENTITY); }

	/**
	 * The String key keeps it out of the session form.
	 */
	public CatalogReleaseTO getCatalogRelease() { return get("CATALOG_RELEASE"); }
}

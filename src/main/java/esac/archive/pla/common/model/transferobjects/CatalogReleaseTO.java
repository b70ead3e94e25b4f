/*
 * Read-only catalogue release values; with no identifier attribute, equals falls back to
 * ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

/** Release of a catalogue (older model). */
public class CatalogReleaseTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getVersionName() { return get(pla().CATALOG_RELEASE.VERSION_NAME); }
	/**
	 * A stored value that is not a Date throws ClassCastException here.
	 */
	public Date getDate() { return get(pla().CATALOG_RELEASE.DATE); }
	public Date getNotesDate() { return get(pla().CATALOG_RELEASE.NOTES_DATE); }
	public Date getSupDataDate() { return get(pla().CATALOG_RELEASE.SUP_DATA_DATE); }
}

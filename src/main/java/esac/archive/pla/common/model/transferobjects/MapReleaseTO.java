/*
 * Map release date and number; NUMBER is read as a String, and equals falls back to
 * ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

/** Release of a map (older model). */
public class MapReleaseTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Date getDate() { return get(pla().MAP_RELEASE.DATE); }
	public String getNumber() { return get(pla().MAP_RELEASE.NUMBER); }
}

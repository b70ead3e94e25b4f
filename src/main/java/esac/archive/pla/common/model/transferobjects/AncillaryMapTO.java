/*
 * Adds the map's CATEGORY value to what MapTO already reads.
 */
package esac.archive.pla.common.model.transferobjects;

/** An ancillary map. */
public class AncillaryMapTO extends MapTO {

	private static final long serialVersionUID = 1L;

	public String getCategory() { return get(pla().ANCILLARY_MAP.CATEGORY); }
}

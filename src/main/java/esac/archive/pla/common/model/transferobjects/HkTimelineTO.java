/*
 * A TimelineTO that also reads the house keeping type, HK_TYPE.
 */
package esac.archive.pla.common.model.transferobjects;

/** A house keeping timeline. */
public class HkTimelineTO extends TimelineTO {

	private static final long serialVersionUID = 1L;

	public String getHkType() { return get(pla().HK_TIMELINE.HK_TYPE); }
}

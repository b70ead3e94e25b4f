/*
 * A TimelineTO that adds no members of its own.
 */
package esac.archive.pla.common.model.transferobjects;

/** A pointing timeline. */
public class PointingTimelineTO extends TimelineTO {

	private static final long serialVersionUID = 1L;

}

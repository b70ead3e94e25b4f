package esac.archive.pla.common.model.transferobjects;

/** A house keeping timeline (entity HOUSE_KEEPING_TIMELINE). */
public class HouseKeepingTimelineTO extends TimelineTO {

	private static final long serialVersionUID = 1L;

}

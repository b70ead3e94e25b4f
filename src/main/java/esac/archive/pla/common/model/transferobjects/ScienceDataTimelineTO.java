package esac.archive.pla.common.model.transferobjects;

/** A science data timeline (entity SCIENCE_DATA_TIMELINE). */
public class ScienceDataTimelineTO extends TimelineTO {

	private static final long serialVersionUID = 1L;

}

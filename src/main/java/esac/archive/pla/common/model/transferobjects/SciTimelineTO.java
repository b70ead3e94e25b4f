package esac.archive.pla.common.model.transferobjects;

/** A science timeline of one frequency. */
public class SciTimelineTO extends TimelineTO {

	private static final long serialVersionUID = 1L;


	public FrequencyTO getFrequency() { return get("FREQUENCY"); }
}

/*
 * A MapTO with its nested frequency and period, and a partial-map flag.
 */
package esac.archive.pla.common.model.transferobjects;

/** A map of the dates of observation. */
public class DatesObsMapTO extends MapTO {

	private static final long serialVersionUID = 1L;


	public FrequencyTO getFrequency() { return get("FREQUENCY"); }

	public MapPeriodTO getMapPeriod() { return get("MAP_PERIOD"); }

	/**
	 * False for any value other than Boolean.TRUE, null included.
	 */
	public boolean getPartialMap() { return isTrue(pla().DATES_OBS_MAP.PARTIAL_MAP); }
}

package esac.archive.pla.common.model.utils;

/** Constants shared by the archive's client and server: the kinds of maps and of timelines. */
public final class PlaGlobalConstants {

	private PlaGlobalConstants() {
	}

	/** Kind of a map; the name is the MAP.TYPE value. */
	public enum Map_Type {
		FREQUENCY_MAP, COMPONENT_MAP, ANCILLARY_MAP, DATES_OBS_MAP
	}

	/** Kind of a timeline (time-ordered information); the name is the TIMELINE.TYPE value. */
	public enum Toi_Type {
		PTG, SCI
	}
}

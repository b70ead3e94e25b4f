package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

/** A map of one frequency. */
public class FrequencyMapTO extends MapTO {

	private static final long serialVersionUID = 1L;


	public FrequencyTO getFrequency() { return get("FREQUENCY"); }

	public MapPeriodTO getMapPeriod() { return get("MAP_PERIOD"); }

	public boolean getRingHalf() { return isTrue(pla().FREQUENCY_MAP.RING_HALF); }
	public String getPixType() { return get(pla().FREQUENCY_MAP.PIX_TYPE); }
	public boolean getZodiCorr() { return isTrue(pla().FREQUENCY_MAP.ZODI_CORR); }
	public String getStokes() { return get(pla().FREQUENCY_MAP.STOKES); }

	/* The values the older views read straight from the map: of its frequency and of its release. */
	public Integer getFrequencyValue() { return getFrequency() == null ? null : getFrequency().getValue(); }
	public String getInstrumentName() {
		return getFrequency() == null || getFrequency().getInstrument() == null ? null
				: getFrequency().getInstrument().getName();
	}
	public Date getMapReleaseDate() { return getRelease() == null ? null : getRelease().getDate(); }

	public DetectorSetTO getDetectorSetTO() { return get("DETECTOR_SET"); }
}

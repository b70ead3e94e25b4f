package esac.archive.pla.common.model.transferobjects;

/** A frequency channel (value in GHz) and its instrument. */
public class FrequencyTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Integer getValue() { return get(pla().FREQUENCY.VALUE); }

	public InstrumentTO getInstrument() { return get("INSTRUMENT"); }
}

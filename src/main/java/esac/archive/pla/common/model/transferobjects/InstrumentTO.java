/*
 * Instrument holding only its name; equals falls back to ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

/** An instrument. */
public class InstrumentTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getName() { return get(pla().INSTRUMENT.NAME); }
}

/*
 * Reads a source's oid and name from SOURCE attribute values held by the base class.
 */
package esac.archive.pla.common.model.transferobjects;

/** A source of a catalogue. */
public class SourceTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getSourceOid() { return get(pla().SOURCE.SOURCE_OID); }
	public String getName() { return get(pla().SOURCE.NAME); }
}

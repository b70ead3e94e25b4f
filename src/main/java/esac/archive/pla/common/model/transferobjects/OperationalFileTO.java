/*
 * Operational file row equal by OPERATIONAL_FILE_OID, with UTC Date times and its type nested
 * under the String key "OPERATIONAL_FILE_TYPE".
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.util.Date;

/** An operational file. */
public class OperationalFileTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getOperationalFileOid() { return get(pla().OPERATIONAL_FILE.OPERATIONAL_FILE_OID); }
	public String getFileId() { return get(pla().OPERATIONAL_FILE.FILE_ID); }
	public Long getSize() { return get(pla().OPERATIONAL_FILE.SIZE); }
	/**
	 * Both UTC times appear in the session form as SESSION_DATE_FORMAT text.
	 */
	public Date getStartTimeUtc() { return get(pla().OPERATIONAL_FILE.START_TIME_UTC); }
	public Date getEndTimeUtc() { return get(pla().OPERATIONAL_FILE.END_TIME_UTC); }

	/**
	 * String-keyed, so the session form written by toString leaves the type out.
	 */
	public OperationalFileTypeTO getOperationalFileTypeTO() { return get("OPERATIONAL_FILE_TYPE"); }

	@Override
	protected Attribute idAttribute() { return pla().OPERATIONAL_FILE.OPERATIONAL_FILE_OID; }
}

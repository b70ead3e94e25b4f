/*
 * Read-only ancillary data file row: each getter casts the value stored under an ANCILLARY_DATA
 * attribute, and objects of this exact class with the same identifier value are equal.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.util.Date;

/** An ancillary data file. */
public class AncillaryDataTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getAncillaryDataOid() { return get(pla().ANCILLARY_DATA.ANCILLARY_DATA_OID); }
	public String getFileId() { return get(pla().ANCILLARY_DATA.FILE_ID); }
	public String getDataType() { return get(pla().ANCILLARY_DATA.DATA_TYPE); }
	public Long getSize() { return get(pla().ANCILLARY_DATA.SIZE); }
	/**
	 * Start and end times are Dates, which toString writes as SESSION_DATE_FORMAT text.
	 */
	public Date getStartTimeUtc() { return get(pla().ANCILLARY_DATA.START_TIME_UTC); }
	public Date getEndTimeUtc() { return get(pla().ANCILLARY_DATA.END_TIME_UTC); }

	@Override
	protected Attribute idAttribute() { return pla().ANCILLARY_DATA.ANCILLARY_DATA_OID; }
}

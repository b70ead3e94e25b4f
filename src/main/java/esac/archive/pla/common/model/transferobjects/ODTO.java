/*
 * Writable operational day row equal by OD_OID. START_TIME and END_TIME hold on-board times as
 * Long, while the UTC pair holds Dates that toString writes in SESSION_DATE_FORMAT.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.Date;

/** An operational day; start and end times are on-board times. */
public class ODTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	/**
	 * Equality and hashCode follow this value, so set it before hashing the object.
	 */
	public void setODOid(Long odOid) { set(pla().OD.OD_OID, odOid); }

	/**
	 * The day number is a Long; a stored Integer throws ClassCastException here.
	 */
	public Long getOdNumber() { return get(pla().OD.OD_NUMBER); }
	public void setOdNumber(Long odNumber) { set(pla().OD.OD_NUMBER, odNumber); }

	public void setStartTime(Long startTime) { set(pla().OD.START_TIME, startTime); }

	public void setEndTime(Long endTime) { set(pla().OD.END_TIME, endTime); }

	public Date getStartTimeUtc() { return get(pla().OD.START_TIME_UTC); }
	public void setStartTimeUtc(Date startTimeUtc) { set(pla().OD.START_TIME_UTC, startTimeUtc); }

	public Date getEndTimeUtc() { return get(pla().OD.END_TIME_UTC); }
	public void setEndTimeUtc(Date endTimeUtc) { set(pla().OD.END_TIME_UTC, endTimeUtc); }

	@Override
	protected Attribute idAttribute() { return pla().OD.OD_OID; }
}

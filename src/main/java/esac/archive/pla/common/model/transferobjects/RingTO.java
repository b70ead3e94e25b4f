/*
 * Carries a ring's oid, reference, and start and end both as Long values and as UTC dates,
 * together with the numbers of its operational day and survey. All of these are attribute values
 * kept by the base class.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.Date;

/** A ring (pointing period) with the numbers of its operational day and survey. */
public class RingTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public void setRingOid(Long ringOid) { set(pla().RING.RING_OID, ringOid); }

	public String getPref() { return get(pla().RING.PREF); }
	public void setPref(String pref) { set(pla().RING.PREF, pref); }

	public void setStartTime(Long startTime) { set(pla().RING.START_TIME, startTime); }

	public void setEndTime(Long endTime) { set(pla().RING.END_TIME, endTime); }

	public Date getStartTimeUtc() { return get(pla().RING.START_TIME_UTC); }
	public void setStartTimeUtc(Date startTimeUtc) { set(pla().RING.START_TIME_UTC, startTimeUtc); }

	public Date getEndTimeUtc() { return get(pla().RING.END_TIME_UTC); }
	public void setEndTimeUtc(Date endTimeUtc) { set(pla().RING.END_TIME_UTC, endTimeUtc); }

	/**
	 * The day number is stored under the OD entity's attribute, not RING's, so one object holds
	 * values of joined entities.
	 */
	public Long getOdNumber() { return get(pla().OD.OD_NUMBER); }
	public void setOdNumber(Long odNumber) { set(pla().OD.OD_NUMBER, odNumber); }

	/**
	 * Likewise stored under the SURVEY entity's NUMBER attribute, not one of RING's.
	 */
	public void setSurveyNumber(Integer surveyNumber) { set(pla().SURVEY.NUMBER, surveyNumber); }

	@Override
	protected Attribute idAttribute() { return pla().RING.RING_OID; }
}

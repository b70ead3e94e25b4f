/*
 * Holds a survey's oid, number, description, and its start and end both as Long values and as UTC
 * dates. All are SURVEY attribute values stored by the base class.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.Date;

/** A sky survey. */
public class SurveyTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public void setSurveyOid(Long surveyOid) { set(pla().SURVEY.SURVEY_OID, surveyOid); }

	public Integer getNumber() { return get(pla().SURVEY.NUMBER); }
	public void setNumber(Integer number) { set(pla().SURVEY.NUMBER, number); }

	public String getDescription() { return get(pla().SURVEY.DESCRIPTION); }
	public void setDescription(String description) { set(pla().SURVEY.DESCRIPTION, description); }

	/**
	 * The Long times and the UTC dates are separate attributes and are set separately; the Long
	 * form has setters only.
	 */
	public void setStartTime(Long startTime) { set(pla().SURVEY.START_TIME, startTime); }

	public void setEndTime(Long endTime) { set(pla().SURVEY.END_TIME, endTime); }

	public Date getStartTimeUtc() { return get(pla().SURVEY.START_TIME_UTC); }
	public void setStartTimeUtc(Date startTimeUtc) { set(pla().SURVEY.START_TIME_UTC, startTimeUtc); }

	public Date getEndTimeUtc() { return get(pla().SURVEY.END_TIME_UTC); }
	public void setEndTimeUtc(Date endTimeUtc) { set(pla().SURVEY.END_TIME_UTC, endTimeUtc); }

	/**
	 * The survey oid is the attribute given to the base class as identifier.
	 */
	@Override
	protected Attribute idAttribute() { return pla().SURVEY.SURVEY_OID; }
}

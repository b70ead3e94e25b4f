package esac.archive.pla.common.model.transferobjects;

import java.util.Date;
import java.util.List;

/** An event of the pointing history; its flags are BOOLEAN values under EVENT attributes named by the flags. */
public class EventTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getEventOid() { return get(pla().EVENT.EVENT_OID); }
	public String getEventId() { return get(pla().EVENT.EVENT_ID); }
	public String getEventTitle() { return get(pla().EVENT.EVENT_TITLE); }
	public String getEventDescription() { return get(pla().EVENT.EVENT_DESCRIPTION); }
	public Date getStartTimeUtc() { return get(pla().EVENT.START_TIME_UTC); }
	public Date getEndTimeUtc() { return get(pla().EVENT.END_TIME_UTC); }

	public EventTypeTO getEventType() { return get("EVENT_TYPE"); }

	public List<EventFlagTO> getEventFlags() { return get("EVENT_FLAGS"); }
}

package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A flag of events; its event attribute names the BOOLEAN EVENT column holding it. Equal by identifier. */
public class EventFlagTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public void setEventFlagOid(Long eventFlagOid) { set(pla().EVENT_FLAG.EVENT_FLAG_OID, eventFlagOid); }

	public String getName() { return get(pla().EVENT_FLAG.NAME); }
	public void setName(String name) { set(pla().EVENT_FLAG.NAME, name); }

	public String getEventAttribute() { return get(pla().EVENT_FLAG.EVENT_ATTRIBUTE); }
	public void setEventAttribute(String eventAttribute) { set(pla().EVENT_FLAG.EVENT_ATTRIBUTE, eventAttribute); }

	@Override
	protected Attribute idAttribute() { return pla().EVENT_FLAG.EVENT_FLAG_OID; }
}

/*
 * Reads a timeline's oid, id, type and size from TIMELINE attribute values held by the base class,
 * plus its operational day as a nested object.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A time-ordered information file (timeline); its type is a PlaGlobalConstants.Toi_Type name. */
public class TimelineTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getTimelineOid() { return get(pla().TIMELINE.TIMELINE_OID); }
	public String getTimelineId() { return get(pla().TIMELINE.TIMELINE_ID); }
	public String getType() { return get(pla().TIMELINE.TYPE); }
	public Long getSize() { return get(pla().TIMELINE.SIZE); }

	public ODTO getOd() { return get("OD"); }

	/**
	 * Copying is left to the base class's copy(), so how deep the clone goes is decided there.
	 */
	public TimelineTO createClone() { return copy(); }

	@Override
	protected Attribute idAttribute() { return pla().TIMELINE.TIMELINE_OID; }
}

package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * The EVENT entity: an event of the satellite's pointing history. Its event flags are BOOLEAN columns of this
 * entity, named by EVENT_FLAG.EVENT_ATTRIBUTE and built at run time.
 */
public class EEvent extends PlaEntity {

	private static final long serialVersionUID = 1L;

	public final Attribute EVENT_OID = oid("EVENT_OID");
	public final Attribute EVENT_ID = attr("EVENT_ID", LiteralType.STRING);
	public final Attribute EVENT_TITLE = attr("EVENT_TITLE", LiteralType.STRING);
	public final Attribute EVENT_DESCRIPTION = attr("EVENT_DESCRIPTION", LiteralType.STRING);
	public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
	public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);

	EEvent() {
		super("EVENT", null);
	}
}

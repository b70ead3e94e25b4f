/*
 * Keeps a release's oid, name and date as RELEASE attribute values in the base class's storage,
 * with no fields of its own.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.Date;

/** A data release; equal to any release of the same identifier. */
public class ReleaseTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public Long getReleaseOid() { return get(pla().RELEASE.RELEASE_OID); }
	public void setReleaseOid(Long releaseOid) { set(pla().RELEASE.RELEASE_OID, releaseOid); }

	public String getName() { return get(pla().RELEASE.NAME); }
	public void setName(String name) { set(pla().RELEASE.NAME, name); }

	public Date getDate() { return get(pla().RELEASE.DATE); }
	public void setDate(Date date) { set(pla().RELEASE.DATE, date); }

	/**
	 * The oid attribute returned here is the identifier the base class goes by for this object.
	 */
	@Override
	protected Attribute idAttribute() { return pla().RELEASE.RELEASE_OID; }
}

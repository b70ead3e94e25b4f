/*
 * Supplementary file row equal by FILE_OID, so two FileTO objects for one file match in sets and
 * maps.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A supplementary data file. */
public class FileTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getFileOid() { return get(pla().FILE.FILE_OID); }
	public String getFileId() { return get(pla().FILE.FILE_ID); }
	public Long getSize() { return get(pla().FILE.SIZE); }

	@Override
	protected Attribute idAttribute() { return pla().FILE.FILE_OID; }
}

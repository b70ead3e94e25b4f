/*
 * Pointing history file with file id, file and creation date; equals falls back to
 * ResultBeanItem's.
 */
package esac.archive.pla.common.model.transferobjects;

import java.util.Date;

/** A pointing history file. */
public class PoshTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getFileId() { return get(pla().POSH.FILE_ID); }
	public String getFile() { return get(pla().POSH.FILE); }
	/**
	 * toString writes this Date in SESSION_DATE_FORMAT.
	 */
	public Date getCreationDate() { return get(pla().POSH.CREATION_DATE); }
}

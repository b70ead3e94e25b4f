package esac.archive.pla.common.model.transferobjects;

/** A document of maps (entity DOCUMENT_MAP). */
public class DocumentMapTO extends DocumentTO {

	private static final long serialVersionUID = 1L;

}

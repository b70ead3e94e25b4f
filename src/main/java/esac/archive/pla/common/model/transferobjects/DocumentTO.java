package esac.archive.pla.common.model.transferobjects;

/** A document attached to products; its kinds are its subclasses, each of its own document entity. */
public class DocumentTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getDocumentOid() { return get("DOCUMENT_OID"); }
	public String getDocumentId() { return get("DOCUMENT_ID"); }
	public Long getSize() { return get("SIZE"); }
}

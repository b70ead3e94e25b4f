package esac.archive.pla.common.model.transferobjects;

/** A document of cosmology products (entity DOCUMENT_COSMOLOGY). */
public class DocumentCosmologyTO extends DocumentTO {

	private static final long serialVersionUID = 1L;

}

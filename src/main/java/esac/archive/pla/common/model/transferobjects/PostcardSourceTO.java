package esac.archive.pla.common.model.transferobjects;

/** A postcard of a source (entity POSTCARD_SOURCE). */
public class PostcardSourceTO extends PostcardTO {

	private static final long serialVersionUID = 1L;

}

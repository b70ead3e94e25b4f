package esac.archive.pla.common.model.transferobjects;

/** A postcard of a cosmology product (entity POSTCARD_COSMOLOGY). */
public class PostcardCosmologyTO extends PostcardTO {

	private static final long serialVersionUID = 1L;

}

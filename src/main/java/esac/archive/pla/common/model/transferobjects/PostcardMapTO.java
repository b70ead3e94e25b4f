package esac.archive.pla.common.model.transferobjects;

/** A postcard of a map (entity POSTCARD_MAP). */
public class PostcardMapTO extends PostcardTO {

	private static final long serialVersionUID = 1L;

}

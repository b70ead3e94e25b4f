package esac.archive.pla.common.model.transferobjects;

/** A postcard of a source. */
public class SourcePostcardTO extends PostcardTO {

	private static final long serialVersionUID = 1L;

}

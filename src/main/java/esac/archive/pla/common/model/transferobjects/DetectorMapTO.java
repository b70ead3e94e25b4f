package esac.archive.pla.common.model.transferobjects;

/** A map of one detector. */
public class DetectorMapTO extends MapTO {

	private static final long serialVersionUID = 1L;
}

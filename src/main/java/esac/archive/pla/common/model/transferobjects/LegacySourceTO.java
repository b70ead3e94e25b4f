package esac.archive.pla.common.model.transferobjects;

/** A source of the legacy compact source catalogue. */
public class LegacySourceTO extends SourceTO {

	private static final long serialVersionUID = 1L;

}

package esac.archive.pla.common.model.transferobjects;

/** A source of the legacy SZ catalogue. */
public class LegacySZSourceTO extends SourceTO {

	private static final long serialVersionUID = 1L;

}

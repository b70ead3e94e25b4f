package esac.archive.pla.common.model.transferobjects;

/** Period of observation a map covers. */
public class MapPeriodTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public String getName() { return get(pla().MAP_PERIOD.NAME); }
}

/* Replacement (stand-in) for the archive framework's AngleUnit, written from how this project calls it. */
package esac.archive.absi.modules.common.skycoords;

/** Angle units offered to the user, with their display names. */
public enum AngleUnit {
	ARCSECONDS, ARCMINUTES, DEGREES;

	/** Lower-case display name, e.g. "arcseconds". */
	public String getName() {
		return name().toLowerCase();
	}
}

package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * The SOURCE entity: a source of a catalogue. Each catalogue's own source entity is a subclass sharing these
 * attributes, so that the most specific entity common to several source lists can be told by class.
 */
public class ESource extends PlaEntity {

	private static final long serialVersionUID = 1L;

	public final Attribute SOURCE_OID = oid("SOURCE_OID");
	public final Attribute NAME = attr("NAME", LiteralType.STRING, "", "Source name");
	public final Attribute GLON = attr("GLON", LiteralType.DOUBLE, "deg", "Galactic longitude");
	public final Attribute GLAT = attr("GLAT", LiteralType.DOUBLE, "deg", "Galactic latitude");
	public final Attribute RA = attr("RA", LiteralType.DOUBLE, "deg", "Right ascension (J2000)");
	public final Attribute DEC = attr("DEC", LiteralType.DOUBLE, "deg", "Declination (J2000)");
	public final Attribute COMMENT = attr("COMMENT", LiteralType.STRING, "", "Comment on the source");

	/**
	 * Angular distance, in radians, from the source (GLON, GLAT) to the point given by the two operands
	 * (galactic longitude and latitude, in degrees).
	 */
	public final IFunction DISTANCE_GALACTICS = new PlaFunction("DISTANCE_GALACTICS");

	ESource() {
		this("SOURCE", null);
	}

	protected ESource(String entityName, ESource parent) {
		super(entityName, parent);
	}

	public static ESource getInstance() {
		return PLAModel.getInstance().SOURCE;
	}

	/** Sources of the ECC catalogue. */
	public static class EccSource extends ESource {
		private static final long serialVersionUID = 1L;
		EccSource(ESource parent) { super("ECC_SOURCE", parent); }
	}

	/** Sources of the ESZ catalogue. */
	public static class EszSource extends ESource {
		private static final long serialVersionUID = 1L;
		EszSource(ESource parent) { super("ESZ_SOURCE", parent); }
	}

	/** Sources of the ERCSC catalogue. */
	public static class ErcscSource extends ESource {
		private static final long serialVersionUID = 1L;
		ErcscSource(ESource parent) { super("ERCSC_SOURCE", parent); }
	}

	/** Sources of the ERCSC catalogue, high frequencies. */
	public static class ErcscHighFreqSource extends ESource {
		private static final long serialVersionUID = 1L;
		ErcscHighFreqSource(ESource parent) { super("ERCSC_HIGH_FREQ_SOURCE", parent); }
	}

	/** Sources of the pre-legacy compact source catalogue. */
	public static class PreLegacySource extends ESource {
		private static final long serialVersionUID = 1L;
		PreLegacySource(ESource parent) { super("PRE_LEGACY_SOURCE", parent); }
	}

	/** Sources of the pre-legacy compact source catalogue, high frequencies. */
	public static class PreLegacyHighFreqSource extends ESource {
		private static final long serialVersionUID = 1L;
		PreLegacyHighFreqSource(ESource parent) { super("PRE_LEGACY_HIGH_FREQ_SOURCE", parent); }
	}

	/** Sources of the pre-legacy SZ catalogue. */
	public static class PreLegacySzSource extends ESource {
		private static final long serialVersionUID = 1L;
		PreLegacySzSource(ESource parent) { super("PRE_LEGACY_SZ_SOURCE", parent); }
	}

	/** Sources of the legacy compact source catalogue. */
	public static class LegacySource extends ESource {
		private static final long serialVersionUID = 1L;
		LegacySource(ESource parent) { super("LEGACY_SOURCE", parent); }
	}

	/** Sources of the legacy compact source catalogue, high frequencies. */
	public static class LegacyHighFreqSource extends ESource {
		private static final long serialVersionUID = 1L;
		LegacyHighFreqSource(ESource parent) { super("LEGACY_HIGH_FREQ_SOURCE", parent); }
	}

	/** Sources of the legacy SZ catalogue. */
	public static class LegacySzSource extends ESource {
		private static final long serialVersionUID = 1L;
		LegacySzSource(ESource parent) { super("LEGACY_SZ_SOURCE", parent); }
	}

	/** Sources of the legacy SZ union catalogue. */
	public static class LegacySzUnionSource extends ESource {
		private static final long serialVersionUID = 1L;
		LegacySzUnionSource(ESource parent) { super("LEGACY_SZ_UNION_SOURCE", parent); }
	}

	/** Sources of the legacy SZ validation catalogue. */
	public static class LegacySzValidationSource extends ESource {
		private static final long serialVersionUID = 1L;
		LegacySzValidationSource(ESource parent) { super("LEGACY_SZ_VALIDATION_SOURCE", parent); }
	}
}

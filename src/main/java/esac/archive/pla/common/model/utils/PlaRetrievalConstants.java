package esac.archive.pla.common.model.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Constants of data retrieval: kinds of retrieval, product types (download levels) and their lists per product. */
public final class PlaRetrievalConstants {

	private PlaRetrievalConstants() {
	}

	/** Kind of a retrieval element, stored in it under {@link #getKey()} as its name. */
	public enum RetrievalType {
		PRODUCT, POSTCARD;

		public String getKey() {
			return "RetrievalType";
		}
	}

	/** Product type (download level) of a retrieval element; toString() is its label. */
	public enum PlaProductType {
		MAP("Map"),
		MAP_DOCUMENT("Documents"),
		REP_MAP("Map cutout"),
		REP_MAP_ALL("Map cutout and image"),
		BEAM("Effective beams"),
		REP_BEAM("Beam cutout"),
		REP_BEAM_ALL("Beam cutout and image"),
		SOURCE("Source"),
		SOURCE_LIST("Source list"),
		SOURCE_LIST_DOCUMENT("Documents"),
		COSMO("Cosmology product"),
		COSMO_DOCUMENT("Documents"),
		DOCUMENT_MAP("Map document"),
		DOCUMENT_SOURCE_LIST("Source list document"),
		DOCUMENT_COSMOLOGY("Cosmology document"),
		GENERIC_FILE("File"),
		SW_FILE("Software"),
		ANC_DATA("Ancillary data"),
		OP_FILE("Operational file"),
		TOI("Timeline"),
		TOI_HK("House keeping timeline"),
		TOI_SCI("Science timeline"),
		TOI_SCI_AND_PTG("Science and pointing timelines"),
		/** Also the POSH.TYPE value of the pointing history catalogue. */
		POSH_CATALOG("Catalogue");

		private final String label;

		PlaProductType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static final List<PlaProductType> MAP_TYPES = list(PlaProductType.MAP, PlaProductType.MAP_DOCUMENT);

	public static final List<PlaProductType> SOURCE_LIST_TYPES = list(PlaProductType.SOURCE_LIST,
			PlaProductType.SOURCE_LIST_DOCUMENT);

	public static final List<PlaProductType> COSMOLOGY_TYPES = list(PlaProductType.COSMO, PlaProductType.COSMO_DOCUMENT);

	public static final List<PlaProductType> TOI_SCI_TYPES = list(PlaProductType.TOI_SCI, PlaProductType.TOI_SCI_AND_PTG);

	public static final List<PlaProductType> POSH_TYPES = list(PlaProductType.POSH_CATALOG);

	/** Product types of the science timelines. */
	public static final class ScienceTimelineProductType {

		private ScienceTimelineProductType() {
		}

		public static PlaProductType[] values() {
			return TOI_SCI_TYPES.toArray(new PlaProductType[0]);
		}
	}

	private static List<PlaProductType> list(PlaProductType... types) {
		return Collections.unmodifiableList(Arrays.asList(types));
	}
}

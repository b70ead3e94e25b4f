/*
 * Describes four entities of the data model (frequency maps, instruments, detectors and component
 * maps), each as a nested PlaEntity whose public fields are its typed attributes. A single
 * instance, created when the class loads, is reached through getInstance(). Each entity object is
 * built once, as a final field of that instance.
 */
package esac.archive.pla.common.umlmodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.pla.common.entitymodel.PlaEntity;

/** Earlier form of the archive's data model, kept for the map searches written against it. */
public class PLAModel {

	/**
	 * Created eagerly during class initialisation, so getInstance() never returns null and needs
	 * no locking.
	 */
	private static final PLAModel INSTANCE = new PLAModel();

	public final EFrequencyMap FREQUENCY_MAP = new EFrequencyMap();
	public final EInstrument INSTRUMENT = new EInstrument();
	public final EDetector DETECTOR = new EDetector();
	public final EComponentMap COMPONENT_MAP = new EComponentMap();

	private PLAModel() {
	}

	public static PLAModel getInstance() {
		return INSTANCE;
	}

	/** A map of one frequency. */
	public static class EFrequencyMap extends PlaEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * Each attribute is made by the base entity's attr from a column name and a LiteralType,
		 * in the order the fields are declared.
		 */
		public final Attribute ID = attr("ID", LiteralType.STRING);
		public final Attribute FREQUENCY = attr("FREQUENCY", LiteralType.INTEGER);
		public final Attribute MAP_TYPE = attr("MAP_TYPE", LiteralType.STRING);
		public final Attribute STOKE = attr("STOKE", LiteralType.STRING);
		public final Attribute ORDERING = attr("ORDERING", LiteralType.STRING);
		public final Attribute COORD_SYS = attr("COORD_SYS", LiteralType.STRING);
		public final Attribute NSIDE = attr("NSIDE", LiteralType.INTEGER);
		/**
		 * The package-private constructor means entity objects come from PLAModel's fields or this
		 * package only; the entity name is passed on to PlaEntity.
		 */
		EFrequencyMap() { super("FREQUENCY_MAP", null); }
	}

	/** An instrument. */
	public static class EInstrument extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		EInstrument() { super("INSTRUMENT", null); }
	}

	/** A detector. */
	public static class EDetector extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute ID = attr("ID", LiteralType.STRING);
		EDetector() { super("DETECTOR", null); }
	}

	/** A map of one separated component. */
	public static class EComponentMap extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute COMPONENT = attr("COMPONENT", LiteralType.STRING);
		public final Attribute PARAMETER = attr("PARAMETER", LiteralType.STRING);
		EComponentMap() { super("COMPONENT_MAP", null); }
	}
}

/*
 * Builds the whole entity model once, as a single instance whose public final fields are the
 * entities. Each field initializer constructs an entity and passes it through add, which records
 * it under its entity name, so getEntity resolves a name string to the same object the field
 * exposes. Initializers run in declaration order, so the map exists first and each parent entity
 * (MAP, SOURCE, TIMELINE) is built before the sub-entities that receive it. The nested classes
 * declare each entity's attributes through oid and attr, some with a unit and description, and
 * getAttributeDescription reads descriptions back.
 */
package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

import java.util.LinkedHashMap;
import java.util.Map;

/** The archive's data model: one instance of every entity, each named as its field, with its attributes. */
public class PLAModel {

	/**
	 * Created eagerly during class initialization; the JVM completes that before any other thread
	 * can read INSTANCE, so callers of getInstance get a fully built model.
	 */
	private static final PLAModel INSTANCE = new PLAModel();

	/**
	 * This must stay above the entity fields: initializers run top to bottom and add writes here,
	 * so moving it below would leave it null at the first add. LinkedHashMap keeps insertion
	 * order, so iteration follows declaration order.
	 */
	private final Map<String, PlaEntity> entities = new LinkedHashMap<String, PlaEntity>();

	/**
	 * MAP is the root map entity with a null parent, and the four map kinds below take it as
	 * parent, so they must follow it.
	 */
	public final EMap MAP = add(new EMap("MAP", null));
	public final EFrequencyMap FREQUENCY_MAP = add(new EFrequencyMap(MAP));
	public final EComponentMap COMPONENT_MAP = add(new EComponentMap(MAP));
	public final EAncillaryMap ANCILLARY_MAP = add(new EAncillaryMap(MAP));
	public final EDatesObsMap DATES_OBS_MAP = add(new EDatesObsMap(MAP));
	/**
	 * The entities from here to DETECTOR_SET have no parent.
	 */
	public final EMapRelease MAP_RELEASE = add(new EMapRelease());
	public final EMapPeriod MAP_PERIOD = add(new EMapPeriod());
	public final EProvenance PROVENANCE = add(new EProvenance());
	public final ERelease RELEASE = add(new ERelease());
	public final EFrequency FREQUENCY = add(new EFrequency());
	public final EInstrument INSTRUMENT = add(new EInstrument());
	public final EDetector DETECTOR = add(new EDetector());
	public final EDetectorSet DETECTOR_SET = add(new EDetectorSet());

	public final ECatalogue CATALOGUE = add(new ECatalogue());
	public final ECatalog CATALOG = add(new ECatalog());
	public final ECatalogRelease CATALOG_RELEASE = add(new ECatalogRelease());
	public final ESourceList SOURCE_LIST = add(new ESourceList());
	public final ESourceComment SOURCE_COMMENT = add(new ESourceComment());
	/**
	 * SOURCE is built before the twelve catalogue source entities that take it as parent; they are
	 * typed ESource, but each is its own subclass.
	 */
	public final ESource SOURCE = add(new ESource());
	public final ESource ECC_SOURCE = add(new ESource.EccSource(SOURCE));
	public final ESource ESZ_SOURCE = add(new ESource.EszSource(SOURCE));
	public final ESource ERCSC_SOURCE = add(new ESource.ErcscSource(SOURCE));
	public final ESource ERCSC_HIGH_FREQ_SOURCE = add(new ESource.ErcscHighFreqSource(SOURCE));
	public final ESource PRE_LEGACY_SOURCE = add(new ESource.PreLegacySource(SOURCE));
	public final ESource PRE_LEGACY_HIGH_FREQ_SOURCE = add(new ESource.PreLegacyHighFreqSource(SOURCE));
	public final ESource PRE_LEGACY_SZ_SOURCE = add(new ESource.PreLegacySzSource(SOURCE));
	public final ESource LEGACY_SOURCE = add(new ESource.LegacySource(SOURCE));
	public final ESource LEGACY_HIGH_FREQ_SOURCE = add(new ESource.LegacyHighFreqSource(SOURCE));
	public final ESource LEGACY_SZ_SOURCE = add(new ESource.LegacySzSource(SOURCE));
	public final ESource LEGACY_SZ_UNION_SOURCE = add(new ESource.LegacySzUnionSource(SOURCE));
	public final ESource LEGACY_SZ_VALIDATION_SOURCE = add(new ESource.LegacySzValidationSource(SOURCE));

	public final ECosmology COSMOLOGY = add(new ECosmology());
	public final ECosmologyType COSMOLOGY_TYPE = add(new ECosmologyType());
	/**
	 * One EDocument class serves four entity names, giving each the same attributes, and the
	 * postcard entities below follow the same pattern with EPostcard.
	 */
	public final EDocument DOCUMENT = add(new EDocument("DOCUMENT"));
	public final EDocument DOCUMENT_MAP = add(new EDocument("DOCUMENT_MAP"));
	public final EDocument DOCUMENT_SOURCE_LIST = add(new EDocument("DOCUMENT_SOURCE_LIST"));
	public final EDocument DOCUMENT_COSMOLOGY = add(new EDocument("DOCUMENT_COSMOLOGY"));
	public final EPostcard POSTCARD_MAP = add(new EPostcard("POSTCARD_MAP"));
	public final EPostcard POSTCARD_SOURCE = add(new EPostcard("POSTCARD_SOURCE"));
	public final EPostcard POSTCARD_COSMOLOGY = add(new EPostcard("POSTCARD_COSMOLOGY"));
	public final EFile FILE = add(new EFile());
	public final ESoftware SOFTWARE = add(new ESoftware());

	/**
	 * TIMELINE is the parent of the five timelines after it; only HK_TIMELINE uses a subclass,
	 * which adds HK_TYPE.
	 */
	public final ETimeline TIMELINE = add(new ETimeline("TIMELINE", null));
	public final ETimeline SCI_TIMELINE = add(new ETimeline("SCI_TIMELINE", TIMELINE));
	public final EHkTimeline HK_TIMELINE = add(new EHkTimeline(TIMELINE));
	public final ETimeline PTG_TIMELINE = add(new ETimeline("PTG_TIMELINE", TIMELINE));
	public final ETimeline SCIENCE_DATA_TIMELINE = add(new ETimeline("SCIENCE_DATA_TIMELINE", TIMELINE));
	public final ETimeline HOUSE_KEEPING_TIMELINE = add(new ETimeline("HOUSE_KEEPING_TIMELINE", TIMELINE));
	/**
	 * The entities from OD onward have no parent.
	 */
	public final EOd OD = add(new EOd());
	public final ERing RING = add(new ERing());
	public final ESurvey SURVEY = add(new ESurvey());
	public final EAncillaryData ANCILLARY_DATA = add(new EAncillaryData());
	public final EOperationalFile OPERATIONAL_FILE = add(new EOperationalFile());
	public final EOperationalFileType OPERATIONAL_FILE_TYPE = add(new EOperationalFileType());

	public final EPosh POSH = add(new EPosh());
	public final EEvent EVENT = add(new EEvent());
	public final EEventType EVENT_TYPE = add(new EEventType());
	public final EEventFlag EVENT_FLAG = add(new EEventFlag());
	public final EStateVector STATE_VECTOR = add(new EStateVector());

	/**
	 * The constructor is private, so INSTANCE is the only model.
	 */
	private PLAModel() {
	}

	public static PLAModel getInstance() {
		return INSTANCE;
	}

	/**
	 * The argument is returned with its own type, so each field keeps its specific class (for
	 * example EFrequencyMap) while it is registered. A second entity with a name already present
	 * would replace the first in the map, while the first one's field would still hold it.
	 */
	private <T extends PlaEntity> T add(T entity) {
		entities.put(entity.getEntityName(), entity);
		return entity;
	}

	/** The entity of that name, or null. */
	public IEntity getEntity(String entityName) {
		// The lookup is exact and case-sensitive: "COSMOLOGY" returns the COSMOLOGY field's
		// entity, and an unknown name gives null.
		return entities.get(entityName);
	}

	/** Text describing an attribute of the model, empty when there is none. */
	public static String getAttributeDescription(Attribute attr) {
		// Only an attribute whose entity is a PlaEntity can yield a description; for any other
		// entity, or a null description, the result is "", so callers need no null check.
		String description = (attr.getEntity() instanceof PlaEntity)
				? ((PlaEntity) attr.getEntity()).getDescription(attr) : null;
		return description == null ? "" : description;
	}

	/** A sky map product; its kinds are the sub-entities below. */
	public static class EMap extends PlaEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * oid declares the identifier attribute, and attr gives a column name and a LiteralType.
		 */
		public final Attribute MAP_OID = oid("MAP_OID");
		public final Attribute MAP_ID = attr("MAP_ID", LiteralType.STRING);
		public final Attribute TYPE = attr("TYPE", LiteralType.STRING);
		public final Attribute NSIDE = attr("NSIDE", LiteralType.INTEGER);
		public final Attribute COORDSYS = attr("COORDSYS", LiteralType.STRING);
		public final Attribute ORDERING = attr("ORDERING", LiteralType.STRING);
		/**
		 * SIZE is declared with a unit and a description, while fields built with attr(name, type)
		 * alone carry neither.
		 */
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		/**
		 * MAP passes null here, and each map kind passes the MAP instance.
		 */
		EMap(String entityName, EMap parent) { super(entityName, parent); }
	}

	/** A map of one frequency. */
	public static class EFrequencyMap extends EMap {
		private static final long serialVersionUID = 1L;
		/**
		 * These are added to the attributes inherited from EMap: each sub-entity instance runs
		 * EMap's initializers as well, so FREQUENCY_MAP has its own MAP_OID, SIZE and the rest,
		 * built on itself.
		 */
		public final Attribute RING_HALF = attr("RING_HALF", LiteralType.BOOLEAN);
		public final Attribute PIX_TYPE = attr("PIX_TYPE", LiteralType.STRING);
		public final Attribute ZODI_CORR = attr("ZODI_CORR", LiteralType.BOOLEAN);
		public final Attribute STOKES = attr("STOKES", LiteralType.STRING);
		/**
		 * The entity name is fixed here, so only the parent is passed in.
		 */
		EFrequencyMap(EMap parent) { super("FREQUENCY_MAP", parent); }
	}

	/** A map of one separated component. */
	public static class EComponentMap extends EMap {
		private static final long serialVersionUID = 1L;
		public final Attribute COMPONENT = attr("COMPONENT", LiteralType.STRING);
		public final Attribute METHOD = attr("METHOD", LiteralType.STRING);
		EComponentMap(EMap parent) { super("COMPONENT_MAP", parent); }
	}

	/** An ancillary map. */
	public static class EAncillaryMap extends EMap {
		private static final long serialVersionUID = 1L;
		public final Attribute CATEGORY = attr("CATEGORY", LiteralType.STRING);
		EAncillaryMap(EMap parent) { super("ANCILLARY_MAP", parent); }
	}

	/** A map of the dates of observation. */
	public static class EDatesObsMap extends EMap {
		private static final long serialVersionUID = 1L;
		/**
		 * The dates-of-observation table shows this flag as Yes or No.
		 */
		public final Attribute PARTIAL_MAP = attr("PARTIAL_MAP", LiteralType.BOOLEAN);
		EDatesObsMap(EMap parent) { super("DATES_OBS_MAP", parent); }
	}

	/** Release of a map (older model). */
	public static class EMapRelease extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute DATE = attr("DATE", LiteralType.DATE);
		public final Attribute NUMBER = attr("NUMBER", LiteralType.STRING);
		EMapRelease() { super("MAP_RELEASE", null); }
	}

	/** Period of observation a map covers. */
	public static class EMapPeriod extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		EMapPeriod() { super("MAP_PERIOD", null); }
	}

	/** Category (provenance) of a product. */
	public static class EProvenance extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute PROVENANCE_OID = oid("PROVENANCE_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		EProvenance() { super("PROVENANCE", null); }
	}

	/** A data release. */
	public static class ERelease extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute RELEASE_OID = oid("RELEASE_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		/**
		 * RELEASE.DATE is the attribute the cosmology table's Release column is bound to.
		 */
		public final Attribute DATE = attr("DATE", LiteralType.DATE);
		ERelease() { super("RELEASE", null); }
	}

	/** A frequency channel, in GHz. */
	public static class EFrequency extends PlaEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * The value is an INTEGER in GHz, so 143 stands for 143 GHz.
		 */
		public final Attribute VALUE = attr("VALUE", LiteralType.INTEGER, "GHz", "Frequency");
		EFrequency() { super("FREQUENCY", null); }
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
		public final Attribute DETECTOR_OID = oid("DETECTOR_OID");
		public final Attribute DETECTOR_ID = attr("DETECTOR_ID", LiteralType.STRING);
		public final Attribute DESCRIPTION = attr("DESCRIPTION", LiteralType.STRING);
		EDetector() { super("DETECTOR", null); }
	}

	/** A set of detectors a map is made from. */
	public static class EDetectorSet extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute DETECTOR_SET_OID = oid("DETECTOR_SET_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		public final Attribute DESCRIPTION = attr("DESCRIPTION", LiteralType.STRING);
		EDetectorSet() { super("DETECTOR_SET", null); }
	}

	/** A catalogue (a version of a catalogue of sources). */
	public static class ECatalogue extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute CATALOGUE_OID = oid("CATALOGUE_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		public final Attribute NOTES_DATE = attr("NOTES_DATE", LiteralType.DATE);
		public final Attribute SUP_DATA_DATE = attr("SUP_DATA_DATE", LiteralType.DATE);
		ECatalogue() { super("CATALOGUE", null); }
	}

	/** A catalogue (older model). */
	public static class ECatalog extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute CATALOG_OID = oid("CATALOG_OID");
		public final Attribute CATALOG_ID = attr("CATALOG_ID", LiteralType.STRING);
		/**
		 * This holds an entity name as a plain string rather than a reference.
		 */
		public final Attribute SOURCES_ENTITY = attr("SOURCES_ENTITY", LiteralType.STRING);
		ECatalog() { super("CATALOG", null); }
	}

	/** Release of a catalogue (older model). */
	public static class ECatalogRelease extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute VERSION_NAME = attr("VERSION_NAME", LiteralType.STRING);
		public final Attribute DATE = attr("DATE", LiteralType.DATE);
		public final Attribute NOTES_DATE = attr("NOTES_DATE", LiteralType.DATE);
		public final Attribute SUP_DATA_DATE = attr("SUP_DATA_DATE", LiteralType.DATE);
		ECatalogRelease() { super("CATALOG_RELEASE", null); }
	}

	/** A list of sources of a catalogue; SOURCES_ENTITY names the entity holding its sources. */
	public static class ESourceList extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute SOURCE_LIST_OID = oid("SOURCE_LIST_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		/**
		 * getEntity turns this string into the entity object, for example "ECC_SOURCE" into the
		 * ECC_SOURCE field's entity.
		 */
		public final Attribute SOURCES_ENTITY = attr("SOURCES_ENTITY", LiteralType.STRING);
		ESourceList() { super("SOURCE_LIST", null); }
	}

	/** Notes on a source (older model). */
	public static class ESourceComment extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute TEXT_NOTE = attr("TEXT_NOTE", LiteralType.STRING);
		ESourceComment() { super("SOURCE_COMMENT", null); }
	}

	/** A cosmology product. */
	public static class ECosmology extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute COSMOLOGY_OID = oid("COSMOLOGY_OID");
		/**
		 * FILE_ID and SIZE back the File name and Size columns of the cosmology table.
		 */
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		ECosmology() { super("COSMOLOGY", null); }
	}

	/** Type of a cosmology product. */
	public static class ECosmologyType extends PlaEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * NAME backs the File type column, and the cosmology view also maps the type name to a
		 * CosmoType to choose how results are sent.
		 */
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		ECosmologyType() { super("COSMOLOGY_TYPE", null); }
	}

	/** A document attached to products; one entity per kind of product. */
	public static class EDocument extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute DOCUMENT_OID = oid("DOCUMENT_OID");
		public final Attribute DOCUMENT_ID = attr("DOCUMENT_ID", LiteralType.STRING);
		public final Attribute DOCUMENT_TYPE = attr("DOCUMENT_TYPE", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		/**
		 * Only a name is taken, so every document entity has a null parent.
		 */
		EDocument(String entityName) { super(entityName, null); }
	}

	/** A postcard (preview image) of a product; one entity per kind of product. */
	public static class EPostcard extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute POSTCARD_OID = oid("POSTCARD_OID");
		public final Attribute POSTCARD_ID = attr("POSTCARD_ID", LiteralType.STRING);
		public final Attribute DISTRIBUTION_PATH = attr("DISTRIBUTION_PATH", LiteralType.STRING);
		public final Attribute CALIBRATED = attr("CALIBRATED", LiteralType.BOOLEAN);
		/**
		 * As with documents, every postcard entity has a null parent.
		 */
		EPostcard(String entityName) { super(entityName, null); }
	}

	/** A supplementary data file. */
	public static class EFile extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute FILE_OID = oid("FILE_OID");
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		public final Attribute FILE_TYPE = attr("FILE_TYPE", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		EFile() { super("FILE", null); }
	}

	/** A software file. */
	public static class ESoftware extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute SOFTWARE_OID = oid("SOFTWARE_OID");
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		ESoftware() { super("SOFTWARE", null); }
	}

	/** A time-ordered information file (timeline); TYPE is a PlaGlobalConstants.Toi_Type name. */
	public static class ETimeline extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute TIMELINE_OID = oid("TIMELINE_OID");
		public final Attribute TIMELINE_ID = attr("TIMELINE_ID", LiteralType.STRING);
		/**
		 * TYPE stores a name as a string, not a link to another entity.
		 */
		public final Attribute TYPE = attr("TYPE", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		/**
		 * TIMELINE passes null here, and its sub-timelines pass TIMELINE.
		 */
		ETimeline(String entityName, ETimeline parent) { super(entityName, parent); }
	}

	/** A house keeping timeline. */
	public static class EHkTimeline extends ETimeline {
		private static final long serialVersionUID = 1L;
		public final Attribute HK_TYPE = attr("HK_TYPE", LiteralType.STRING);
		/**
		 * The name is fixed, and the parent passed in is TIMELINE.
		 */
		EHkTimeline(ETimeline parent) { super("HK_TIMELINE", parent); }
	}

	/** An operational day; START_TIME and END_TIME are on-board times. */
	public static class EOd extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute OD_OID = oid("OD_OID");
		/**
		 * OD_NUMBER and the on-board START_TIME and END_TIME are LONG, while the _UTC pair is
		 * typed DATE.
		 */
		public final Attribute OD_NUMBER = attr("OD_NUMBER", LiteralType.LONG);
		public final Attribute START_TIME = attr("START_TIME", LiteralType.LONG);
		public final Attribute END_TIME = attr("END_TIME", LiteralType.LONG);
		public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
		public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);
		EOd() { super("OD", null); }
	}

	/** A ring (pointing period); PREF is its pointing id. */
	public static class ERing extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute RING_OID = oid("RING_OID");
		/**
		 * PREF is a STRING, and the times follow the same layout as OD: LONG on-board times plus
		 * DATE UTC times.
		 */
		public final Attribute PREF = attr("PREF", LiteralType.STRING);
		public final Attribute START_TIME = attr("START_TIME", LiteralType.LONG);
		public final Attribute END_TIME = attr("END_TIME", LiteralType.LONG);
		public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
		public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);
		ERing() { super("RING", null); }
	}

	/** A sky survey. */
	public static class ESurvey extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute SURVEY_OID = oid("SURVEY_OID");
		/**
		 * Surveys are numbered with an INTEGER, unlike OD_NUMBER, which is a LONG.
		 */
		public final Attribute NUMBER = attr("NUMBER", LiteralType.INTEGER);
		public final Attribute DESCRIPTION = attr("DESCRIPTION", LiteralType.STRING);
		public final Attribute START_TIME = attr("START_TIME", LiteralType.LONG);
		public final Attribute END_TIME = attr("END_TIME", LiteralType.LONG);
		public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
		public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);
		ESurvey() { super("SURVEY", null); }
	}

	/** An ancillary data file. */
	public static class EAncillaryData extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute ANCILLARY_DATA_OID = oid("ANCILLARY_DATA_OID");
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		/**
		 * FILE and FILE_ID are separate STRING attributes.
		 */
		public final Attribute FILE = attr("FILE", LiteralType.STRING);
		public final Attribute DATA_TYPE = attr("DATA_TYPE", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
		public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);
		EAncillaryData() { super("ANCILLARY_DATA", null); }
	}

	/** An operational file. */
	public static class EOperationalFile extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute OPERATIONAL_FILE_OID = oid("OPERATIONAL_FILE_OID");
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		public final Attribute FILE = attr("FILE", LiteralType.STRING);
		public final Attribute SIZE = attr("SIZE", LiteralType.LONG, "bytes", "File size");
		public final Attribute START_TIME_UTC = attr("START_TIME_UTC", LiteralType.DATE);
		public final Attribute END_TIME_UTC = attr("END_TIME_UTC", LiteralType.DATE);
		EOperationalFile() { super("OPERATIONAL_FILE", null); }
	}

	/** Type of an operational file. */
	public static class EOperationalFileType extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute OPERATIONAL_FILE_TYPE_OID = oid("OPERATIONAL_FILE_TYPE_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		public final Attribute DESCRIPTION = attr("DESCRIPTION", LiteralType.STRING);
		EOperationalFileType() { super("OPERATIONAL_FILE_TYPE", null); }
	}

	/** A pointing history file; TYPE is a PlaProductType label (e.g. the catalogue). */
	public static class EPosh extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute POSH_OID = oid("POSH_OID");
		/**
		 * TYPE stores the label as a string, not as an enum value.
		 */
		public final Attribute TYPE = attr("TYPE", LiteralType.STRING);
		public final Attribute FILE_ID = attr("FILE_ID", LiteralType.STRING);
		public final Attribute FILE = attr("FILE", LiteralType.STRING);
		public final Attribute CREATION_DATE = attr("CREATION_DATE", LiteralType.DATE);
		EPosh() { super("POSH", null); }
	}

	/** Type of an event. */
	public static class EEventType extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		EEventType() { super("EVENT_TYPE", null); }
	}

	/** A flag of events; EVENT_ATTRIBUTE names the BOOLEAN column of EVENT holding it. */
	public static class EEventFlag extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute EVENT_FLAG_OID = oid("EVENT_FLAG_OID");
		public final Attribute NAME = attr("NAME", LiteralType.STRING);
		/**
		 * The stored string is a column name of EVENT, so it must match a BOOLEAN attribute built
		 * there at run time.
		 */
		public final Attribute EVENT_ATTRIBUTE = attr("EVENT_ATTRIBUTE", LiteralType.STRING);
		EEventFlag() { super("EVENT_FLAG", null); }
	}

	/** A state vector of the satellite's pointing history. */
	public static class EStateVector extends PlaEntity {
		private static final long serialVersionUID = 1L;
		public final Attribute STATE_VECTOR_OID = oid("STATE_VECTOR_OID");
		/**
		 * Dwell duration is in seconds, and the two executed pointing angles are in degrees.
		 */
		public final Attribute DWELL_DURATION = attr("DWELL_DURATION", LiteralType.DOUBLE, "s", "Duration of the dwell");
		public final Attribute EXECUTEDLONGITUDE = attr("EXECUTEDLONGITUDE", LiteralType.DOUBLE, "deg",
				"Longitude of the executed pointing");
		public final Attribute EXECUTEDLATITUDE = attr("EXECUTEDLATITUDE", LiteralType.DOUBLE, "deg",
				"Latitude of the executed pointing");
		EStateVector() { super("STATE_VECTOR", null); }
	}
}

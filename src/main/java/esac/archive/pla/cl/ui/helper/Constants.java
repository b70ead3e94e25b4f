/*
 * Gathers the fixed values the archive's Swing client shares: window, menu and button texts,
 * MessageFormat message templates, icon and resource names, SAMP message keys, numeric limits,
 * date and number formats, and nested enums for filter and grouping choices. ARRANGE_BY_ATTR pairs
 * a display label with a PLAModel attribute. The static EnumSet fields pick which of those
 * attributes apply to each map or timeline kind, and the Maps and TimelineType enums keep those
 * sets and hand them out as lists. Lookup methods turn a label, name, type or entity back into an
 * enum constant and return null when nothing matches. All fields are static and shared, and
 * several of them hold mutable objects.
 */
package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.skycoords.AngleUnit;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.utils.PlaGlobalConstants;

import healpix.essentials.Scheme;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Logger;

/**
 * Only static members are declared. Static fields initialise from top to bottom on first use, so
 * an initialiser may name by simple name only fields declared above it, as IMAGES_PATH reads
 * RESOURCE_PATH. The nested enums are separate classes that initialise when first touched, and the
 * EnumSet fields at the GROUP_BY and SORT_BY lines touch ARRANGE_BY_ATTR while this class itself
 * initialises.
 */
public class Constants {

	/**
	 * Read only by BackgroundImage.getSampCmdMap, which logs here any exception raised while
	 * building its script command and then returns null.
	 */
	private final static Logger logger = Utils
			.getLogger(Constants.class);


	/**
	 * Constant for the origin of the call
	 */
	public static final String ORIGIN = "UI";

	/**
	 * Constant for the archive name.
	 */
	public static final String ARCHIVE_NAME = "PLA";

	/**
	 * Constant for the archive description.
	 */
	public static final String ARCHIVE_DESCRIPTION = "Planck Legacy Archive";


	/** SAMP Constants **/
	public static final String SAMP_IMAGE_LOAD_FITS = "image.load.fits";
	/**
	 * Message types of the SAMP interoperability standard. The load types ask a receiving desktop
	 * client to load an image or table from a location, while SAMP_SEND_SCRIPT is not one of the
	 * standard load types and carries script text under the key SAMP_SCRIPT_PARAM.
	 */
	public static final String SAMP_TABLE_LOAD_VOTABLE = "table.load.votable";
	public static final String SAMP_TABLE_LOAD_FITS = "table.load.fits";
	public static final String SAMP_SEND_SCRIPT = "script.aladin.send";

	/**
	 * Parameter keys for those messages. The url value points at the file to load, image-id or
	 * table-id give the loaded data an identifier the receiver keeps, and name is a label the
	 * receiver may display.
	 */
	public static final String SAMP_URL_PARAM = "url";
	public static final String SAMP_IMAGE_ID_PARAM = "image-id";
	public static final String SAMP_TABLE_ID_PARAM  = "table-id";
	public static final String SAMP_NAME_PARAM  = "name";
	public static final String SAMP_SCRIPT_PARAM  = "script"; 


	/** Producer-Consumer Constants **/
	public static final int   PRODUCER_CONSUMER_PAGE_SIZE = 100;

	public static final int   INI_SESSION_VALUE = -1;

	public static final String    SESSION_AUTHENTICATION = "authenticate";
	public static final String    SESSION_NEXT = "next";


	/** Session constants **/
	public static byte basicEncryptionMask = (byte) 0x9C;

	public static final String NA_STRING = "N/A";

	/** Pla logger name */
	public static final String PLA_LOGGER = "esac.archive";

	public static final String DEF_USER = "guest";

	/** System property name - console log level. **/
	public static final String LOG_LEVEL_SYSTEM_PROPERTY = "log.level";

	/**
	 * Ratio width/height constant value
	 */
	public static final double RATIO =  0.968;

	/**
	 * Boxed Integer rather than int. Comparing two Integer objects that hold 1000 with == tests
	 * identity, and 1000 lies outside the small range whose boxes Integer.valueOf reuses, so
	 * compare these bounds with equals or after unboxing.
	 */
	public static final Integer MAXIMUM_COUNTER_VIEW = 1000;
	public static final Integer MINIMUM_COUNTER_VIEW = 1;

	/**
	 * Constant for the default combobox value selected.
	 */
	public static final String DEF_COMBO_VALUE = "All";

	/**
	 * Same text as DEF_COMBO_VALUE and as the 'All' that BinaryType.toString and
	 * Instrument.toString return for ANY, so a value selected from any of them can be tested
	 * against this one constant. InstrumentMap and BinaryValueMap also map their 'Both' and 'Any'
	 * keys to it.
	 */
	public static final String ALL_VALUE = "All";

	/**
	 * Serves as the label of ARRANGE_BY_ATTR.NONE, so ARRANGE_BY_ATTR.getAttrByLabel("None")
	 * yields NONE, whose attribute is null; code that groups by the chosen attribute has to treat
	 * that null as no grouping.
	 */
	public static final String NO_GROUP = "None";

	public static final String SER_SEP = "\n";

	/**
	 * Index 0 holds the same text as ASCENDING, so a selected item can be checked with
	 * ASCENDING.equals(item) to tell the two sort directions apart.
	 */
	public static final String ASCENDING_COMBO []= {"Ascending", "Descending"};

	public static final String CALIBRATED_POSTCARDS = "calibratedPostcards";
	public static final String ASCENDING = "Ascending";


	/**
	 * Filled from AngleUnit.getName at class load, in the order arcseconds, arcminutes, degrees.
	 * DEFAULT_RADIUS_UNIT calls the same method for ARCMINUTES, so it equals entry 1 and is found
	 * in this array by an equals test.
	 */
	public static final String RADIUS_UNIT_COMBO []= {
		AngleUnit.ARCSECONDS.getName(),
		AngleUnit.ARCMINUTES.getName(),
		AngleUnit.DEGREES.getName()
	};

	/**
	 * Short unit texts equal to the UNITS_LABELS values for Angle.Unit.ARCMINUTES, ARCSECONDS and
	 * DEGREES, listed with arcmin first.
	 */
	public static final String RADIUS_UNIT_COMBO_SHORT_VALUES []= {
		"arcmin", "arcsec", "deg"};

	/** Unit of the default circle radius, one of RADIUS_UNIT_COMBO. */
	public static final String DEFAULT_RADIUS_UNIT = AngleUnit.ARCMINUTES.getName();

	public static final Integer DEFAULT_PAGE_SIZE = 50;
	public static final Integer DEFAULT_PAGE_NUMBER = 1;
	/**
	 * Built once from page 1 and size 50 when the class initialises. Every caller gets this same
	 * PaginationQB object, so any change a caller makes to it would be seen by all later users of
	 * the default.
	 */
	public static final PaginationQB DEFAULT_PAGINATION = new PaginationQB(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);

	/**
	 * Constants for supplementary data, cosmology products and RIMO views
	 */
	public static final String SUPPLEMENTARY_DATA_TAB_RESULT_NAME = "Supplementary data";
	public static final String SUPPLEMENTARY_DATA_FILE_TYPE = "SUP_DATA";

	public static final String COSMOLOGY_PRODUCTS_TAB_RESULT_NAME = "Cosmology products and power spectra";
	/**
	 * Holds the same SUP_DATA type as SUPPLEMENTARY_DATA_FILE_TYPE, so a file-type value alone
	 * cannot tell cosmology products from supplementary data; RIMO_FILE_TYPE uses DOCUMENT
	 * instead.
	 */
	public static final String COSMOLOGY_PRODUCTS_FILE_TYPE = "SUP_DATA";

	public static final String RIMO_TAB_RESULT_NAME = "RIMO";
	public static final String RIMO_FILE_TYPE = "DOCUMENT";

	/**
	 * Values for data cache objects
	 */
	public static final String CACHE_MAP_DETAILS  		  = "mapDetails_";
	/**
	 * Each prefix differs from the others before its trailing underscore, so when a key is formed
	 * as prefix plus identifier, one identifier under two prefixes, as in mapDetails_42 and
	 * sourceDetails_42, gives two distinct keys.
	 */
	public static final String CACHE_SOURCE_DETAILS  	  = "sourceDetails_";
	public static final String CACHE_MAP_POSTCARDS  	  = "mapPostcards_";
	public static final String CACHE_SOURCE_POSTCARDS 	  = "sourcePostcards_";
	public static final String CACHE_EVENT_FLAGS 	  	  = "eventFlags_";
	public static final String CACHE_STATE_VECTOR_EVENT   = "stateVectorEvent_";
	public static final String CACHE_BACKGROUND_IMG  	  = "backgroundImage_";
	public static final String CACHE_DETECTOR_SET 		  = "detectorSetOid_";
	public static final String CACHE_COSMO_PRODUCTS 	  = "cosmoProducts_";
	public static final String CACHE_COSMO_POSTCARDS 	  = "cosmoPostcards_";
	public static final String CACHE_LATEST_RIMO 		  = "latestRimo_";

	/** 
	 * Layout types APIs
	 ***/
	public static final String TYPE_MAPS                  = "Maps";
	/**
	 * Points at the supplementary-data tab name instead of a literal of its own, so this layout
	 * type and SUPPLEMENTARY_DATA_TAB_RESULT_NAME always carry the same text;
	 * TITLE_RESULT_SUP_DATA repeats that text as a separate literal.
	 */
	public static final String TYPE_FILES                 = SUPPLEMENTARY_DATA_TAB_RESULT_NAME;
	public static final String TYPE_OP_FILES              = "Operational files";
	public static final String TYPE_TIMELINES             = "Timelines";
	public static final String TYPE_DOCS                  = "Documents";
	public static final String TYPE_ANCILLARY_DATA        = "Ancillary data";
	public static final String TYPE_COSMOLOGY			  = "Cosmology products";
	public static final String TYPE_SOFTWARE              = "Software files";
	

	/**
	 * Epoch options 
	 **/
	public static final String EPOCH_B1950 = "B1950";
	public static final String EPOCH_J2000 = "J2000";
	/**
	 * Array order fixes the positions: B1950 at index 0, J2000 at index 1.
	 */
	public static final String[] EPOCH_MAP = {EPOCH_B1950, EPOCH_J2000};


	/**
	 * Download statuses for buttons labels 
	 */
	public static final String DIRECT_DOWNLOAD_STATUS	  = "directDownloadSt";
	public static final String GET_DETAILS_STATUS		  = "getDetailsSt";
	public static final String ADD_ITEM_TO_SHOPPING_LIST_STATUS     = "addItemToShoppingListSt";
	public static final String ADD_SELECTED_ITEMS_TO_SHOPPING_LIST_STATUS = "addSelectedItemsToShoppingListSt";
	public static final String EXECUTE_QUERY_STATUS   	  = "executeQuerySt";

	/** The distance function */
	public static final String DISTANCE_FUNCTION = "DISTANCE"; 

	/**
	 * Constant for the anonymous user
	 */
	public static final String ANONYMOUS_USER         	= "anonymous";
	/**
	 * Joins a parent view name to a child name. PCCS_0_1_CAT_EXTENDED, PCCS_0_2_CAT_EXTENDED,
	 * POSH_EXTENDED and OP_FILES_EXTENDED write such joins out as literals, so a change to this
	 * separator or to a view name has to be repeated in them by hand.
	 */
	public static final String NAME_SEP     				= ":";

	public static final String DEFAULT_DOC_TYPE = "GENERAL";
	/**
	 * Value for the filter of "Frequency Map" 
	 */
	public static final String FREQ_MAP_TYPE = "Frequency map";

	/**
	 * Value for the filter of "Ancillary Map" 
	 */
	public static final String ANC_MAP_TYPE = "Ancillary map";

	/**
	 * Value for the filter of "Component Map" 
	 */
	public static final String COMP_MAP_TYPE = "Component map";

	/**
	 * Value for the filter of "DatesObs Map" 
	 */
	public static final String DATES_OBS_TYPE = "DatesObs map";

	public static final String ZIP_FILE_SUFFIX = "zip";

	public static final String AUTH_ERROR_PROP = "authorization.error";

	/**
	 * Map reprojection constants
	 */
	public static final Angle DEFAULT_RADIUS_VALUE = new Angle(60.0, Angle.Unit.ARCMINUTES);
	/**
	 * Each Angle keeps its own unit; the 60-arcminute default radius above equals one degree. The
	 * 2-degree default cutout width is 120 arcminutes, so at DEFAULT_RESOLUTION_VALUE of 0.25
	 * arcmin per pixel it spans 120 / 0.25 = 480 pixels per side. At the 10-degree maximum width
	 * the same pixel size gives 2400, and at MIN_RESOLUTION_VALUE of 1 arcsecond a 2-degree width
	 * already gives 7200.
	 */
	public static final Angle DEFAULT_ROI_WIDTH_VALUE = new Angle(2.0, Angle.Unit.DEGREES);
	public static final Angle MIN_ROI_WIDTH_VALUE = new Angle(0.0, Angle.Unit.DEGREES);
	public static final Angle MAX_ROI_WIDTH_VALUE = new Angle(10.0, Angle.Unit.DEGREES);
	public static final Angle MIN_RESOLUTION_VALUE = new Angle(1.0, Angle.Unit.ARCSECONDS);
	public static final Angle MIN_ROTATION_VALUE = new Angle(0.0, Angle.Unit.DEGREES);
	public static final Angle MAX_ROTATION_VALUE = new Angle(359.0, Angle.Unit.DEGREES);
	public static final Angle DEFAULT_RESOLUTION_VALUE = new Angle(0.25, Angle.Unit.ARCMINUTES);
	public static final Integer SYNC_REP_MAP_MAX_N_OF_PIXELS = 3000;
	public static final Integer REP_MAP_MAX_N_OF_PIXELS = 10000;
	public static final String DEFAULT_EXTENSION_NUMBER = "1";
	public static final String DEFAULT_COLUMN = "1";
	/**
	 * Effective beam downloading constants 
	 */
	public static final Integer EFF_BEAMS_MAX_N_OF_PIXELS = 10;
	/**
	 * With the healpix library an NSide of 256 divides the sphere into 12 × 256 × 256 = 786432
	 * pixels. ORDER picks Scheme.RING, the numbering in which pixel indices run around rings of
	 * constant latitude, so pixel numbers computed under the NESTED scheme would not match these.
	 */
	public static final Integer DEF_NSIDE_BEAMS = 256;
	public static final Scheme  ORDER = Scheme.RING;
	public static final Integer LOWEST_HFI_FREQ = 100;
	public static final Integer MAX_BEAMS_NUMBER = 50;

	/**
	 *  Component size constants
	 */ 
	public static final Dimension POSH_EVENT_DESC_DIM = new Dimension(200, 40);
	/**
	 * Dimension exposes public width and height fields, so a component that alters one of these
	 * shared objects changes the size for every other user; copy it with new Dimension(...) before
	 * adjusting.
	 */
	public static final Dimension SOURCE_COMMENT_DIM = new Dimension(150, 40);
	public static final Dimension PREVIEW_IMG_DIM = new Dimension(130, 130);
	public static final int DDOWNLOAD_SRC_FILE = 250;
	public static final int DDOWNLOAD_DEST_FILE = 250;

	/**
	 * Retrieval panel values to check at the beginning of the retrieval
	 */
	public static final int RET_MIN = 0;
	public static final int RET_MAX = 100;

	/**
	 * Spatial constraints polygon values 
	 */
	public static final String GEOMETRY        			= "GEOMETRY";
	/**
	 * Value to check to refresh the Columns Selection panel when group of results selected 
	 */
	public static final String COLUMN_SELECTION         = "COLUMN_SELECTION";

	/**
	 * Value (check box) for Timeline filters
	 */
	public static final String TIME_FILTER         = "TIME_FILTER";

	/**
	 * Help params values
	 */
	 public static final String HELPSET_NAME = "PlaHelp.hs";
	 public static final String HELP_ANCHOR = "HelpAnchor";
	 public static final String HELP_TOOLBAR_BUTTON_NAME = "helpToolbarButton";
	 public static final String RESULTS_HELP_TARGET = "search.results";
	 public static final String FREQ_MAP_HELP_TARGET = "maps.searchOverview";
	 public static final String CATALOG_HELP_TARGET = "catsearch.catalog";
	 public static final String CATALOG_DOCS_HELP_TARGET = "catsearch.documents";
	 public static final String SPATIAL_CONSTRAINTS_HELP_TARGET = "catsearch.spatialconstraints";
	 public static final String COLUMN_SELECTION_HELP_TARGET = "catsearch.columnselection";
	 public static final String POSH_RESULTS_HELP_TARGET = "posh.resultsdisplay";
	 public static final String TIME_FILTER_HELP_TARGET = "timeordinf.timefilters";
	 public static final String POSH_EVENT_FILTER_HELP_TARGET = "posh.eventfilters";
	 public static final String POSH_HKEEPING_FILTER_HELP_TARGET = "posh.statevectorfilters";
	 public static final String TIMELINES_SEARCH_HELP_TARGET = "timelines.search";         
	 public static final String OP_FILES_HELP_TARGET = "opFiles.overview";         
	 public static final String ANCILLARY_DATA_HELP_TARGET = "ancillaryData.overview";         
	 public static final String UI_CONFIG_HELP_TARGET = "menu.uiconfig";
	 public static final String MAP_REP_HELP_TARGET = "maps.reprojection";
	 public static final String SOFTWARE_HELP_TARGET = "software.softwareSearchOverview";
	 public static final String BEAMS_HELP_TARGET = "beams.beamsSearchOverview";

	 /**
	 * Tab result tab labels values
	 */
	public static final String POSH = "POSH";

	/**
	 * Window titles values
	 */
	public static final String PLA_MAIN_TAB   = "Main Tab";
	public static final String MAIN_WINDOW_HELP = "PLA - Online Help";
	/**
	 * Result tab values
	 */
	public static final String TITLE_RESULT_MAPS    = "Maps";
	public static final String TITLE_RESULT_SUP_DATA = "Supplementary data";
	public static final String TITLE_RESULT_SOURCES = "ERCSC sources";
	/**
	 * MessageFormat.format(TITLE_RESULT_POSH, 3) gives 'POSH 3'. A numeric argument of four or
	 * more digits gets the default locale's grouping separator, such as 'POSH 1,234' in English,
	 * while a String argument is inserted as it stands.
	 */
	public static final String TITLE_RESULT_POSH    = "POSH {0}";
	public static final String TITLE_RESULT_COSMO_PRODUCTS    = "Cosmology products";
	public static final String TITLE_RESULT_RIMO    = "RIMO";
	/**
	 * Views labels values
	 */
	public static final String HOME_VIEW            = "Home";
	public static final String DIRECT_DOWNLOAD_VIEW    = "Direct download";
	public static final String CATALOGUES_VIEW      = "Catalogues";
	public static final String CATALOGUE_SEARCH     = "Catalogue search";
	public static final String MAPS_VIEW            = "Maps";
	public static final String SOFTWARE_VIEW        = "Software";
	public static final String EFFECTIVE_BEAMS_VIEW = "Effective beams";
	public static final String DW_EFFECTIVE_BEAMS_VIEW = "Downloading effective beams";
	public static final String ERCSC_CAT            = "ERCSC";
	public static final String ERCSC_RELEASE        = "ERCSC-A";
	public static final String ERCSC_VERSION_CAT    = "ERCSC_1.3.1";
	public static final String PCCS_0_1_CAT         = "PCCS_0.1";
	public static final String PCCS_0_2_CAT         = "PCCS_0.2";
	public static final String PCCS_1_0_CAT         = "PCCS_1.0";
	public static final String PCCS_SZ_CAT          = "PCCS_SZ_1.0";
	/**
	 * These two are CATALOGUES_VIEW, NAME_SEP and the PCCS catalogue name written out as one
	 * literal, 'Catalogues' + ':' + 'PCCS_0.1'.
	 */
	public static final String PCCS_0_1_CAT_EXTENDED        = "Catalogues:PCCS_0.1";
	public static final String PCCS_0_2_CAT_EXTENDED        = "Catalogues:PCCS_0.2";
	public static final String FIRST_PUBLIC_RELEASE        = "PR1";

	public static final String ANY_CAT              = "All available catalogues";
	public static final String RESULTS_VIEW         = "Results";
	public static final String SOURCES              = "Sources";
	public static final String SHOPPING_BASKET_VIEW = "Shopping Basket";
	public static final String SHOPPING_BASKET_OVERVIEW_VIEW = "Shopping Basket overview";
	public static final String RESULT_DETAILS_VIEW  = "Details";
	public static final String CONSOLE_VIEW         = "Log console";
	/**
	 * MessageFormat.format(DETACHED_PRODUCT_DETAILS_VIEW, "abc") gives 'Detached details for item
	 * abc'; a number passed instead is formatted with locale grouping.
	 */
	public static final String DETACHED_PRODUCT_DETAILS_VIEW        = "Detached details for item {0}";
	public static final String DOWNLOAD_TYPE_VIEW = "Choose download level";
	public static final String TIME_ORDERED_INFO_VIEW  = "Time ordered info";
	public static final String TIME_FILTER_VIEW = "Time filter";
	public static final String POSH_VIEW = "POSH";
	public static final String POSH_EXTENDED = "Time ordered info:POSH";
	public static final String POSH_TAB_TOOLTIP = "Planck Operational State History";
	public static final String INFO_VIEW = "Info";
	public static final String OP_FILES_VIEW = "Operational files";
	public static final String OP_FILES_EXTENDED = "Time ordered info:Operational files";
	public static final String ANCILLARY_DATA_VIEW = "Ancillary data";
	public static final String TIMELINES_VIEW           = "Time-ordered data";
	public static final String TIMELINES_FILTERS           = "Timelines filters";
	public static final String HOUSE_KEEPING_TL_VIEW           = "House Keeping";
	public static final String HOUSE_KEEPING_TL_TAB           = "House Keeping Timeline";
	public static final String SCIENCE_DATA_TL_VIEW           = "Science data";
	public static final String SCIENCE_DATA_TL_TAB           = "Science data Timeline";
	public static final String POINTING_TL_TAB 		    = "Pointing timeline";

	public static final String CANCEL_ACTIVE_TASKS 		    = "Cancel active task(s)";


	public static final String TABULAR_FORMAT_CHANGE_TITLE = "Changing tabular format";

	/**
	 * Element labels values
	 */
	public static final String NO_EVENT_FLAG = "No event subtype associated";
	public static final String COLUMNS_PANEL_TITLE = "Output column selection";
	public static final String STATE_VECTOR_PANEL_TITLE = "State Vector filters";
	/**
	 * Like every {n} template here, these read as intended only after MessageFormat fills them;
	 * shown directly, the literal text {0} would appear on screen.
	 */
	public static final String STATE_VECTOR_FOR_EVENT_RESULTS_TITLE = "State Vector during event {0}";
	public static final String RING_EVENTS_RESULTS_TITLE = "Events during pointing {0}";
	public static final String SPATIAL_CONTS_VIEW = "Spatial constraints";
	public static final String SPATIAL_CONTS_SINGLEBEAM = "Spatial constraints for point in sky";
	public static final String SPATIAL_CONTS_MULTIBEAM = "Spatial constraints for region of interest";
	
	public static final String REPROJECTION_MAP_TITLE = "Map cutout";
	/**
	 * The four cutout titles share one {0} slot for the map or beam being cut, whereas
	 * REPROJECTION_MAP_TITLE and SUB_MAP_REP_SETTINGS are fixed texts.
	 */
	public static final String GNOMONIC_REP_MAP_VIEW = "Gnomonic map cutout of {0}";
	public static final String GNOMONIC_REP_MAP_RESULT_VIEW = "Download Gnomonic map cutout of {0}";
	public static final String GNOMONIC_REP_MAP_BEAM_RESULT_VIEW = "Download Gnomonic beam cutout of {0}";
	public static final String GNOMONIC_PREVIEW_IMG_RESULT_VIEW = "Preview image of gnomonic map cutout of {0}";
	public static final String INFO_POSTCARD_MESSAGE = "Sending postcards via SAMP";

	public static final String DETACHED_PATTERN_VIEWS = "detached";
	public static final String DOCUMENTS_VIEW = "Documents";
	public static final String DOCS_AND_SW_VIEW = "Documents and software";
	/**
	 * Swing renders a text that begins with <html> as HTML, so <br> splits the label into two
	 * centred lines; the same holds for the other <html> strings in this class.
	 */
	public static final String CAT_DOCS = "<html><center>Catalogue<br>Documents</center></html>";
	public static final String MAP_DOCS = "<html><center>Map<br>Documents</center></html>";
	public static final String CONFIG_UI_VIEW = "Config UI";

	public static final String SOURCE_LIST_LABEL = "Source list";
	public static final String CATALOGUE_LABEL = "Catalogue";

	public static final String GROUP_SOURCE_RESULTS_BY_CAT = "<html><i><center>Group results by catalogue</i></center></html>";
	public static final String GROUP_OP_FILES_RESULTS_BY_TYPE = "<html><i><center>Group results by type</i></center></html>";
	public static final String SEARCH_MAPS_DOCS_LABEL = "Documents associated to maps";
	public static final String SEARCH_CATALOGS_DOCS_LABEL = "Documents associated to catalogues";
	public static final String DDOWNLOAD_SRC = "Source";
	public static final String DDOWNLOAD_DEST = "Destination";
	public static final String DDOWNLOAD_END = "Download finished";
	public static final String ROI_CENTER_LABEL = "Centre of region of interest";
	public static final String CONFIG_UI_TITLE = "Set the PLA colour palette";
	public static final String DOC_TYPE_TITLE = "Document type";
	public static final String OP_FILE_TYPE_LABEL = "Type";
	public static final String RING_RANGE_LABEL = "Pointing ID range";
	public static final String DO_GET_REP_BEAM_LABEL = "Retrieve beam cutout";
	public static final String DO_USE_DRIZZLING_LABEL = "Use drizzling algorithm";
	/**
	 * MessageFormat.format(GROUPED_RESULTS_TITLE, "Maps", ARRANGE_BY_ATTR.FREQ) gives 'Maps
	 * grouped by Frequency', because a non-numeric argument is inserted through its toString,
	 * which for ARRANGE_BY_ATTR is the label.
	 */
	public static final String GROUPED_RESULTS_TITLE = "{0} grouped by {1}";
	public static final String YES_LABEL = "Yes";
	public static final String NO_LABEL = "No";
	public static final String RESULTS_DISPLAY_TITLE = "Results display settings";
	public static final String MAPS_FILTERS_TITLE = "General maps filters";
	public static final String FREQ_MAPS_FILTERS_TITLE = "Frequency maps filters";
	public static final String ANC_MAPS_FILTERS_TITLE = "Ancillary maps filters";
	public static final String COMP_MAPS_FILTERS_TITLE = "Component maps filters";
	public static final String DATES_OBS_MAPS_FILTERS_TITLE = "DatesObs maps filters";
	/**
	 * With TimelineType.HK.getLabel() as argument the title reads 'House keeping timelines'.
	 */
	public static final String TOIS_RESULT_VIEW = "{0} timelines";
	public static final String DOWNLOAD_DATA_TITLE = "Download data";
	public static final String EXPAND_EFF_BEAMS_MSG = "Expand Effective beams panel";
	public static final String ES_MAIN_VIEW_LABEL = "Explanatory supplement";
	public static final String SHORT_ES_MAIN_VIEW_LABEL = "ES";
	public static final String SUB_MAP_REP_SETTINGS = "Map cutout settings";

	/** Dictionary units labels(short). */
	public static final Map<Angle.Unit, String> UNITS_LABELS = new HashMap<Angle.Unit, String>() {
		// The double-brace initialiser creates an anonymous HashMap subclass; HashMap is
		// Serializable, so the subclass declares its own serialVersionUID. The map stays mutable
		// and shared, and get returns null for any Angle.Unit not put here.
		private static final long serialVersionUID = 5489336730931119206L;
	{
		// Six units are labelled. UNITS_LABELS.get(Angle.Unit.DEGREES) gives 'deg', and
		// MessageFormat.format(VALUE_PLUS_UNITS_FORMAT, 0.25, "deg") joins it after a value as
		// '0.25 deg'.
		put(Angle.Unit.ARCMINUTES, "arcmin");
		put(Angle.Unit.ARCSECONDS, "arcsec");
		put(Angle.Unit.DEGREES, "deg");
		put(Angle.Unit.HOURS, "hrs");
		put(Angle.Unit.RADIANS, "rad");
		put(Angle.Unit.SECONDS, "sec");
	}};

	/**
	 * Dotted form, the shape a ResourceBundle base name takes; ERROR_MAP_PATH appends a bundle
	 * name to it. RESOURCE_PATH below names the same package as a slash path for classpath
	 * lookups.
	 */
	public static final String RESOURCE_BASE_NAME = "esac.archive.pla.cl.ui.resource.";

	/** Resources paths & prefixes. */
	public static final String RESOURCE_PATH = "/esac/archive/pla/cl/ui/resource/";
	public static final String IMAGES_PATH = RESOURCE_PATH + "image/";

	/** Path for the error map properties file. */
	public static final String ERROR_MAP_PATH = RESOURCE_BASE_NAME + "ErrorMap";
	/**
	 * A slash path starting with '/', so if it is passed to Class.getResource or
	 * getResourceAsStream it resolves from the classpath root, not relative to the calling class's
	 * package.
	 */
	public static final String MAIN_TOOLBAR_DESCRIPTOR = RESOURCE_PATH + "toolBarDescriptor.xml";


	/** Home dir file. */
	public static final String UI_CONFIG_FILE = ".plaUILayout";
	/**
	 * Resolved once as the class initialises: user.home is read at that moment and joined with a
	 * forward slash, which Java's file classes also accept on Windows. UI_CONFIG_FILE, by
	 * contrast, holds only a file name with no directory.
	 */
	public static final String SESSION_FILE= System.getProperty("user.home") + "/.plaSession";

	public static final String PUBLIC_SOURCE_PATH_ID = "ftp_public";
	/**
	 * Read by BackgroundImage.getSampCmdMap: F_857MAP retrieves this file and F030_F857_MAP the
	 * next one.
	 */
	public static final String IMAGE_BACKGROUND_F857 = "pla_background_f857.fits";
	public static final String IMAGE_BACKGROUND_F030_F857 = "pla_background_f030_to_f857.fits";

	/** Menu File. */
	public static final String MENU_FILE_NAME = "File";
	/**
	 * Each menu has a name and a mnemonic character. When passed to
	 * AbstractButton.setMnemonic(char), a lowercase letter is taken as its capital, and the letter
	 * is underlined only where it occurs in the displayed text.
	 */
	public static final char   MENU_FILE_MNEMONIC = 'F';

	public static final String MENU_FILE_ITEM_EXIT_NAME = "Exit";
	public static final char   MENU_FILE_ITEM_EXIT_MNEMONIC = 'E';

	/** Menu View. */
	public static final String MENU_VIEW_NAME = "View";
	public static final char   MENU_VIEW_MNEMONIC = 'V';

	public static final String MENU_VIEW_ITEM_DEFAULT_NAME = "Default view";
	public static final char   MENU_VIEW_ITEM_DEFAULT_MNEMONIC = 'D';
	/**
	 * Written in the syntax of KeyStroke.getKeyStroke(String): modifier words then the key name,
	 * here Ctrl together with D; the Config UI accelerator below uses Ctrl with C.
	 */
	public static final String MENU_VIEW_ITEM_DEFAULT_ACELERATOR = "control D";

	public static final String MENU_VIEW_ITEM_CONFIG_NAME = "Config UI";
	public static final char   MENU_VIEW_ITEM_CONFIG_MNEMONIC = 'C';
	public static final String MENU_VIEW_ITEM_CONFIG_ACELERATOR = "control C";

	/** Menu Windows. */
	public static final String MENU_WINDOWS_NAME = "Windows";
	public static final char   MENU_WINDOWS_MNEMONIC = 'W';

	public static final String MENU_WINDOWS_ITEM_COSMO_NAME = "Cosmology products";
	public static final char   MENU_WINDOWS_ITEM_COSMO_MNEMONIC = 'C';

	public static final String MENU_WINDOWS_ITEM_CAT_NAME = "Source catalogues";
	public static final char   MENU_WINDOWS_ITEM_CAT_MNEMONIC = 'S';

	public static final String MENU_WINDOWS_ITEM_PCCS_0_1_CAT_NAME = "PCCS v0.1 catalogue";
	public static final char   MENU_WINDOWS_ITEM_PCCS_0_1_CAT_MNEMONIC = '1';
	
	public static final String MENU_WINDOWS_ITEM_PCCS_0_2_CAT_NAME = "PCCS v0.2 catalogue";
	public static final char   MENU_WINDOWS_ITEM_PCCS_0_2_CAT_MNEMONIC = '2';
	
	public static final String MENU_WINDOWS_ITEM_MAP_NAME = "Sky maps";
	public static final char   MENU_WINDOWS_ITEM_MAP_MNEMONIC = 'M';

	public static final String MENU_WINDOWS_ITEM_RESULTS_NAME = "Results";
	public static final char   MENU_WINDOWS_ITEM_RESULTS_MNEMONIC = 'R';

	public static final String MENU_WINDOWS_ITEM_SHOPPING_NAME = "Shopping Basket";
	public static final char   MENU_WINDOWS_ITEM_SHOPPING_MNEMONIC = 'B';

	public static final String MENU_WINDOWS_ITEM_LOG_NAME = "Log Console";
	public static final char   MENU_WINDOWS_ITEM_LOG_MNEMONIC = 'L';

	public static final String MENU_WINDOWS_ITEM_TIME_ORD_INFO_NAME = "Time ordered info";
	public static final char   MENU_WINDOWS_ITEM_TIME_ORD_INFO_MNEMONIC = 'T';

	public static final String MENU_WINDOWS_ITEM_DOCS_AND_SOFTS_NAME = "Documents and software";
	public static final char   MENU_WINDOWS_ITEM_DOCS_AND_SOFTS_MNEMONIC = 'D';

	/** Menu Actions. */
	public static final String MENU_ACTIONS_NAME = "Actions";
	public static final char   MENU_ACTIONS_MNEMONIC = 'A';

	public static final String MENU_ACTIONS_ITEM_LOGIN_NAME = "Login";
	public static final char   MENU_ACTIONS_ITEM_LOGIN_MNEMONIC = 'L';

	public static final String MENU_ACTIONS_ITEM_REGISTER_NAME = "Register";
	public static final char   MENU_ACTIONS_ITEM_REGISTER_MNEMONIC = 'R';

	public static final String MENU_ACTIONS_ITEM_LOGOUT_NAME = "Logout";
	/**
	 * Lowercase 'o' matches the 'o' of 'Logout'; setMnemonic(char) turns it into the O key.
	 */
	public static final char   MENU_ACTIONS_ITEM_LOGOUT_MNEMONIC = 'o';

	public static final String MENU_ACTIONS_ITEM_SUPP_DATA_NAME = "Supplementary data";
	public static final char   MENU_ACTIONS_ITEM_SUPP_DATA_MNEMONIC = 'S';

	public static final String MENU_ACTIONS_ITEM_CLEAR_NAME = "Clear cache";
	public static final char   MENU_ACTIONS_ITEM_CLEAR_MNEMONIC = 'C';
	
	public static final String MENU_ACTIONS_SESSION = "Restore session";
	public static final char   MENU_ACTIONS_SESSION_MNEMONIC = 'R';
	
	public static final String MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME = "Clear session";
	public static final char   MENU_ACTIONS_ITEM_CLEAR_SESSION_NAME_MNEMONIC = 'c';
	
	public static final String MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY = "Load first query session";
	public static final char   MENU_ACTIONS_ITEM_LOAD_FIRST_QUERY_MNEMONIC = 'f';
	

	/** Menu Tools. */
	public static final String MENU_TOOLS_NAME = "Tools";
	public static final char   MENU_TOOLS_MNEMONIC = 'T';

	public static final String MENU_TOOLS_ITEM_MEMORY_NAME = "Memory monitor";
	public static final char   MENU_TOOLS_ITEM_MEMORY_MNEMONIC = 'M';
	
	public static final String MENU_INTEROP_NAME = "Interoperability";
	public static final char   MENU_INTEROP_MNEMONIC = 'I';

	public static final String MENU_TOOLS_ITEM_ALADIN_NAME = "Launch Aladin";
	public static final char   MENU_TOOLS_ITEM_ALADIN_MNEMONIC = 'A';

	public static final String MENU_TOOLS_ITEM_TOPCAT_NAME = "Launch Topcat";
	public static final char   MENU_TOOLS_ITEM_TOPCAT_MNEMONIC = 'T';

	public static final String MENU_TOOLS_ITEM_BG_IMG = "Background image";
	/**
	 * These texts label the background choices, and MENU_TOOLS_ITEM_BG_IMG_IRAS equals
	 * BackgroundImage.IRAS.name(), so BackgroundImage.getEnumItem("IRAS") finds that constant; the
	 * two map items have no such match by name.
	 */
	public static final String MENU_TOOLS_ITEM_BG_MAP1 = "Pixelization of f030 to f857 source positions";
	public static final String MENU_TOOLS_ITEM_BG_MAP2 = "Pixelization of f857 source positions";
	public static final String MENU_TOOLS_ITEM_BG_IMG_IRAS = "IRAS";
	public static final char   MENU_TOOLS_ITEM_BG_MNEMONIC = 'B';

	/** Menu RIMO. */
	public static final String MENU_RIMO_NAME = "RIMO";
	public static final char   MENU_RIMO_MNEMONIC = 'R';

	public static final String MENU_RIMO_ITEM_RIMO_NAME = "Show latest RIMO files";
	public static final char   MENU_RIMO_ITEM_RIMO_MNEMONIC = 'S';

	/** Menu Explanatory Supplement. */
	public static final String MENU_ES_NAME = "ES";
	public static final char   MENU_ES_MNEMONIC = 'E';

	public static final String MENU_ES_ITEM_ES_NAME = "Launch explanatory supplement";
	public static final char   MENU_ES_ITEM_MEMORY_MNEMONIC = 'E';

	/** Menu Help. */
	public static final String MENU_HELP_NAME = "Help";
	public static final char   MENU_HELP_MNEMONIC = 'H';


	/** Popup menu items. */
	public static final String POPUPMENU_SAVEPOSTCARD_NAME     = "Save postcard...";
	public static final String POPUPMENU_SAVE_NAME     = "Export results table as"; 
	public static final String POPUPMENU_SAVE_SELECTED_NAME     = "Export selected results as"; 
	public static final String POPUPMENU_AS_VOTABLE_NAME     = "XML"; 
	public static final String POPUPMENU_AS_CSV_NAME     = "CSV"; 

	public static final String POPUPMENU_SEND_SELECTED_DATA_NAME  =  "Send selected metadata to";
	public static final String POPUPMENU_SEND_RESULTS_DATA_NAME  =  "Send results table to";
	public static final String POPUPMENU_SEND_SELECTED_PC_NAME = "Send selected postcards to";
	public static final String POPUPMENU_SEND_POSH_CATALOG =  "Send POSH catalogue to";
	public static final String POPUPMENU_SEND_SOURCE_LIST = "Send source list to";
	public static final String POPUPMENU_SEND_SELECTED_FILES_NAME = "Send selected files to";
	public static final String POPUPMENU_SEND_CUTOUT_MAP = "Send cutout map to";
	
	public static final String DIRECT_DOWNLOAD_SUBMENU = "Download...";
	public static final String POSH_DIRECT_DOWNLOAD_SUBMENU = "Download POSH...";
	public static final String SHOPPING_BASKET_SUBMENU = "Set level to...";

	/** PLA result menu icons. */
	public static final String ICON_LOGO_MAIN_VIEW                = "logo_main_view.png";
	/**
	 * Each ICON_* is a file name only; prefixed with IMAGES_PATH it forms a classpath path under
	 * the image folder. Most main-view icons come in a colour and a _bw pair, each paired with a
	 * TOOLTIP_* text.
	 */
	public static final String ICON_TITLE_MAIN_VIEW               = "title_main_view.png";
	public static final String ICON_WHITE_ARROW                   = "white_arrow.png";
	public static final String ICON_AZURE_ARROW                   = "azure_arrow.png";
	public static final String ICON_MAPS_MAIN_VIEW                = "main_view_maps.png";
	public static final String ICON_MAPS_BW_MAIN_VIEW             = "main_view_maps_bw.png";
	public static final String TOOLTIP_MAPS_MAIN_VIEW             = "Go to Sky Maps search panel";
	public static final String ICON_CAT_MAIN_VIEW                 = "main_view_cat.png";
	public static final String ICON_CAT_BW_MAIN_VIEW              = "main_view_cat_bw.png";
	public static final String TOOLTIP_CAT_MAIN_VIEW              = "Go to Source Catalogues search panel";
	public static final String ICON_TOI_MAIN_VIEW                 = "main_view_timeOrdInf.png";
	public static final String ICON_TOI_BW_MAIN_VIEW              = "main_view_timeOrdInf_bw.png";
	public static final String TOOLTIP_TOI_MAIN_VIEW              = "Go to time ordered info search panel";
	public static final String ICON_DOC_AND_SW_MAIN_VIEW          = "main_view_docs_and_sw.png";
	public static final String ICON_DOC_AND_SW_BW_MAIN_VIEW       = "main_view_docs_and_sw_bw.png";
	public static final String TOOLTIP_DOC_AND_SOFT_MAIN_VIEW     = "Go to documents and sofware search panel";
	public static final String ICON_HELP_MAIN_VIEW                = "main_view_help.png";
	public static final String ICON_HELP_BW_MAIN_VIEW             = "main_view_help_bw.png";
	public static final String TOOLTIP_HELP_MAIN_VIEW             = "Go to help panel";
	public static final String ICON_COSMOLOGY_MAIN_VIEW           = "main_view_cosmology.png";
	public static final String ICON_COSMOLOGY_BW_MAIN_VIEW        = "main_view_cosmology_bw.png";
	public static final String TOOLTIP_COSMOLOGY_MAIN_VIEW        = "Go to cosmology products panel";
	public static final String ICON_WIKI_BIG                      = "main_view_es.png";
	public static final String ICON_WIKI_BIG_BW                   = "main_view_es_bw.png";
	public static final String TOOLTIP_ES_MAIN_VIEW               = "Go to Planck explanatory supplement";
	public static final String ICON_HELP_XS                       = "help_xs.png";
	public static final String ICON_ACCEPT                        = "accept.png";
	public static final String ICON_CHECK                         = "check_white.gif";
	public static final String ICON_BULLET                        = "bullet-black.png";
	public static final String ICON_STOP                          = "stop.png";
	public static final String ICON_TRASH                         = "trash.png";
	public static final String ICON_DETAILS                       = "search.png";
	public static final String ICON_REP_MAP                       = "map.png";
	public static final String ICON_DOWNLOAD                      = "download.png";
	public static final String ICON_DOWNLOAD_XL                      = "download-xl.png";
	public static final String ICON_DOWNLOAD_XXL                  = "download-xxl.png";
	public static final String ICON_EXPORT                        = "export.png";
	public static final String ICON_EXPORT_XS                     = "export-xs.png";
	public static final String ICON_ADD                           = "add.png";
	public static final String ICON_BACK_XS                       = "back_xs.png";
	public static final String ICON_SHOPPING_ADD                  = "shopping-cart-add.png";
	public static final String ICON_SHOPPING_ADD_XS               = "shopping-cart-add-xs.png";
	public static final String ICON_SHOPPING                      = "shopping-cart.png";
	public static final String ICON_SHOPPING_XS                   = "shopping-cart-xs.png";
	public static final String ICON_SHOPPING_REMOVE               = "shopping-cart-remove.png";
	public static final String ICON_SHOPPING_REMOVE_XS            = "shopping-cart-remove-xs.png";
	public static final String ICON_SEND                          = "send.png";
	public static final String ICON_SEND_XS                       = "send-xs.png";
	public static final String ICON_SEND_XXS                       = "send-xxs.png";
	public static final String ICON_SELECT_ALL                    = "checkbox_checked.png";
	public static final String ICON_UNSELECT_ALL                  = "checkbox_unchecked.png";
	public static final String ICON_DISPLAY                       = "display.png";
	public static final String ICON_DISPLAY_XS                    = "display-xs.png";
	public static final String LOGO_LEFT_TOOLBAR                  = "logo-toolbar-left.png";
	public static final String LOGO_RIGHT_TOOLBAR                 = "logo-toolbar-right.png";
	public static final String SKYMAP_LEFT_BANNER                 = "skymap_left_banner.png";
	public static final String SKYMAP_RIGHT_BANNER                 = "skymap_right_banner.png";
	public static final String ICON_CANCEL                        = "cancel.png";
	public static final String ICON_CANCEL_XS                        = "cancel_xs.png";
	public static final String ICON_CLOSE_XS                      = "close_xs.png";
	public static final String ICON_TABLE_TYPE                    = "table-select.png";
	public static final String ICON_TABLE_TYPE_PRESSED            = "table-select-pressed.png";
	public static final String ICON_WARNING                       = "warning.png";
	public static final String ICON_RED                           = "red.png";
	public static final String ICON_GREEN                         = "green.png";
	public static final String ICON_PROCESSING                    = "processing.png";
	public static final String ICON_STATE_VECTOR                  = "housekeeping.gif";
	public static final String ICON_CALENDAR_XS                  = "calendar-xs.png";
	public static final String ICON_LOGOUT						  = "logout.png";
	public static final String ICON_GLOBE                         = "globe.png";
	public static final String ICON_COLLAPSE                      = "collapse.png";
	public static final String ICON_EXPAND                        = "expand.png";
	public static final String ICON_TOOLBAR_ESA_LOGO              = "toolbar-esa-logo.png";
	public static final String ICON_TOOLBAR_PLANCK_LOGO           = "planck_logo.png";
	public static final String ICON_PLANCK_LOGO_WITH_FRAME        = "planck_logo_with_frame.png";
	public static final String ICON_TOOLBAR_HELP                  = "toolbar-help.png";
	public static final String ICON_EFF_BEAMS                     = "effective_beams.png";

	/** General use String constant. */
	public static final String ARROW_UNICODE          = "\u2192";


	/** Generic message to confirm the application should close. */
	public static final String EXIT_MSG          = "Please confirm you want to leave the application";
	public static final String LOGOUT_MSG        = "Please confirm you want to log out";
	public static final String QUERY_CANCEL_MSG  = "Please confirm you want to cancel the query.";
	public static final String LOGIN_OK_MSG  = "Welcome to PLA!";

	public static final String CLEAR_CACHE_MSG  = "Cache memory has been cleared!";
	
	public static final String UICONFIG_DEFAULT_MSG  = "Please confirm you want to set the default colours. Views will be reset!";
	public static final String UICONFIG_OK_MSG  = "Please confirm you want to apply the new colours to the Archive. Views will be reset!";

	public static final String NONE_RESULTS_VIEW_MSG  = "No results to show!";
	public static final String NONE_ITEMS_IN_SHOPPING_CART_MSG = "Shopping Basket is empty.";

	public static final String UNAUTHORIZED_VIEW_MSG  = "Insufficient credentials to access this data.";

	public static final String CONFIRM_REMOVE_ALL_MSG = "Please confirm you want to remove all items from the Shopping Basket.";
	/**
	 * MessageFormat.format(CONFIRM_REMOVE_ITEMS_MSG, 3) gives 'Please confirm you want to remove 3
	 * item(s) from the Shopping Basket.'
	 */
	public static final String CONFIRM_REMOVE_ITEMS_MSG = "Please confirm you want to remove {0} item(s) from the Shopping Basket.";

	public static final String CLOSE_VIEW_MSG = "Please confirm you want to close this view.";
	/**
	 * With 2 as argument the text opens 'There are 2 active task(s).'; CONFIRM_CANCEL_TASKS_VIEW
	 * further down takes the same kind of count.
	 */
	public static final String CONFIRM_CANCEL_TASKS = "There are {0} active task(s). Do you really want to cancel them.";

	/** Form fields error messages values */
	public static final String FLOAT_ERROR_MSG 	 	      = "must be a float";
	public static final String INT_ERROR_MSG 	 	      = "must be a integer";
	public static final String EMPTY_ERROR_MSG 	 	      = "is empty";
	public static final String NEGATIVE_FLOAT_ERROR_MSG 	 	 	= "must be a negative float";
	public static final String POSITIVE_FLOAT_ERROR_MSG 	 	 	= "must be a positive float";
	/**
	 * MessageFormat.format(STRING_LENGTH_ERROR_MSG, 255) gives 'string of length [0, 255]'; the
	 * square brackets are plain text to MessageFormat.
	 */
	public static final String STRING_LENGTH_ERROR_MSG 	 	 	= "string of length [0, {0}]";
	public static final String ALL_FIELD_OR_NONE_ERROR_MSG   = "all filled or none";
	public static final String INVALID_NUMBER_ERROR_MSG 	 	 = "invalid number";
	/**
	 * Both limit messages contain literal braces, which MessageFormat would try to parse as an
	 * argument such as {=|>|>=}, so they must be displayed as they stand and not passed through
	 * MessageFormat.
	 */
	public static final String LOW_LIMIT_ERROR_MSG = "invalid constraint ([{=|>|>=}] [-] NUMBER)";
	public static final String UP_LIMIT_ERROR_MSG = "invalid constraint ([{<|<=}] [-] NUMBER)";
	/**
	 * With 10 as argument MessageFormat yields 'must be equals or greater than 10'.
	 */
	public static final String BOTTOM_INVALID_RANGE_ERROR_MSG = "must be equals or greater than {0}";
	public static final String ROI_CENTER_NULL_MSG = "ROI Center is null";

	/** Download error messages */
	public static final String DOWNLOAD_ERROR_MSG = "Error downloading the data";
	public static final String RETRIEVAL_CANCEL_MSG = "Please confirm you want to cancel the data retrieval.";

	/**
	 * Filled with MIN_DEC_DEGREES and MAX_DEC_DEGREES, MessageFormat gives 'value out of valid
	 * range (-90, 90)', since a Double such as -90.0 is printed without a fraction.
	 */
	public static final String VALUE_OUT_OF_RANGE_MSG = "value out of valid range ({0}, {1})";

	/**
	 * MessageFormat.format(INVALID_RANGE_ERROR_MSG, "greater", 5) gives 'must be greater than 5'.
	 */
	public static final String INVALID_RANGE_ERROR_MSG = "must be {0} than {1}";


	/**
	 * Slot {0} takes the request ID and {1} the email address. A numeric ID such as 12345 would
	 * print as '12,345' in English, so passing it as a String keeps the digits as they are. The \n
	 * breaks make separate lines in a JOptionPane message.
	 */
	public static final String SHOPPING_OK_MSG = "Your product request ID is {0}.\nOnce the requested data is ready to download,\nyou will receive an email with further instructions at {1}";

	public static final String CLOSE_ALL_RESULT_VIEWS_MSG = "Please confirm you want to close all the Result Views.";
	/**
	 * This template and the next have the same two slots, request ID then email address, and the
	 * same grouping rule for a numeric ID.
	 */
	public static final String ASYNC_MAP_REP_OK_MSG = "The map re-projection request ID is {0}.\nOnce the re-projected map is ready to download,\nyou will receive an email with further instructions at\n {1}";
	public static final String ASYNC_EFF_BEAMS_OK_MSG = "The effective beams request ID is {0}.\nOnce the beams are ready to download,\nyou will receive an email with further instructions at\n {1}";
	public static final String CONFIRM_TABULAR_FORMAT_CHANGE = "Please confirm you want to change the tabular format.";
	public static final String CONFIRM_CANCEL_TASKS_VIEW = "There are {0} active tasks associated to this view. Confirm you want to cancel them.";
	public static final String CALIB_POSTCARDS_MSG = "Please note only postcards with astrometric calibration will be sent.";
	/**
	 * Each script command ends with a semicolon and newline, so several of them can be
	 * concatenated into a single script text.
	 */
	public static final String POSTCARD_OPACITY_COMMAND = "set {0} opacity=100;\n";
	public static final String SET_BACKGROUND_COMMAND = "reset; pla_background = {0}; sync;\n";
	public static final String SHOW_BACKGROUND_COMMAND = "cview pla_background;\n";
	/**
	 * BackgroundImage.getSampCmdMap fills this with the value retrieved for a map image and uses
	 * GET_ALLSKY_COMMAND for IRAS.
	 */
	public static final String GET_FILE_COMMAND = "get File({0});";
	public static final String GET_ALLSKY_COMMAND = "get allsky({0});";
	public static final String ACTIVE_SUBTYPE = "Active";
	public static final String INACTIVE_SUBTYPE = "Inactive";
	public static final String NO_H_KEEPING_DATA = "No state vector data during the selected event";
	public static final String NO_EVENTS = "No events during the selected time interval";
	/**
	 * MessageFormat.format(OP_FILE_TYPE_FORMAT, "Type", "Log") gives 'Type: Log'.
	 */
	public static final String OP_FILE_TYPE_FORMAT = "{0}: {1}";
	public static final String UNCALIBRATED_POSTCARDS_MSG = "Send postcard to (astrometric calibration unavailable)";
	public static final String SEND_PRODUCT_TO_MSG = "Send file to";
	public static final String SEND_POSTCARD_TO_MSG = "Send postcard to";
	public static final String CLEAR_SESSION_MSG = "Please confirm you want to clean session data";
	public static final String CLEAR_SESSION_DONE_MSG = "Session data has been removed!";
	public static final String SEND_OR_MAP_TO_MSG = "Send original map to";
	public static final String NO_SAMP_CLIENTS_SUBSCRIBED_MSG = "<html><i>Sorry! No SAMP clients subcribed</i></html>.";
	/**
	 * With 12000 and 10000 as arguments the first sentence reads 'The number of pixels of the
	 * requested map, 12,000, exceeds the maximum allowed, 10,000.' in English, grouping included.
	 */
	public static final String FORBIDDEN_RE_MAP_MSG = "<html>The number of pixels of the requested map, {0}, exceeds the maximum allowed, {1}.<br>"
			+ "Please, modify your request, decreasing either the ROI Width or the Pixel Size.</html>";
	public static final String ASYNCHRONOUS_RE_MAP_MSG = "<html>The entered ROI Width and Pixel size parameters will result in a very big map and a long task.<br>"
			+ " Click <b>OK</b> if you want the process to continue asynchronously and you will receive an email once the re-projected map is ready."
			+ "<br>Otherwise press <b>Cancel</b> and modify your request, decreasing either the ROI Width or the Pixel Size.</html>";
	
	/**
	 * Slot {0} takes the beam count and {1} the NSide; with 60 and 256 the text says the request
	 * will result in 60 beams and names NSide (256).
	 */
	public static final String ASYNCHRONOUS_EFF_BEAMS_MSG = "<html>The entered radius and NSide parameters will result in {0} beams and a long task.<br>"
			+ " Click <b>OK</b> if you want the process to continue asynchronously and you will receive an email once the beams are ready to download."
			+ "<br>Otherwise press <b>Cancel</b> and modify your request, decreasing either the radius or the NSide ({1}).</html>";

	public static final String MANDATORY_LOGIN_MSG = "To be able to continue the request, please log in.";
	public static final String ENCOURAGE_LOGIN_MSG = "To make use of the full functionality of the PLA, it is recommended to log in.";

	public static final String IMG_SAVED_MSG = "The image {0} has been successfully saved.";
	
	/** Colour constants. */
	public static final ColorUIResource DARK_GREY_COLOR = new ColorUIResource(Color.decode("#dddddd"));
	/**
	 * DARK_GREY_COLOR above is a ColorUIResource, which look-and-feel code treats as a default it
	 * may replace when the UI is updated, whereas plain Color values such as this one stay as set.
	 * This colour has no red, 0x9B = 155 green and 0xDB = 219 blue.
	 */
	public static final Color ESA_COLOR_AZURE = new Color(0x00, 0x9B, 0xDB);
	public static final Color ESA_COLOR_DARK_AZURE = new Color(0x00, 0x32, 0x47);
	/** Black at 75%, a dark grey for text. */
	public static final Color ESA_COLOR_NEUTRAL_75BLACK = new Color(0x40, 0x40, 0x40);

	/** Date formats. */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Two-digit years: when parsing, SimpleDateFormat places a yy year within 80 years before and
	 * 20 years after the moment the format object was created.
	 */
	public static final SimpleDateFormat SIMPLEST_DATE_FORMAT = new SimpleDateFormat("yy/MM/dd");
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT2 = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT3 = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * E and MMM print day and month names in the default locale, so text produced with this
	 * pattern differs between locales.
	 */
	public static final SimpleDateFormat DATE_VERBOSE_FORMAT = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");
	/**
	 * Holds the three date-time patterns in the order slash-separated, dash-separated, verbose. A
	 * SimpleDateFormat keeps mutable state while it formats or parses, so concurrent callers of
	 * one of these shared instances must synchronise on it.
	 */
	public static final SimpleDateFormat DATE_FORMATS [] = {DATE_FORMAT, DATE_FORMAT2, DATE_VERBOSE_FORMAT};

	/** Number formats. */
	public static final NumberFormat INT_FORMAT = new DecimalFormat("0000");
	/**
	 * INT_FORMAT pads to at least four digits, 7 giving '0007' and 12345 staying '12345'.
	 * FLOAT_FORMAT requires no integer digit and exactly four decimals, so 0.5 gives '.5000' and
	 * 3.14159 gives '3.1416'. Both use the default locale's decimal symbols.
	 */
	public static final NumberFormat FLOAT_FORMAT = new DecimalFormat(".0000");
	/**
	 * Always two decimals with at least one integer digit: 1.5 gives '1.50'.
	 */
	public static final NumberFormat SHORT_FLOAT_FORMAT = new DecimalFormat("0.00");

	/** Messages formats. */
	public static final String DATA_IN_HOURS_FORMAT = "{0}hrs";
	public static final String VALUE_PLUS_UNITS_FORMAT = "{0} {1}"; 	
	/**
	 * MessageFormat.format(HEADER_LOG_FORMAT, "Constants", "getSampCmdMap") gives
	 * '[Constants.getSampCmdMap]', the same form as the header written by hand in the logger call
	 * in BackgroundImage.
	 */
	public static final String HEADER_LOG_FORMAT = "[{0}.{1}]";
	public static final String ANGULAR_DISTANCE_BASIC_FORMAT_HTML = "<html><center>Angular<br>distance</center></html>";
	public static final String ANGULAR_DISTANCE_FORMAT_HTML = "<html><center>Angular distance<br>({0}, {1})<br>( rad )</center></html>";
	/**
	 * The HTML variant above puts the same two slots on separate lines for a table header; this
	 * plain form keeps them on one line with '(rad)' fixed.
	 */
	public static final String ANGULAR_DISTANCE_FORMAT = "Angular distance ({0}, {1})(rad)";
	public static final String COORD_FORMAT = "<html>Lon:{0} <br> Lat: {1}</html>";
	public static final String CAT_CONF_INFO_FORMAT = "{0} . Version {1}";
	/**
	 * With 10 and 20 the plain form gives '10 --> 20', while the small form puts each value on its
	 * own HTML line.
	 */
	public static final String RANGE_NUMBER_FORMAT = "{0} --> {1}";
	public static final String RANGE_NUMBER_SMALL_FORMAT = "<html>{0}<br>{1}</html>";
	public static final String RELEASE_DATE_FORMAT = "{0} ({1})";

	/**
	 * A light red, full red with green and blue at 215.
	 */
	public static final Color ERROR_COLOR = new Color(255, 215, 215);

	/** Source auxiliar constants. */
	public static final String SOURCE_SUFIX = "_SOURCE";

	/** POSH Constants */
	public static final Integer POSH_STATE_VECTOR_HEIGHT_TABLE = 95;


	/** Tabs labelling constants. */
	public final static String ANCILLARY_DATA_FORMAT = "{0} Ancillary data ";
	/**
	 * MessageFormat.format(CATALOGUE_TAB_FORMAT, ERCSC_CAT) gives 'ERCSC Catalogue'.
	 */
	public final static String CATALOGUE_TAB_FORMAT = "{0} Catalogue";

	public final static String TIMELINE_TAB_FORMAT = "Timeline {0}";
	/**
	 * The leading space lets the result be appended straight after a name: 2.5 and "MB" give '
	 * (2.5 MB)', and FILE_SIZE_FORMAT the same without brackets.
	 */
	public final static String DOC_SIZE_FORMAT = " ({0} {1})";
	public final static String FILE_SIZE_FORMAT = " {0} {1}";
	public final static String BRACKET_FORMAT = "({0})";

	/**
	 * MessageFormat.format(FREQUENCY_DESC, 857) gives '857 GHz'.
	 */
	public final static String FREQUENCY_DESC = "{0} GHz";
	public final static String DETECTOR_SET_DESC2 = "<html>{0}/<i>({1})</i></html>";

	public final static String NO_DETECTOR_ID = "no_detector";
	public final static String NO_DETECTOR_LABEL = "NO DETECTOR";

	/** Default auxiliar constants */  
	public static final String DEF_SEP                    = ";";

	/**
	 * With 1500 items the text reads 'Select all (1,500 items)' in English, as MessageFormat
	 * groups the thousands.
	 */
	public final static String SELECT_ALL_ITEMS_FORMAT = "Select all ({0} items)";
	public final static String SELECTED_ITEMS_FORMAT = "{0} selected items";

	/**
	 * A font family name; if no such font is installed, java.awt.Font falls back to the logical
	 * Dialog font.
	 */
	public final static String ESA_FONT = "Verdana";
	public static final Dimension OD_SPINNER_DIM = new Dimension(55, 20);
	public static final Dimension OD_SURVEY_DIM = new Dimension(70, 20);
	public static final Integer CAT_COLUMNS_TABLE_HEIGTH = 100;
	public static final String GHZ_UNIT = "GHz";
	public static final String SERIALISING_SEP = ",";

	public static final Integer SCROLLABLE_HEIGHT_TABLE = 80;
	
	/**
	 * POSH catalogue name pattern
	 */
	public static final String POSH_CAT_PATTERN = "(:?.*R\\d{1}\\.(\\d{2})\\..*)|(?:POSH\\_v([^\\.]*))";
	
	/**
	 * Buttons labels values
	 */
	public static final String APPLY_BUTTON                          = "Apply";
	public static final String CLEAR_BUTTON                          = "Clear" ;
	public static final String CANCEL_BUTTON                         = "Cancel" ;
	public static final String QUERY_BUTTON                          = "Query" ;
	public static final String SAVE_IMG_BUTTON                       = "Save Image" ;
	public static final String SEND_GENERIC_BUTTON                   = "Send" ;
	public static final String CHOOSE_COLOUR_BUTTON                  = "Choose colour" ;
	public static final String SESSION_BACK_BUTTON                	 = "Session Back" ;
	public static final String SESSION_NEXT_BUTTON                	 = "Session Next" ;
	public static final String BACK_BUTTON                			 = "Back" ;

	public static final String GET_INT_ODS_BUTTON                = "Get intersecting ODs" ;
	public static final String CLOSE_BUTTON                   = "Close" ;
	public static final String DOWNLOAD_BUTTON                            = "Download" ;
	public static final String RESTORE_BUTTON                    = "Restore" ;
	public static final String CHECK_OUT_SHOPPING_BASKET_BUTTON                    = "Check out" ;
	public static final String REMOVE_ALL_BUTTON               = "Remove all" ;
	public static final String DDOWNLOAD_CANCEL = "Cancel operation";
	public static final String CANCEL_BUTTON_TOOLTIP = "Cancel task";
	public static final String SAVE_IMG_BUTTON_TOOLTIP        = "Save image to the local file system";
	public static final String CANCEL_TASKS_BUTTON_TOOLTIP = "Cancel current tasks";
	//Download and query buttons Tooltips
	public static final String CHOOSE_COLOUR_BUTTON_TOOLTIP              = "Choose colour";
	public static final String CLEAR_BUTTON_TOOLTIP         = "Clear form";
	public static final String DOWNLOAD_BUTTON_TOOLTIP              = "Retrieve data";
	public static final String QUERY_BUTTON_TOOLTIP                     = "Execute query";
	//Shopping cart Tooltips
	public static final String SHOPPING_ADD_BUTTON_TOOLTIP         = "Add this result to the Shopping Basket";
	public static final String SHOPPING_REMOVE_BUTTON_TOOLTIP      = "Remove from Shopping Basket";
	public static final String SHOPPING_REMOVE_SELECTED_BUTTON_TOOLTIP = "Remove selected items from Shopping Basket? (Shopping Basket view will be closed)";
	public static final String CHECK_OUT_SHOPPING_BASKET_BUTTON_TOOLTIP = "Check out shopping Basket" ;
	public static final String SHOPPING_REMOVE_ALL_BUTTON_TOOLTIP  = "Remove all selected items from Shopping Basket? (Shopping Basket view will be closed)";
	public static final String EXIT_SHOPPING_BASKET_BUTTON_TOOLTIP	 = "Exit without shopping";
	public static final String APPLY_COLORS_BUTTON_TOOLTIP		 = "Apply colours";
	public static final String LOGIN_BUTTON_TOOLTIP			       = "Authenticate";
	public static final String LOGOUT_BUTTON_TOOLTIP			 = "Sign out";

	//Result tabs Tooltips
	public static final String SEND_GENERIC_BUTTON_TOOLTIP = "Send data via SAMP";
	public static final String DATA_DETAILS_BUTTON_TOOLTIP = "Get data details";
	public static final String SEND_BUTTON_TOOLTIP = "Send results table" ;
	public static final String SAVE_BUTTON_TOOLTIP = "Export results table" ;
	public static final String REP_MAP_BUTTON_TOOLTIP = "Map cutout";
	public static final String DOWNLOAD_ALL_BUTTON_TOOLTIP = "Download all results";
	public static final String DOWNLOAD_CUTOUT_MAP_BUTTON_TOOLTIP = "Download cutout map";
	public static final String DISPLAY_BUTTON_TOOLTIP = "Display all results in map";
	public static final String STATE_VECTOR_BUTTON_TOOLTIP = "Get State Vector data";
	public static final String EVENTS_BUTTON_TOOLTIP = "Get Events";
	public static final String SEND_SELECTED_BUTTON_TOOLTIP = "Send selected results" ;
	public static final String SAVE_SELECTED_BUTTON_TOOLTIP = "Export selected results" ;
	public static final String DISPLAY_SELECTED_BUTTON_TOOLTIP = "Display selected results in map" ;
	public static final String SEND_CATALOG_BUTTON_TOOLTIP = "Send catalogue" ;
	public static final String SEND_POSH_CATALOG_BUTTON_TOOLTIP = "Send POSH catalogue" ;
	public static final String SEND_CUTOUT_MAP_BUTTON_TOOLTIP = "Send cutout map" ;

	//Search panel Tooltips
	public static final String 	RADIUS_TOOLTIP = "Radius (floating point number)";
	public static final String CANCEL_TASKS_BUTTON = "Cancel Tasks";
	public static final String TABLE_TYPE_BUTTON_TOOLTIP = "Change tabular format";
	public static final String CLOSE_ALL_RESULTS_BUTTON = "Close all results";
	public static final String	SELECT_ALL_ITEMS_TOOLTIP	= "Select all items";
	public static final String	UNSELECT_ALL_ITEMS_TOOLTIP	= "Clear selection ";
	public static final String GET_INT_ODS_TOOLTIP = "Get intersecting ODs";
	public static final String RESTORE_BUTTON_TOOLTIP = "Restore default values";
	public static final String BACK_BUTTON_TOOLTIP = "Back";
	
	/** RA values limits in hours. */
	public final static double MAX_RA_HOURS     = new Double ("24");
	/**
	 * new Double("0") parses the text and is unboxed to the primitive double 0.0. Right ascension
	 * runs from 0 to 24 hours, 15 degrees per hour, covering 360 degrees.
	 */
	public final static double MIN_RA_HOURS    = new Double ("0");
	/** DEC values limits in degrees. */
	public final static double MAX_DEC_DEGREES     = new Double ("90");
	/**
	 * Declination spans the -90 to 90 degree range from pole to pole.
	 */
	public final static double MIN_DEC_DEGREES    = new Double ("-90");

	/** LONGITUDE values limits in degrees. */
	public final static double MAX_LONGITUD_DEGREES     = new Double ("360");
	/**
	 * Longitude spans 0 to 360 degrees.
	 */
	public final static double MIN_LONGITUD_DEGREES    = new Double ("0");

	/** Radius value limits. */
	public static final Angle MIN_RADIUS = new Angle(new Double(0.0), Angle.Unit.DEGREES);
	/**
	 * Search radius runs from 0 to 90 degrees, that is up to a quarter of a great circle.
	 */
	public static final Angle MAX_RADIUS = new Angle(new Double(90.0), Angle.Unit.DEGREES);

	public static final String ALIAS_EVENT_TIME_MAX = "eventTimeMax";
	public static final String ALIAS_EVENT_TIME_MIN = "eventTimeMin";

	/** Instrument values dictionary. */
	public static Map<String, Object> InstrumentMap = new HashMap<String, Object>() {
		// Double-brace HashMap subclass with its own serialVersionUID, as in UNITS_LABELS. The
		// field is not final and the map is mutable, so any class can alter the entries all users
		// see.
		private static final long serialVersionUID = -2146377212323379430L;
	{
		// Keys are the choices offered to the user and values the filter values: 'Both' maps to
		// ALL_VALUE, while 'LFI' and 'HFI' map to Instrument.toString(), which for those two is
		// the constant name. Instrument is a nested enum, so naming it here before its declaration
		// is allowed.
		put("Both", ALL_VALUE);
		put("LFI", Instrument.LFI.toString());
		put("HFI", Instrument.HFI.toString());
	}};

	public static Map<String, Object> BinaryValueMap = new HashMap<String, Object>() {
		private static final long serialVersionUID = -2146377212323379430L;
	{
		// 'Any' maps to ALL_VALUE and the other two keys to lowercase 'true' and 'false' strings.
		put("Any", ALL_VALUE);
		put("True", "true");
		put("False", "false");
	}};

	/**
	 * An EnumSet iterates in ARRANGE_BY_ATTR declaration order, not in the order given to
	 * EnumSet.of: GROUP_BY_ALL_MAPS yields NONE, RELEASE, NSIDE, MAP_TYPE, PRODUCT_CATEGORY. The
	 * Maps enum stores these very set objects, so a change to one of these non-final, mutable sets
	 * alters what Maps hands out.
	 */
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_ALL_MAPS = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.MAP_TYPE, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.RELEASE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_FREQ_MAPS = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.DETECTOR_SET, ARRANGE_BY_ATTR.FREQ, ARRANGE_BY_ATTR.INSTRUMENT, ARRANGE_BY_ATTR.RING_HALF, ARRANGE_BY_ATTR.ZODI_CORR, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.PERIOD, ARRANGE_BY_ATTR.RELEASE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_ANC_MAPS = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.CATEGORY_ANC, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.RELEASE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_COMP_MAPS = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.COMPONENT, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.RELEASE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_DATES_OBS_MAPS = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.FREQ, ARRANGE_BY_ATTR.INSTRUMENT, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.PERIOD, ARRANGE_BY_ATTR.RELEASE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY);

	/**
	 * The order rule applies here too: SORT_BY_ANC_MAPS is listed from CATEGORY_ANC but iterates
	 * RELEASE_DATE, NSIDE, SIZE, PRODUCT_CATEGORY, CATEGORY_ANC, so reordering the ARRANGE_BY_ATTR
	 * constants reorders every list built from these sets.
	 */
	public static EnumSet<ARRANGE_BY_ATTR> SORT_BY_ALL_MAPS = EnumSet.of(ARRANGE_BY_ATTR.RELEASE_DATE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY, ARRANGE_BY_ATTR.MAP_ID, ARRANGE_BY_ATTR.MAP_TYPE, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.SIZE);
	public static EnumSet<ARRANGE_BY_ATTR> SORT_BY_FREQ_MAPS = EnumSet.of(ARRANGE_BY_ATTR.RELEASE_DATE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY, ARRANGE_BY_ATTR.FREQ, ARRANGE_BY_ATTR.INSTRUMENT, ARRANGE_BY_ATTR.MAP_ID, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.PERIOD, ARRANGE_BY_ATTR.SIZE, ARRANGE_BY_ATTR.RING_HALF, ARRANGE_BY_ATTR.ZODI_CORR);
	public static EnumSet<ARRANGE_BY_ATTR> SORT_BY_ANC_MAPS = EnumSet.of(ARRANGE_BY_ATTR.CATEGORY_ANC, ARRANGE_BY_ATTR.RELEASE_DATE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.SIZE);
	public static EnumSet<ARRANGE_BY_ATTR> SORT_BY_COMP_MAPS = EnumSet.of(ARRANGE_BY_ATTR.COMPONENT, ARRANGE_BY_ATTR.METHOD_COMP, ARRANGE_BY_ATTR.RELEASE_DATE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.SIZE);
	public static EnumSet<ARRANGE_BY_ATTR> SORT_BY_DATES_OBS_MAPS = EnumSet.of(ARRANGE_BY_ATTR.RELEASE_DATE, ARRANGE_BY_ATTR.PRODUCT_CATEGORY, ARRANGE_BY_ATTR.FREQ, ARRANGE_BY_ATTR.INSTRUMENT, ARRANGE_BY_ATTR.MAP_ID, ARRANGE_BY_ATTR.NSIDE, ARRANGE_BY_ATTR.PERIOD);
	/**
	 * Used only by Maps.FREQUENCY; it iterates FREQ, PERIOD, RING_HALF.
	 */
	public static EnumSet<ARRANGE_BY_ATTR> MULTIPLE_SORT_BY_FREQ_MAPS = EnumSet.of(ARRANGE_BY_ATTR.FREQ, ARRANGE_BY_ATTR.RING_HALF, ARRANGE_BY_ATTR.PERIOD);

	/**
	 * Timeline group choices for TimelineType; GROUP_BY_ALL_TOI iterates NONE, OD, TOI_TYPE. No
	 * set is declared for pointing timelines, and TimelineType.PTG holds null.
	 */
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_ALL_TOI = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.OD, ARRANGE_BY_ATTR.TOI_TYPE);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_SCI_TOI = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.OD);
	public static EnumSet<ARRANGE_BY_ATTR> GROUP_BY_HK_TOI = EnumSet.of(ARRANGE_BY_ATTR.NONE, ARRANGE_BY_ATTR.OD, ARRANGE_BY_ATTR.TOI_HK_TYPE);

	
	/**
	 * Enum with the binary types
	 */
	public enum BinaryType {
		/**
		 * toString and getLabels both go through PlaUtils.toCamelCase of the constant name, except
		 * that toString returns the fixed 'All' for ANY.
		 */
		ANY,
		TRUE,
		FALSE;

		@Override
		public String toString() {
			return this.equals(ANY) ? "All" : PlaUtils.toCamelCase(this.name());
		}

		/**
		 * Method to get the labels of the Enum
		 */
		public static List<String> getLabels() {
			// For ANY the label is toCamelCase("ANY") rather than toString's 'All'; for TRUE and
			// FALSE both routes give toCamelCase of the name, so ANY is the only constant whose
			// label and toString can differ.
			List<String> values = new ArrayList<String>();
			for ( BinaryType value: BinaryType.values())
				values.add( value.equals(ANY) ? PlaUtils.toCamelCase(value.name()) : value.toString() );
			return values;
		}
	}


	/**
	 * Enum with the instrument types
	 */
	public enum Instrument {
		ANY,
		LFI,
		HFI;

		@Override
		public String toString() {
			// Returns 'All' for ANY, the same text as ALL_VALUE, and the bare constant name, 'LFI'
			// or 'HFI', otherwise.
			return this.equals(ANY) ? "All" :  this.name();
		}
	}


	/**
	 * toString returns the label, so a JComboBox holding these constants displays 'Single beam
	 * query' and 'Multiple beam query' through its default renderer.
	 */
	public enum BeamQueryType {
		SINGLE( "Single beam query" ),
		MULTIPLE( "Multiple beam query" );

		private String label;

		BeamQueryType(String label) {
			this.label = label;
		}

		@Override
		public String toString() { return label; }
	}

	/**
	 * Enum with the ring half types
	 */
	public enum RingHalfType {
		/**
		 * Each constant carries a display label and, through getValue, a value derived from its
		 * name. getValues and getLabels walk values() in the same declaration order, so index i in
		 * one list matches index i in the other: index 0 pairs 'Include ring half' with
		 * toCamelCase("ALL").
		 */
		ALL( "Include ring half" ),
		TRUE( "Only ring half" ),
		FALSE( "Exclude ring half" );

		private String label;

		RingHalfType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return this.label;
		}

		/**
		 * Method to get an Enum item value
		 */
		public String getValue() {
			// Value derived from the constant name, not the label, so relabelling a constant
			// leaves its value unchanged while renaming the constant changes it.
			return PlaUtils.toCamelCase(this.name());
		}

		/**
		 * Method to get all values of the Enum type
		 */
		public static List<String> getValues() {
			List<String> values = new ArrayList<String>();
			for ( RingHalfType value: RingHalfType.values())
				values.add( value.getValue());
			return values;
		}


		/**
		 * Method to get all labels of the Emum type
		 */
		public static List<String> getLabels() {
			// Same order as getValues; a combo filled with these labels can return its selected
			// index to pick the value at that index.
			List<String> labels = new ArrayList<String>();
			for ( RingHalfType value: RingHalfType.values())
				labels.add( value.toString() );
			return labels;
		}
	}


	/**
	 * Enum with the zodi corr types
	 */
	public enum ZodiCorrType {
		/**
		 * Built the same way as RingHalfType: labels from the constructor, values from toCamelCase
		 * of the name, with getValues and getLabels aligned by index.
		 */
		ALL( "Include zodi corr" ),
		TRUE( "Only zodi corr" ),
		FALSE( "Exclude zodi corr" );

		private String label;

		ZodiCorrType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return this.label;
		}

		/**
		 * Method to get an Enum item value
		 */
		public String getValue() {
			return PlaUtils.toCamelCase(this.name());
		}

		/**
		 * Method to get all values of the Enum type
		 */
		public static List<String> getValues() {
			List<String> values = new ArrayList<String>();
			for ( ZodiCorrType value: ZodiCorrType.values())
				values.add( value.getValue());
			return values;
		}

		/**
		 * Method to get all labels of the Emum type
		 */
		public static List<String> getLabels() {
			List<String> labels = new ArrayList<String>();
			for ( ZodiCorrType value: ZodiCorrType.values())
				labels.add( value.toString() );
			return labels;
		}
	}



	/**
	 * Enum to define the arrange by attributes
	 */
	public enum ARRANGE_BY_ATTR implements ArrangeByAttr {
		/**
		 * NONE is the only constant whose attribute is null, so every caller of getAttr must allow
		 * for null when NONE is selected.
		 */
		NONE( NO_GROUP, null ), 
		/**
		 * Each constant calls PLAModel.getInstance() and reads one attribute field from it as the
		 * enum initialises. Since Constants' own EnumSet fields name these constants, initialising
		 * Constants initialises this enum too, so the model must be obtainable at that moment.
		 */
		RELEASE( "Release", PLAModel.getInstance().RELEASE.NAME ),
		RELEASE_DATE( "Date", PLAModel.getInstance().RELEASE.DATE ),
		INSTRUMENT( "Instrument", PLAModel.getInstance().INSTRUMENT.NAME ),
		FREQ( "Frequency", PLAModel.getInstance().FREQUENCY.VALUE ),
		DETECTOR_SET( "DetectorSet", PLAModel.getInstance().DETECTOR_SET.DETECTOR_SET_OID),
		OD("Od Number", PLAModel.getInstance().OD.OD_NUMBER),
		NSIDE( "NSide", PLAModel.getInstance().MAP.NSIDE ),
		MAP_TYPE( "Type", PLAModel.getInstance().MAP.TYPE ),
		PERIOD( "Period", PLAModel.getInstance().MAP_PERIOD.NAME ),
		MAP_ID( "Map name", PLAModel.getInstance().MAP.MAP_ID ),
		SIZE( "Size", PLAModel.getInstance().MAP.SIZE ),
		PRODUCT_CATEGORY("Product category", PLAModel.getInstance().PROVENANCE.NAME),
		RING_HALF( "Ring half", PLAModel.getInstance().FREQUENCY_MAP.RING_HALF),
		ZODI_CORR( "Zodi corr", PLAModel.getInstance().FREQUENCY_MAP.ZODI_CORR),
		CATEGORY_ANC( "Category", PLAModel.getInstance().ANCILLARY_MAP.CATEGORY ),
		COMPONENT( "Component", PLAModel.getInstance().COMPONENT_MAP.COMPONENT ),
		METHOD_COMP( "Method", PLAModel.getInstance().COMPONENT_MAP.METHOD ),
		COSMOLOGY_TYPE("File type", PLAModel.getInstance().COSMOLOGY_TYPE.NAME),
		TOI_TYPE( "Timeline type", PLAModel.getInstance().TIMELINE.TYPE),
		TOI_HK_TYPE( "House keeping type", PLAModel.getInstance().HK_TIMELINE.HK_TYPE),
		DETECTOR( "Detector", PLAModel.getInstance().DETECTOR.DETECTOR_OID);

		private String label;
		private Attribute attr;

		ARRANGE_BY_ATTR(String label, Attribute attr) {
			this.label = label;
			this.attr = attr;
		}

		public String getLabel() {
			return this.label;
		}

		@Override
		public String toString() {
			return this.label;
		}

		@Override
		public Attribute getAttr() {
			return this.attr;
		}

		/**
		 * Exact, case-sensitive match on label. Every label in this enum is distinct, so at most
		 * one constant matches; an unknown or null label returns null, 'Frequency' returns FREQ,
		 * and 'frequency' returns null.
		 */
		public static ARRANGE_BY_ATTR getAttrByLabel( String labelAttr) {
			for ( ARRANGE_BY_ATTR attr : ARRANGE_BY_ATTR.values() ) {
				if ( attr.getLabel().equals( labelAttr )) return attr;
			}
			return null;
		}		
	}
	
	/**
	 * Lets Maps and TimelineType hand out lists typed by this interface instead of by the enum;
	 * ARRANGE_BY_ATTR is its only implementation in this class.
	 */
	public static interface ArrangeByAttr  {		
		public Attribute getAttr();
		public String getLabel();		
	}

	/**
	 * Enum to define the Map types
	 */
	public enum Maps {
		/**
		 * ALL uses the five-argument constructor with a null map type and gets no multiple-sort
		 * set, so getType returns null for it and getMapByType never returns ALL.
		 */
		ALL( ALL_VALUE, PLAModel.getInstance().MAP, GROUP_BY_ALL_MAPS, SORT_BY_ALL_MAPS, null ), 
		/**
		 * FREQUENCY is the only constant given a multiple-sort set, so getMultipleSortByList
		 * returns a list for it alone.
		 */
		FREQUENCY( FREQ_MAP_TYPE, PLAModel.getInstance().FREQUENCY_MAP, GROUP_BY_FREQ_MAPS, SORT_BY_FREQ_MAPS, PlaGlobalConstants.Map_Type.FREQUENCY_MAP,
				MULTIPLE_SORT_BY_FREQ_MAPS),
		COMPONENT( COMP_MAP_TYPE, PLAModel.getInstance().COMPONENT_MAP, GROUP_BY_COMP_MAPS, SORT_BY_COMP_MAPS, PlaGlobalConstants.Map_Type.COMPONENT_MAP ),
		ANCILLARY( ANC_MAP_TYPE, PLAModel.getInstance().ANCILLARY_MAP, GROUP_BY_ANC_MAPS, SORT_BY_ANC_MAPS, PlaGlobalConstants.Map_Type.ANCILLARY_MAP ),
		DATES_OBS( DATES_OBS_TYPE, PLAModel.getInstance().DATES_OBS_MAP, GROUP_BY_DATES_OBS_MAPS, SORT_BY_DATES_OBS_MAPS, PlaGlobalConstants.Map_Type.DATES_OBS_MAP );

		private final String label;
		private final IEntity entity;
		private final EnumSet<ARRANGE_BY_ATTR> groupBySet;
		private final EnumSet<ARRANGE_BY_ATTR> sortBySet;
		private final EnumSet<ARRANGE_BY_ATTR> multipleSortBySet;
		private final PlaGlobalConstants.Map_Type mapType;
				
		/**
		 * Stores the shared EnumSet references, not copies, so the contents reported by the list
		 * getters follow later changes to the static sets.
		 */
		Maps(String label, IEntity entity, EnumSet<ARRANGE_BY_ATTR> groupBySet, EnumSet<ARRANGE_BY_ATTR> sortBySet, PlaGlobalConstants.Map_Type mapType, EnumSet<ARRANGE_BY_ATTR> multipleSortBySet) {
			this.label = label;
			this.entity = entity;
			this.groupBySet = groupBySet;
			this.sortBySet = sortBySet;
			this.multipleSortBySet = multipleSortBySet;
			this.mapType = mapType;			
		}
		
		/**
		 * Delegates with a null multiple-sort set.
		 */
		Maps(String label, IEntity entity, EnumSet<ARRANGE_BY_ATTR> groupBySet, EnumSet<ARRANGE_BY_ATTR> sortBySet, PlaGlobalConstants.Map_Type mapType) {
			this(label, entity, groupBySet, sortBySet, mapType, null);
		}

		public String getLabel() {
			return this.label;
		}

		public PlaGlobalConstants.Map_Type getType() {
			return mapType;
		}

		public IEntity getEntityAssociated() { return entity; }

		/**
		 * Each call copies the set into a new array wrapped by Arrays.asList, so the list keeps
		 * enum declaration order, cannot grow or shrink (add and remove throw
		 * UnsupportedOperationException), and a set on it does not touch the EnumSet.
		 */
		public List<ArrangeByAttr> getGroupByList() { return Arrays.asList(groupBySet.toArray(new ArrangeByAttr[0])); }

		public List<ArrangeByAttr> getSortByList() { return Arrays.asList(sortBySet.toArray(new ArrangeByAttr[0])); }
		
		/**
		 * Returns null rather than an empty list both when no set was given and when the set is
		 * empty, so callers test for null.
		 */
		public List<ArrangeByAttr> getMultipleSortByList() { return (multipleSortBySet == null || multipleSortBySet.isEmpty()) ? null : Arrays.asList(multipleSortBySet.toArray(new ArrangeByAttr[0])); }

		/**
		 * Method to get all labels of the Enum type
		 */
		public static List<String> getLabels() {
			// Follows declaration order: All, Frequency map, Component map, Ancillary map,
			// DatesObs map.
			List<String> labels = new ArrayList<String>();
			for ( Maps map: Maps.values())
				labels.add( map.getLabel() );
			return labels;
		}

		/**
		 * Method to get the Map  from entityAssociated
		 */
		public static Maps getMap(IEntity entity) {
			// Compares entity names, not entity objects, and returns the first match in
			// declaration order, or null. A null argument throws NullPointerException on the first
			// call to getEntityName.
			for ( Maps map: Maps.values()) {
				if ( map.getEntityAssociated().getEntityName().equals( entity.getEntityName() )) 
					return map;
			}
			return null;
		}

		/**
		 * Method to get the Map  from Type
		 */
		public static Maps getMapByType(String type) {
			// Skips constants without a type and compares the type's toString with the argument
			// ignoring case; a null argument matches nothing, since equalsIgnoreCase(null) is
			// false, and yields null.
			for ( Maps map: Maps.values()) {
				if ( map.getType() != null && map.getType().toString().equalsIgnoreCase( type )) 
					return map;
			}
			return null;
		}
	}

	/**
	 * Enum to define the TimeLine types
	 */
	public enum TimelineType {
		/**
		 * Each constant pairs a label, the model entity for that timeline kind and its group-by
		 * set.
		 */
		ALL( ALL_VALUE, PLAModel.getInstance().TIMELINE, GROUP_BY_ALL_TOI),
		SCI( SCIENCE_DATA_TL_VIEW, PLAModel.getInstance().SCI_TIMELINE, GROUP_BY_SCI_TOI ),
		HK( "House keeping", PLAModel.getInstance().HK_TIMELINE, GROUP_BY_HK_TOI ), 
		/**
		 * PTG has no group-by set, so getGroupByList returns null for it.
		 */
		PTG( "Pointing", PLAModel.getInstance().PTG_TIMELINE, null);

		private final String label;
		private final IEntity entity;
		private final EnumSet<ARRANGE_BY_ATTR> groupBySet;

		TimelineType(String label, IEntity entity, EnumSet<ARRANGE_BY_ATTR> groupBySet) {
			this.label = label;
			this.entity = entity;
			this.groupBySet = groupBySet;
		}

		public String getLabel() { return this.label; }

		public IEntity getEntityAssociated() { return entity; }

		/**
		 * Method to get the labels of the Enum type, pointing excluded
		 */
		public static List<String> getLabels() {
			// Skips PTG, giving All, Science data, House keeping.
			List<String> labels = new ArrayList<String>();
			for ( TimelineType toi: TimelineType.values())
				if ( !toi.equals(PTG) )
					labels.add( toi.getLabel() );
			return labels;
		}

		/**
		 * Method to get the values of the Enum type to show, pointing excluded
		 */
		public static List<TimelineType> getValuesToShow() {
			// Same filter as getLabels but returns the constants themselves, so index i here
			// matches label i there.
			List<TimelineType> valuesToShow = new ArrayList<TimelineType>();
			for ( TimelineType toi: TimelineType.values())
				if ( !toi.equals(PTG))
					valuesToShow.add( toi );
			return valuesToShow;
		}

		/**
		 * Method to get the timeline type from its associated entity
		 */
		public static TimelineType getToi(IEntity entity) {
			// Entity-name match, first in declaration order; null when nothing matches, and
			// NullPointerException for a null argument.
			for ( TimelineType toi: TimelineType.values()) {
				if ( toi.getEntityAssociated().getEntityName().equals( entity.getEntityName() )) 
					return toi;
			}
			return null;
		}



		/**
		 * Method to get the timeline type from its name
		 */
		public static TimelineType getToiByName(String name) {
			// Case-insensitive match on the constant name, so "hk" and "HK" both return HK; labels
			// such as 'House keeping' do not match, and null returns null.
			for ( TimelineType toi: TimelineType.values()) {
				if ( toi.name().equalsIgnoreCase(name)) 
					return toi;
			}
			return null;
		}
		
		public List<ArrangeByAttr> getGroupByList() { 
			// Null when no set was given, as for PTG; otherwise a fixed-size list in declaration
			// order, built like the Maps getters.
			return groupBySet == null ? null : Arrays.asList(groupBySet.toArray(new ArrangeByAttr[0])); 
		}
	}

	/**
	 * Date filter for timeline filters
	 */
	public enum TimeFilter {
		SURVEY,
		OD
	}

	/**
	 * Tabular format
	 */
	public enum TabularFormat {
		JTABLE,
		TABLE
	}


	/** Background images available to send via SAMP **/
	public enum BackgroundImage {
		/**
		 * Each constant turns into one script command via getSampCmdMap; the two map constants
		 * need a file retrieved first, IRAS does not.
		 */
		IRAS, 
		F030_F857_MAP, 
		F_857MAP;

		/**
		 * Returns the command text, or null if anything in either branch throws, so callers must
		 * test for null before sending.
		 */
		public String getSampCmdMap() {
			try {
				if ( this == F_857MAP || this == F030_F857_MAP ) {
					String imageFile = ( this == F_857MAP ) ? IMAGE_BACKGROUND_F857 : IMAGE_BACKGROUND_F030_F857;
					// Asks ActionHandler for the chosen file as the anonymous user and inserts the
					// returned string into GET_FILE_COMMAND as is.
					String backgroundImage = ActionHandler.doRetrieveBackgroundImage(imageFile, PlaUtils.getAnonymousUser()  );
					return MessageFormat.format( Constants.GET_FILE_COMMAND, backgroundImage);
				} else {
					// Reached only by IRAS; formats GET_ALLSKY_COMMAND with the fixed argument
					// shown and makes no ActionHandler call.
					return MessageFormat.format( Constants.GET_ALLSKY_COMMAND, "IRIS" );
				}
			} catch (Exception e) {
				// The exception is logged with its stack trace and swallowed; the method reports
				// the failure only through the null return.
				logger.error("[Constants.getSampCmdMap] Exception", e);
				return null;
			}
		}

		/**
		 * Instance method whose result does not depend on the receiver:
		 * IRAS.getEnumItem("F_857MAP") returns F_857MAP. Unlike valueOf it returns null for an
		 * unknown or null name instead of throwing, and the match is case-sensitive.
		 */
		public BackgroundImage getEnumItem(String inputItem) {			
			for ( BackgroundImage item : values() ) {
				if (item.name().equals(inputItem))
					return item;
			}
			return null;
		}
	}
	
	/**
	 * Cosmology product file type
	 */
	public enum CosmoType {
		/**
		 * Each constant carries the type text stored with a product and an HTML label that Swing
		 * shows on two or three centred lines.
		 */
		LIKELIHOOD("likelihood", "Likelihood"),
		COSMO_PARAMS("cosmological parameters", "<html><center>Cosmological<br>parameters</center></html>"),
		CMB("cmb angular power spectra", "<html><center>CMB angular<br>power spectra</center></html>"),
		POWER_SPECT("sky power spectra and cov matrices", "<html><center>Sky power<br>spectra and<br>cov. matrices</center></html>");
		
		private String type;
		private String label;
		
		private CosmoType(String type, String label) {
			this.type = type;
			this.label = label;
		}
		
		public String getType() {
			return type;
		}
		
		public String getLabel() {
			return label;
		}
		
		/**
		 * Static counterpart of getLabel(): maps a type text to its label via getCosmoType, or
		 * null when the type is unknown.
		 */
		public static String getLabel(String type) {
			CosmoType cosmoType = getCosmoType(type);
			return ( cosmoType == null ) ? null : cosmoType.getLabel();
		}
		
		/**
		 * Case-insensitive match on the type text, so "CMB Angular Power Spectra" returns CMB; a
		 * null or unknown type returns null.
		 */
		public static CosmoType getCosmoType(String type) {
            for (CosmoType cosmoType : CosmoType.values()) {
                if (cosmoType.getType().equalsIgnoreCase(type))
                    return cosmoType;
            }
            return null;
        }
	
	}

	/**
	 * Catalogue Auxiliar check patterns.
	 */
	public static final String AUX_DATE_PATTERN = "((?:19|20\\d\\d)(?:0?[1-9]|1[012])(?:0?[1-9]|[12][0-9]|3[01]))";
	/**
	 * Building blocks of CATALOG_NAME_PATTERN. The type group allows ERCSC, PCCS or nothing; the
	 * channel part allows an optional underscore and 'f' before three digits or ECC, ESZ or SZ;
	 * the date part is optional and introduced by an underscore.
	 */
	public static final String AUX_CATALOG_TYPE_PATTERN = "(ERCSC|PCCS|)";
	public static final String AUX_CAT_CHANNEL_PATTERN = "\\_?f?(\\d{3}|(?:ECC|ESZ|SZ))";
	public static final String AUX_CAT_DATE_PATTERN = "(?:\\_" + AUX_DATE_PATTERN + ")?";
	/**
	 * Spells out '^' + AUX_CATALOG_TYPE_PATTERN + AUX_CAT_CHANNEL_PATTERN + AUX_CAT_DATE_PATTERN +
	 * '\..*$' as one literal, so an edit to a part must be copied here by hand. For
	 * 'ERCSC_f857.fits' group 1 is ERCSC, group 2 is 857, and the date group stays null.
	 */
	public final static String CATALOG_NAME_PATTERN = "^(ERCSC|PCCS|)\\_?f?(\\d{3}|(?:ECC|ESZ|SZ))(?:\\_((?:19|20\\d\\d)(?:0?[1-9]|1[012])(?:0?[1-9]|[12][0-9]|3[01])))?\\..*$";
		
	

	/** ES Main links **/
	private static final String ES_LINK_BASE = "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title="; 
	/**
	 * Each ES link is ES_LINK_BASE followed by a wiki page title, with underscores standing for
	 * spaces in the title.
	 */
	public static final String ES_LINK_MAIN_VIEW = ES_LINK_BASE + "Main_Page";
	public static final String ES_LINK_FREQ_MAP = ES_LINK_BASE + "Frequency_Maps";
	public static final String ES_LINK_COMP_MAP = ES_LINK_BASE + "CMB_and_astrophysical_component_maps";
	public static final String ES_LINK_DATES_OBS_MAP = ES_LINK_BASE + "DatesObs";
	public static final String ES_LINK_CATALOGUES = ES_LINK_BASE + "Catalogues";
	/**
	 * '%26' is the percent-encoded ampersand, so the '&' belongs to the page title instead of
	 * starting a new query parameter.
	 */
	public static final String ES_LINK_COSMOLOGY = ES_LINK_BASE + "CMB_spectrum_%26_Likelihood_Code";
	public static final String ES_LINK_TOI = ES_LINK_BASE + "Survey_history";
	public static final String ES_LINK_SW = ES_LINK_BASE + "Software_utilities";
	public static final String ES_LINK_EFF_BEAMS = ES_LINK_BASE + "Effective_Beams";
	
	/** Registration link **/
	public static final String REGISTRATION_LINK = "http://www.rssd.esa.int/index.php?project=PLANCK&page=UserRegistration";

	
}

package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.ThreadPool;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITask;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.SessionHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.UnavailableThreadsException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.DefaultBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.producerconsumer.resultbean.CSVManager;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EclipticCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaResultBeanManager;
import esac.archive.pla.cl.ui.controller.producerconsumer.PlaVOTableManager;
import esac.archive.pla.cl.ui.view.component.PlaRetrievalDataComponent;
import esac.archive.pla.cl.ui.view.results.AbstractContainerResultsView;
import esac.archive.pla.cl.ui.view.results.ContainerResultsCosmoProductsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AbstractTO;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
import esac.archive.pla.common.model.transferobjects.AncillaryMapTO;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.ComponentMapTO;
import esac.archive.pla.common.model.transferobjects.CosmologyTO;
import esac.archive.pla.common.model.transferobjects.DatesObsMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.FileTO;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.HkTimelineTO;
import esac.archive.pla.common.model.transferobjects.HouseKeepingTimelineTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.transferobjects.PostcardTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean.ExtraDataType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;

import org.apache.log4j.Logger;
import org.astrogrid.samp.SampUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static helpers of the PLA client: session (de)serialisation of model values, coordinate frame
 * conversions, parsing and small look-ups, images, background tasks, the query session,
 * formatting, result export and download, SAMP menus and the help window.
 */
public final class PlaUtils {

	private static final Logger logger = Utils.getLogger(PlaUtils.class);

	/** Units of formatSize, each 1024 times the one before. */
	private static final String[] SIZE_UNITS = {"bytes", "KB", "MB", "GB", "TB"};

	/** North galactic pole (RA, Dec) and galactic longitude of the north celestial pole, J2000. */
	private static final double[] GALACTIC_POLE_J2000 = {192.85948, 27.12825, 122.93192};

	/** The same in the B1950 (FK4) frame, where the galactic system was defined. */
	private static final double[] GALACTIC_POLE_B1950 = {192.25, 27.4, 123.0};

	/** Obliquity of the ecliptic at J2000, in degrees. */
	private static final double OBLIQUITY_J2000 = 23.4392911;

	/** Comparison operators that may lead a number typed in a range constraint. */
	private static final Pattern LEADING_OPERATOR = Pattern.compile("^\\s*(>=|<=|=|>|<)");

	private static HelpFactory helpFactory;

	private PlaUtils() {
	}

	/*
	 * Session values
	 */

	/**
	 * Scrambles a session value: each UTF-8 byte is XOR-ed with Constants.basicEncryptionMask and
	 * written as two hex digits. basicDecrypt reverses it. Null stays null.
	 */
	public static String basicEncrypt(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			text.append(String.format("%02x", (b ^ Constants.basicEncryptionMask) & 0xff));
		}
		return text.toString();
	}

	/**
	 * Reads back a value written by basicEncrypt. Null stays null; text that is not an even
	 * number of hex digits throws NumberFormatException.
	 */
	public static String basicDecrypt(String text) {
		if (text == null) {
			return null;
		}
		if (text.length() % 2 != 0) {
			throw new NumberFormatException("Not a scrambled session value: " + text);
		}
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16) ^ Constants.basicEncryptionMask);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * The text forms of the items joined by the separator, e.g. {"All"} gives "All".
	 */
	public static String createSerializedArray(Object[] items, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			text.append(i == 0 ? "" : separator).append(String.valueOf(items[i]));
		}
		return text.toString();
	}

	/**
	 * Splits a text written by createSerializedArray back into the items' text forms.
	 */
	public static List<String> parseSerializedList(String serialized, String separator) {
		if (serialized == null || serialized.isEmpty()) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(serialized.split(Pattern.quote(separator))));
	}

	/**
	 * The attribute-name keyed values of a transfer object's text form (its toString()), also when
	 * that form is embedded in a longer text such as a map entry.
	 */
	public static Map<String, String> deserialiseAttributes(String serialised) {
		return AbstractTO.deserialise(serialised);
	}

	/**
	 * Parses a date written to the session: a transfer object date, a form date
	 * ("yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss" or the Date.toString() form.
	 */
	public static Date parseDate(String text) throws ParseException {
		List<String> patterns = new ArrayList<String>();
		patterns.add(AbstractTO.SESSION_DATE_FORMAT);
		for (SimpleDateFormat format : Constants.DATE_FORMATS) {
			patterns.add(format.toPattern());
		}
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/*
	 * Frame conversions
	 */

	/**
	 * Equatorial (J2000, or B1950 with the B1950 galactic pole) to galactic coordinates, in
	 * degrees.
	 */
	public static GalacticCoordinates equatorialToGalactic(EquatorialCoordinates eqCoords) {
		double[] pole = eqCoords.getEpoch() == EquatorialCoordinates.Epoch.B1950 ? GALACTIC_POLE_B1950
				: GALACTIC_POLE_J2000;
		double ra = Math.toRadians(degrees(eqCoords.getLongitude()));
		double dec = Math.toRadians(degrees(eqCoords.getLatitude()));
		double poleRa = Math.toRadians(pole[0]);
		double poleDec = Math.toRadians(pole[1]);

		double sinB = Math.sin(dec) * Math.sin(poleDec) + Math.cos(dec) * Math.cos(poleDec) * Math.cos(ra - poleRa);
		double y = Math.cos(dec) * Math.sin(ra - poleRa);
		double x = Math.sin(dec) * Math.cos(poleDec) - Math.cos(dec) * Math.sin(poleDec) * Math.cos(ra - poleRa);
		double l = pole[2] - Math.toDegrees(Math.atan2(y, x));
		return new GalacticCoordinates(new Angle(normalise(l), Angle.Unit.DEGREES),
				new Angle(Math.toDegrees(Math.asin(clip(sinB))), Angle.Unit.DEGREES));
	}

	/**
	 * Galactic to equatorial J2000 coordinates (RA in hours, Dec in degrees).
	 */
	public static EquatorialCoordinates galacticToEquatorial(GalacticCoordinates galCoords) {
		double l = Math.toRadians(degrees(galCoords.getLongitude()));
		double b = Math.toRadians(degrees(galCoords.getLatitude()));
		double poleRa = Math.toRadians(GALACTIC_POLE_J2000[0]);
		double poleDec = Math.toRadians(GALACTIC_POLE_J2000[1]);
		double lNcp = Math.toRadians(GALACTIC_POLE_J2000[2]);

		double sinDec = Math.sin(b) * Math.sin(poleDec) + Math.cos(b) * Math.cos(poleDec) * Math.cos(lNcp - l);
		double y = Math.cos(b) * Math.sin(lNcp - l);
		double x = Math.sin(b) * Math.cos(poleDec) - Math.cos(b) * Math.sin(poleDec) * Math.cos(lNcp - l);
		double ra = Math.toDegrees(poleRa + Math.atan2(y, x));
		return new EquatorialCoordinates(new Angle(normalise(ra) / 15.0, Angle.Unit.HOURS),
				new Angle(Math.toDegrees(Math.asin(clip(sinDec))), Angle.Unit.DEGREES),
				EquatorialCoordinates.Epoch.J2000);
	}

	/**
	 * Ecliptic (J2000 mean ecliptic and equinox) to galactic coordinates, in degrees.
	 */
	public static GalacticCoordinates eclipticToGalactic(EclipticCoordinates eclipCoords) {
		double lambda = Math.toRadians(degrees(eclipCoords.getLongitude()));
		double beta = Math.toRadians(degrees(eclipCoords.getLatitude()));
		double eps = Math.toRadians(OBLIQUITY_J2000);

		double sinDec = Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda);
		double ra = Math.atan2(Math.sin(lambda) * Math.cos(beta) * Math.cos(eps) - Math.sin(beta) * Math.sin(eps),
				Math.cos(lambda) * Math.cos(beta));
		return equatorialToGalactic(new EquatorialCoordinates(
				new Angle(normalise(Math.toDegrees(ra)), Angle.Unit.DEGREES),
				new Angle(Math.toDegrees(Math.asin(clip(sinDec))), Angle.Unit.DEGREES),
				EquatorialCoordinates.Epoch.J2000));
	}

	/**
	 * Compares two angles whatever their units: negative, zero or positive as the first is
	 * smaller than, equal to or larger than the second. The angles are left unchanged.
	 */
	public static Integer compareAngleObjects(Angle first, Angle second) {
		return Integer.valueOf(Double.compare(degrees(first), degrees(second)));
	}

	/** The value of the angle in degrees; the angle is left unchanged. */
	public static double degrees(Angle angle) {
		Angle copy = new Angle(angle.getValue(), angle.getUnit());
		copy.convertToUnits(Angle.Unit.DEGREES);
		return copy.getValue();
	}

	private static double normalise(double degrees) {
		double value = degrees % 360.0;
		return value < 0 ? value + 360.0 : value;
	}

	private static double clip(double sine) {
		return Math.max(-1.0, Math.min(1.0, sine));
	}

	/*
	 * Look-ups and parsing
	 */

	/**
	 * The value of the item's attribute with the given name, whatever entity it belongs to (e.g.
	 * SOURCE_OID of any source entity), or null: the item's own look-up by a String key.
	 */
	public static Object getAttribute(ResultBeanItem item, String attributeName) {
		return item.getAttribute(attributeName);
	}

	/**
	 * The number of a range constraint field, without its leading comparison operator, e.g.
	 * ">= -1.5" gives -1.5.
	 */
	public static Double getDouble(String field) {
		return Double.valueOf(LEADING_OPERATOR.matcher(field).replaceFirst("").trim());
	}

	/**
	 * The user's release named Constants.FIRST_PUBLIC_RELEASE, or null when the user has none.
	 */
	public static ReleaseTO getFirstPublicRelease(PlaUserTO user) {
		if (user == null || user.getReleases() == null) {
			return null;
		}
		for (ReleaseTO release : user.getReleases()) {
			if (Constants.FIRST_PUBLIC_RELEASE.equals(release.getName())) {
				return release;
			}
		}
		return null;
	}

	/** The user's first release, or "All" when there is no user or the user has no releases. */
	public static Object getDefaultRelease(PlaUserTO user) {
		return user == null || user.getReleases() == null || user.getReleases().isEmpty() ? "All"
				: user.getReleases().get(0);
	}

	/** The anonymous user defined in the settings file (its password is the "anonymous.password" setting). */
	public static UserTO getAnonymousUser() {
		return new UserTO(Constants.ANONYMOUS_USER, (String) Utils.getProperty("anonymous.password"));
	}

	/**
	 * True for no user or the anonymous one (user name Constants.ANONYMOUS_USER).
	 */
	public static boolean isAnonymousUser(UserTO user) {
		return user == null || Constants.ANONYMOUS_USER.equals(user.getUserName());
	}

	/**
	 * The HEALPix NSide values offered for effective beams: the powers of two from 1 to 2048.
	 */
	public static List<Integer> getNsideListForEffectiveBeams() {
		List<Integer> nsides = new ArrayList<Integer>();
		for (int nside = 1; nside <= 2048; nside *= 2) {
			nsides.add(nside);
		}
		return nsides;
	}

	/**
	 * Each word (split at blanks or underscores) capitalised and joined by blanks, e.g. "TRUE"
	 * gives "True" and "NAME_TO_RESOLVE" gives "Name To Resolve".
	 */
	public static String toCamelCase(String text) {
		StringBuilder result = new StringBuilder();
		for (String word : text.trim().split("[\\s_]+")) {
			if (!word.isEmpty()) {
				result.append(result.length() == 0 ? "" : " ")
						.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
			}
		}
		return result.toString();
	}

	/*
	 * Archive, images, logging
	 */

	/** The short name of the archive, e.g. for titles. */
	public static String getArchiveName() {
		return Constants.ARCHIVE_NAME;
	}

	/** Classpath path of an image of the image folder (Constants.IMAGES_PATH). */
	public static String getPathImage(String imageName) {
		return Constants.IMAGES_PATH + imageName;
	}

	/** The image of the image folder with that name. */
	public static ImageIcon readImageIcon(String imageName) {
		return Utils.readImageIcon(getPathImage(imageName));
	}

	/** The image at the URL, in the pixel layout of the screen where there is one. */
	public static BufferedImage loadCompatibleImage(URL resource) throws IOException {
		BufferedImage image = ImageIO.read(resource);
		if (image == null) {
			throw new IOException("Not an image: " + resource);
		}
		if (GraphicsEnvironment.isHeadless()) {
			return image;
		}
		BufferedImage compatible = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
		Graphics2D g = compatible.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return compatible;
	}

	/** The width of the main window for the height in the setting: height times Constants.RATIO. */
	public static int getWidth(String heightKey) {
		return (int) Math.round(Integer.parseInt(Utils.getProperty(heightKey).toString().trim()) * Constants.RATIO);
	}

	/** "[Class.method]", to head log lines. */
	public static String getPathMethod(String methodName, Class<?> type) {
		return MessageFormat.format(Constants.HEADER_LOG_FORMAT, type.getSimpleName(), methodName);
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Writes the error to the log (shown in the log console): for an archive exception the text of
	 * its message key in the error map (Constants.ERROR_MAP_PATH), else its message.
	 */
	public static void showErrorLogInConsole(Logger log, Exception e) {
		String text = e.getMessage();
		String mapped = e instanceof UIArchiveException
				? getErrorMapText(((UIArchiveException) e).getAssociatedProperty()) : null;
		if (mapped != null) {
			Object[] params = ((UIArchiveException) e).getParams();
			text = params == null ? mapped : MessageFormat.format(mapped, params);
		}
		log.error(text, e);
	}

	/** The text of the message key in the error map (Constants.ERROR_MAP_PATH); null for none or an unknown key. */
	public static String getErrorMapText(String key) {
		if (Utils.isEmpty(key)) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(Constants.ERROR_MAP_PATH).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/*
	 * Background tasks
	 */

	/** Runs the task on the framework's thread pool; when no thread is free the user is told so. */
	public static void assignTaskToThreadPool(SwingWorker task, Component parent, String taskName) {
		try {
			ThreadPool.getInstance().assign(task);
		} catch (UnavailableThreadsException e) {
			logger.error("No thread free for the task " + taskName, e);
			JOptionPane.showMessageDialog(parent, "Too many tasks are running. Please try again later.", taskName,
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/** Registers a running task under its owner (a view, or null), so that it can be cancelled. */
	public static void registerUITask(UITask task, Object owner) {
		UITaskHandler.getInstance().addTask(owner, task);
	}

	public static void unregisterUITask(UITask task, Object owner) {
		UITaskHandler.getInstance().removeTask(owner, task);
	}

	/*
	 * Query session
	 */

	/** Stores the query of the search model in front of the session file (Constants.SESSION_FILE). */
	public static void storeQueryInSession(AbstractSearchModel model) {
		try {
			QuerySessionTreeNode query = new QuerySessionTreeNode();
			model.createAssociatedSessionQuery(query);
			SessionHandler.storeQuery(Constants.SESSION_FILE, query);
		} catch (Exception e) {
			logger.error("Error storing the query in the session", e);
		}
	}

	/**
	 * Restores the search model from the session query at the index (0 is the last one stored).
	 * False when there is no such query or it is not one of this model.
	 */
	public static boolean loadQueriesFromSession(AbstractSearchModel model, int index) throws Exception {
		List<QuerySessionTreeNode> queries = SessionHandler.loadQueries(Constants.SESSION_FILE);
		if (index < 0 || index >= queries.size()) {
			return false;
		}
		return RestoreSessionHandler.updateFromSession(model, queries.get(index));
	}

	/** Key of a cached query result: prefix (e.g. Constants.CACHE_SOURCE_DETAILS) and identifier. */
	public static String getKeyCache(String prefix, String key) {
		return prefix + key;
	}

	/** Key of the cached file identifier of a POSH product type. */
	public static String getKeyCacheForRetrievingPoshOid(Object poshProductType) {
		return getKeyCache("poshFileOid_", String.valueOf(poshProductType));
	}

	/*
	 * Users
	 */

	/** The user whose credentials a download of the URL needs: the current user, or the anonymous one. */
	public static UserTO getUserToDonwloadData(PlaUserTO user, URL url) {
		return user == null ? getAnonymousUser() : user;
	}

	/*
	 * Formatting
	 */

	/** A date as Constants.DATE_FORMAT ("yyyy/MM/dd HH:mm:ss"), or N/A. */
	public static String formatDate(Date date) {
		return format(Constants.DATE_FORMAT, date);
	}

	/** A date as Constants.SIMPLE_DATE_FORMAT ("yyyy/MM/dd"), or N/A. */
	public static String formatSimpleDate(Date date) {
		return format(Constants.SIMPLE_DATE_FORMAT, date);
	}

	private static String format(Format format, Object value) {
		if (value == null) {
			return Constants.NA_STRING;
		}
		synchronized (format) {
			return format.format(value);
		}
	}

	/** A size in bytes with its unit, e.g. "1.50 MB", or N/A. */
	public static String formatSize(Number size) {
		return size == null ? Constants.NA_STRING : formatSize(size, Constants.VALUE_PLUS_UNITS_FORMAT);
	}

	/** A size in bytes in the pattern, {0} being the value and {1} the unit; empty without a size. */
	public static String formatSize(Number size, String pattern) {
		if (size == null) {
			return "";
		}
		double value = size.doubleValue();
		int unit = 0;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return MessageFormat.format(pattern, unit == 0 ? String.valueOf(size.longValue())
				: format(Constants.SHORT_FLOAT_FORMAT, value), SIZE_UNITS[unit]);
	}

	/** A value for a table or panel: decimals as Constants.FLOAT_FORMAT, dates as formatDate, N/A for none. */
	public static String getFormattedValue(Object item, Object value) {
		if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
			return format(Constants.FLOAT_FORMAT, value);
		} else if (value instanceof Date) {
			return formatDate((Date) value);
		}
		return value == null ? Constants.NA_STRING : value.toString();
	}

	/** A value on its own, formatted as by getFormattedValue. */
	public static String formatString(Object value) {
		return getFormattedValue(null, value);
	}

	/** "name (date)" of a release, or N/A. */
	public static String getReleaseInfoLabel(ReleaseTO release) {
		if (release == null) {
			return Constants.NA_STRING;
		}
		return release.getDate() == null ? release.getName()
				: MessageFormat.format(Constants.RELEASE_DATE_FORMAT, release.getName(), formatSimpleDate(release.getDate()));
	}

	/**
	 * The operational days of an ancillary data file, operational file or event (as added by the
	 * server under ExtraDataType.ODS): "1234", or "first --> last" when there are several.
	 */
	public static String getODAssociated(ResultBeanItem item) {
		Object ods = item.getAttribute(ExtraDataType.ODS);
		Collection<?> rows = ods instanceof ResultBean ? ((ResultBean) ods).getResultBeanItems()
				: ods instanceof Collection ? (Collection<?>) ods : Collections.emptyList();
		Long first = null;
		Long last = null;
		for (Object row : rows) {
			Long number = row instanceof ODTO ? ((ODTO) row).getOdNumber() : null;
			if (number != null) {
				first = first == null || number < first ? number : first;
				last = last == null || number > last ? number : last;
			}
		}
		if (first == null) {
			return "";
		}
		return first.equals(last) ? format(Constants.INT_FORMAT, first)
				: MessageFormat.format(Constants.RANGE_NUMBER_FORMAT, format(Constants.INT_FORMAT, first),
						format(Constants.INT_FORMAT, last));
	}

	/*
	 * Results
	 */

	/** The items in a result bean of one page. */
	public static ResultBean convertToResultBean(Set<ResultBeanItem> items) {
		ResultBean result = new ResultBean();
		for (ResultBeanItem item : items) {
			result.addItem(item);
		}
		result.setPaginationRB(new PaginationRB(items.size(), 1, items.size()));
		return result;
	}

	/** Orders values of one kind naturally (text otherwise); nulls last. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Comparator<Object> createGenericComparator() {
		return (first, second) -> {
			if (first == null || second == null) {
				return first == second ? 0 : first == null ? 1 : -1;
			}
			if (first instanceof Comparable && first.getClass() == second.getClass()) {
				return ((Comparable) first).compareTo(second);
			}
			return first.toString().compareTo(second.toString());
		};
	}

	/** True when the query selects the entity or one of its attributes. */
	public static boolean entityIsInQuery(QueryBean query, IEntity entity) {
		for (SelectionItem item : query.getSelectionItems()) {
			IEntity selected = item instanceof EntityItem ? ((EntityItem) item).getEntity()
					: item instanceof Attribute ? ((Attribute) item).getEntity() : null;
			if (selected != null && selected.getEntityName().equals(entity.getEntityName())) {
				return true;
			}
		}
		return false;
	}

	/** The value of the item under the attribute, or under an attribute of the same name. */
	public static Object findAttrInRbItem(ResultBeanItem item, Attribute attr) {
		Object value = item.getAttribute(attr);
		return value != null ? value : item.getAttribute(attr.getAttributeName());
	}

	/** The attributes among the items (query selection items or result keys), for a sky map layer. */
	public static List<Attribute> getResultSetAttrs(Collection<?> items) {
		List<Attribute> attrs = new ArrayList<Attribute>();
		for (Object item : items) {
			if (item instanceof Attribute && !attrs.contains(item)) {
				attrs.add((Attribute) item);
			}
		}
		return attrs;
	}

	/** The selected call of the function, or null. */
	public static FunctionItem getFunctionFromItems(List<SelectionItem> items, IFunction function) {
		for (SelectionItem item : items) {
			if (item instanceof FunctionItem && function.equals(((FunctionItem) item).getFunction())) {
				return (FunctionItem) item;
			}
		}
		return null;
	}

	/** The point (longitude, latitude) the angular distance is measured from, as formatted values. */
	public static Object[] getAngularDistanceCoord(FunctionItem distance) {
		List<Object> coords = new ArrayList<Object>();
		for (ScalarItem operand : distance.getOperands()) {
			coords.add(operand instanceof LiteralItem ? getFormattedValue(operand, ((LiteralItem) operand).getValue())
					: operand.toString());
		}
		return coords.toArray();
	}

	public static boolean isOidAttribute(Attribute attr) {
		return attr.getAttributeName().toUpperCase().endsWith("_OID");
	}

	public static boolean isNumeric(Attribute attr) {
		LiteralType type = attr.getLiteralType();
		return type == LiteralType.INTEGER || type == LiteralType.LONG || type == LiteralType.DOUBLE
				|| type == LiteralType.FLOAT || type == LiteralType.BIGDECIMAL;
	}

	/** The shopping basket tab of an item: Constants.TYPE_MAPS, TYPE_DOCS, ... */
	public static String getItemType(ResultBeanItem item) {
		if (item instanceof MapTO) {
			return Constants.TYPE_MAPS;
		} else if (item instanceof FileTO) {
			return Constants.TYPE_FILES;
		} else if (item instanceof CosmologyTO) {
			return Constants.TYPE_COSMOLOGY;
		} else if (item instanceof DocumentTO) {
			return Constants.TYPE_DOCS;
		} else if (item instanceof OperationalFileTO) {
			return Constants.TYPE_OP_FILES;
		} else if (item instanceof AncillaryDataTO) {
			return Constants.TYPE_ANCILLARY_DATA;
		} else if (item instanceof TimelineTO) {
			return Constants.TYPE_TIMELINES;
		} else if (item instanceof SoftwareTO) {
			return Constants.TYPE_SOFTWARE;
		}
		return item.getClass().getSimpleName();
	}

	/** The kind of a map: by its TYPE value, else by its class; ALL when unknown. */
	public static Constants.Maps getMapType(ResultBeanItem map) {
		Constants.Maps type = map instanceof MapTO ? Constants.Maps.getMapByType(((MapTO) map).getType()) : null;
		if (type != null) {
			return type;
		}
		return map instanceof FrequencyMapTO ? Constants.Maps.FREQUENCY
				: map instanceof ComponentMapTO ? Constants.Maps.COMPONENT
				: map instanceof AncillaryMapTO ? Constants.Maps.ANCILLARY
				: map instanceof DatesObsMapTO ? Constants.Maps.DATES_OBS : Constants.Maps.ALL;
	}

	/** The label of a timeline's kind (house keeping, science data, pointing). */
	public static String getTimelineType(ResultBeanItem item) {
		if (item instanceof HkTimelineTO || item instanceof HouseKeepingTimelineTO) {
			return Constants.TimelineType.HK.getLabel();
		}
		String type = item instanceof TimelineTO ? ((TimelineTO) item).getType() : null;
		Constants.TimelineType timelineType = Constants.TimelineType.getToiByName(type);
		return timelineType != null ? timelineType.getLabel() : type;
	}

	/** The document entity of the results: DOCUMENT_MAP, DOCUMENT_SOURCE_LIST, DOCUMENT_COSMOLOGY or DOCUMENT. */
	public static IEntity getDocEntityFromResults(ResultBean result) {
		PLAModel pla = PLAModel.getInstance();
		Object first = firstItem(result);
		return first instanceof DocumentMapTO ? pla.DOCUMENT_MAP : first instanceof DocumentSourceListTO
				? pla.DOCUMENT_SOURCE_LIST : first instanceof DocumentCosmologyTO ? pla.DOCUMENT_COSMOLOGY : pla.DOCUMENT;
	}

	public static boolean isMapDocument(ResultBean result) {
		return firstItem(result) instanceof DocumentMapTO;
	}

	public static boolean isSourceListDocument(ResultBean result) {
		return firstItem(result) instanceof DocumentSourceListTO;
	}

	/** The same as isSourceListDocument (the catalogue documents are those of its source lists). */
	public static boolean isCatalogDocument(ResultBean result) {
		return isSourceListDocument(result);
	}

	private static Object firstItem(ResultBean result) {
		return result == null || result.size() == 0 ? null : result.getResultBeanItems().get(0);
	}

	/** The postcard URL of the thumbnail (ending with its distribution path and id); else the first. */
	public static String getPostcardAssociatedToThumbnail(List<String> postcards, PostcardTO thumbnail) {
		for (String postcard : postcards) {
			String decoded = URLDecoder.decode(postcard, StandardCharsets.UTF_8);
			if (thumbnail != null && decoded.endsWith(thumbnail.getDistributionPath() + "/" + thumbnail.getPostcardId())) {
				return postcard;
			}
		}
		return postcards.isEmpty() ? null : postcards.get(0);
	}

	/**
	 * The result views in the docking window and its children: the result containers (the
	 * cosmology products tab of the default layout left out) and results views, added to found.
	 */
	public static List<AbstractView> findResultViewList(DockingWindow window, List<AbstractView> found) {
		List<AbstractView> views = found == null ? new ArrayList<AbstractView>() : found;
		if (window == null) {
			return views;
		}
		if ((window instanceof AbstractContainerResultsView && !(window instanceof ContainerResultsCosmoProductsView))
				|| window instanceof ResultsView) {
			views.add((AbstractView) window);
		}
		for (int i = 0; i < window.getChildWindowCount(); i++) {
			findResultViewList(window.getChildWindow(i), views);
		}
		return views;
	}

	/*
	 * Export, download and SAMP
	 */

	/**
	 * Runs the query page by page (Constants.PRODUCER_CONSUMER_PAGE_SIZE rows) into the queue for
	 * the consumers, waiting for them to finish when asked. Interrupting the wait stops the
	 * producer and is thrown on.
	 */
	public static void saveResults(QueryBean query, UserTO user, IBlockingQueue<ResultBean> queue,
			AbstractConsumerManager<ResultBean> consumerManager, boolean wait) throws Exception {
		QueryBean countQuery = (QueryBean) query.clone();
		countQuery.setPaginationQB(new PaginationQB(1, 1));
		ResultBean first = executePage(countQuery, user);
		int count = first.getPaginationRB() == null ? first.size() : first.getPaginationRB().getCountItems();
		int pageSize = Constants.PRODUCER_CONSUMER_PAGE_SIZE;
		PlaResultBeanManager producers = new PlaResultBeanManager(queue, 1, query, (count + pageSize - 1) / pageSize,
				pageSize, user);
		producers.runProducers();
		consumerManager.runConsumers();
		if (wait) {
			try {
				consumerManager.join();
			} catch (InterruptedException e) {
				producers.cancelProducers();
				throw e;
			}
		}
	}

	/** Runs the consumers on what is already in their queue, waiting for them when asked. */
	public static void saveSelectedResults(AbstractConsumerManager<ResultBean> consumerManager, boolean wait)
			throws InterruptedException {
		consumerManager.runConsumers();
		if (wait) {
			consumerManager.join();
		}
	}

	/** One page of the query, through the server call its entity needs (as PlaResultBeanProducer). */
	private static ResultBean executePage(QueryBean query, UserTO user) throws UIArchiveException {
		if (entityIsInQuery(query, PLAModel.getInstance().EVENT)) {
			return ActionHandler.doGetEvents(query, user);
		} else if (entityIsInQuery(query, PLAModel.getInstance().OPERATIONAL_FILE)) {
			return ActionHandler.doGetOpFiles(query, user, null).getResultBean();
		}
		return ActionHandler.doExecuteQuery(query, false, null, user);
	}

	/**
	 * Writes the result bean, or when it is null all results of the query, to the file as a
	 * VOTable or CSV; the columns are the attributes of the results (of the query's selection).
	 */
	public static void exportResultToFile(ResultBean resultBean, QueryBean query, UIPla mainObject, File file,
			boolean isCsv) throws Exception {
		Set<ScalarItem> columns = new LinkedHashSet<ScalarItem>();
		if (resultBean != null) {
			for (ResultBeanItem item : resultBean.getResultBeanItems()) {
				for (Object key : item.getAttributes().keySet()) {
					addColumn(columns, key);
				}
			}
		} else {
			for (SelectionItem item : query.getSelectionItems()) {
				if (item instanceof EntityItem) {
					for (Attribute attr : ((EntityItem) item).getAttributes()) {
						addColumn(columns, attr);
					}
				} else {
					addColumn(columns, item);
				}
			}
		}
		IBlockingQueue<ResultBean> queue = new DefaultBlockingQueue<ResultBean>(resultBean == null ? 300 : 1);
		AbstractConsumerManager<ResultBean> consumer = isCsv ? new CSVManager(queue, 1, file, columns, null)
				: new PlaVOTableManager(queue, 1, file.getAbsolutePath(), "VOTable", columns);
		if (resultBean == null) {
			saveResults(query, mainObject.getCurrentUser(), queue, consumer, true);
		} else {
			queue.put(resultBean);
			queue.producersEnded();
			saveSelectedResults(consumer, true);
		}
	}

	private static void addColumn(Set<ScalarItem> columns, Object key) {
		if (key instanceof ScalarItem) {
			columns.add((ScalarItem) key);
		} else if (key instanceof Attribute) {
			columns.add(AttributeItem.wrapAttribute((Attribute) key));
		}
	}

	/**
	 * Asks where to save, proposing the file; asks before overwriting. Null when cancelled. The
	 * dialog is shown on the event thread, also when asked from another one.
	 */
	public static File getFileChosen(final File proposed, final Component parent) {
		if (!SwingUtilities.isEventDispatchThread()) {
			final File[] chosen = new File[1];
			try {
				SwingUtilities.invokeAndWait(() -> chosen[0] = getFileChosen(proposed, parent));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
			return chosen[0];
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(proposed);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		if (file.exists() && ViewUtils.showConfirmDialog("The file already exists. Do you want to overwrite it?",
				"File already exists", parent) != JOptionPane.YES_OPTION) {
			return null;
		}
		return file;
	}

	/** The name of the file the URL points at (its last path segment, decoded). */
	public static String getFileName(URL url) {
		String path = URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The file name of the URL extended with its folders ("a_b_file.png"), to identify it in SAMP. */
	public static String getExtendedFileName(URL url) {
		String path = URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8);
		return path.replaceAll("^/+", "").replace('/', '_');
	}

	public static boolean isZipFile(String url) {
		int query = url.indexOf('?');
		return (query < 0 ? url : url.substring(0, query)).toLowerCase().endsWith("." + Constants.ZIP_FILE_SUFFIX);
	}

	/** The URL of a local file, as SAMP clients read it. */
	public static String getUrlAssociated(String filePath) {
		return SampUtils.fileToUrl(new File(filePath)).toString();
	}

	/** Adds the SAMP menu to the popup menu; its clients are read again whenever the popup opens. */
	public static void refreshSampMenu(final MessageSenderMenu menu, JPopupMenu popupMenu) {
		menu.reconfigureMenu();
		popupMenu.add(menu);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				menu.reconfigureMenu();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * Asks where to save the data of the URL (proposing the file) and builds the download
	 * component, which starts downloading with the credentials the URL needs. The send menu gets
	 * the extra items; it is hidden for zip files. Null when the user cancels.
	 */
	public static View createDataDownloaderGUI(URL data, PlaUserTO user, File proposed, UIPla mainObject,
			View parentView, List<MessageSenderMenu> sendItems, boolean isZip) {
		File file = getFileChosen(proposed, parentView);
		if (file == null) {
			return null;
		}
		UserTO downloadUser = getUserToDonwloadData(user, data);
		PlaRetrievalDataComponent component = new PlaRetrievalDataComponent(data.toString(), file.getAbsolutePath(),
				downloadUser.getUserName(), downloadUser.getPassword(), mainObject, parentView);
		if (sendItems != null) {
			component.addMenuItemsToSendButton(sendItems);
		}
		component.doHideSendButton(isZip);
		return component;
	}

	/** The download of the URL (see createDataDownloaderGUI) in a floating "Direct download" window. */
	public static void openDataDownloaderGUI(URL data, PlaUserTO user, File proposed, View associatedContainer) {
		UIPla mainObject = (UIPla) ((AbstractView) associatedContainer).getMainObject();
		JPanel panel = new JPanel(new BorderLayout());
		View window = new View(Constants.DIRECT_DOWNLOAD_VIEW, null, panel);
		View download = createDataDownloaderGUI(data, user, proposed, mainObject, window, null, isZipFile(data.toString()));
		if (download != null) {
			panel.add(download, BorderLayout.CENTER);
			mainObject.createArchiveFloatingWindow(null, window, null, null);
		}
	}

	/*
	 * Lists
	 */

	/** The values with "All" appended. */
	public static Object[] addAllValueToArrayBottom(Object[] values) {
		Object[] all = Arrays.copyOf(values, values.length + 1);
		all[values.length] = Constants.ALL_VALUE;
		return all;
	}

	/** All entries of the list, without the "All" entry when asked. */
	public static List<Object> getAllJListValues(JList list, boolean withoutAll) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			Object value = list.getModel().getElementAt(i);
			if (!(withoutAll && Constants.ALL_VALUE.equals(value))) {
				values.add(value);
			}
		}
		return values;
	}

	/** A list model of the catalogues, "All" first when asked. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ListModel updateJListModel(JList list, List<CatalogueTO> catalogues, Boolean withAll) {
		DefaultListModel model = new DefaultListModel();
		if (Boolean.TRUE.equals(withAll)) {
			model.addElement(Constants.ALL_VALUE);
		}
		for (CatalogueTO catalogue : catalogues) {
			model.addElement(catalogue);
		}
		return model;
	}

	/*
	 * Help
	 */

	/**
	 * The help of the application, from the help set Constants.HELPSET_NAME at the classpath root
	 * (see HelpFactory).
	 */
	public static synchronized HelpFactory getHelpFactory() throws UIArchiveException {
		if (helpFactory == null) {
			URL helpSet = PlaUtils.class.getClassLoader().getResource(Constants.HELPSET_NAME);
			if (helpSet == null) {
				throw new UIArchiveException(new IOException("Help set not found: " + Constants.HELPSET_NAME),
						"unexpected.error");
			}
			helpFactory = new HelpFactory(helpSet);
		}
		return helpFactory;
	}

	/** Closes the help window, so that it is built again (with the current colours) when next opened. */
	public static synchronized void resetHelp() {
		if (helpFactory != null) {
			helpFactory.reset();
		}
	}

	/**
	 * The help window. The help set is a JavaHelp-style file: its maps element gives the home
	 * target (homeID) and the map file (mapref location), whose mapID elements give the page (url,
	 * relative to the map file) of each target. A page is shown in a plain HTML window titled
	 * Constants.MAIN_WINDOW_HELP, where links are followed.
	 */
	public static final class HelpFactory {

		private final Map<String, URL> pages = new HashMap<String, URL>();
		private String homeTarget;
		private JFrame window;
		private JEditorPane pane;

		private HelpFactory(URL helpSet) throws UIArchiveException {
			try {
				Document set = parse(helpSet);
				homeTarget = text(set, "homeID");
				Element mapref = (Element) set.getElementsByTagName("mapref").item(0);
				URL map = new URL(helpSet, mapref.getAttribute("location"));
				NodeList ids = parse(map).getElementsByTagName("mapID");
				for (int i = 0; i < ids.getLength(); i++) {
					Element id = (Element) ids.item(i);
					pages.put(id.getAttribute("target"), new URL(map, id.getAttribute("url")));
				}
			} catch (Exception e) {
				throw new UIArchiveException(e, "unexpected.error");
			}
		}

		/**
		 * Pressing the button opens the help at the target in its client property
		 * Constants.HELP_ANCHOR, or at the home target.
		 */
		public void enableHelpOnButton(final AbstractButton button) {
			button.addActionListener(e -> showHelp((String) button.getClientProperty(Constants.HELP_ANCHOR)));
		}

		/** Shows the page of the target (the home page for an unknown one). */
		public synchronized void showHelp(String target) {
			URL page = pages.containsKey(target) ? pages.get(target) : pages.get(homeTarget);
			if (window == null) {
				pane = new JEditorPane();
				pane.setEditable(false);
				pane.addHyperlinkListener(e -> {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						show(e.getURL());
					}
				});
				window = new JFrame(Constants.MAIN_WINDOW_HELP);
				window.getContentPane().add(new JScrollPane(pane));
				window.setSize(800, 600);
				window.setLocationRelativeTo(null);
			}
			show(page);
			window.setVisible(true);
			window.toFront();
		}

		private void show(URL page) {
			try {
				pane.setPage(page);
			} catch (Exception e) {
				logger.error("Cannot show the help page " + page, e);
			}
		}

		private synchronized void reset() {
			if (window != null) {
				window.dispose();
				window = null;
			}
		}

		private static Document parse(URL url) throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			try (InputStream in = url.openStream()) {
				return factory.newDocumentBuilder().parse(in);
			}
		}

		private static String text(Document document, String tag) {
			NodeList nodes = document.getElementsByTagName(tag);
			return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
		}
	}
}

/* Replacement (stand-in) for the archive framework's Utils, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/** Static helpers of the user interface: settings, images, loggers, emptiness and patterns. */
public class Utils {

	private static final Logger logger = Logger.getLogger(Utils.class);

	/** Classpath resource holding the settings. */
	private static final String PROPERTIES_RESOURCE = "/archive.properties";
	/** Classpath folder of the images. */
	private static final String IMAGE_PATH = "/esac/archive/pla/cl/ui/resource/image/";

	private static Properties properties;

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}

	/**
	 * A setting: the Java system property of that key when set, else the value in the classpath
	 * resource /archive.properties, else null.
	 */
	public static synchronized Object getProperty(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = Utils.class.getResourceAsStream(PROPERTIES_RESOURCE)) {
				if (in == null) {
					logger.warn("Settings resource " + PROPERTIES_RESOURCE + " not found");
				} else {
					properties.load(in);
				}
			} catch (IOException e) {
				logger.error("Cannot read " + PROPERTIES_RESOURCE, e);
			}
		}
		return properties.getProperty(key);
	}

	/** Classpath path of an image of the image folder. */
	public static String getPathImage(String imageName) {
		return IMAGE_PATH + imageName;
	}

	/** The image at a classpath path; a missing image gives a blank 1x1 icon (and a warning). */
	public static ImageIcon readImageIcon(String resourcePath) {
		URL url = resourcePath == null ? null : Utils.class.getResource(resourcePath);
		if (url == null) {
			logger.warn("Image not found: " + resourcePath);
			return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	/** True for null, a blank String, and an empty collection, map or array. */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		} else if (value instanceof String) {
			return ((String) value).trim().isEmpty();
		} else if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		} else if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		} else if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return false;
	}

	/** True if the whole value matches the regular expression (false for null). */
	public static boolean fitsPattern(String regex, String value) {
		return value != null && Pattern.compile(regex).matcher(value).matches();
	}

	/**
	 * The capture groups 1..n (null for a group that took no part) of the first match of the
	 * regular expression in the value; an empty list when there is none.
	 */
	public static List<String> fitsGroupedPattern(String regex, String value) {
		List<String> groups = new ArrayList<String>();
		if (value == null) {
			return groups;
		}
		Matcher matcher = Pattern.compile(regex).matcher(value);
		if (matcher.find()) {
			for (int i = 1; i <= matcher.groupCount(); i++) {
				groups.add(matcher.group(i));
			}
		}
		return groups;
	}

	/** Size of the image scaled to fit in maxDimension, keeping its aspect ratio. */
	public static Dimension calculateImgDimension(BufferedImage image, Dimension maxDimension) {
		double scale = Math.min(maxDimension.getWidth() / image.getWidth(), maxDimension.getHeight() / image.getHeight());
		return new Dimension(Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)));
	}
}

/* Replacement (stand-in) for the archive framework's UIConfig, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.pla.cl.ui.helper.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Logger;

/**
 * Window sizes and colour palette of the client. Values read from the layout file in the user's
 * home (Constants.UI_CONFIG_FILE, a properties file) replace the defaults and are written back by
 * saveUIConfigFile(); the sizes not in the file follow the screen.
 */
public class UIConfig {

	private static final Logger logger = Logger.getLogger(UIConfig.class);

	private static final String[] COLOUR_KEYS = { "dark", "medium", "pale", "pyjamas0", "pyjamas1" };

	/** Declared after the constants above, which its construction uses. */
	public static final UIConfig INSTANCE = new UIConfig();

	private Dimension screenSize;
	private Dimension screenWidthDetailsSize;
	private Dimension bigPostcardDimension;
	private Dimension smallPostcardDimension;
	private ColorsArchiveModel colorsArchive;

	public UIConfig() {
		setDefaults();
		readUIConfigFile();
	}

	/**
	 * Size of the main frame for this screen; subclasses give their own.
	 */
	public Dimension getWindowDimension() throws Exception {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		return new Dimension(screen.width * 4 / 5, screen.height * 17 / 20);
	}

	/**
	 * True on screens less than 1000 pixels high.
	 */
	protected boolean lowResolution() {
		return Toolkit.getDefaultToolkit().getScreenSize().height < 1000;
	}

	public Dimension getScreenSize() {
		if (this.screenSize != null) {
			return new Dimension(this.screenSize);
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size;
		try {
			size = getWindowDimension();
		} catch (Exception e) {
			logger.warn("Window size not configured, the screen size is used: " + e);
			size = new Dimension(screen.width * 4 / 5, screen.height * 17 / 20);
		}
		return new Dimension(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
	}

	/**
	 * Frame size with the details view docked: the default frame widened so that it keeps its width
	 * beside the details (which take 30%), never wider than the screen.
	 */
	public Dimension getScreenWidthDetailsSize() {
		if (this.screenWidthDetailsSize != null) {
			return new Dimension(this.screenWidthDetailsSize);
		}
		Dimension size = getScreenSize();
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		return new Dimension(Math.min(screenWidth, (int) (size.width / 0.7)), size.height);
	}

	public Dimension getBigPostcardDimension() {
		if (this.bigPostcardDimension != null) {
			return new Dimension(this.bigPostcardDimension);
		}
		return lowResolution() ? new Dimension(600, 450) : new Dimension(800, 600);
	}

	public Dimension getSmallPostcardDimension() {
		if (this.smallPostcardDimension != null) {
			return new Dimension(this.smallPostcardDimension);
		}
		return new Dimension(180, 135);
	}

	public ColorsArchiveModel getColorsArchive() {
		return this.colorsArchive;
	}

	public void setColorsArchive(ColorsArchiveModel colors) {
		this.colorsArchive = colors;
	}

	/**
	 * Puts the palette into the Swing defaults: as "Archive.&lt;colour&gt;" entries and as the colours
	 * of the task panes. Components take them when their UI is updated.
	 */
	public void applyUIColors() {
		ColorsArchiveModel c = this.colorsArchive;
		UIManager.put("Archive.dark", new ColorUIResource(c.getDark()));
		UIManager.put("Archive.medium", new ColorUIResource(c.getMedium()));
		UIManager.put("Archive.pale", new ColorUIResource(c.getPale()));
		UIManager.put("Archive.pyjamas0", new ColorUIResource(c.getPyjamas0()));
		UIManager.put("Archive.pyjamas1", new ColorUIResource(c.getPyjamas1()));
		UIManager.put("TaskPaneContainer.background", new ColorUIResource(c.getPale()));
		UIManager.put("TaskPane.titleBackgroundGradientStart", new ColorUIResource(c.getPyjamas0()));
		UIManager.put("TaskPane.titleBackgroundGradientEnd", new ColorUIResource(c.getMedium()));
		UIManager.put("TaskPane.titleForeground", new ColorUIResource(c.getDark()));
		UIManager.put("TaskPane.titleOver", new ColorUIResource(c.getMedium()));
		UIManager.put("TaskPane.borderColor", new ColorUIResource(c.getMedium()));
	}

	/**
	 * Back to the default palette, put into the Swing defaults, and to the sizes that follow the
	 * screen (the file is left as it is).
	 */
	public void reset() {
		setDefaults();
		applyUIColors();
	}

	private void setDefaults() {
		this.screenSize = null;
		this.screenWidthDetailsSize = null;
		this.bigPostcardDimension = null;
		this.smallPostcardDimension = null;
		this.colorsArchive = new ColorsArchiveModel();
	}

	public void saveUIConfigFile() throws BuildingException {
		Properties p = new Properties();
		putSize(p, "screen", this.screenSize);
		putSize(p, "details", this.screenWidthDetailsSize);
		putSize(p, "postcard.big", this.bigPostcardDimension);
		putSize(p, "postcard.small", this.smallPostcardDimension);
		Color[] colours = this.colorsArchive.toArray();
		for (int i = 0; i < COLOUR_KEYS.length; i++) {
			p.setProperty("colour." + COLOUR_KEYS[i], String.format("#%06X", colours[i].getRGB() & 0xFFFFFF));
		}
		try (OutputStream out = new FileOutputStream(getUIConfigFile())) {
			p.store(out, "UI layout");
		} catch (Exception e) {
			logger.error("Error saving the UI layout file " + getUIConfigFile(), e);
			throw new BuildingException("unexpected.error");
		}
	}

	public void deleteUIConfigFile() {
		getUIConfigFile().delete();
	}

	private static File getUIConfigFile() {
		return new File(System.getProperty("user.home"), Constants.UI_CONFIG_FILE);
	}

	private void readUIConfigFile() {
		File file = getUIConfigFile();
		if (!file.isFile()) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
			this.screenSize = getSize(p, "screen");
			this.screenWidthDetailsSize = getSize(p, "details");
			this.bigPostcardDimension = getSize(p, "postcard.big");
			this.smallPostcardDimension = getSize(p, "postcard.small");
			Color[] colours = this.colorsArchive.toArray();
			for (int i = 0; i < COLOUR_KEYS.length; i++) {
				String value = p.getProperty("colour." + COLOUR_KEYS[i]);
				if (value != null) {
					colours[i] = Color.decode(value.trim());
				}
			}
			this.colorsArchive = new ColorsArchiveModel(colours);
		} catch (Exception e) {
			logger.warn("The UI layout file " + file + " could not be read, defaults are used: " + e);
			setDefaults();
		}
	}

	private static void putSize(Properties p, String key, Dimension size) {
		if (size == null) {
			return;
		}
		p.setProperty(key + ".width", String.valueOf(size.width));
		p.setProperty(key + ".height", String.valueOf(size.height));
	}

	private static Dimension getSize(Properties p, String key) {
		String width = p.getProperty(key + ".width");
		String height = p.getProperty(key + ".height");
		if (width == null || height == null) {
			return null;
		}
		return new Dimension(Integer.parseInt(width.trim()), Integer.parseInt(height.trim()));
	}

	/**
	 * The five colours of the archive palette: dark, medium and pale tones and the two alternating
	 * ("pyjamas") row colours.
	 */
	public static class ColorsArchiveModel {

		private Color dark = new Color(0, 51, 102);
		private Color medium = new Color(70, 130, 180);
		private Color pale = new Color(221, 231, 242);
		private Color pyjamas0 = new Color(255, 255, 255);
		private Color pyjamas1 = new Color(233, 240, 248);

		public ColorsArchiveModel() {
		}

		ColorsArchiveModel(Color[] c) {
			this.dark = c[0];
			this.medium = c[1];
			this.pale = c[2];
			this.pyjamas0 = c[3];
			this.pyjamas1 = c[4];
		}

		Color[] toArray() {
			return new Color[] { this.dark, this.medium, this.pale, this.pyjamas0, this.pyjamas1 };
		}

		public Color getDark() {
			return this.dark;
		}

		public void setDark(Color c) {
			this.dark = c;
		}

		public Color getMedium() {
			return this.medium;
		}

		public void setMedium(Color c) {
			this.medium = c;
		}

		public Color getPale() {
			return this.pale;
		}

		public void setPale(Color c) {
			this.pale = c;
		}

		public Color getPyjamas0() {
			return this.pyjamas0;
		}

		public void setPyjamas0(Color c) {
			this.pyjamas0 = c;
		}

		public Color getPyjamas1() {
			return this.pyjamas1;
		}

		public void setPyjamas1(Color c) {
			this.pyjamas1 = c;
		}
	}
}

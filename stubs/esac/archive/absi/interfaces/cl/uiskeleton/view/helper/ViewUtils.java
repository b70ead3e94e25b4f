/* Replacement (stand-in) for the archive framework's ViewUtils, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Borders, row colours and dialogs of the views. The colours are those of the palette that
 * UIConfig.applyUIColors() put into the Swing defaults.
 */
public class ViewUtils {

	public static Border createDefaultBorder() {
		return BorderFactory.createEmptyBorder(5, 5, 5, 5);
	}

	/**
	 * Titled etched border with some room inside.
	 */
	public static Border createDefaultPanelBorder(String title) {
		return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	/**
	 * Titled border drawn in the medium colour of the palette.
	 */
	public static Border createPanelBorder(String title) {
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(colour("Archive.medium",
				Color.GRAY)), title);
		border.setTitleColor(colour("Archive.dark", Color.BLACK));
		return BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	/**
	 * Thin line titled border whose title uses the given font, in a smaller italic face.
	 */
	public static Border createThinPanelBorder(Font font, String title) {
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(colour("Archive.medium",
				Color.GRAY)), title);
		if (font != null) {
			border.setTitleFont(font.deriveFont(Font.ITALIC, font.getSize2D() - 1));
		}
		return border;
	}

	/**
	 * Alternating ("pyjamas") background of the row at index.
	 */
	public static Color getColorBackgroundItemPanel(int index) {
		return index % 2 == 0 ? colour("Archive.pyjamas0", Color.WHITE) : colour("Archive.pyjamas1", Color.LIGHT_GRAY);
	}

	/**
	 * The other one of the two alternating colours.
	 */
	public static Color getRevertColorBackgroundItemPanel(int index) {
		return getColorBackgroundItemPanel(index + 1);
	}

	public static JScrollPane getScrollablePanel(Component panel) {
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		scroll.getHorizontalScrollBar().setUnitIncrement(16);
		return scroll;
	}

	/**
	 * The button as a component enabled while at least one task runs.
	 */
	public static GlobalComponent createButtonAsGlobalComponent(final JButton button) {
		return new GlobalComponent() {
			private int running;

			public Component getComponent() {
				return button;
			}

			public synchronized void doStart() {
				this.running++;
				button.setEnabled(true);
			}

			public synchronized void doStop() {
				this.running = Math.max(0, this.running - 1);
				button.setEnabled(this.running > 0);
			}

			public synchronized boolean isActive() {
				return this.running > 0;
			}
		};
	}

	/**
	 * Yes/no question; returns the JOptionPane option chosen.
	 */
	public static int showConfirmDialog(String message, String title, Component parent) {
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}

	public static void showErrorMessage(String message, String title, Component parent) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoMessage(String message, String title, Component parent) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showDataDownloadErrorMessage(Exception e, String url, Component parent) {
		String reason = e == null || e.getMessage() == null ? "" : "\n(" + e.getMessage() + ")";
		showErrorMessage("The data could not be downloaded from\n" + url + reason, "Data download", parent);
	}

	private static Color colour(String key, Color fallback) {
		Color c = UIManager.getColor(key);
		return c != null ? c : fallback;
	}
}

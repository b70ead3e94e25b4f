package esac.archive.pla.cl.ui.view;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Swing helpers of the PLA views.
 */
public final class PlaViewUtils {

	private PlaViewUtils() {
	}

	/** The selected button of the group, or null when none is selected. */
	public static AbstractButton getSelectedButton(ButtonGroup group) {
		for (Enumeration<AbstractButton> buttons = group.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return button;
			}
		}
		return null;
	}

	/** The button of the group with the given component name, or null. */
	public static AbstractButton getButtonFromGroup(ButtonGroup group, String name) {
		for (Enumeration<AbstractButton> buttons = group.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			if (name.equals(button.getName())) {
				return button;
			}
		}
		return null;
	}
}

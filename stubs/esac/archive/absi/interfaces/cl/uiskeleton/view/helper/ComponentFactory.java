/* Replacement (stand-in) for the archive framework's ComponentFactory, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractVisitor;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Factory of the Swing components of the views. Input components are bound to jgoodies value
 * models; buttons call a handler method of a target object, found by reflection:
 * target.actionMethod(event, args...), where the event is the ActionEvent (or the KeyEvent of the
 * Enter key).
 */
public class ComponentFactory {

	private static final Logger logger = Logger.getLogger(ComponentFactory.class);

	// ------------------------------------------------------------------ labels

	public static JLabel createLabel(String text) {
		return new JLabel(text);
	}

	public static JLabel createLabel(String text, String tooltip) {
		JLabel label = new JLabel(text);
		label.setToolTipText(tooltip);
		return label;
	}

	public static JLabel createBoldItalicLabel(String text) {
		return styled(text, Font.BOLD | Font.ITALIC, 0);
	}

	public static JLabel createBoldLabelL(String text) {
		return styled(text, Font.BOLD, 2);
	}

	public static JLabel createBoldLabelXXL(String text) {
		return styled(text, Font.BOLD, 8);
	}

	/**
	 * Large bold label in the given colour (the dark colour of the palette when null).
	 */
	public static JLabel createColouredBoldLabelL(String text, Color color) {
		JLabel label = styled(text, Font.BOLD, 2);
		Color dark = UIManager.getColor("Archive.dark");
		label.setForeground(color != null ? color : dark != null ? dark : label.getForeground());
		return label;
	}

	public static JLabel createItalicLabel(String text) {
		return styled(text, Font.ITALIC, 0);
	}

	private static JLabel styled(String text, int style, int extraSize) {
		JLabel label = new JLabel(text);
		Font font = label.getFont();
		label.setFont(font.deriveFont(style, font.getSize2D() + extraSize));
		return label;
	}

	// ------------------------------------------------------------------ bound input components

	public static JTextField createTextField(ValueModel valueModel) {
		return BasicComponentFactory.createTextField(valueModel, false);
	}

	public static JCheckBox createCheckBox(ValueModel valueModel, String text) {
		return BasicComponentFactory.createCheckBox(valueModel, text);
	}

	public static JRadioButton createRadioButton(ValueModel valueModel, Object choice, String text) {
		return BasicComponentFactory.createRadioButton(valueModel, choice, text);
	}

	public static JComboBox createComboBox(SelectionInList selectionInList) {
		return BasicComponentFactory.createComboBox(selectionInList);
	}

	/**
	 * Combo box choosing one of the values into the value model, showing the label of each value.
	 */
	public static JComboBox createComboBox(Object[] values, Object[] labels, ValueModel valueModel) {
		return BasicComponentFactory.createComboBox(new SelectionInList<Object>(values, valueModel),
				labelRenderer(values, labels));
	}

	/**
	 * Single-selection list choosing one of the values into the value model, showing the labels.
	 */
	public static JList createJList(Object[] values, Object[] labels, ValueModel valueModel) {
		JList list = BasicComponentFactory.createList(new SelectionInList<Object>(values, valueModel),
				labelRenderer(values, labels));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return list;
	}

	/**
	 * List of the values showing the labels, not bound to a model.
	 */
	public static JList createJList(Object[] values, Object[] labels) {
		JList list = new JList(values);
		list.setCellRenderer(labelRenderer(values, labels));
		return list;
	}

	public static JScrollPane createScrollList(JList list, int visibleRows) {
		list.setVisibleRowCount(visibleRows);
		return new JScrollPane(list);
	}

	private static ListCellRenderer labelRenderer(final Object[] values, final Object[] labels) {
		return new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
					boolean focus) {
				int i = Arrays.asList(values).indexOf(value);
				Object shown = i >= 0 && labels != null && i < labels.length ? labels[i] : value;
				return super.getListCellRendererComponent(list, shown, index, selected, focus);
			}
		};
	}

	// ------------------------------------------------------------------ buttons

	public static JButton createIconButton(String iconPath, String tooltip) {
		return createIconButton(iconPath, null, null, tooltip, null, null, null);
	}

	public static JButton createIconButton(String iconPath, String text, String tooltip) {
		return createIconButton(iconPath, null, text, tooltip, null, null, null);
	}

	public static JButton createIconButton(String iconPath, String tooltip, Object target, String actionMethod) {
		return createIconButton(iconPath, null, null, tooltip, target, actionMethod, null);
	}

	public static JButton createIconButton(String iconPath, String tooltip, Object target, String actionMethod,
			Object[] args) {
		return createIconButton(iconPath, null, null, tooltip, target, actionMethod, args);
	}

	public static JButton createIconButton(String iconPath, String pressedIconPath, String text, String tooltip,
			Object target, String actionMethod) {
		return createIconButton(iconPath, pressedIconPath, text, tooltip, target, actionMethod, null);
	}

	/**
	 * Flat button showing an icon (and the text, if any); the second icon, if any, is shown while
	 * the mouse is over it or it is pressed or selected. Target and action may be null.
	 */
	public static JButton createIconButton(String iconPath, String rolloverIconPath, String text, String tooltip,
			Object target, String actionMethod, Object[] args) {
		JButton button = new JButton(Utils.isEmpty(text) ? null : text, readIcon(iconPath));
		if (rolloverIconPath != null) {
			ImageIcon over = readIcon(rolloverIconPath);
			button.setRolloverIcon(over);
			button.setPressedIcon(over);
			button.setSelectedIcon(over);
		}
		button.setToolTipText(Utils.isEmpty(tooltip) ? null : tooltip);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		addActionHandler(button, target, actionMethod, args);
		return button;
	}

	/**
	 * Button with border, icon and text.
	 */
	public static JButton createBorderIconButton(String iconPath, String text, String tooltip, Object target,
			String actionMethod) {
		JButton button = new JButton(text, readIcon(iconPath));
		button.setToolTipText(tooltip);
		addActionHandler(button, target, actionMethod, null);
		return button;
	}

	/**
	 * As createBorderIconButton, also calling target.actionMethod(KeyEvent) on the Enter key.
	 */
	public static JButton createBorderIconButtonWithKeyAndActionListeners(String iconPath, String text, String tooltip,
			final Object target, final String actionMethod) {
		JButton button = createBorderIconButton(iconPath, text, tooltip, target, actionMethod);
		button.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getComponent().isEnabled()) {
					invoke(target, actionMethod, e, null);
				}
			}
		});
		return button;
	}

	/**
	 * Colour swatch button: its background is the colour, its name the text.
	 */
	public static JButton createColouredButton(String text, String tooltip, Color color, Object target,
			String actionMethod) {
		JButton button = new JButton(text);
		button.setName(text);
		button.setToolTipText(tooltip);
		button.setBackground(color);
		button.setOpaque(true);
		addActionHandler(button, target, actionMethod, null);
		return button;
	}

	/**
	 * The icon of a classpath image path; null for no path.
	 */
	static ImageIcon readIcon(String path) {
		return path == null ? null : Utils.readImageIcon(path);
	}

	private static void addActionHandler(JButton button, final Object target, final String actionMethod,
			final Object[] args) {
		if (target == null || actionMethod == null) {
			return;
		}
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				invoke(target, actionMethod, e, args);
			}
		});
	}

	/**
	 * Calls the public method target.methodName(event, args...) whose parameters accept the event and
	 * the arguments (the most specific one when several do).
	 */
	private static void invoke(Object target, String methodName, AWTEvent event, Object[] args) {
		Object[] values = new Object[(args == null ? 0 : args.length) + 1];
		values[0] = event;
		if (args != null) {
			System.arraycopy(args, 0, values, 1, args.length);
		}
		Method chosen = AbstractVisitor.findMethod(target.getClass(), methodName, values);
		if (chosen == null) {
			logger.error("No method " + methodName + " for " + Arrays.toString(values) + " in " + target.getClass().getName());
			return;
		}
		try {
			AbstractVisitor.invoke(chosen, target, values);
		} catch (Exception e) {
			logger.error("Error in " + target.getClass().getSimpleName() + "." + methodName, e);
		}
	}
}

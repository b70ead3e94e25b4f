package esac.archive.pla.cl.ui.view;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.DefaultComponentFactory;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.PlaSendDefaultSampMsgListener;
import esac.archive.pla.cl.ui.controller.PlaSendSampPostcardsMsgListener;
import esac.archive.pla.cl.ui.controller.PlaSendSampVotableMsgListener;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentCosmologyTO;
import esac.archive.pla.common.model.transferobjects.DocumentMapTO;
import esac.archive.pla.common.model.transferobjects.DocumentSourceListTO;
import esac.archive.pla.common.model.transferobjects.DocumentTO;
import esac.archive.pla.common.model.transferobjects.EventFlagTO;
import esac.archive.pla.common.model.transferobjects.EventTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Swing helpers of the PLA views: error and browser dialogs, help and wiki buttons, combos and
 * lists filled from the combo data, radio groups, text panels and the SAMP "send to" menus.
 */
public final class PlaViewUtils {

	private static final Logger logger = Utils.getLogger(PlaViewUtils.class);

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

	// ------------------------------------------------------------------ dialogs

	/**
	 * Error dialog. The text of an archive exception is the one of its message key in the error
	 * map (Constants.ERROR_MAP_PATH), formatted with its parameters; an unknown key shows the key
	 * itself (with the message of the cause, if any), any other exception its message.
	 */
	public static void showError(Throwable e, String title, Component parent) {
		ViewUtils.showErrorMessage(getErrorText(e), title, parent);
	}

	/** The text shown for the exception, see {@link #showError(Throwable, String, Component)}. */
	private static String getErrorText(Throwable e) {
		String key;
		Object[] params = null;
		if (e instanceof UIArchiveException) {
			key = ((UIArchiveException) e).getAssociatedProperty();
			params = ((UIArchiveException) e).getParams();
		} else if (e instanceof UIArchiveRuntimeException) {
			key = ((UIArchiveRuntimeException) e).getAssociatedProperty();
		} else {
			key = e == null ? null : e.getMessage();
		}
		String text = PlaUtils.getErrorMapText(key);
		if (text != null) {
			return params == null ? text : MessageFormat.format(text, params);
		}
		if (Utils.isEmpty(key)) {
			String unexpected = PlaUtils.getErrorMapText("unexpected.error");
			return unexpected != null ? unexpected : e == null ? "" : e.getClass().getSimpleName();
		}
		Throwable cause = e.getCause();
		boolean keyed = e instanceof UIArchiveException || e instanceof UIArchiveRuntimeException;
		return keyed && cause != null && cause.getMessage() != null ? key + " (" + cause.getMessage() + ")" : key;
	}

	/**
	 * Opens the address in the system browser; where there is none, the address is logged and
	 * shown in a message so that it can be copied.
	 */
	public static void showInBrowser(String url, Component parent) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(new URI(url));
				return;
			} catch (Exception e) {
				logger.error("Cannot open " + url + " in the browser", e);
			}
		}
		logger.info("No web browser available to open " + url);
		JTextField address = new JTextField(url);
		address.setEditable(false);
		JOptionPane.showMessageDialog(parent, new Object[] { "Please open this address in a web browser:", address },
				"Web browser", JOptionPane.INFORMATION_MESSAGE);
	}

	// ------------------------------------------------------------------ help and wiki

	/**
	 * Small help button for a help target: the target goes into its client property
	 * Constants.HELP_ANCHOR and the help factory opens the help there when it is pressed.
	 */
	public static JComponent createHelpIcon(String target) {
		JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage(Constants.ICON_HELP_XS), "Help");
		button.putClientProperty(Constants.HELP_ANCHOR, target);
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(button);
		} catch (Exception e) {
			logger.error("Error building the help icon for " + target, e);
		}
		return button;
	}

	/** A label followed by the help icon of the target. */
	public static JComponent createLabelWithHelpIcon(String text, String target) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		panel.setOpaque(false);
		if (!Utils.isEmpty(text)) {
			panel.add(ComponentFactory.createLabel(text));
		}
		panel.add(createHelpIcon(target));
		return panel;
	}

	/**
	 * Button opening an Explanatory Supplement page in the browser: an arrow and, with text, the
	 * label; in a title bar (dark background) it is white with the short label, elsewhere azure.
	 */
	public static JComponent createWikiButton(final UIPla mainObject, final String url, Boolean withText,
			Boolean inTitleBar) {
		boolean titleBar = Boolean.TRUE.equals(inTitleBar);
		JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage(
				titleBar ? Constants.ICON_WHITE_ARROW : Constants.ICON_AZURE_ARROW), Constants.TOOLTIP_ES_MAIN_VIEW);
		if (Boolean.TRUE.equals(withText)) {
			button.setText(titleBar ? Constants.SHORT_ES_MAIN_VIEW_LABEL : Constants.ES_MAIN_VIEW_LABEL);
			button.setForeground(titleBar ? Color.WHITE : Constants.ESA_COLOR_AZURE);
		}
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainObject.openURL(e, url);
			}
		});
		return button;
	}

	// ------------------------------------------------------------------ labels, panels, buttons

	/** Label in the dark colour of the palette, with a tooltip. */
	public static JLabel createColouredLabel(String text, String tooltip) {
		JLabel label = ComponentFactory.createLabel(text, tooltip);
		Color dark = UIManager.getColor("Archive.dark");
		label.setForeground(dark != null ? dark : Constants.ESA_COLOR_DARK_AZURE);
		return label;
	}

	/** Titled separator line. */
	public static JComponent createSeparator(String text) {
		return DefaultComponentFactory.getInstance().createSeparator(text);
	}

	/** Icon button with an italic text calling target.method(event, args...). */
	public static JButton createIconButtonWithItalicLabel(String iconPath, String text, String tooltip,
			Object target, String method, Object[] args) {
		JButton button = ComponentFactory.createIconButton(iconPath, null, text, tooltip, target, method, args);
		button.setFont(button.getFont().deriveFont(Font.ITALIC));
		return button;
	}

	/** Button that collapses and expands the pane, showing the collapse or expand icon. */
	public static JButton createCollapsibledButton(JXCollapsiblePane pane) {
		javax.swing.Action toggle = pane.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION);
		toggle.putValue(JXCollapsiblePane.COLLAPSE_ICON, PlaUtils.readImageIcon(Constants.ICON_COLLAPSE));
		toggle.putValue(JXCollapsiblePane.EXPAND_ICON, PlaUtils.readImageIcon(Constants.ICON_EXPAND));
		JButton button = new JButton(toggle);
		button.setText(null);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		return button;
	}

	/** The button centred in a panel of the given background. */
	public static JPanel createWrapperPanel(AbstractButton button, Color background) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.setBackground(background);
		button.setOpaque(false);
		panel.add(button);
		return panel;
	}

	/** Read-only wrapped text of the given size, on the background of row index. */
	public static JScrollPane createGenericTextPanel(String text, int index, Dimension size) {
		JScrollPane pane = createScrollTextArea(text, 0, ViewUtils.getColorBackgroundItemPanel(index));
		pane.setPreferredSize(size);
		return pane;
	}

	/** Read-only wrapped text area of the rows given (0: as many as the text needs) in a scroll pane. */
	public static JScrollPane createScrollTextArea(String text, int rows, Color background) {
		JTextArea area = new JTextArea(text == null ? "" : text, rows, 0);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setBackground(background);
		area.setCaretPosition(0);
		JScrollPane pane = new JScrollPane(area);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.getViewport().setBackground(background);
		return pane;
	}

	/** The kind of products the document is attached to. */
	public static JComponent createDocAssociatedItems(DocumentTO document) {
		String items = document instanceof DocumentMapTO ? "Maps"
				: document instanceof DocumentSourceListTO ? "Source lists"
						: document instanceof DocumentCosmologyTO ? "Cosmology products" : "";
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		panel.add(ComponentFactory.createLabel(items, document.getDocumentId()));
		return panel;
	}

	/** The flags of the event, each marked active (green) or inactive (red) for it. */
	public static JComponent createSubTypesComponent(List<EventFlagTO> flags, EventTO event) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		for (EventFlagTO flag : flags) {
			boolean active = Boolean.TRUE.equals(event.getAttribute(flag.getEventAttribute()));
			JLabel label = new JLabel(flag.getName(), PlaUtils.readImageIcon(active ? Constants.ICON_GREEN
					: Constants.ICON_RED), JLabel.LEFT);
			label.setToolTipText(active ? Constants.ACTIVE_SUBTYPE : Constants.INACTIVE_SUBTYPE);
			panel.add(label);
		}
		return panel;
	}

	/** Enables or disables the container and every component inside it. */
	public static void setEnabledAll(Container container, Boolean enabled) {
		container.setEnabled(enabled.booleanValue());
		for (Component component : container.getComponents()) {
			if (component instanceof Container) {
				setEnabledAll((Container) component, enabled);
			} else {
				component.setEnabled(enabled.booleanValue());
			}
		}
	}

	/** Icon of the application's own windows. */
	public static Image getDefaultFrameIcon() {
		return PlaUtils.readImageIcon(Constants.ICON_PLANCK_LOGO_WITH_FRAME).getImage();
	}

	/** Size of the login window. */
	public static Dimension getLoginViewDimension() {
		return new Dimension(420, 260);
	}

	// ------------------------------------------------------------------ combos, lists, radios

	/** Combo over the combo data of the attribute, "All" first, see the three-argument form. */
	public static JComboBox createComboBox(Attribute attribute, ValueModel valueModel) {
		return createComboBox(attribute, valueModel, 0);
	}

	/**
	 * Combo choosing into the value model one of "All" and the combo data values of the attribute,
	 * leaving out the first skipped entries of that list. When the value model holds none of the
	 * entries, the first one is chosen.
	 */
	public static JComboBox createComboBox(Attribute attribute, ValueModel valueModel, int skipped) {
		List<Object> values = getComboValues(attribute.getCompleteName(), true);
		values = new ArrayList<Object>(values.subList(Math.min(skipped, values.size()), values.size()));
		JComboBox combo = ComponentFactory.createComboBox(values.toArray(), null, valueModel);
		combo.setRenderer(createValueRenderer());
		if (!values.isEmpty() && !values.contains(valueModel.getValue())) {
			valueModel.setValue(values.get(0));
		}
		return combo;
	}

	/** Multiple-selection list of the combo data values under the key, "All" first if asked. */
	public static JList createJList(String key, Boolean withAll) {
		JList list = new JList(getComboValues(key, Boolean.TRUE.equals(withAll)).toArray());
		list.setCellRenderer(createValueRenderer());
		return list;
	}

	/** Single-selection list of the combo data values under the key ("All" first if asked), bound. */
	public static JList createJList(String key, Boolean withAll, ValueModel valueModel) {
		Object[] values = getComboValues(key, Boolean.TRUE.equals(withAll)).toArray();
		JList list = ComponentFactory.createJList(values, null, valueModel);
		list.setCellRenderer(createValueRenderer());
		return list;
	}

	/**
	 * Keeps a list with an "All" entry consistent: "All" just chosen drops the other choices, any
	 * other choice drops "All"; grouping by catalogue is offered only for more than one catalogue.
	 */
	public static void adjustJListConsistency(JList list, JCheckBox grouping) {
		List<Object> selected = Arrays.asList(list.getSelectedValues());
		if (selected.contains(Constants.ALL_VALUE) && selected.size() > 1) {
			int lead = list.getLeadSelectionIndex();
			if (lead >= 0 && Constants.ALL_VALUE.equals(list.getModel().getElementAt(lead))) {
				list.setSelectedValue(Constants.ALL_VALUE, false);
			} else {
				int all = PlaUtils.getAllJListValues(list, false).indexOf(Constants.ALL_VALUE);
				list.removeSelectionInterval(all, all);
			}
			selected = Arrays.asList(list.getSelectedValues());
		}
		if (grouping != null) {
			grouping.setEnabled(selected.contains(Constants.ALL_VALUE) || selected.size() > 1);
		}
	}

	/**
	 * One radio button per entry (label to value) choosing into the value model, in the order of
	 * the labels; sharing the value model makes them one group.
	 */
	public static List<JRadioButton> createGroupedRadioButtonList(Map<String, Object> choices, ValueModel valueModel) {
		List<JRadioButton> buttons = new ArrayList<JRadioButton>();
		for (String label : new TreeSet<String>(choices.keySet())) {
			JRadioButton button = ComponentFactory.createRadioButton(valueModel, choices.get(label), label);
			button.setName(label);
			buttons.add(button);
		}
		return buttons;
	}

	/** The radio buttons in a row. */
	public static JPanel createRadioButtomContainer(List<JRadioButton> buttons) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		panel.setOpaque(false);
		for (JRadioButton button : buttons) {
			button.setOpaque(false);
			panel.add(button);
		}
		return panel;
	}

	/**
	 * Lets the row colours of the results table show through the panels of its cells, and
	 * returns it.
	 */
	public static ArchiveJTable configurePlaArchiveJTable(ArchiveJTable table, List<List<Object>> data) {
		if (data != null) {
			for (List<Object> row : data) {
				for (Object cell : row) {
					if (cell instanceof JPanel) {
						setTransparent((JPanel) cell);
					}
				}
			}
		}
		return table;
	}

	private static void setTransparent(JPanel panel) {
		panel.setOpaque(false);
		for (Component component : panel.getComponents()) {
			if (component instanceof JPanel) {
				setTransparent((JPanel) component);
			}
		}
	}

	private static List<Object> getComboValues(String key, boolean withAll) {
		List<Object> values = new ArrayList<Object>();
		if (withAll) {
			values.add(Constants.ALL_VALUE);
		}
		if (ComboDataHandler.getInstance().getComboDataModel(key) != null) {
			for (Object value : ComboDataHandler.getInstance().getComboDataModel(key).getValues()) {
				if (!values.contains(value)) {
					values.add(value);
				}
			}
		}
		return values;
	}

	/**
	 * Renderer showing a transfer object (source list, file type, provenance...) by its NAME
	 * attribute, other values as text.
	 */
	private static ListCellRenderer createValueRenderer() {
		return new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
					boolean focus) {
				Object name = value instanceof ResultBeanItem ? ((ResultBeanItem) value).getAttribute("NAME") : null;
				return super.getListCellRendererComponent(list, name != null ? name : value, index, selected, focus);
			}
		};
	}

	// ------------------------------------------------------------------ SAMP

	/**
	 * "Send to" menu of FITS files: maps, source lists, files and other products (retrieved
	 * first) or URLs, as images or as tables.
	 */
	public static MessageSenderMenu createSendFitsFilesMessageMenu(UIPla mainObject, List<?> items, Boolean isImage,
			String title) {
		String mType = Boolean.TRUE.equals(isImage) ? Constants.SAMP_IMAGE_LOAD_FITS : Constants.SAMP_TABLE_LOAD_FITS;
		MessageSenderMenu menu = new MessageSenderMenu(mainObject.getInterop(), title, "All SAMP clients", mType);
		menu.setActionListener(new PlaSendDefaultSampMsgListener(mType, mainObject.getInterop(),
				new ArrayList<Object>(items), mainObject));
		return menu;
	}

	/**
	 * "Send to" menu of the results as a VOTable: the given items, or all the results of the
	 * view when null.
	 */
	public static MessageSenderMenu createSendVoTableDataMessageMenu(UIPla mainObject, ResultsView resultsView,
			Set<ResultBeanItem> items, String title) {
		String mType = Constants.SAMP_TABLE_LOAD_VOTABLE;
		MessageSenderMenu menu = new MessageSenderMenu(mainObject.getInterop(), title, "All SAMP clients", mType);
		menu.setActionListener(items == null
				? new PlaSendSampVotableMsgListener(mType, mainObject.getInterop(), mainObject, resultsView)
				: new PlaSendSampVotableMsgListener(mType, mainObject.getInterop(), mainObject, resultsView,
						PlaUtils.convertToResultBean(items)));
		return menu;
	}

	/** "Send to" menu of the (calibrated) postcards of the items. */
	public static MessageSenderMenu createSendPostcardMessageMenu(UIPla mainObject, Set<ResultBeanItem> items) {
		String mType = Constants.SAMP_IMAGE_LOAD_FITS;
		MessageSenderMenu menu = new MessageSenderMenu(mainObject.getInterop(),
				Constants.POPUPMENU_SEND_SELECTED_PC_NAME, "All SAMP clients", mType);
		menu.setActionListener(new PlaSendSampPostcardsMsgListener(mType, mainObject.getInterop(), mainObject,
				PlaUtils.convertToResultBean(items)));
		return menu;
	}

	/**
	 * Popup of the menus (refreshed with the SAMP clients registered now) where the left mouse
	 * button was pressed; other mouse events are ignored.
	 */
	public static void showSampPopupMenu(MouseEvent e, List<? extends MessageSenderMenu> menus, UIPla mainObject) {
		if (e.getID() != MouseEvent.MOUSE_PRESSED || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		Component invoker = e.getComponent() != null ? e.getComponent() : mainObject.getAssociatedFrame();
		createSampPopupMenu(menus).show(invoker, e.getX(), e.getY());
	}

	/** Popup of the menus at the point, given in the coordinates of the component's parent. */
	public static void showSampPopupMenu(List<? extends MessageSenderMenu> menus, UIPla mainObject, Component component,
			Point point) {
		Component invoker = component.getParent() != null ? component.getParent() : component;
		createSampPopupMenu(menus).show(invoker, point.x, point.y);
	}

	private static JPopupMenu createSampPopupMenu(List<? extends MessageSenderMenu> menus) {
		JPopupMenu popup = new JPopupMenu();
		for (MessageSenderMenu menu : menus) {
			menu.reconfigureMenu();
			popup.add(menu);
		}
		return popup;
	}
}

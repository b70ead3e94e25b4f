/*
 * Builds the Home view: a grid panel with a logo, a title image and a 3×3 grid of icon buttons,
 * wrapped in a panel with a margin and a drop shadow. Six buttons are given this view, the method
 * name "showView" and a one-element array holding a view name, and showView passes that name on to
 * the UIPla controller. The cosmology and ES buttons target the controller itself instead. The
 * help button has no target and gets its click handling from the help factory. After the panel is
 * built, initViewComponent locks the window so it cannot be closed, undocked or minimised.
 */
package esac.archive.pla.cl.ui.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * The main window is the application Home Page. It shows some logos and some
 * buttons in order to navigate to different search panels.
 */
public class MainView extends AbstractView {

	private static final long serialVersionUID = 9199958945640466665L;

	/**
	 * Used only to log a failure while wiring the help button.
	 */
	private static final Logger logger = Utils.getLogger(MainView.class);

	/**
	 * One shared instance serves every add call in this class; each xy or xywh call sets it again
	 * just before the panel takes it.
	 */
	private static CellConstraints cc = new CellConstraints();

	public MainView(UIPla mainObject) {
		// The title "Home" is passed to AbstractView along with the controller.
		super(mainObject, "Home");
	}

	@Override
	public Component initViewComponent() {

		// Nine columns: 15dlu margins at both ends, buttons in pref columns 3, 5 and 7, with
		// growing gaps between them so the grid stays centred. Rows 2, 4, 6, 8 and 10 hold logo,
		// title and three button rows, split by growing gaps.
		JPanel newPanel = new JPanel(new FormLayout(
				"15dlu, 15dlu:grow,pref, 15dlu:grow, pref,  15dlu:grow, pref, 15dlu:grow, 15dlu",
				"15dlu, pref, 15dlu:grow, pref,15dlu:grow, pref, 15dlu:grow, pref,15dlu:grow, pref,15dlu:grow"));

		JLabel logoLabel = new JLabel(PlaUtils.readImageIcon("logo_main_view.png"));
		// xywh(2, 2, 7, 1) spans columns 2 to 8, so the logo covers every column except the two
		// outer margins; it is right-aligned in row 2.
		newPanel.add(logoLabel, cc.xywh(2, 2, 7, 1, "right, center"));

		JLabel titleLabel = new JLabel(PlaUtils.readImageIcon("title_main_view.png"));
		// Uses the same 7-column span as the logo, but centred, in row 4.
		newPanel.add(titleLabel, cc.xywh(2, 4, 7, 1, "center, center"));

		// Buttons sit in columns 3, 5 and 7 and rows 6, 8 and 10, forming three rows of three.
		newPanel.add(createMapsButton(), cc.xy(3, 6));
		newPanel.add(createCatalogsButton(), cc.xy(5, 6));
		newPanel.add(createTimeOrdButton(), cc.xy(7, 6));
		newPanel.add(createPoshButton(), cc.xy(3, 8));
		newPanel.add(createOpFilesButton(), cc.xy(5, 8));
		newPanel.add(createDocsButton(), cc.xy(7, 8));
		newPanel.add(createCosmologyButton(), cc.xy(3, 10));
		newPanel.add(createHelpButton(), cc.xy(5, 10));
		newPanel.add(createEsButton(), cc.xy(7, 10));

		newPanel.setBackground(Constants.ESA_COLOR_AZURE);

		// A single growing cell, so the inner panel fills the wrapper.
		JPanel wraperPanel = new JPanel(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		Border margin = new EmptyBorder(15, 15, 15, 15);
		// The empty 15-pixel margin sits outside and the dark azure shadow inside it, so the
		// shadow is drawn inset from the window edge.
		wraperPanel.setBorder(new CompoundBorder(margin, new DropShadowBorder(
				Constants.ESA_COLOR_DARK_AZURE, 15, 0.5f, 12, true, true, true, true)));

		wraperPanel.add(newPanel, cc.xy(1, 1));

		// Runs after the panel is built and turns off close, undock and minimise, so the Home view
		// stays in place.
		configureComponents();

		return wraperPanel;
	}

	private UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}

	private void configureComponents() {
		getWindowProperties().setCloseEnabled(false);
		getWindowProperties().setUndockEnabled(false);
		getWindowProperties().setMinimizeEnabled(false);
	}

	/**
	 * Takes a colour icon and a "_bw" variant, no text and a tooltip. The target is this view,
	 * calling showView with "Maps", so a click ends in controller.showView("Maps").
	 */
	private JComponent createMapsButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_maps.png"),
				PlaUtils.getPathImage("main_view_maps_bw.png"), "", "Go to Maps Search Panel", this,
				"showView", new Object[] { "Maps" });
	}

	private JComponent createCatalogsButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_cat.png"),
				PlaUtils.getPathImage("main_view_cat_bw.png"), "", "Go to Catalogues Search Panel",
				this, "showView", new Object[] { "Catalogues" });
	}

	private JComponent createDocsButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_documents.png"),
				PlaUtils.getPathImage("main_view_documents_bw.png"), "",
				"Go to Documents Search Panel", this, "showView", new Object[] { "Documents and software" });
	}

	private JComponent createTimeOrdButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_timeOrdInf.png"),
				PlaUtils.getPathImage("main_view_timeOrdInf_bw.png"), "",
				"Go to Time Ordered Info Search Panel", this, "showView",
				new Object[] { "Time ordered info" });
	}

	/**
	 * The name "Time ordered info:POSH" is passed to the controller exactly as written.
	 */
	private JComponent createPoshButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_posh.png"),
				PlaUtils.getPathImage("main_view_posh_bw.png"), "", "Go to POSH Search Panel", this,
				"showView", new Object[] { "Time ordered info:POSH" });
	}

	private JComponent createOpFilesButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("main_view_opFiles.png"),
				PlaUtils.getPathImage("main_view_opFiles_bw.png"), "",
				"Go to Operational Files Search Panel", this, "showView",
				new Object[] { "Time ordered info:Operational files" });
	}

	/**
	 * Calls showCosmologyProducts on the controller with a null argument array instead of going
	 * through showView.
	 */
	private JComponent createCosmologyButton() {
		return ComponentFactory.createIconButton(PlaUtils.getPathImage(Constants.ICON_COSMOLOGY_MAIN_VIEW),
				PlaUtils.getPathImage(Constants.ICON_COSMOLOGY_BW_MAIN_VIEW), "",
				Constants.TOOLTIP_COSMOLOGY_MAIN_VIEW, getCastedMainObject(), "showCosmologyProducts", null);
	}

	/** Opens the online help at its home page, as the tool bar help button does. */
	private JComponent createHelpButton() {
		// With a null target and method, the button does nothing until the help factory wires it
		// below.
		JButton button = ComponentFactory.createIconButton(PlaUtils.getPathImage(Constants.ICON_HELP_MAIN_VIEW),
				PlaUtils.getPathImage(Constants.ICON_HELP_BW_MAIN_VIEW), "", Constants.TOOLTIP_HELP_MAIN_VIEW,
				null, null, null);
		// If wiring fails, the error is logged and the button is still returned, shown but without
		// help behaviour.
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(button);
		} catch (UIArchiveException e) {
			logger.error("Error building the help button", e);
		}
		return button;
	}

	private JComponent createEsButton() {
		// Calls openURL on the controller with the link constant as its only argument.
		return ComponentFactory.createIconButton(PlaUtils.getPathImage(Constants.ICON_WIKI_BIG),
				PlaUtils.getPathImage(Constants.ICON_WIKI_BIG_BW), "", Constants.TOOLTIP_ES_MAIN_VIEW,
				getCastedMainObject(), "openURL", new Object[] { Constants.ES_LINK_MAIN_VIEW });
	}

	/**
	 * The ActionEvent is ignored; only the view name given when the button was built is forwarded.
	 */
	@SuppressWarnings("unused")
	public void showView(ActionEvent e, String nameComponent) {
		getCastedMainObject().showView(nameComponent);
	}

}

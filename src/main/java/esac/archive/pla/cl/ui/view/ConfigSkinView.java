/*
 * Builds a colour-settings panel with one button per palette colour (dark, medium, pale, pyjamas 0
 * and pyjamas 1); each button's background holds the pending choice. Picking a colour changes only
 * the button. doApplyColors copies the button backgrounds into the shared UI configuration,
 * reapplies the colours, resets the views and, if the checkbox is ticked, saves the layout file.
 * doRestore resets the configuration to defaults and reloads the buttons. initViewComponent must
 * build the panel before configureComponents, which sizes the mainPanel field.
 */
package esac.archive.pla.cl.ui.view;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTaskPane;

public class ConfigSkinView extends AbstractView {

    private static final long serialVersionUID = 8318999610905215641L;

    /**
     * One constraints object shared by every instance; xy and xywh reset and return this same
     * object, so each result must be passed to add before the next call.
     */
    private static CellConstraints cc = new CellConstraints();

    private JButton dark;

    private JButton medium;

    private JButton pale;

    private JButton pyjamas0;

    private JButton pyjamas1;

    private JButton buttonOk;

    private JButton buttonRestore;

    private JCheckBox saveLayoutCheckBox;

    private JXTaskPane mainPanel;

    public ConfigSkinView(UIPla mainObject) {
        super(mainObject, "Config UI");
    }

    public Component initViewComponent() {
        Component mainPanel = createMainPanel();
        configureComponents();
        return mainPanel;
    }

    private void configureComponents() {
        mainPanel.setPreferredSize(new Dimension(360, 300));
        getViewProperties().setAlwaysShowTitle(false);
    }

    private UIConfig.ColorsArchiveModel getColors() {
        return ((UIPla) getMainObject()).getUIConfig().getColorsArchive();
    }

    private Component createMainPanel() {
        UIConfig.ColorsArchiveModel archiveColors = getColors();
        // Every colour button routes to doSetColor, which tells the buttons apart by the event
        // source.
        dark = ComponentFactory.createColouredButton("Choose colour",
                "Choose colour", archiveColors.getDark(), this, "doSetColor");

        medium = ComponentFactory.createColouredButton("Choose colour",
                "Choose colour", archiveColors.getMedium(), this, "doSetColor");

        pale = ComponentFactory.createColouredButton("Choose colour",
                "Choose colour", archiveColors.getPale(), this, "doSetColor");
        // The lighter colours use the dark palette colour for their button text.
        pale.setForeground(archiveColors.getDark());

        pyjamas0 = ComponentFactory.createColouredButton("Choose colour",
                "Choose colour", archiveColors.getPyjamas0(), this, "doSetColor");
        pyjamas0.setForeground(archiveColors.getDark());

        pyjamas1 = ComponentFactory.createColouredButton("Choose colour",
                "Choose colour", archiveColors.getPyjamas1(), this, "doSetColor");
        pyjamas1.setForeground(archiveColors.getDark());

        buttonRestore = ComponentFactory.createBorderIconButton(
                PlaUtils.getPathImage("trash.png"), "Restore",
                "Restore default values", this, "doRestore");

        buttonOk = ComponentFactory.createBorderIconButton(
                PlaUtils.getPathImage("accept.png"), "Apply", "Apply colours",
                this, "doApplyColors");

        mainPanel = new JXTaskPane();
        mainPanel.setTitle("Set the PLA colour palette");
        // Columns 2, 4 and 7 hold labels, buttons and the help icon. The even rows 2 to 14 hold
        // content, separated by fixed gaps, with growing margins at the top and bottom.
        mainPanel
                .setLayout(new FormLayout(
                        "4dlu:grow, right:pref, 10dlu, 80dlu, 4dlu, right:pref, min:grow",
                        "4dlu:grow, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 10dlu, pref, min:grow"));

        mainPanel.add(ComponentFactory.createLabel("Dark"), cc.xy(2, 2));
        mainPanel.add(dark, cc.xy(4, 2));

        mainPanel.add(ComponentFactory.createLabel("Medium"), cc.xy(2, 4));
        mainPanel.add(medium, cc.xy(4, 4));

        mainPanel.add(ComponentFactory.createLabel("Pale"), cc.xy(2, 6));
        mainPanel.add(pale, cc.xy(4, 6));

        mainPanel.add(ComponentFactory.createLabel("Pyjamas 0"), cc.xy(2, 8));
        mainPanel.add(pyjamas0, cc.xy(4, 8));

        mainPanel.add(ComponentFactory.createLabel("Pyjamas 1"), cc.xy(2, 10));
        mainPanel.add(pyjamas1, cc.xy(4, 10));

        // Starts selected, so applying also saves the layout unless the user clears it.
        mainPanel.add(saveLayoutCheckBox = new JCheckBox(
                "Save layout for next sessions", null, true), cc.xywh(2, 12, 3,
                1, "right, center"));

        PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout(
                "fill:default:grow", "min"));
        buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] {
                buttonRestore, buttonOk }));
        mainPanel.add(buttonsPanel.getPanel(),
                cc.xywh(2, 14, 3, 1, "right, center"));
        // Spans rows 14 and 15 in the rightmost column, anchored to the bottom-right corner.
        mainPanel.add(PlaViewUtils.createHelpIcon("menu.uiconfig"),
                cc.xywh(7, 14, 1, 2, "right, bottom"));

        return mainPanel;
    }

    /**
     * Reloads the button backgrounds from the current configuration, discarding picks not yet
     * applied; the checkbox is left as it is.
     */
    public void reset() {

        UIConfig.ColorsArchiveModel colorsArchive = getColors();

        dark.setBackground(colorsArchive.getDark());
        medium.setBackground(colorsArchive.getMedium());
        pale.setBackground(colorsArchive.getPale());
        pyjamas0.setBackground(colorsArchive.getPyjamas0());
        pyjamas1.setBackground(colorsArchive.getPyjamas1());
    }

    public void doSetColor(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        // The dialog title is the button's component name, and the chooser starts at the current
        // colour; cancelling returns null, leaving the button unchanged.
        Color newColor = JColorChooser.showDialog(this, button.getName(), button.getBackground());
        if (newColor != null) {
            button.setBackground(newColor);
        }
    }

    /**
     * The configuration is reset before reset() runs, so the buttons read the restored defaults.
     */
    public void doRestore(ActionEvent e) {
        ((UIPla) getMainObject()).getUIConfig().reset();
        reset();
    }

    public void doApplyColors(ActionEvent e) {

        if (JOptionPane.showConfirmDialog(getMainObject().getAssociatedFrame(),
                "Please confirm you want to apply the new colours to the "
                        + "Archive. Views will be reset!", "Setting UI",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            // Cancelling still closes the view, and nothing is written to the configuration.
            close();
            return;
        }

        // before the UI is refreshed, the component is closed
        close();

        ((UIPla) getMainObject()).activeGlassPane(true);
        // The configuration's colour model is filled from the button backgrounds and set back on
        // the configuration before the colours are applied and the default view is restored.
        UIConfig.ColorsArchiveModel colorsArchive = getColors();

        colorsArchive.setDark(dark.getBackground());
        colorsArchive.setMedium(medium.getBackground());
        colorsArchive.setPale(pale.getBackground());
        colorsArchive.setPyjamas0(pyjamas0.getBackground());
        colorsArchive.setPyjamas1(pyjamas1.getBackground());
        ((UIPla) getMainObject()).getUIConfig().setColorsArchive(
                colorsArchive);

        ((UIPla) getMainObject()).getUIConfig().applyUIColors();

        ((UIPla) getMainObject()).setDefaultView(Boolean.TRUE);

        if (saveLayoutCheckBox.isSelected()) {
            try {
                ((UIPla) getMainObject()).getUIConfig()
                        .saveUIConfigFile();
            } catch (BuildingException be) {
                // A save failure is only reported; the glass pane is still turned off afterwards.
                PlaViewUtils.showError(be, "Saving UI layout", this);
            }
        }

        ((UIPla) getMainObject()).activeGlassPane(false);
    }

}

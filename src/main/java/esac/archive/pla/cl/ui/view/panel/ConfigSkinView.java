/*
 * Lets the user pick the five archive colours (dark, medium, pale and two pyjamas shades) and
 * apply them to the archive UI. Each pending colour is kept as the background of its own button.
 * createMainPanel seeds the buttons from the shared UIConfig colour model, and the set...Color
 * handlers open a chooser and repaint only that button. UIConfig is not touched until
 * doApplyColors copies the backgrounds back into the model, applies them and offers to save the
 * configuration file. doCancel can instead restore the default configuration, and reset reloads
 * the buttons from the model.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public class ConfigSkinView extends AbstractView {

	private static final long serialVersionUID = 8318999610905215641L;

	private JPanel mainPanel;

	private JLabel labelDark;

	/**
	 * Like the other colour buttons, its background is the pending choice that doApplyColors later
	 * reads back into the model.
	 */
	private JButton dark;

	private JLabel labelMedium;

	private JButton medium;

	private JLabel labelPale;

	private JButton pale;

	private JLabel labelPyjamas0;

	private JButton pyjamas0;

	private JLabel labelPyjamas1;

	private JButton pyjamas1;
	
	private JButton buttonOk;
	
	private JButton buttonCancel;

	public ConfigSkinView(UIPla mainObject) {
		super(mainObject,"Config UI");
	}

	public Component initViewComponent() {
		return createMainPanel();
	}
	
	/**
	 * Walks from the main object to UIConfig on every call, so after UIConfig.reset it returns
	 * whatever colour model the config then holds.
	 */
	private UIConfig.ColorsArchiveModel getColors() {
		return ((UIPla)getMainObject()).getUIConfig().getColorsArchive();
	}

	private Component createMainPanel() {
		
		UIConfig.ColorsArchiveModel archiveColors = getColors();
		
		mainPanel = new JPanel();

		labelDark = ComponentFactory.createLabel("Dark");
		// The click handler is given by name as a string, so renaming setDarkColor means changing
		// this argument too; the same holds for every button below.
		dark = ComponentFactory.createColouredButton("Choose Color", "Choose Color",
				archiveColors.getDark(),
				this, "setDarkColor");

		labelMedium = ComponentFactory.createLabel("Medium");
		medium = ComponentFactory.createColouredButton("Choose Color", "Choose Color",
				archiveColors.getMedium(),
				this, "setMediumColor");

		labelPale = ComponentFactory.createLabel("Pale");
		pale = ComponentFactory.createColouredButton("Choose Color", "Choose Color",
				archiveColors.getPale(),
				this, "setPaleColor");
		// Only the pale button gets its text colour set, to the dark colour as read now; reset and
		// later choices change backgrounds only, so this text colour keeps its build-time value.
		pale.setForeground( archiveColors.getDark() );

		labelPyjamas0 = ComponentFactory.createLabel("Pyjamas 0");
		pyjamas0 = ComponentFactory.createColouredButton("Choose Color", "Choose Color",
				archiveColors.getPyjamas0(),
				this, "setPyjamas0Color");

		labelPyjamas1 =  ComponentFactory.createLabel("Pyjamas 1");
		pyjamas1 = ComponentFactory.createColouredButton("Choose Color", "Choose Color",
				archiveColors.getPyjamas1(),
				this, "setPyjamas1Color");

		buttonCancel = ComponentFactory.createBorderIconButton(
				PlaUtils.getPathImage("stop.png"), "Cancel", "Cancel Task", this,
		"doCancel");
		buttonOk = ComponentFactory.createBorderIconButton(
				PlaUtils.getPathImage("accept.png"), "Apply", "Apply Colours", this,
		"doApplyColors");
		
		CellConstraints cc = new CellConstraints();

		mainPanel
		.setBorder(new TitledBorder(new MatteBorder(3, 1, 1, 1, UIManager
				.getColor("TitledBorder.titleColor")),
		"Choose your favourite colours for PLA"));
		mainPanel.setPreferredSize(new Dimension(300, 250));
		// Five columns: right-aligned labels in column 1 (45 dlu), buttons in columns 3 and 5 (42
		// dlu each), with gap columns 2 and 4. Rows alternate gap and content, so the colour rows
		// are the even rows 2 to 10, and row 12 is a fixed 25 dlu centred row for the action
		// buttons.
		mainPanel.setLayout(new FormLayout(

				new ColumnSpec[] { new ColumnSpec(ColumnSpec.RIGHT,
						Sizes.dluX(45), 0.0), FormFactory.UNRELATED_GAP_COLSPEC,
						new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(42), 0.0),
						FormFactory.RELATED_GAP_COLSPEC,
						new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(42), 0.0) },

				new RowSpec[] { FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						new RowSpec(RowSpec.CENTER, Sizes.dluX(25), 0.0), }));
		
		mainPanel.add(labelDark, 		cc.xy(1, 2));
		// xywh(3, 2, 3, 1) spans columns 3, 4 and 5, so each colour button is as wide as Cancel
		// and Apply together with the gap between them.
		mainPanel.add(dark, 			cc.xywh(3, 2, 3, 1));
		
		mainPanel.add(labelMedium, 		cc.xy(1, 4));
		mainPanel.add(medium, 			cc.xywh(3, 4, 3, 1));
		
		mainPanel.add(labelPale,		cc.xy(1, 6));
		mainPanel.add(pale, 			cc.xywh(3, 6,3, 1));
		
		mainPanel.add(labelPyjamas0, 	cc.xy(1, 8));
		mainPanel.add(pyjamas0, 		cc.xywh(3, 8, 3, 1));
		
		mainPanel.add(labelPyjamas1,	cc.xy(1, 10));
		mainPanel.add(pyjamas1, 		cc.xywh(3, 10, 3, 1));
		
		// Cancel and Apply each take one 42 dlu column on row 12, under the colour buttons.
		mainPanel.add(buttonCancel, 	cc.xy(3, 12));
		mainPanel.add(buttonOk, 		cc.xy(5, 12));

		return mainPanel;
	}
	
	/**
	 * Discards pending choices by setting each button's background back to the colour stored in
	 * the model.
	 */
	public void reset() {
		UIConfig.ColorsArchiveModel colorsArchive = getColors();
		dark.setBackground( colorsArchive.getDark() );
		medium.setBackground( colorsArchive.getMedium() );
		pale.setBackground( colorsArchive.getPale() );
		pyjamas0.setBackground( colorsArchive.getPyjamas0() );
		pyjamas1.setBackground( colorsArchive.getPyjamas1() );
	}

	public void setDarkColor(ActionEvent e) {
		doSetColor(dark, "darkest", getColors().getDark());
	}

	public void setMediumColor(ActionEvent e) {

		doSetColor(medium, "medium", getColors().getMedium());
	}

	public void setPaleColor(ActionEvent e) {
		doSetColor(pale, "palest", getColors().getPale());

	}

	public void setPyjamas0Color(ActionEvent e) {
		doSetColor(pyjamas0, "pyjamas 0", getColors().getPyjamas0());
	}

	public void setPyjamas1Color(ActionEvent e) {
		doSetColor(pyjamas1, "pyjamas 1", getColors().getPyjamas1());
	}
	
	/**
	 * The chooser starts from the stored colour, not the button's pending one: after choosing red
	 * for dark, reopening the dark chooser still starts at the stored dark. A null result means
	 * the dialog was cancelled, so the button keeps its current colour.
	 */
	private void doSetColor(JButton button, String colorLabel, Color defaultColor) {
		Color newColor = JColorChooser.showDialog(this,
				"Choose the "+colorLabel+" PLA colour, please",
				defaultColor);
		if (newColor != null) {
			button.setBackground(newColor);
		}		
	}
	
	/**
	 * Answering OK resets the whole UI configuration and rebuilds the default view; any other
	 * answer changes neither the config nor the buttons. The window is closed in both cases.
	 */
	public void doCancel(ActionEvent e) {
		
		if ( JOptionPane.showConfirmDialog(
				getMainObject().getAssociatedFrame(),
				"Please, confirm you want to recover the default colours, or just cancel.",
				"Cancel UI Setting Task",
				JOptionPane.OK_CANCEL_OPTION
		) == JOptionPane.OK_OPTION) {
			((UIPla)getMainObject()).getUIConfig().reset();
			((UIPla)getMainObject()).setDefaultView(true);
		}
		close();
	}
	
	public void doApplyColors(ActionEvent e) {
		
		if ( JOptionPane.showConfirmDialog(
				getMainObject().getAssociatedFrame(),
				"Please, confirm you want to apply the new colours to the Archive. Views will be reseted!",
				"Setting UI",
				JOptionPane.OK_CANCEL_OPTION
		) != JOptionPane.OK_OPTION) {
			// Declining the first dialog closes without writing anything to the model.
			close();
			return;
		}

		// The pending backgrounds are copied into the model before it is applied, so the model
		// holds the chosen colours even if saving is later declined or fails.
		UIConfig.ColorsArchiveModel colorsArchive = getColors();
		colorsArchive.setDark( dark.getBackground() );
		colorsArchive.setMedium( medium.getBackground() );
		colorsArchive.setPale( pale.getBackground() );
		colorsArchive.setPyjamas0( pyjamas0.getBackground() );
		colorsArchive.setPyjamas1( pyjamas1.getBackground() );
		((UIPla)getMainObject()).getUIConfig().setColorsArchive(colorsArchive);
		((UIPla)getMainObject()).getUIConfig().applyUIColors();
		((UIPla)getMainObject()).setDefaultView(true);
		
		close();

		// This save prompt comes only after the colours are applied; declining it leaves them
		// applied but skips saveUIConfigFile.
		if ( JOptionPane.showConfirmDialog(getMainObject().getAssociatedFrame(),
				"Please, confirm you want to save the new UI Layout.", "Setting UI",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			close();
			return;
		}	

		try {
			((UIPla)getMainObject()).getUIConfig().saveUIConfigFile();
		} catch (BuildingException be) {
			// A failed save is reported in an error dialog, and the colours already applied stay
			// in effect.
			PlaViewUtils.showError(be, "Saving UI layout", this);
		}

	}	

}

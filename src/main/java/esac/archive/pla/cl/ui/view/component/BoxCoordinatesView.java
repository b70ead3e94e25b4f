/*
 * Builds a Swing panel for entering a rectangular sky region as two value ranges, either RA/DEC
 * with an epoch choice or longitude/latitude, with each field tied to an attribute of a
 * BoxCoordinatesModel. Both coordinate sub-panels share one layout cell and only one is visible at
 * a time. update() takes the coordinate system from a GeometryView, stores it in the model and
 * then switches the visible sub-panel from the model's value. initViewComponent has to run before
 * initComponentAnnotations, because the annotations are attached only to fields that already
 * exist. Results from BoxCoordinatesValidator come back through updateValidationDisplay, which
 * sends the first error text to the status bar and colours the fields by severity.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.BoxCoordinatesValidator;
import esac.archive.pla.cl.ui.view.search.GeometryView;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * Defines the view for the box coordinates panel in the search panel.
 *
 */
public class BoxCoordinatesView extends AbstractValidatedView implements
		Observer {
	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 7573345468089238164L;

	/** Title of the box coordinates group. */
	protected static final String BOX_COORDINATES_PANEL_TITLE = "Box coordinates";
	
	/** Prefix of the error ids. */
	protected static final String BOX_COORDINATES_ERROR_PREFIX = "BoxCoord";

	/**
	 * Left and right ends of the RA range, shown in that order either side of a dash.
	 */
	private JTextField raLeft;
	private JTextField raRight;
	private JTextField decLeft;
	private JTextField decRight;
	private JTextField longitudeLeft;
	private JTextField longitudeRight;
	private JTextField latitudeLeft;
	private JTextField latitudeRight;
	/**
	 * Epoch choices come from Constants.EPOCH_MAP, and the selection is held in the model's
	 * "epoch" attribute; it is placed only in the equatorial panel.
	 */
	private JComboBox epoch;
	
	// Panels
	private JPanel boxPanel;
	/**
	 * Visible only while the model's coordinate type is EQUATORIAL.
	 */
	private JPanel equatorialPanel;
	/**
	 * Visible for any coordinate type other than EQUATORIAL, so exactly one of the two panels
	 * shows.
	 */
	private JPanel notEqPanel;
	
	/**
	 * Docking view passed to the status bar with each error message.
	 */
	private View parentView;

	/**
	 * Shared by every add call; each cc.xy call sets the column and row just before the add that
	 * uses them.
	 */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * Public constructor.
	 * 
	 * @param mainObject
	 *            main application object.
	 * @param model
	 *            model to associate to the view.
	 * @param parentView
	 * 			  parent view.
	 */
	public BoxCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		// Passes an empty title and a new BoxCoordinatesValidator, which checks the model; its
		// results arrive in updateValidationDisplay.
		super(mainObject, "", model, new BoxCoordinatesValidator());
		
		this.parentView = parentView;
	}

	// ==========================================================
	// Init methods
	// ==========================================================
	@Override
	public Component initViewComponent() {
		Component mainPanel = createMainPanel();
		// Puts the model in step with the equatorial panel that createMainPanel leaves visible.
		configureComponents();
		return mainPanel;
	}

	/**
	 * Creates the main panel of the view.
	 * 
	 * @return the main panel of the view.
	 */
	private Component createMainPanel() {
		// boxPanel
		boxPanel = new JPanel();
		// One growing content column between 2dlu margins, and one pref row padded by 5dlu above
		// and below; both coordinate panels go into cell (2,2).
		boxPanel.setLayout(new FormLayout(
				"2dlu:grow, pref:grow, 2dlu:grow", "5dlu, pref, 5dlu"));
		boxPanel.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Coordinates"));

		// equatorialPanel
		equatorialPanel = new JPanel();
		// Thirteen columns: label, gap, 40dlu field, centred 8dlu dash, 40dlu field, growing
		// spacer, the same run for DEC, then an 8dlu gap and a 25dlu column for the epoch combo
		// box.
		equatorialPanel
				.setLayout(new FormLayout(
						"pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu:grow, pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu, 25dlu",
						"pref"));

		// notEqPanel
		notEqPanel = new JPanel();
		// Same layout as the equatorial panel without the two epoch columns, and with
		// right-aligned labels.
		notEqPanel
				.setLayout(new FormLayout(
						"right:pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu:grow, right:pref, 2dlu, 40dlu, center:8dlu, 40dlu",
						"pref"));

		// Initialize the generic equatorial components.
		raLeft = ComponentFactory.createTextField(getAttributeValue("raLeft"));
		// Each field is created from the model attribute of the same name, so its text follows
		// that attribute.
		raRight = ComponentFactory.createTextField(getAttributeValue("raRight"));
		decLeft = ComponentFactory.createTextField(getAttributeValue("decLeft"));
		decRight = ComponentFactory.createTextField(getAttributeValue("decRight"));
		
		// Initialize the generic not equatorial components.
		longitudeLeft = ComponentFactory.createTextField(getAttributeValue("longitudeLeft"));
		longitudeRight = ComponentFactory.createTextField(getAttributeValue("longitudeRight"));
		latitudeLeft = ComponentFactory.createTextField(getAttributeValue("latitudeLeft"));
		latitudeRight = ComponentFactory.createTextField(getAttributeValue("latitudeRight"));

		// Initialize the epoch combo box and labels
		epoch = ComponentFactory.createComboBox(new SelectionInList(Constants.EPOCH_MAP,
				getAttributeValue("epoch")));
		JLabel labelRa = ComponentFactory.createLabel("RA (h)");
		JLabel labelDec = ComponentFactory.createLabel("DEC (deg)");
		JLabel labelLongitude = ComponentFactory.createLabel("Longitude (deg)");
		JLabel labelLatitude = ComponentFactory.createLabel("Latitude (deg)");
		// A Swing component can have only one parent, so each dash needs its own label; reusing
		// one would move it out of its previous cell.
		JLabel labelDashEqRa = ComponentFactory.createLabel("-");
		JLabel labelDashEqDec = ComponentFactory.createLabel("-");
		JLabel labelDashNotEqRa = ComponentFactory.createLabel("-");
		JLabel labelDashNotEqDec = ComponentFactory.createLabel("-");

		// Equatorial panel
		equatorialPanel.add(labelRa, cc.xy(1, 1));
		// Column 3 is the first 40dlu field and column 4 is the centred 8dlu dash column.
		equatorialPanel.add(raLeft, cc.xy(3, 1));
		equatorialPanel.add(labelDashEqRa, cc.xy(4, 1));
		equatorialPanel.add(raRight, cc.xy(5, 1));
		equatorialPanel.add(labelDec, cc.xy(7, 1));
		equatorialPanel.add(decLeft, cc.xy(9, 1));
		equatorialPanel.add(labelDashEqDec, cc.xy(10, 1));
		equatorialPanel.add(decRight, cc.xy(11, 1));
		// Column 13 is the 25dlu epoch column.
		equatorialPanel.add(epoch, cc.xy(13, 1));

		// Not equatorial panel
		notEqPanel.add(labelLongitude, cc.xy(1, 1));
		notEqPanel.add(longitudeLeft, cc.xy(3, 1));
		notEqPanel.add(labelDashNotEqRa, cc.xy(4, 1));
		notEqPanel.add(longitudeRight, cc.xy(5, 1));
		notEqPanel.add(labelLatitude, cc.xy(7, 1));
		notEqPanel.add(latitudeLeft, cc.xy(9, 1));
		notEqPanel.add(labelDashNotEqDec, cc.xy(10, 1));
		notEqPanel.add(latitudeRight, cc.xy(11, 1));

		// Add both coordinate panels to the same cell of the box panel
		boxPanel.add(equatorialPanel, cc.xy(2, 2));
		// Shares cell (2,2) with the equatorial panel; visibility decides which one is seen.
		boxPanel.add(notEqPanel, cc.xy(2, 2));

		// The initial coordinate system is equatorial
		notEqPanel.setVisible(false);

		return boxPanel;
	}

	/**
	 * Configures some components.
	 */
	private void configureComponents() {
		// The initial coordinate system is equatorial
		getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.EQUATORIAL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initComponentAnnotations() {
		// The fields are created only in createMainPanel; if this runs earlier, no keys are
		// attached.
		if (raLeft != null && raRight != null && decLeft != null
				&& decRight != null) {
			// Each field gets two keys: its own range message and the combined RA/DEC message.
			// Either message then highlights the field, because severity colouring finds
			// components by these keys.
			ValidationComponentUtils.setMessageKeys(raLeft, new Object[] {
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(raRight, new Object[] {
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(decLeft, new Object[] {
					BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(decRight, new Object[] {
					BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees") });
		}

		// Annotates the longitude/latitude fields even while their panel is hidden, so they are
		// ready when the coordinate type changes.
		if (latitudeLeft != null && latitudeRight != null
				&& longitudeLeft != null && longitudeRight != null) {
			ValidationComponentUtils.setMessageKeys(latitudeLeft, new Object[] {
					BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(latitudeRight, new Object[] {
					BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(longitudeLeft, new Object[] {
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees") });
			ValidationComponentUtils.setMessageKeys(longitudeRight, new Object[] {
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
					BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees") });
		}
	}

	@Override
	public void reset() {
		// Only the model is reset; panel visibility changes only through update().
		getCastedModel().reset();
	}

	// ==========================================================
	// Listeners
	// ==========================================================
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		// Shows only the first message even when there are several errors. A result with only
		// warnings clears the text to a single space, but the fields are still coloured by
		// severity below.
		String resultInfo = (result.hasErrors()) ? ((ValidationMessage) result
				.getMessages().get(0)).formattedText() : " ";
		
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this, resultInfo);

		// Updates the background of the components according to the severity.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
	}

	/**
	 * Called when an observed subject changes; only a GeometryView supplies a coordinate type.
	 */
	public void update(Observable subject) {
		// Check that the subject is of GeometryView type
		if (!(subject instanceof GeometryView)) {
			return;
		}

		// Get a reference of the geometry view
		GeometryView view = (GeometryView) subject;
		
		// Sets the new coordinates type of the box coordinates view
		getCastedModel().setCoordinatesType(view.getCastedModel().getCoordinates());
		// Runs after the model is updated, because updateCoordPanel reads the type from the model,
		// not from the GeometryView.
		updateCoordPanel();
	}

	/**
	 * Updates the coordinate panel.
	 */
	private void updateCoordPanel() {
		// For example, EQUATORIAL shows this panel and hides notEqPanel; any other type does the
		// reverse.
		equatorialPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
		notEqPanel.setVisible(getCastedModel().getCoordinatesType() != GeometryModel.CoordinatesType.EQUATORIAL);
		
		// Redraw the view after switching the visible panel
		repaint();
	}

	/**
	 * Casts the model to the concrete model class.
	 * 
	 * @return the model with concrete type.
	 * @see AbstractValidatedView#getModel()
	 */
	public BoxCoordinatesModel getCastedModel() {
		// Throws ClassCastException unless the constructor received a BoxCoordinatesModel, even
		// though its parameter type is AbstractSearchModel.
		return (BoxCoordinatesModel) getModel();
	}
}

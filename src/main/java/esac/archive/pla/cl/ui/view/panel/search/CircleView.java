/*
 * Builds the "Coordinates" panel for a circular search: the centre is given as a resolvable name,
 * as equatorial RA/DEC with an epoch, or as ecliptic or galactic longitude/latitude, and a radius
 * with units sits alongside. The three centre sub-panels share one grid cell, and only the one
 * matching the model's coordinates type is visible. When the GeometryView notifies this observer,
 * update copies that view's coordinate choice into the CircleCoordinatesModel and switches the
 * sub-panels. Validation results from the CircleCoordinatesValidator reach the status bar and the
 * field backgrounds through updateValidationDisplay.
 */
package esac.archive.pla.cl.ui.view.panel.search;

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
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.CircleCoordinatesValidator;
import esac.archive.pla.cl.ui.view.search.GeometryView;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

/**
 * Acts as an Observer of GeometryView, so its visible inputs follow the coordinate system chosen
 * there.
 */
public class CircleView extends AbstractValidatedView implements Observer {

	// This uid is used to ensure object compatibility for different versions
	private static final long serialVersionUID = -6272224432672455221L;

	protected static final String CIRCLE_COORDINATES_PANEL_TITLE = "Centre Coordinates";
	protected static final String CIRCLE_COORDINATES_ERROR_PREFIX = "CentreCoord";

	// Coordinates Panel
	private JTextField name, radius, ra, dec, longitude, latitude;
	/**
	 * Each combo box is bound through getAttributeValue to the model attribute with the same name
	 * as the field.
	 */
	private JComboBox resolver, radiusUnits, epoch;
	/**
	 * Sub-panels whose visibility is toggled by updateCoordPanel; circlePanel is the container
	 * returned to the framework.
	 */
	private JPanel circlePanel, radiusPanel, namePanel, equatorialPanel,
			notEqPanel;
	/**
	 * Docking view that owns this panel; it is passed to the status bar so error messages are tied
	 * to the right view.
	 */
	private View parentView;

	// to use with jgoodies Forms
	private static CellConstraints cc = new CellConstraints(); // object to
																// define
																// constraints

	public CircleView(UIPla mainObject, AbstractSearchModel model,
			View parentView) {
		// Passes an empty title and a new CircleCoordinatesValidator to the validated-view base
		// class.
		super(mainObject, "", model, new CircleCoordinatesValidator());
		this.parentView = parentView;
	}

	/**
	 * Initiates the components for View
	 */
	public Component initViewComponent() {
		// The panel must be built before configureComponents runs, because the coordinate type it
		// sets assumes the sub-panels already exist with their initial visibility.
		Component mainPanel;
		// Create main panel
		mainPanel = createMainPanel();

		configureComponents();

		return mainPanel;
	}

	private Component createMainPanel() {

		// main title panel
		circlePanel = new JPanel();
		// Columns 1, 3 and 5 are growing 2dlu gaps, so the centre block (column 2) and the radius
		// block (column 4) stay centred and spread apart as the panel widens.
		circlePanel
				.setLayout(new FormLayout(
						"2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow", // col
						"5dlu, pref, 5dlu")); // rows
		circlePanel.setBorder(ViewUtils.createThinPanelBorder(getFont(),
				"Coordinates"));

		radiusPanel = new JPanel();
		radiusPanel.setLayout(new FormLayout(
				"right:25dlu, 2dlu, 20dlu, 2dlu, pref",
				"pref"));

		namePanel = new JPanel();
		namePanel.setLayout(new FormLayout(
				"right:20dlu, 2dlu, 60dlu, 2dlu, 70dlu",
				"pref"));

		equatorialPanel = new JPanel();
		equatorialPanel.setLayout(new FormLayout(
			// col
				"right:pref, 2dlu, 40dlu, 6dlu, right:pref, 2dlu, 40dlu, 2dlu, 35dlu", 
				"pref"));
		notEqPanel = new JPanel();
		notEqPanel.setLayout(new FormLayout("right:pref, 2dlu, 40dlu, 4dlu, right:pref, 2dlu, 40dlu", "pref"));

		// Each text field is bound to the model attribute with the same name, so typed values
		// reach the CircleCoordinatesModel without explicit copying.
		name = ComponentFactory.createTextField(getAttributeValue("name"));
		radius = ComponentFactory.createTextField(getAttributeValue("radius"));
		ra = ComponentFactory.createTextField(getAttributeValue("ra"));
		dec = ComponentFactory.createTextField(getAttributeValue("dec"));
		longitude = ComponentFactory.createTextField(getAttributeValue("longitude"));
		latitude = ComponentFactory.createTextField(getAttributeValue("latitude"));

		resolver = ComponentFactory.createComboBox(CircleCoordinatesModel.COMBO_RESOLVER,
				CircleCoordinatesModel.COMBO_TO_SHOW_RESOLVER, getAttributeValue("resolver"));
		radiusUnits = ComponentFactory.createComboBox(new SelectionInList(
				Constants.RADIUS_UNIT_COMBO, getAttributeValue("radiusUnits")));
		epoch = ComponentFactory
				.createComboBox(new SelectionInList(Constants.EPOCH_MAP,
						getAttributeValue("epoch")));

		// The second argument is the label's hint, telling the user that the radius is a
		// floating-point number.
		JLabel labelRadius = ComponentFactory.createLabel(
				"Radius", "Radius (floating point number)");
		radiusPanel.add(labelRadius, cc.xy(1, 1));
		radiusPanel.add(radius, cc.xy(3, 1));
		radiusPanel.add(radiusUnits, cc.xy(5, 1));

		JLabel labelName = ComponentFactory.createLabel("Name");
		namePanel.add(labelName, cc.xy(1, 1));
		namePanel.add(name, cc.xy(3, 1));
		namePanel.add(resolver, cc.xy(5, 1));

		JLabel labelRa = ComponentFactory.createLabel("RA (h)");
		JLabel labelDec = ComponentFactory.createLabel("DEC (deg)");

		equatorialPanel.add(labelRa, cc.xy(1, 1));
		equatorialPanel.add(ra, cc.xy(3, 1));
		equatorialPanel.add(labelDec, cc.xy(5, 1));
		equatorialPanel.add(dec, cc.xy(7, 1));
		equatorialPanel.add(epoch, cc.xy(9, 1));

		JLabel labelLong = ComponentFactory.createLabel("Longitude (deg)");
		JLabel labelLat = ComponentFactory.createLabel("Latitude (deg)");

		notEqPanel.add(labelLong, cc.xy(1, 1));
		notEqPanel.add(longitude, cc.xy(3, 1));
		notEqPanel.add(labelLat, cc.xy(5, 1));
		notEqPanel.add(latitude, cc.xy(7, 1));

		// All three centre sub-panels go into the same cell (2,2), so they overlap, and visibility
		// alone decides which one the user sees.
		circlePanel.add(namePanel, cc.xy(2, 2));
		circlePanel.add(equatorialPanel, cc.xy(2, 2));
		circlePanel.add(notEqPanel, cc.xy(2, 2));

		// Hiding these two leaves only the name panel showing, which matches the NAME_TO_RESOLVE
		// type that configureComponents sets; changing one default means changing the other.
		equatorialPanel.setVisible(false);
		notEqPanel.setVisible(false);

		circlePanel.add(radiusPanel, cc.xy(4, 2));

		return circlePanel;
	}

	private void configureComponents() {

		// Sets the model's starting coordinate type without calling updateCoordPanel, so the
		// initial visibility comes from createMainPanel instead.
		getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.NAME_TO_RESOLVE);

	}

	public void initComponentAnnotations() {

		// Message keys link each field to validator messages, so a message with one of these keys
		// colours that field; "Params" appears in every list, so a message with that key marks all
		// the fields.
		ValidationComponentUtils.setMessageKeys(radius, new Object[] {
				CircleCoordinatesModel.formatPropertyName("Radius (max dddd.dddd)"),
				CircleCoordinatesModel.formatPropertyName("Params") });

		// The null checks skip fields that do not exist yet if this runs before createMainPanel; a
		// combined RA-and-DEC message marks both fields.
		if (ra != null && dec != null) {
			ValidationComponentUtils
					.setMessageKeys(dec, new Object[] {
							CircleCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("Params") });
			ValidationComponentUtils
					.setMessageKeys(ra, new Object[] {
							CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
							CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("Params") });
		}

		if (latitude != null && longitude != null) {
			ValidationComponentUtils
					.setMessageKeys(latitude, new Object[] {
							CircleCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("Params") });
			ValidationComponentUtils
					.setMessageKeys(longitude, new Object[] {
							CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
							CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
							CircleCoordinatesModel.formatPropertyName("Params") });
		}
		if (name != null) {
			ValidationComponentUtils.setMessageKey(name, CircleCoordinatesModel
					.formatPropertyName("Params"));
		}

	}

	@Override
	public void reset() {
		getCastedModel().reset();
	}

	public void updateValidationDisplay(ValidationResult result) {

		// Only the first error's text reaches the status bar; with no errors a single space is
		// sent, which replaces any earlier message.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0))
				.formattedText() : " ";
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(
				parentView, this, resultInfo);

		// Colours the background of every annotated component in this panel by the severity of its
		// matching message.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
	}

	@Override
	public void update(Observable subject) {
		// Get the notification from the Coordinates View
		if (!(subject instanceof GeometryView)) {
			return;
		}

		GeometryView view = (GeometryView) subject;
		// Copies the coordinate choice from the GeometryView's model into this panel's model
		// before the sub-panels are switched.
		getCastedModel().setCoordinatesType(view.getCastedModel().getCoordinates());
		updateCoordPanel();

	}

	private void updateCoordPanel() {
		// Exactly one sub-panel is shown for a known type: EQUATORIAL shows only the RA/DEC panel,
		// while ECLIPTIC and GALACTIC share the longitude/latitude panel; any other value hides
		// all three.
		namePanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
		equatorialPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
		notEqPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC
				|| getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC);
		repaint();
	}

	/**
	 * Narrows the base model to CircleCoordinatesModel; the cast fails if the view was built with
	 * another model type.
	 */
	public CircleCoordinatesModel getCastedModel() {
		return (CircleCoordinatesModel) getModel();
	}

}

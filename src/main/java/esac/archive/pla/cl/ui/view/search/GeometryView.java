/*
 * Builds a search panel where the user picks a search shape (circle or box) and a coordinate
 * system, then types the position into a sub-view that matches the shape. The radio buttons are
 * bound through ComponentFactory to the model's "geomSearchingShape" and "coordinates" attributes.
 * A circle view and a box view sit stacked in one cell, and only the one matching the model's
 * shape is shown. initViewComponent must run before showOnlyCircleShape or
 * showOnlyCircleCoordinates, because it creates the panels those methods touch. Validation results
 * go to the main object's status bar and colour the component tree by severity.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.validator.search.GeometryValidator;
import esac.archive.pla.cl.ui.view.component.BoxCoordinatesView;
import esac.archive.pla.cl.ui.view.component.CircleCoordinatesView;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.infonode.docking.View;

public class GeometryView extends AbstractValidatedView {

	private static final long serialVersionUID = 8008982200032605142L;

	private CircleCoordinatesView circleView;
	private BoxCoordinatesView boxView;

	/**
	 * A single instance is shared by every GeometryView and reused for every add call.
	 */
	private static CellConstraints cc = new CellConstraints();

	private JPanel shapePanel;

	private JRadioButton shapeCircle;

	private JRadioButton shapeBox;

	private JPanel coordTypePanel;

	private JRadioButton nameCoord;

	private JRadioButton equatorialCoord;

	private JRadioButton galacticCoord;

	private JRadioButton eclipticCoord;

	private JPanel dynamicCoordPanel;

	/**
	 * Passed on to both coordinate sub-views, and used with this view to place error messages in
	 * the status bar.
	 */
	private View parentView;

	public GeometryView(UIPla mainObject, AbstractModel model, View parentView) {
		// The title is empty, and checks on the model are done by a GeometryValidator.
		super(mainObject, "", model, new GeometryValidator());
		this.parentView = parentView;
	}

	/**
	 * Passing true hides the shape chooser. A null argument throws NullPointerException on
	 * unboxing.
	 */
	public void showOnlyCircleShape(Boolean showOnlyCircleShape) {
		shapePanel.setVisible(!showOnlyCircleShape);
	}

	/**
	 * The shape chooser is hidden whatever the argument is; the argument only decides whether the
	 * circle radius is hidden. The model's selected shape is not changed here.
	 */
	public void showOnlyCircleCoordinates(Boolean showOnlyCoordinates) {
		showOnlyCircleShape(true);
		circleView.hideRadius(showOnlyCoordinates);
	}

	/*
	 * Creating
	 */

	/**
	 * Initialize & configure the component
	 */
	public Component initViewComponent() {
		// The panel must be built first, since configureComponents uses shapeCircle, circleView
		// and boxView, which are created while building it. Swapping the two calls would throw
		// NullPointerException.
		Component panel = createMainPanel();
		configureComponents();
		return panel;
	}

	private Component createMainPanel() {
		final JPanel panel = new JPanel();
		// Column 2 holds the shape chooser and column 4 the main content, which takes most of the
		// extra width (weight .7). The margin columns share the rest.
		panel.setLayout(new FormLayout(
				"2dlu:grow(.1f), pref, 2dlu:grow(.1f), fill:pref:grow(.7f), 10dlu:grow(.1f)",
				"pref:grow, pref"));
		// The shape chooser spans both rows and is centred in its cell.
		panel.add(createShapeTypePanel(), cc.xywh(2, 1, 1, 2, "center, center"));
		panel.add(createCoordinatesTypePanel(), cc.xy(4, 1));
		panel.add(createDynamicPanel(), cc.xy(4, 2));
		return panel;
	}

	private Component createShapeTypePanel() {
		shapePanel = new JPanel();
		shapePanel.setBorder(ViewUtils.createThinPanelBorder(getFont(),
				"Shape"));
		shapePanel.setLayout(new FormLayout("2dlu, pref, 2dlu",
				"2dlu, pref, 3dlu, pref, 3dlu"));

		// Both buttons share the geomSearchingShape attribute, each tied to its own enum constant
		// and labelled with that constant's toString.
		shapeCircle = ComponentFactory.createRadioButton(getAttributeValue("geomSearchingShape"),
				GeometryModel.SearchingShapeType.CIRCLE,
				GeometryModel.SearchingShapeType.CIRCLE.toString());
		shapeBox = ComponentFactory.createRadioButton(getAttributeValue("geomSearchingShape"),
				GeometryModel.SearchingShapeType.BOX,
				GeometryModel.SearchingShapeType.BOX.toString());

		shapePanel.add(shapeCircle, cc.xy(2, 2));
		shapePanel.add(shapeBox, cc.xy(2, 4));
		return shapePanel;
	}

	private Component createCoordinatesTypePanel() {
		coordTypePanel = new JPanel();
		// Four button columns are separated by growing gaps, and the equatorial column is wider at
		// 48dlu.
		coordTypePanel.setLayout(new FormLayout(
				"1dlu:grow, 40dlu, 1dlu:grow, 48dlu, 1dlu:grow, 40dlu, 1dlu:grow, 40dlu, 1dlu:grow",
				"15dlu"));
		nameCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"),
				GeometryModel.CoordinatesType.NAME_TO_RESOLVE,
				GeometryModel.CoordinatesType.NAME_TO_RESOLVE.toString());
		equatorialCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"),
				GeometryModel.CoordinatesType.EQUATORIAL,
				GeometryModel.CoordinatesType.EQUATORIAL.toString());
		galacticCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"),
				GeometryModel.CoordinatesType.GALACTIC,
				GeometryModel.CoordinatesType.GALACTIC.toString());
		eclipticCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"),
				GeometryModel.CoordinatesType.ECLIPTIC,
				GeometryModel.CoordinatesType.ECLIPTIC.toString());

		coordTypePanel.add(nameCoord, cc.xy(2, 1));
		coordTypePanel.add(equatorialCoord, cc.xy(4, 1));
		coordTypePanel.add(galacticCoord, cc.xy(6, 1));
		coordTypePanel.add(eclipticCoord, cc.xy(8, 1));
		return coordTypePanel;
	}

	private Component createDynamicPanel() {
		dynamicCoordPanel = new JPanel();
		// Each sub-view gets the sub-model that the GeometryModel keeps for its shape.
		circleView = new CircleCoordinatesView((UIPla) getMainObject(),
				getCastedModel().getShapeModelAssociated(
						GeometryModel.SearchingShapeType.CIRCLE),
				this.parentView);
		boxView = new BoxCoordinatesView((UIPla) getMainObject(),
				getCastedModel().getShapeModelAssociated(
						GeometryModel.SearchingShapeType.BOX),
				this.parentView);
		// Both views are added to the same single cell, on top of each other. The box view starts
		// hidden, so the circle view shows until updateShapePanel swaps them.
		dynamicCoordPanel.setLayout(new FormLayout("pref:grow", "pref:grow"));
		dynamicCoordPanel.add(circleView, cc.xy(1, 1));
		dynamicCoordPanel.add(boxView, cc.xy(1, 1));
		boxView.setVisible(false);
		return dynamicCoordPanel;
	}

	/**
	 * Set components sizes, actions,...
	 */
	private void configureComponents() {
		// Only the circle button has a listener, and any change of its selected state, on or off,
		// re-runs updateShapePanel.
		shapeCircle.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateShapePanel();
			}
		});
		// Each change of the coordinate system calls doNotify again, just as the final step of
		// this method does once.
		getCastedModel().addPropertyChangeListener(
				"coordinates",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						doNotify();
					}
				});

		// Both sub-views are attached before the first doNotify call.
		attach(circleView);
		attach(boxView);
		doNotify();
	}

	/*
	 * Resetting
	 */

	@Override
	public void reset() {
		// Only the model is reset here.
		getCastedModel().reset();
	}

	/*
	 * Validation
	 */

	public void updateValidationDisplay(ValidationResult result) {
		// Only the first message is shown when there are errors. With no errors a single space is
		// sent instead, and warnings alone count as no errors.
		final String resultInfo = (result.hasErrors()) ? ((ValidationMessage) result
				.getMessages().get(0)).formattedText()
				: " ";
		((UIPla) getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this,
				resultInfo);					

		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,
				result);
	}

	/*
	 * Some shortcuts
	 */

	private void updateShapePanel() {
		// Visibility follows the model's shape, not the button directly.
		circleView.setVisible(getCastedModel().isCircle());
		boxView.setVisible(!getCastedModel().isCircle());
		// Name resolution is offered only for circles. If the box is chosen while name was
		// selected, the selection moves to equatorial, so a box search never keeps the name
		// option.
		nameCoord.setEnabled(getCastedModel().isCircle());
		if (!getCastedModel().isCircle() && nameCoord.isSelected()){
			equatorialCoord.setSelected(true);
		}
		repaint();
	}


	/**
	 * The model given to the constructor must be a GeometryModel, or this cast throws
	 * ClassCastException.
	 */
	public GeometryModel getCastedModel() {
		return (GeometryModel) getModel();
	}



}

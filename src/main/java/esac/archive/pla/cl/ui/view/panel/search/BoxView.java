/*
 * Builds the box-search coordinate form: two rows of text fields for lower and upper bounds, one
 * row in RA/Dec with an epoch selector and the other in longitude/latitude. The fields and the
 * epoch combo are created from attribute values of a BoxCoordinatesModel. Both rows sit in the
 * same layout cell, and the model's coordinates type decides which one is visible. The type starts
 * as equatorial and is then copied from a GeometryView each time that view notifies this observer.
 * BoxCoordinatesValidator results are sent to the main status bar under the parent docking view
 * and colour the fields through the message keys set in initComponentAnnotations.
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

public class BoxView extends AbstractValidatedView implements Observer{

	private static final long serialVersionUID = 7573345468089238164L;

	// ----------------------- CONSTANTS
	protected static final String BOX_COORDINATES_PANEL_TITLE = 
		"Box Coordinates";
	protected static final String BOX_COORDINATES_ERROR_PREFIX = "BoxCoord";

	// ----------------------- ELEMENTS
	private JTextField raLeft;
	private JTextField raRight;
	private JTextField decLeft;
	private JTextField decRight;
	private JTextField longitudeLeft, longitudeRight;
	private JTextField latitudeLeft, latitudeRight;
	/**
	 * Epoch selector, created as a SelectionInList over Constants.EPOCH_MAP with the "epoch"
	 * attribute value as its selection; it is placed only in the equatorial row.
	 */
	private JComboBox epoch;

	/**
	 * Outer bordered panel; equatorialPanel and notEqPanel share its single content cell and are
	 * shown one at a time.
	 */
	private JPanel boxPanel;
	private JPanel equatorialPanel;
	private JPanel notEqPanel;

	// --------------------- CONFIG
	private View parentView;

	// --------------------- HELPERS
	private static CellConstraints cc = new CellConstraints();
	
	// ----------------------------- CONSTRUCTOR ----------------------------
	// ----------------------------------------------------------------------
	public BoxView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		// The title is empty, and the BoxCoordinatesValidator supplies the results that reach
		// updateValidationDisplay.
		super(mainObject, "", model, new BoxCoordinatesValidator());
		// Kept so that status bar error messages from this view are filed under the docking view
		// that contains it.
		this.parentView = parentView;
	}

	// ----------------------------------- INIT -----------------------------
   // ----------------------------------------------------------------------
	public Component initViewComponent() {
		// The panel must be built before configureComponents runs, and boxPanel is only assigned
		// inside createGeometryPanel.
		createGeometryPanel();
		configureComponents();
		return boxPanel;
	}

	private void createGeometryPanel() {
		// VIEW
		boxPanel = new JPanel();
		// Three columns with the growing middle one holding the content, and one content row
		// between two 5dlu spacer rows.
		boxPanel.setLayout(new FormLayout("2dlu:grow, pref:grow, 2dlu:grow", "5dlu, pref, 5dlu"));
		boxPanel.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Coordinates"));

		// equatorial coordinates
		equatorialPanel = new JPanel();
		// Thirteen columns: label, gap, lower field, centred dash, upper field, growing gap, then
		// the same five for Dec, a gap and a 25dlu column for the epoch combo.
		equatorialPanel.setLayout(new FormLayout("pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu:grow, "
				+ "pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu, 25dlu", "pref"));
		// Not eq coordinates
		notEqPanel = new JPanel();
		// Same pattern as the equatorial row but only eleven columns, because this row has no
		// epoch selector; labels are right-aligned.
		notEqPanel
				.setLayout(new FormLayout("right:pref, 2dlu, 40dlu, center:8dlu, 40dlu, 8dlu:grow, "
						+ "right:pref, 2dlu, 40dlu, center:8dlu, 40dlu", "pref"));


		// INPUTS FOR EQUATORIAL COORDINATES
		raLeft = ComponentFactory.createTextField(this.getAttributeValue("raLeft"));

		raRight = ComponentFactory.createTextField(this.getAttributeValue("raRight"));

		decLeft = ComponentFactory.createTextField(this.getAttributeValue("decLeft"));

		decRight = ComponentFactory.createTextField(this.getAttributeValue("decRight"));

		decLeft = ComponentFactory.createTextField(this.getAttributeValue("decLeft"));

		// INPUTS FOR LON-LAT COORDINATES
		longitudeLeft = ComponentFactory.createTextField(
				getAttributeValue("longitudeLeft"));
    	longitudeRight = ComponentFactory.createTextField(
    			getAttributeValue("longitudeRight"));
    	latitudeLeft = ComponentFactory.createTextField(
    			getAttributeValue("latitudeLeft"));
    	latitudeRight = ComponentFactory.createTextField(
    			getAttributeValue("latitudeRight"));		

    	//EPOCH
		epoch = ComponentFactory.createComboBox(
				new SelectionInList(Constants.EPOCH_MAP,
				getAttributeValue("epoch")));

		// LABELS
		JLabel labelRa = ComponentFactory.createLabel("RA (h)");
		JLabel labelDec = ComponentFactory.createLabel("DEC (deg)");
		JLabel labelLongitude = ComponentFactory.createLabel("Longitude (deg)");
		JLabel labelLatitude = ComponentFactory.createLabel("Latitude (deg)");

		// There are four dash labels rather than one shared label because a Swing component can
		// have only one parent, so each cell needs its own instance.
		JLabel labelDashEqRa = ComponentFactory.createLabel("-");
		JLabel labelDashEqDec = ComponentFactory.createLabel("-");
		JLabel labelDashNotEqRa = ComponentFactory.createLabel("-");
		JLabel labelDashNotEqDec = ComponentFactory.createLabel("-");

		// Column indices follow the layout above: 1 and 7 hold labels, 3/5 and 9/11 hold
		// lower/upper fields, 4 and 10 hold dashes, and 13 holds the epoch.
		equatorialPanel.add(labelRa, cc.xy(1, 1));
		equatorialPanel.add(raLeft, cc.xy(3, 1));
		equatorialPanel.add(labelDashEqRa, cc.xy(4, 1));
		equatorialPanel.add(raRight, cc.xy(5, 1));
		equatorialPanel.add(labelDec, cc.xy(7, 1));
		equatorialPanel.add(decLeft, cc.xy(9, 1));
		equatorialPanel.add(labelDashEqDec, cc.xy(10, 1));
		equatorialPanel.add(decRight, cc.xy(11, 1));
		equatorialPanel.add(epoch, cc.xy(13, 1));

		notEqPanel.add(labelLongitude, cc.xy(1, 1));
		notEqPanel.add(longitudeLeft, cc.xy(3, 1));
		notEqPanel.add(labelDashNotEqRa, cc.xy(4, 1));
		notEqPanel.add(longitudeRight, cc.xy(5, 1));
		notEqPanel.add(labelLatitude, cc.xy(7, 1));
		notEqPanel.add(latitudeLeft, cc.xy(9, 1));
		notEqPanel.add(labelDashNotEqDec, cc.xy(10, 1));
		notEqPanel.add(latitudeRight, cc.xy(11, 1));
		
		boxPanel.add(equatorialPanel, cc.xy(2, 2));
		// Added to the same cell (2, 2) as equatorialPanel; the two panels overlap and
		// updateCoordPanel keeps exactly one of them visible.
		boxPanel.add(notEqPanel, cc.xy(2, 2));
		
		// Hidden at start so that the display matches the EQUATORIAL type that configureComponents
		// writes into the model.
		notEqPanel.setVisible(false);
	}

	/**
	 * Set the default (equatorial) coordinates type in the model
	 */
	private void configureComponents() {
		getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.EQUATORIAL);
	}

	/**
	 * Initialise validation components
	 */
	public void initComponentAnnotations() {
		// Each field gets two message keys: its own range and the combined RA/Dec key. A
		// validation message reported under either key therefore colours that field. If the fields
		// do not exist yet (before initViewComponent), nothing is set.
		if (raLeft != null && raRight != null 
				&& decLeft != null && decRight != null) {
			ValidationComponentUtils.setMessageKeys(
					raLeft, 
					new Object[]{
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"), 
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					raRight, 
					new Object[]{
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours"), 
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					decLeft, 
					new Object[]{
							BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"), 
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					decRight, 
					new Object[]{
							BoxCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"), 
							BoxCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees")});
			}
		// Same scheme for the galactic-style fields. Each latitude or longitude field reacts to
		// its own range key and to the combined Lon/Lat key.
		if (latitudeLeft != null && latitudeRight != null 
				&& longitudeLeft != null && longitudeRight != null) {
			ValidationComponentUtils.setMessageKeys(
					latitudeLeft, 
					new Object[]{
						BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"), 
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					latitudeRight, 
					new Object[]{
						BoxCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"), 
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			
			ValidationComponentUtils.setMessageKeys(
					longitudeLeft, 
					new Object[]{
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"), 
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			ValidationComponentUtils.setMessageKeys(
					longitudeRight, 
					new Object[]{
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"), 
						BoxCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees")});
			}
	}

	@Override
	public void reset() {
		// Only the model is reset; the fields are not touched here.
		getCastedModel().reset();
	}

	/**
	 * The status bar shows only the first message when there are errors, and a single space
	 * otherwise. Background colours then come from the message keys set in
	 * initComponentAnnotations.
	 */
	public void updateValidationDisplay(ValidationResult result) {
		// Print the text associated to the message
		String resultInfo = (result.hasErrors()) ? ((ValidationMessage)result.getMessages().get(0)).formattedText() : " ";
        ((UIPla)getMainObject()).getCastedStatusBar().
        	updateErrorMsg(parentView, this, resultInfo);
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	// ----------------------------------------------------------------------
	// --------------------------------------------------- OBSERVER INTERFACE
	public void update(Observable subject) {
		// Only GeometryView notifications matter; other subjects are ignored.
		if (!(subject instanceof GeometryView))
			return;
		GeometryView view = (GeometryView) subject;
		// Copies the coordinate system chosen in the geometry view into this model, then refreshes
		// which input row is shown.
		getCastedModel().setCoordinatesType(view.getCastedModel().getCoordinates());
		updateCoordPanel();
	}

	/*****************************************
	 * utils                                 *
	 ****************************************/
	private void updateCoordPanel() {
		// A visibility test against EQUATORIAL splits the types two ways: EQUATORIAL shows RA/Dec,
		// and any other type shows the longitude/latitude row.
		equatorialPanel.setVisible(
				getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
		notEqPanel.setVisible(
				getCastedModel().getCoordinatesType() != GeometryModel.CoordinatesType.EQUATORIAL);
		repaint();
	}
	
	public BoxCoordinatesModel getCastedModel() {
		// The cast assumes the model given to the constructor is a BoxCoordinatesModel, otherwise a
		// ClassCastException is thrown.
		return (BoxCoordinatesModel) super.getModel();
	}
	
}

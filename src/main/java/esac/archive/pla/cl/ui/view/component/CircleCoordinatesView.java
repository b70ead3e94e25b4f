/*
 * Builds a Swing panel for entering a search centre and a radius. The centre can be given as an
 * object name with a resolver, as equatorial RA/DEC with an epoch, or as longitude/latitude. All
 * text fields and combo boxes are bound to attributes of the shared CircleCoordinatesModel. The
 * three centre panels share one layout cell, and only the one matching the model's coordinates
 * type is visible. That type starts as a name to resolve and is then copied from a GeometryView or
 * ReprojectionMapView whenever one of them notifies this observer. Validation results are shown as
 * a status bar message and as coloured backgrounds on the fields tied to each message key.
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

public class CircleCoordinatesView extends AbstractValidatedView implements Observer {
   
    private static final long serialVersionUID = -6272224432672455221L;
    
    protected static final String CIRCLE_COORDINATES_PANEL_TITLE = "Centre coordinates";
    protected static final String CIRCLE_COORDINATES_ERROR_PREFIX = "CentreCoord";

	/**
	 * Each field is bound to the model attribute of the same name in createMainPanel, so reading
	 * the model gives what the user typed.
	 */
	private JTextField name, radius, ra, dec, longitude, latitude;
    private JComboBox resolver, radiusUnits, epoch;
	private JPanel circlePanel, radiusPanel, namePanel, equatorialPanel, notEqPanel;
	private View parentView;	
	/**
	 * One static instance is shared by every view of this class; each cc.xy call sets the cell for
	 * the next add.
	 */
	private static CellConstraints cc = new CellConstraints();

	/**
	 * showRadius is unboxed when radiusPanel.setVisible runs, so a null value throws. radiusPanel
	 * must already exist when the superclass constructor returns, or that line fails.
	 */
	public CircleCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView, Boolean showRadius) {
		super(mainObject, "", model, new CircleCoordinatesValidator());
		this.parentView = parentView;
		radiusPanel.setVisible(showRadius);
	}
	
	/**
	 * Defaults to showing the radius field.
	 */
	public CircleCoordinatesView(UIPla mainObject, AbstractSearchModel model, View parentView) {
		this(mainObject, model, parentView, true);
	}

	/**
	 * Hides the radius field (true) or shows it again (false).
	 */
	public void hideRadius(Boolean hide) {
		radiusPanel.setVisible(!hide);
	}
	
	/**
	 * The panel must be built first because configureComponents relies only on the model, while
	 * later calls such as update expect the panels to exist.
	 */
	public Component initViewComponent() {
		Component mainPanel = createMainPanel();
        configureComponents();
		return mainPanel;
	}
	
	/**
	 * The outer grid puts the centre panels in column 2 and the radius panel in column 4, with
	 * growing gaps in columns 1, 3 and 5 that centre them horizontally.
	 */
	private Component createMainPanel() {
		circlePanel = new JPanel();
		circlePanel.setLayout(new FormLayout(
                "2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow", 
                "5dlu, pref, 5dlu"
        ));
		circlePanel.setBorder(ViewUtils.createThinPanelBorder(getFont(), "Coordinates"));
		
		radiusPanel = new JPanel();
		radiusPanel.setLayout(new FormLayout(
				"right:25dlu, 2dlu, 20dlu, 2dlu, pref", 
				"pref"
		));
        
        namePanel = new JPanel();
        namePanel.setLayout(new FormLayout(
                "right:20dlu, 2dlu, 60dlu, 2dlu, 70dlu", 
                "pref"
        ));
		
		equatorialPanel = new JPanel();
		equatorialPanel.setLayout(new FormLayout(
				"right:pref, 2dlu, 40dlu, 6dlu, right:pref, 2dlu, 40dlu, 2dlu, 35dlu", 
				"pref"
		));
        
        notEqPanel = new JPanel();
        notEqPanel.setLayout(new FormLayout(
                "right:pref, 2dlu, 40dlu, 4dlu, right:pref, 2dlu, 40dlu", 
                "pref"
        ));
		
		// getAttributeValue links each field to the model property of that name, so edits go
		// straight into CircleCoordinatesModel.
		name = ComponentFactory.createTextField(getAttributeValue("name"));
        radius = ComponentFactory.createTextField(getAttributeValue("radius"));
        ra = ComponentFactory.createTextField(getAttributeValue("ra"));
		dec = ComponentFactory.createTextField(getAttributeValue("dec"));
		longitude = ComponentFactory.createTextField(getAttributeValue("longitude"));
		latitude = ComponentFactory.createTextField(getAttributeValue("latitude"));
		
		// Unlike the other two combos, the resolver takes separate lists of values and display
		// labels from the model.
		resolver = ComponentFactory.createComboBox(CircleCoordinatesModel.COMBO_RESOLVER, CircleCoordinatesModel.COMBO_TO_SHOW_RESOLVER, getAttributeValue("resolver"));
        radiusUnits = ComponentFactory.createComboBox(new SelectionInList(Constants.RADIUS_UNIT_COMBO, getAttributeValue("radiusUnits")));
        epoch = ComponentFactory.createComboBox(new SelectionInList(Constants.EPOCH_MAP, getAttributeValue("epoch")));
		
		JLabel labelRadius = ComponentFactory.createLabel("Radius", "Radius (floating point number)");
		radiusPanel.add(labelRadius, cc.xy(1,1));
        radiusPanel.add(radius, cc.xy(3,1));
        radiusPanel.add(radiusUnits, cc.xy(5,1));
	    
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

        // namePanel, equatorialPanel and notEqPanel all occupy cell (2,2) and overlay one another.
        // Showing only one at a time is what keeps them from overlapping visually.
        circlePanel.add(namePanel, cc.xy(2, 2));

		circlePanel.add(equatorialPanel, cc.xy(2, 2));
		circlePanel.add(notEqPanel, cc.xy(2, 2));
		// The start state leaves only namePanel visible, which matches the NAME_TO_RESOLVE type
		// set in configureComponents.
		equatorialPanel.setVisible(false);
        notEqPanel.setVisible(false);
        
		circlePanel.add(radiusPanel, cc.xy(4, 2));
		
		return circlePanel;
	}
	
	private void configureComponents() {
        // This puts the model's type in step with the initial panel visibility before any observer
        // notification arrives.
        getCastedModel().setCoordinatesType(GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
	}
	
	/**
	 * Message keys tie validation messages to fields, so a message keyed "Params" marks every
	 * field that carries that key. RA, DEC, latitude and longitude also react to their own range
	 * message and to the combined one. The null checks let this run before the fields are created.
	 */
	public void initComponentAnnotations() {
        ValidationComponentUtils.setMessageKeys(radius,
               new Object[] {
                       CircleCoordinatesModel.formatPropertyName("Radius [0, 90] degrees"),
                       CircleCoordinatesModel.formatPropertyName("Params")
               });
        if (ra != null && dec != null) {
            ValidationComponentUtils.setMessageKeys(dec, new Object[] {
                    CircleCoordinatesModel.formatPropertyName("DEC [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Params")
            });
            ValidationComponentUtils.setMessageKeys(ra, new Object[] {
                    CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours"),
                    CircleCoordinatesModel.formatPropertyName("RA [0, 24] hours and DEC [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Params")
            });
        }
        if (latitude != null && longitude != null) {
            ValidationComponentUtils.setMessageKeys(latitude, new Object[] {
                    CircleCoordinatesModel.formatPropertyName("Lat [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Params")
            });
            ValidationComponentUtils.setMessageKeys(longitude, new Object[] {
                    CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Lon [0, 360] degrees and Lat [-90, 90] degrees"),
                    CircleCoordinatesModel.formatPropertyName("Params")
            });
        }
        if (name != null) {
            ValidationComponentUtils.setMessageKey(name, 
                    CircleCoordinatesModel.formatPropertyName("Params"));
        }
    }
    
	@Override
	public void reset() {
	    getCastedModel().reset();
	}

	public void updateValidationDisplay(ValidationResult result) {
        // Only the first message is shown even when several errors exist. With no errors a single
        // space is sent as the message.
        String resultInfo = result.hasErrors() 
                ? ((ValidationMessage)result.getMessages().get(0)).formattedText()
                : " ";
        ((UIPla)getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this, resultInfo);
        // The field backgrounds are coloured from the keys set in initComponentAnnotations.
        ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
    }
	
	public void update(Observable subject) {
        // Notifications from any other kind of subject are ignored, so the coordinates type only
        // follows the geometry and reprojection map views.
        if (!(subject instanceof GeometryView) && !(subject instanceof ReprojectionMapView)) {
            return;
        } 
        GeometryModel.CoordinatesType coordType;
        if (subject instanceof GeometryView) {
            GeometryView geometryView = (GeometryView) subject;
            coordType = geometryView.getCastedModel().getCoordinates();
        }
        else {
            ReprojectionMapView mapView = (ReprojectionMapView)subject;
            coordType = mapView.getCastedModel().getCoordinates();
        }
        // The type is stored in this model before the panels are toggled, because updateCoordPanel
        // reads it back from there.
        getCastedModel().setCoordinatesType(coordType);
        updateCoordPanel();
    }

    private void updateCoordPanel() {
        // Exactly one panel is shown for NAME_TO_RESOLVE, EQUATORIAL, ECLIPTIC or GALACTIC. For
        // example, GALACTIC shows notEqPanel with longitude and latitude. Any other type hides all
        // three panels.
        namePanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.NAME_TO_RESOLVE);
        equatorialPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL);
        notEqPanel.setVisible(getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC || getCastedModel().getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC);
        repaint();
    }

    /**
     * Throws ClassCastException if the model passed to the constructor is not a
     * CircleCoordinatesModel.
     */
    public CircleCoordinatesModel getCastedModel() {
        return (CircleCoordinatesModel) getModel();
    }
}

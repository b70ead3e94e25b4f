/*
 * Lets the user define a gnomonic cutout of one chosen map and shows the result. The user sets a
 * centre through the coordinate-type buttons and a circle coordinates subview, plus a width, a
 * rotation, a pixel size, drizzling and a beam option, all bound to a ReprojectionMapModel. Three
 * panels share one layout cell: query, direct download and preview, and the show methods keep one
 * of them visible. executeQuery checks the pixel limit and the asynchronous and login conditions,
 * then queues a SwingWorker that resolves a target name, runs the reprojection and fills the
 * preview. The worker sets the shared busy flag, and setAssociatedMap checks it.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.samp.MessageSenderMenu;
import esac.archive.absi.modules.cl.widgets.waitindicator.WaitIndicatorLauncher;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.RepMapWrapperResult;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.ReprojectionMapModel;
import esac.archive.pla.cl.ui.validator.search.ReprojectionMapValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.infonode.docking.View;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Form fields are bound to model attributes through getAttributeValue and checked by
 * ReprojectionMapValidator. The view observes the status bar and the retrieval component. As an
 * AuthenticatedComponent it resumes a query after login through postAuthentication.
 */
public class ReprojectionMapView
extends AbstractValidatedView
implements Observer, AuthenticatedComponent {

	private static final long serialVersionUID = 8008982200032605142L;
	private CircleCoordinatesView circleView;
	/**
	 * Shared by all instances. Each xy or xywh call reconfigures and returns this same object, so
	 * every call is passed straight into add before the next one.
	 */
	private static CellConstraints cc = new CellConstraints();

	private JPanel coordTypePanel;
	private JRadioButton nameCoord, equatorialCoord, galacticCoord, eclipticCoord;
	private JXTaskPane geometryPanel;
	private JXTaskPaneContainer queryPanel;
	private JXTaskPane resultContainerPanel;
	private JXTaskPane previewImageContainerPanel;

	private JComboBox roiWidthUnits, rotationUnits, resolutionUnits;

	private JTextField roiWidth, rotation, resolution, extensionNumber, column;
	private JButton buttonExecuteQuery, buttonClearQuery;
	private JCheckBox retrieveBeamCheckBox, useDrizzlingCheckBox;

	/**
	 * Docking view that opened this cutout, stored by setAssociatedMap. After an asynchronous
	 * request is submitted it gets focus back, and only when it is not null.
	 */
	private View parentView;

	/**
	 * Set to true in the worker's init and back to false in finish. While it is true,
	 * setAssociatedMap refuses to switch maps.
	 */
	private Boolean busy = Boolean.FALSE;

	/**
	 * Attaching to the status bar makes update(Observable) receive its error state, which drives
	 * the enabled state of the query button.
	 */
	public ReprojectionMapView(UIPla mainObject) {
		super(mainObject,"Map cutout" ,new ReprojectionMapModel(mainObject), new ReprojectionMapValidator());
		getCastedMainObject().getCastedStatusBar().attach(this);
	}

	/**
	 * createMainPanel must run first, because configureComponents registers listeners on
	 * circleView and on the rotation fields that it creates.
	 */
	public Component initViewComponent() {
		Component panel = createMainPanel();
		configureComponents();
		return panel;
	}

	/**
	 * Throws "rep.map.busy" while a query worker runs, so the model's map is not replaced under
	 * it. Otherwise it resets the form, stores the map, retitles the panels and returns to the
	 * query panel.
	 */
	public void setAssociatedMap(MapTO associatedMap, View parentView) throws UIArchiveException {
		if (isBusy())
			throw new UIArchiveException("rep.map.busy");
		// The reset runs before the new map is stored, so it cannot undo the assignment made
		// below.
		reset();
		this.parentView = parentView; 
		getCastedModel().setAssociatedMap(associatedMap);
		geometryPanel.setTitle(MessageFormat.format("Gnomonic map cutout of {0}", associatedMap.getMapId()));
		geometryPanel.revalidate();
		resultContainerPanel.setVisible(false);
		previewImageContainerPanel.setVisible(false);
		previewImageContainerPanel.setTitle(MessageFormat.format("Preview image of gnomonic map cutout of {0}", associatedMap.getMapId()));
		queryPanel.setVisible(true);
		// The beam option is offered only when the map is a FrequencyMapTO. For any other map type
		// the checkbox is hidden.
		retrieveBeamCheckBox.setVisible(associatedMap instanceof FrequencyMapTO);
	}

	/**
	 * All three panels go into the same cell (1,1) and overlap. The show methods set visibility so
	 * that one panel is shown at a time. The download panel is centred, and the other two fill the
	 * cell.
	 */
	private Component createMainPanel() {
		JPanel mainPanel = new JPanel();

		mainPanel.setBorder(null);
		mainPanel.setLayout(new FormLayout(
				"fill:pref:grow",
				"fill:pref:grow"));

		mainPanel.add(createQueryPanel(), cc.xy(1, 1, "fill, fill"));
		mainPanel.add(createResultContainerPanel(), cc.xy(1, 1, "center, center"));
		mainPanel.add(createPreviewImageContainerPanel(), cc.xy(1, 1, "fill, fill"));

		return mainPanel;
	}

	/**
	 * The geometry form sits in row 2 and the button bar in row 4, with a fixed 10dlu gap between
	 * them.
	 */
	private JPanel createQueryPanel() {
		queryPanel = new JXTaskPaneContainer();

		queryPanel.setLayout(new FormLayout(
				"2dlu, pref:grow, 2dlu",
				"6dlu, top:pref, 10dlu, bottom:min, 6dlu"));

		queryPanel.setBorder(ViewUtils.createDefaultBorder());
		queryPanel.add(createGeometryPanel(),cc.xy(2,2));
		queryPanel.add(createButtonsQueryPanel(), cc.xy(2,4));

		return queryPanel;
	}

	/**
	 * Starts empty and hidden. showPreviewImagePanel(...) fills columns 2, 4 and 6 with the map
	 * cutout, the beam cutout and the settings summary.
	 */
	private JPanel createPreviewImageContainerPanel() {
		previewImageContainerPanel= new JXTaskPane();

		previewImageContainerPanel.setLayout(new FormLayout(
				"2dlu, pref:grow, 2dlu, pref:grow,  2dlu, pref:grow, 2dlu",
				"1dlu, 2dlu:grow, pref, 1dlu:grow, pref, 1dlu"));

		previewImageContainerPanel.setVisible(false);

		return previewImageContainerPanel;
	}

	/**
	 * Hidden until showResultPanel puts a downloader view into its single cell.
	 */
	private JPanel createResultContainerPanel() {
		resultContainerPanel = new JXTaskPane();
		resultContainerPanel.setTitle("Direct download");
		resultContainerPanel.setLayout(new FormLayout(
				"fill:pref:grow",
				"fill:pref:grow"));

		resultContainerPanel.setVisible(false);

		return resultContainerPanel;
	}

	/**
	 * Removes the previous content first, so repeated downloads never stack. It hides the other
	 * two panels and shows the enclosing window again.
	 */
	private void showResultPanel(Component component, String resultPanelTitle) {
		resultContainerPanel.removeAll();
		resultContainerPanel.add(component, cc.xy(1, 1));

		resultContainerPanel.setTitle(resultPanelTitle);
		resultContainerPanel.setVisible(true);

		queryPanel.setVisible(false);
		previewImageContainerPanel.setVisible(false);

		getTopLevelAncestor().setVisible(true);
	}

	/**
	 * Reached from the Back button through cancel, and it returns to the still-filled form.
	 */
	private void showQueryPanel() {
		resultContainerPanel.setVisible(false);
		previewImageContainerPanel.setVisible(false);

		queryPanel.setVisible(true);

		getTopLevelAncestor().setVisible(true);
	}

	/**
	 * Shows the preview again without rebuilding it, reusing whatever the last query put into the
	 * container.
	 */
	private void showPreviewImagePanel() { 
		resultContainerPanel.setVisible(false);
		previewImageContainerPanel.setVisible(true);

		queryPanel.setVisible(false);

		getTopLevelAncestor().setVisible(true);
	}


	/**
	 * Rebuilds the preview from scratch. The map cutout spans rows 2 to 5 of column 2, the beam
	 * cutout takes column 4 only when it exists, the settings go in column 6, and Back spans
	 * columns 4 to 6. Exceptions from URL parsing or panel creation propagate to the worker's
	 * update.
	 */
	private void showPreviewImagePanel(RepMapWrapperResult repMapWrapperResult, RepMapWrapperResult repMapWrapperResultBeam, RepMapQueryBean query) throws Exception {

		previewImageContainerPanel.removeAll();
		previewImageContainerPanel.add(createImgSubPanel(repMapWrapperResult, "Map cutout",
				MessageFormat.format("Download Gnomonic map cutout of {0}", getCastedModel().getAssociatedMap().getMapId()), null),
				cc.xywh(2, 2, 1, 4, "fill, fill"));

		if (repMapWrapperResultBeam != null) {
			// For the beam, its compressed file is passed as originalMapPath, so its download menu
			// offers that file to send. The map cutout passes null, and its menu then sends the
			// associated map itself.
			previewImageContainerPanel.add(createImgSubPanel(repMapWrapperResultBeam, "Beam cutout", 
					MessageFormat.format("Download Gnomonic beam cutout of {0}", 
							getCastedModel().getAssociatedMap().getMapId()), repMapWrapperResultBeam.getCompressedFile()),
							cc.xywh(4, 2, 1, 4, "fill, fill"));
		}

		previewImageContainerPanel.add(createRepMapSettings(query), cc.xy(6, 3, "center, center"));
		previewImageContainerPanel.add(ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("back_xs.png"), 
				"Back", 
				"Back", 
				this, "cancel"), 
				cc.xywh(4, 5, 3, 1, "right, bottom"));

		previewImageContainerPanel.setVisible(true);
		queryPanel.setVisible(false);
		resultContainerPanel.setVisible(false);

		getTopLevelAncestor().setVisible(true);

	}

	/**
	 * Download credentials come from PlaUtils for the current user and this preview URL. A
	 * malformed preview location throws from new URL before any component is built.
	 */
	private Component createImgSubPanel(RepMapWrapperResult repMapWrapperResult, String title, String resultTitle, String originalMapPath) throws Exception {

		UserTO downloadUser = PlaUtils.getUserToDonwloadData(getCastedMainObject().getCurrentUser(), new URL(repMapWrapperResult.getPreviewImage()));

		Component previewMapCutout = new ImageContainer(repMapWrapperResult.getPreviewImage(),
				Constants.PREVIEW_IMG_DIM, 
				downloadUser.getUserName(),
				downloadUser.getPassword()
				);

		JPanel panel = new JPanel(new FormLayout(
				"1dlu, fill:pref:grow, 1dlu",
				"min, fill:pref:grow, 1dlu"));

		panel.add(createButtonsPreviewImagePanel(repMapWrapperResult, resultTitle, originalMapPath), cc.xy(2, 1, "left, center"));
		panel.add(previewMapCutout, cc.xy(2, 2, "fill, fill"));
		panel.setBorder(ViewUtils.createDefaultPanelBorder(title));

		return panel;
	}

	/**
	 * Rows 2, 4, 6, 8 and 10 hold the center, width, pixel size, drizzling and rotation. count
	 * gives each row its index for the alternating background, so it runs 0 to 3 with drizzling
	 * and 0 to 4 without it.
	 */
	private Component createRepMapSettings(RepMapQueryBean query) {

		JPanel panel = new JPanel(new FormLayout(
				"2dlu, pref, 2dlu",
				"1dlu, pref, 1dlu, pref, 1dlu, pref, 1dlu, pref, 1dlu, pref, 1dlu"));

		panel.setBorder(ViewUtils.createPanelBorder("Map cutout settings"));

		int count = 0;

		// The center's unit label is fixed to degrees. The longitude and latitude values are
		// formatted with SHORT_FLOAT_FORMAT.
		panel.add(createTuplaSubPanel("Center", 
				Angle.Unit.DEGREES,
				MessageFormat.format("<html>Lon:{0} <br> Lat: {1}</html>",
						Constants.SHORT_FLOAT_FORMAT.format(query.getCenter().getLongitude().getValue()), 
						Constants.SHORT_FLOAT_FORMAT.format(query.getCenter().getLatitude().getValue())), count++), cc.xy(2, 2));

		panel.add(createTuplaSubPanel("ROI width", query.getWidth().getUnit(), Constants.SHORT_FLOAT_FORMAT.format(query.getWidth().getValue()), count++), cc.xy(2, 4));
		panel.add(createTuplaSubPanel("Pixel size", query.getResolution().getUnit(), Constants.SHORT_FLOAT_FORMAT.format(query.getResolution().getValue()), count++), cc.xy(2, 6));
		panel.add(createTuplaSubPanel("Drizzling", null, (query.getUseDrizzling() ? "yes" : "no"), count++), cc.xy(2, 8));

		// Rotation is listed only without drizzling, because the drizzling listener clears the
		// rotation and disables it.
		if (!query.getUseDrizzling())
			panel.add(createTuplaSubPanel("Rotation", query.getRotation().getUnit(), Constants.SHORT_FLOAT_FORMAT.format(query.getRotation().getValue()), count++), cc.xy(2, 10));

		return panel;
	}

	/**
	 * Builds the label text plus "[unit label]:" from UNITS_LABELS. For example, "ROI width" with
	 * a unit becomes "ROI width[<label>]:", while "Drizzling" with null units stays bare and has
	 * no colon. The index chooses the row background.
	 */
	private JPanel createTuplaSubPanel(String label, Angle.Unit units, String value, int index) {

		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(
				new FormLayout("4dlu, right:60dlu, 2dlu, left:pref:grow, 4dlu", "pref"));

		String completeLabel = label + ((units == null) ? "" : ("[" + Constants.UNITS_LABELS.get(units) + "]:"));

		itemPanel.add(PlaViewUtils.createColouredLabel(completeLabel, completeLabel), cc.xy(2, 1));

		itemPanel.add(ComponentFactory.createLabel(value), cc.xy(4, 1));
		itemPanel.setBackground(ViewUtils.getColorBackgroundItemPanel(index));

		return itemPanel;
	}


	/**
	 * createCombos must run first, because the unit combos and both checkboxes are placed below.
	 * The centre panel spans rows 2 to 11 of column 2, and the label, field and unit trios use
	 * rows 2, 4 and 6 on the right.
	 */
	private Component createGeometryPanel() {
		createCombos();
		geometryPanel = new JXTaskPane();
		geometryPanel.setLayout
		(new FormLayout(
				"2dlu:grow, max(pref;220dlu), 4dlu:grow, right:pref, 2dlu, 20dlu, 2dlu, pref, min:grow",
				"6dlu, pref, 2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow, pref, 2dlu:grow, pref, 1dlu:grow, min"));

		geometryPanel.add(createRoiCenterPanel(), cc.xywh(2, 2, 1, 10, "fill, fill"));

		// Each field is bound by property name to the model, and initComponentAnnotations later
		// tags it with validation keys.
		roiWidth = ComponentFactory.createTextField(getAttributeValue("roiWidth"));
		rotation = ComponentFactory.createTextField(getAttributeValue("rotation"));
		resolution = ComponentFactory.createTextField(getAttributeValue("resolution"));
		extensionNumber = ComponentFactory.createTextField(getAttributeValue("extensionNumber"));
		column = ComponentFactory.createTextField(getAttributeValue("column"));

		geometryPanel.add(ComponentFactory.createLabel("ROI width"), cc.xy(4, 2));
		geometryPanel.add(roiWidth, cc.xy(6, 2));
		geometryPanel.add(roiWidthUnits, cc.xy(8, 2));

		JPanel rotationTextPanel = new JPanel(new FormLayout("pref", "min, min"));
		rotationTextPanel.add(ComponentFactory.createLabel("Rotation"), cc.xy(1, 1));
		rotationTextPanel.add(ComponentFactory.createLabel("(anti-CW)"), cc.xy(1, 2));

		geometryPanel.add(rotationTextPanel, cc.xy(4, 4));
		geometryPanel.add(rotation, cc.xy(6, 4));
		geometryPanel.add(rotationUnits, cc.xy(8, 4));

		geometryPanel.add(ComponentFactory.createLabel("Pixel size"), cc.xy(4, 6));
		geometryPanel.add(resolution, cc.xy(6, 6));
		geometryPanel.add(resolutionUnits, cc.xy(8, 6));

		// Both checkboxes span columns 6 to 8 and are right-aligned under the unit combos.
		geometryPanel.add(useDrizzlingCheckBox, cc.xywh(6, 8, 3, 1,"right, center"));
		geometryPanel.add(retrieveBeamCheckBox, cc.xywh(6, 10, 3, 1,"right, center"));
		geometryPanel.add(PlaViewUtils.createHelpIcon("maps.reprojection"), cc.xywh(9, 9, 1, 2,"right, bottom"));

		return geometryPanel;
	}

	/**
	 * circleView receives the model's CIRCLE shape model, so its coordinates feed the same query.
	 * It is assigned inline here, and configureComponents later attaches it and listens to its
	 * state.
	 */
	private Component createRoiCenterPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(ViewUtils.createDefaultPanelBorder("Centre of region of interest"));

		panel.setLayout(new FormLayout("2dlu:grow(.1f), fill:pref:grow(.7f), 10dlu:grow(.1f)","pref, pref"));
		panel.add(createCoordinatesTypePanel(), cc.xy(2, 1));
		panel.add(circleView = new CircleCoordinatesView((UIPla)getMainObject(), getCastedModel().getShapeModelAssociated(GeometryModel.SearchingShapeType.CIRCLE), this, Boolean.valueOf(true)), cc.xy(2, 2));

		return panel;
	}

	public UIPla getCastedMainObject() {
		return ((UIPla) getMainObject());
	}

	/**
	 * All four buttons share the "coordinates" value model. Each one carries its CoordinatesType
	 * as its choice value, so selecting it writes that enum into the model.
	 */
	private Component createCoordinatesTypePanel() {
		coordTypePanel = new JPanel();
		coordTypePanel.setLayout(new FormLayout("1dlu:grow, 40dlu, 1dlu:grow, 48dlu, 1dlu:grow, 40dlu, 1dlu:grow, 40dlu, 1dlu:grow", "15dlu"));
		nameCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"), GeometryModel.CoordinatesType.NAME_TO_RESOLVE, GeometryModel.CoordinatesType.NAME_TO_RESOLVE.toString());
		equatorialCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"), GeometryModel.CoordinatesType.EQUATORIAL, GeometryModel.CoordinatesType.EQUATORIAL.toString());
		galacticCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"), GeometryModel.CoordinatesType.GALACTIC, GeometryModel.CoordinatesType.GALACTIC.toString());
		eclipticCoord = ComponentFactory.createRadioButton(getAttributeValue("coordinates"), GeometryModel.CoordinatesType.ECLIPTIC, GeometryModel.CoordinatesType.ECLIPTIC.toString());

		coordTypePanel.add(nameCoord, cc.xy(2, 1));
		coordTypePanel.add(equatorialCoord, cc.xy(4, 1));
		coordTypePanel.add(galacticCoord, cc.xy(6, 1));
		coordTypePanel.add(eclipticCoord, cc.xy(8, 1));

		return coordTypePanel;
	}

	/**
	 * Order matters here: the listeners are registered before reset and doNotify. That way the
	 * initial reset already reaches observers, including circleView, and disables rotation if
	 * drizzling starts on.
	 */
	private void configureComponents() {

		getViewProperties().setAlwaysShowTitle(false);

		// A coordinate-type change is broadcast to attached observers such as circleView.
		getCastedModel().addPropertyChangeListener("coordinates",new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				doNotify();
			}
		});

		// Attach the inner component
		attach(circleView);

		// Forwards the subview's validation state into the model, so the validator sees the state
		// of the centre coordinates.
		circleView.getCastedModel().addPropertyChangeListener("state",new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				getCastedModel().setCoordinatesState((GeometryModel.ValidationState)evt.getNewValue());
			}
		});

		getCastedModel().addPropertyChangeListener("doUseDrizzling", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Boolean useDrizzling = (Boolean) evt.getNewValue();

				// Rotation cannot be edited while drizzling is selected, which matches the
				// settings summary that omits it.
				rotation.setEnabled(!useDrizzling);
				rotationUnits.setEnabled(!useDrizzling);

				if (useDrizzling) {
					// Clears any typed rotation, so a stale value does not end up in the query
					// bean built with drizzling.
					getCastedModel().setRotation(null);
				}
			}
		});

		reset();
		doNotify();
	}

	@Override
	public void reset() {
		getCastedModel().reset();
	}

	/**
	 * Only the first error's text goes to the status bar. When there are no errors, a single space
	 * replaces the previous message. Field backgrounds follow the message keys set in
	 * initComponentAnnotations.
	 */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		String resultInfo = result.hasErrors()
				? ((ValidationMessage) result.getMessages().get(0)).formattedText() : " ";
		((UIPla)getMainObject()).getCastedStatusBar().updateErrorMsg(this, this, resultInfo);

		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	@Override
	public void initComponentAnnotations() {
		// Both roiWidth and resolution carry the "Number of pixels" key, because the pixel count
		// depends on both. A pixel-count error therefore highlights both fields.
		ValidationComponentUtils.setMessageKeys(roiWidth, new Object[] {ReprojectionMapModel.formatPropertyName("Roi Width"), ReprojectionMapModel.formatPropertyName("Number of pixels")});
		ValidationComponentUtils.setMessageKeys(resolution, new Object[] {ReprojectionMapModel.formatPropertyName("Resolution"), ReprojectionMapModel.formatPropertyName("Number of pixels")});
		ValidationComponentUtils.setMessageKey(rotation, ReprojectionMapModel.formatPropertyName("Rotation"));
		ValidationComponentUtils.setMessageKey(extensionNumber, ReprojectionMapModel.formatPropertyName("Extension"));
		ValidationComponentUtils.setMessageKey(column , ReprojectionMapModel.formatPropertyName("Column Number"));
	}

	public ReprojectionMapModel getCastedModel() {
		return((ReprojectionMapModel)this.getModel()); 
	}

	/**
	 * The strings "clean" and "executeQuery" name the handler methods. The ActionEvent and
	 * KeyEvent overloads below give both button and key triggers a target.
	 */
	private Component createButtonsQueryPanel() {
		buttonClearQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("trash.png"),
				"Clear", "Clear form", this, "clean");
		buttonExecuteQuery = ComponentFactory.createBorderIconButtonWithKeyAndActionListeners(
				PlaUtils.getPathImage("accept.png"),
				"Query", "Execute query", this, "executeQuery");

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("fill:default:grow", "min"));
		buttonsPanel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { buttonClearQuery, buttonExecuteQuery }));
		return (buttonsPanel.getPanel());
	}

	/**
	 * The argument count selects the download overload. With a null originalMapPath, two strings
	 * reach download(e, path, title); otherwise three strings reach the four-parameter version.
	 */
	private Component createButtonsPreviewImagePanel(RepMapWrapperResult repMapWrapperResult, String resultTitle, String originalMapPath) {

		JButton buttonDownloadMap = ComponentFactory.createIconButton(
				PlaUtils.getPathImage("download.png"),
				"Download cutout map",
				this, "download",
				originalMapPath == null ? new Object[] {repMapWrapperResult.getFits(), resultTitle} : new Object[] {repMapWrapperResult.getFits(), resultTitle, originalMapPath});

		JButton buttonSaveImage = ComponentFactory.createIconButton(
				PlaUtils.getPathImage("export-xs.png"),
				"Save image to the local file system",
				this, "saveImage",
				new Object[] {repMapWrapperResult.getPreviewImage()});

		JButton buttonSendImage = ComponentFactory.createIconButton(PlaUtils.getPathImage("send-xs.png"), "Send cutout map");
		// A MouseListener proxy is used so that sendFits receives the MouseEvent it needs to place
		// the popup menu.
		buttonSendImage.addMouseListener((MouseListener) ProxyListener.makeProxy(this, "sendFits", MouseListener.class,
				new Object[] { repMapWrapperResult.getFits() }));

		PanelBuilder buttonsPanel = new PanelBuilder(new FormLayout("min, 1dlu, min, 1dlu, min", "min"));
		buttonsPanel.add(buttonDownloadMap, cc.xy(1, 1));
		buttonsPanel.add(buttonSaveImage, cc.xy(3, 1));
		buttonsPanel.add(buttonSendImage, cc.xy(5, 1));

		return buttonsPanel.getPanel();
	}


	/**
	 * All three combos choose from RADIUS_UNIT_COMBO. Each SelectionInList writes the chosen unit
	 * to its own model attribute.
	 */
	private void createCombos() {
		roiWidthUnits = ComponentFactory.createComboBox(new SelectionInList(Constants.RADIUS_UNIT_COMBO, getAttributeValue("roiWidthUnits")));
		rotationUnits = ComponentFactory.createComboBox(new SelectionInList(Constants.RADIUS_UNIT_COMBO, getAttributeValue("rotationUnits")));
		resolutionUnits = ComponentFactory.createComboBox(new SelectionInList(Constants.RADIUS_UNIT_COMBO, getAttributeValue("resolutionUnits")));

		retrieveBeamCheckBox = ComponentFactory.createCheckBox(getAttributeValue("doGetRepBeam"), "Retrieve beam cutout");
		useDrizzlingCheckBox = ComponentFactory.createCheckBox(getAttributeValue("doUseDrizzling"), "Use drizzling algorithm");
	}

	/**
	 * Clearing the form only resets the model. The bound fields refresh from it.
	 */
	public void clean(ActionEvent e) {
		doClean();
	}

	public void clean(KeyEvent e) {
		doClean();
	}

	/**
	 * Back from the preview simply shows the query panel. The preview content is left in place.
	 */
	public void cancel(ActionEvent e) {
		doCancel();
	}

	public void cancel(KeyEvent e) {
		doCancel();
	}

	public void doCancel() {
		showQueryPanel();
	}

	/**
	 * Called when the beam's download button passes its compressed file as the original map path.
	 */
	public void download(ActionEvent e, String repMapFitsPath, String resultPanelTitle, String originalMapPath) {
		downloadRepMapFitsFile(repMapFitsPath, resultPanelTitle, originalMapPath);
	}

	public void download(ActionEvent e, String repMapFitsPath, String resultPanelTitle) {
		downloadRepMapFitsFile(repMapFitsPath, resultPanelTitle, null);
	}

	public void saveImage(ActionEvent e, String imagePath) {
		saveImageToFileSystem(imagePath);
	}

	public void executeQuery(ActionEvent e) {
		executeQuery(false);
	}

	public void executeQuery(KeyEvent e) {
		executeQuery(false);
	}

	/**
	 * The first check rejects cuts that are too large. For example, if getCutMapPixels exceeds
	 * REP_MAP_MAX_N_OF_PIXELS, a message is shown and nothing runs. Large but allowed cuts need
	 * confirmation, and a non-anonymous user, to run asynchronously. Everything else runs
	 * synchronously.
	 */
	public void executeQuery(Boolean postAuthenticated) {
		Boolean doAsynchronously = false;

		if (!getCastedModel().isCutAllowed()) {
			ViewUtils.showInfoMessage(MessageFormat.format("<html>The number of pixels of the requested map, {0}, exceeds the maximum allowed, {1}.<br>" +
					"Please, modify your request, decreasing either the ROI Width or the Pixel Size.</html>",
					getCastedModel().getCutMapPixels(), Constants.REP_MAP_MAX_N_OF_PIXELS),
					"Map cutout", this);
			return;
		}

		if (getCastedModel().isAsynchronousTask()) {
			// When postAuthenticated is true the dialog is skipped, because the user confirmed
			// before logging in. The anonymous check still applies, so a failed login leads back
			// to the login prompt.
			if (!postAuthenticated && JOptionPane.showConfirmDialog(this,
					"<html>The entered ROI Width and Pixel size parameters will result in a very big map and a long task.<br> Click <b>OK</b> if you want the process to continue " + 
							"asynchronously and you will receive an email once the re-projected map is ready.<br>" +
							"Otherwise press <b>Cancel</b> and modify your request, decreasing either the ROI Width or " +
							"the Pixel Size.</html>",
							"Map cutout",
							JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			else if (PlaUtils.isAnonymousUser(getCastedMainObject().getCurrentUser())) {
				ViewUtils.showInfoMessage("To be able to continue the request, please log in.", "Map cutout", this);
				// performLogin receives this component. After a successful login,
				// postAuthentication calls executeQuery(true).
				getCastedMainObject().performLogin(this);
				return;
			}
			else {
				doAsynchronously = true;
			}
		}

		// The worker runs on the thread pool, tied to the parent frame for its progress display.
		PlaUtils.assignTaskToThreadPool(createSwingWorkerAssociatedToExecuteQuery(doAsynchronously),getParentFrame(), "Map cutout");
	}

	private void doClean() {
		reset();
	}

	private boolean isBusy() {
		return busy;
	}

	/**
	 * The worker runs init first, then work off the UI thread, then update with the results, and
	 * finish at the end. Its fields carry the results from work to update.
	 */
	private SwingWorker createSwingWorkerAssociatedToExecuteQuery(final Boolean doAsynchronously) {
		SwingWorker task = new SwingWorker(((UIPla) getMainObject()).getGlobalComponents(), this) {

			private String asynchRequestID;
			private RepMapWrapperResult repMapWrapperResult;
			private RepMapWrapperResult repMapWrapperResultBeam;
			private RepMapQueryBean query;

			@Override
			public void init() {			
				// Raising busy here blocks setAssociatedMap for the whole run, until finish lowers
				// it.
				busy = true;				
				WaitIndicatorLauncher.setWaiting((JComponent)ReprojectionMapView.this.getComponent(), true);
				// The query button is passed to defaultInit here and to defaultFinish in the
				// opposite argument position, so the two calls toggle it in reverse.
				super.defaultInit(new Component[]{},
						new Component[] { buttonExecuteQuery });
			}

			@Override
			public void finish() {
				super.defaultFinish(new Component[] { buttonExecuteQuery },
						new Component[] {			
				});	
				
				busy = false;
				WaitIndicatorLauncher.setWaiting((JComponent)ReprojectionMapView.this.getComponent(), false);		
			}

			@Override
			public void work() throws UIArchiveException {
				// Names are resolved only when the name type is selected and a name was entered. A
				// null result aborts with "unknown.target". The resolved coordinates are stored,
				// so the query bean built below uses them.
				if (getCastedModel().isNameToResolve() && !Utils.isEmpty(getCastedModel().getNameToResolve())) {
					GalacticCoordinates coords = ActionHandler.doResolveTargetName(getCastedModel().getNameToResolve(), getCastedModel().getResolver());
					if (coords == null)
						throw new UIArchiveException("unknown.target");
					getCastedModel().setNameCoordinates(coords);
				}

				// Checked after the possibly slow name lookup, so a cancelled task makes no
				// reprojection call.
				if (workInterrupted()) return;

				// A missing current user is replaced by the anonymous user for both service calls.
				UserTO user = ((getCastedMainObject().getCurrentUser() == null) ? PlaUtils.getAnonymousUser() : getCastedMainObject().getCurrentUser());

				if (doAsynchronously) {
					// query is assigned inline so that update can list the settings. The beam
					// query bean is sent only when the beam option is set, and null otherwise.
					asynchRequestID = ActionHandler.doAsynchronousMapReprojection(getCastedModel().getAssociatedMap(),
							query = getCastedModel().getRepMapQueryBean(),
							getCastedModel().getDoGetRepBeam() ? getCastedModel().getEffBeamsQueryBean() : null,
									user);	
				}
				else {
					repMapWrapperResult = ActionHandler.doSynchronousMapReprojection(getCastedModel().getAssociatedMap(),
							query = getCastedModel().getRepMapQueryBean(), user);

					// The beam cutout is a second synchronous call that uses a freshly built
					// RepMapQueryBean. repMapWrapperResultBeam stays null when the option is off,
					// and the preview then hides its beam column.
					if (getCastedModel().getDoGetRepBeam())
						repMapWrapperResultBeam = ActionHandler.doGetRepBeamCutoutSynchronously(getCastedModel().getEffBeamsQueryBean(),
								getCastedModel().getRepMapQueryBean(), user);
				}
			}

			@Override
			public void update() {
				// In asynchronous mode the user sees the request ID and the email address, this
				// view closes, and focus returns to the parent view. In synchronous mode the
				// preview is built, and any failure is rethrown as "direct.download.error".
				if (doAsynchronously) {
					ViewUtils.showInfoMessage(MessageFormat.format("The map re-projection request ID is {0}.\nOnce the re-projected map is ready to download,\n" +
							"you will receive an email with further instructions at\n {1}",
							asynchRequestID, getCastedMainObject().getCurrentUser().getEmail()),
							"Map cutout",
							ReprojectionMapView.this.getParentFrame());
					ReprojectionMapView.this.close();
					if (parentView != null) {
						parentView.restoreFocus();
					}
				}
				else
					try {
						showPreviewImagePanel(repMapWrapperResult, repMapWrapperResultBeam, query);
					} catch (Exception e) {
						throw new UIArchiveRuntimeException(e, "direct.download.error");
					}
			}

			@Override
			public void showError(Exception e) {
				PlaViewUtils.showError(e,"Map cutout", ReprojectionMapView.this.getParentFrame());
			}

		};
		return task;
	}

	/**
	 * The default target is the URL's file name placed under user.home. The "send original" menu
	 * sends originalMapPath when one is given, and the associated map object otherwise. The result
	 * panel appears only when the downloader returns a view, and any exception is reported as
	 * "invalid.url".
	 */
	private void downloadRepMapFitsFile(String repMapFitsPath, String resultPanelTitle, String originalMapPath) {

		try {
			URL data = new URL(repMapFitsPath);

			File defaultSelectedFile = new File(System.getProperty("user.home")+File.separator+PlaUtils.getFileName(data));

			List<Object> mapsToSend = new ArrayList<Object>(Arrays.asList(new Serializable[] {
					originalMapPath == null ? (Serializable) getCastedModel().getAssociatedMap() : originalMapPath}));

			MessageSenderMenu sendOrigMap = PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(),
					mapsToSend,  true, "Send original map to");

			View retrievalView = PlaUtils.createDataDownloaderGUI(data, getCastedMainObject().getCurrentUser(),
					defaultSelectedFile, ((UIPla) getMainObject()), this, Arrays.asList(new MessageSenderMenu[] {sendOrigMap}), false);

			if (retrievalView != null) showResultPanel(retrievalView, resultPanelTitle);

		}
		catch (Exception e) {
			PlaViewUtils.showError(new UIArchiveRuntimeException(e, "invalid.url"), "Map cutout", getParentFrame());
		}
	}

	/**
	 * A null choice from the file chooser means the user cancelled, and nothing is downloaded.
	 * Credentials are taken for the image URL, the file is downloaded to the chosen path, and a
	 * success message follows.
	 */
	private void saveImageToFileSystem(String imagePath) {

		try {

			File defaultSelectedFile = new File(System.getProperty("user.home")+File.separator+ PlaUtils.getFileName(new URL(imagePath)));

			File selectedFile = PlaUtils.getFileChosen(defaultSelectedFile, this);

			if (selectedFile == null)
				return;

			UserTO downloadUser = PlaUtils.getUserToDonwloadData(getCastedMainObject().getCurrentUser(), new URL(imagePath));

			DataDownloadHandler.getInstance().downloadData(
					imagePath,
					selectedFile.getAbsolutePath(),
					downloadUser.getUserName(),
					downloadUser.getPassword());

			ViewUtils.showInfoMessage(MessageFormat.format("The image {0} has been successfully saved.", selectedFile.getName()),
					"Map cutout", getParentFrame());

			// Shows the enclosing window again after the message dialog has closed.
			getTopLevelAncestor().setVisible(true);

		}
		catch (Exception e) {
			PlaViewUtils.showError(new UIArchiveRuntimeException(e, "invalid.url"), "Map cutout", getParentFrame());
		}
	}

	/**
	 * Offers the cutout file to external applications through a popup placed at the click
	 * position.
	 */
	public void sendFits(MouseEvent e, String repMapFitsPath) {
		MessageSenderMenu menu = PlaViewUtils.createSendFitsFilesMessageMenu(getCastedMainObject(), Arrays.asList(new Object[] {repMapFitsPath}), false, "Send cutout map to");
		PlaViewUtils.showSampPopupMenu(e, Arrays.asList(new MessageSenderMenu[] {menu}), getCastedMainObject());
	}

	/**
	 * Status bar notifications drive the query button. A notification from the retrieval component
	 * returns to the preview, which was left filled when the download panel was shown.
	 */
	@Override
	public void update(Observable subject) {
		if (subject instanceof PlaStatusBar) {
			// The query can only be executed while the status bar reports no errors for this view
			buttonExecuteQuery.setEnabled(!((PlaStatusBar)subject).isAnyError(this));
		}
		if (subject instanceof PlaRetrievalDataComponent) {
			showPreviewImagePanel();
		}
	}

	/**
	 * Resumes the query that was paused for login. Passing true skips the confirmation the user
	 * already accepted.
	 */
	@Override
	public void postAuthentication() {
		executeQuery(true);
	}
}

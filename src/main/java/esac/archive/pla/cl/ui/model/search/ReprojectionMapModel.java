/*
 * Holds the form state for cutting a reprojected region out of a map: width, rotation and
 * resolution with their units, extension, column and two flags. Values are kept as strings or
 * Booleans, and each setter announces its change through a property-change event. reset fills the
 * defaults and centres the circle model at zero. getRepMapQueryBean parses the strings into Angle
 * values and integers to build the request. getCutMapPixels divides width by resolution, and
 * isAsynchronousTask and isCutAllowed compare that count with two limits from Constants.
 * getEffBeamsQueryBean needs setAssociatedMap to have been given a frequency map first.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;
import esac.archive.pla.common.model.utils.RepMapQueryBean;

public class ReprojectionMapModel extends GeometryModel{
	
	private static final long serialVersionUID = 631419133597868594L;

	/**
	 * Property keys passed to firePropertyChange by the setters below; a listener bound to one of
	 * these fields must use the same key.
	 */
	public static final String ROI_WIDTH            = "roiWidth";
	public static final String ROI_WIDTH_UNITS      = "roiWidthUnits";
	public static final String ROTATION             = "rotation";
	public static final String ROTATION_UNITS       = "rotationUnits";
	public static final String RESOLUTION           = "resolution";
	public static final String RESOLUTION_UNITS     = "resolutionUnits";
	public static final String EXTENSION_NUMBER     = "extensionNumber";
	public static final String COLUMN               = "column";
	public static final String DO_GET_REP_BEAM      = "doGetRepBeam";
	public static final String DO_USE_DRIZZLING     = "doUseDrizzling";

	private String roiWidth;
	private String roiWidthUnits;
	private String rotation;
	private String rotationUnits;
	private String resolution;
	private String resolutionUnits;
	private String extensionNumber;
	private String column;
	private Boolean doGetRepBeam;
	private Boolean doUseDrizzling;

	//Dependent on the map, not changeable by the user.
	private MapTO associatedMap;

	public static final String ROI_CENTER_PROP   = "Roi Center";
	public static final String ROI_WIDTH_PROP    = "Roi Width";
	public static final String ROTATION_PROP     = "Rotation";
	public static final String EXTENSION_PROP    = "Extension";
	public static final String RESOLUTION_PROP   = "Resolution";
	public static final String COLUMN_PROP       = "Column Number";
	public static final String ERROR_PREFIX      = "Reprojection Constraints";
	public static final String N_PIXELS_PROP     = "Number of pixels";

	private UIPla mainObject;
	
	public ReprojectionMapModel(UIPla mainObject){
		this.mainObject = mainObject;
	}

	public String getRoiWidth() {
		return roiWidth;
	}
	public void setRoiWidth(String roiWidth) {
		// Each setter reads the old value before assigning, so the event carries both the old and
		// the new value.
		String old = getRoiWidth();
		this.roiWidth = roiWidth;
		firePropertyChange(ROI_WIDTH, old, roiWidth);
	}

	public String getRoiWidthUnits() {
		return roiWidthUnits;
	}
	public void setRoiWidthUnits(String roiWidthUnits) {
		String old = getRoiWidthUnits();
		this.roiWidthUnits = roiWidthUnits;
		firePropertyChange(ROI_WIDTH_UNITS, old, roiWidthUnits);
	}

	public String getRotation() {
		return rotation;
	}
	public void setRotation(String rotation) {
		String old = getRotation();
		this.rotation = rotation;
		firePropertyChange(ROTATION, old, rotation);
	}

	public String getRotationUnits() {
		return rotationUnits;
	}
	public void setRotationUnits(String rotationUnits) {
		String old = getRotationUnits();
		this.rotationUnits = rotationUnits;
		firePropertyChange(ROTATION_UNITS, old, rotationUnits);
	}

	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		String old = getResolution();
		this.resolution = resolution;
		firePropertyChange(RESOLUTION, old, resolution);
	}

	public String getResolutionUnits() {
		return resolutionUnits;
	}
	public void setResolutionUnits(String resolutionUnits) {
		String old = getResolutionUnits();
		this.resolutionUnits = resolutionUnits;
		firePropertyChange(RESOLUTION_UNITS, old, resolutionUnits);
	}

	public String getExtensionNumber() {
		return extensionNumber;
	}
	public void setExtensionNumber(String extensionNumber) {
		String old = getExtensionNumber();
		this.extensionNumber = extensionNumber;
		firePropertyChange(EXTENSION_NUMBER, old, extensionNumber);
	}

	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		String old = getColumn();
		this.column = column;
		firePropertyChange(COLUMN, old, column);
	}

	public Boolean getDoGetRepBeam() {
		return doGetRepBeam;
	}
	public void setDoGetRepBeam(Boolean doGetRepBeam) {
		Boolean old = getDoGetRepBeam();
		this.doGetRepBeam = doGetRepBeam;
		firePropertyChange(DO_GET_REP_BEAM, old, doGetRepBeam);
	}

	public Boolean getDoUseDrizzling() {
		return doUseDrizzling;
	}
	public void setDoUseDrizzling(Boolean doUseDrizzling) {
		Boolean old = getDoUseDrizzling();
		this.doUseDrizzling = doUseDrizzling;
		firePropertyChange(DO_USE_DRIZZLING, old, doUseDrizzling);
	}

	public MapTO getAssociatedMap() {
		return associatedMap;
	}
	/**
	 * Unlike the other setters this fires no event, so no listener is told when the map changes.
	 */
	public void setAssociatedMap(MapTO associatedMap) {
		this.associatedMap = associatedMap;
	}

	public void reset(){
		// The parent is reset first, and then these defaults are applied. Units are stored as
		// lower-case enum names, which is why every parser below upper-cases them again before
		// calling Angle.Unit.valueOf.
		super.reset();
		setRoiWidth(Double.toString(Constants.DEFAULT_ROI_WIDTH_VALUE.getValue()));
		setRoiWidthUnits(Constants.DEFAULT_ROI_WIDTH_VALUE.getUnit().name().toLowerCase());
		// A null rotation means getRepMapQueryBean adds no rotation to the query.
		setRotation(null);
		setRotationUnits(Angle.Unit.DEGREES.name().toLowerCase());
		setResolution(Double.toString(Constants.DEFAULT_RESOLUTION_VALUE.getValue()));
		setResolutionUnits(Constants.DEFAULT_RESOLUTION_VALUE.getUnit().name().toLowerCase());
		setExtensionNumber("1");
		setColumn("1");
		setDoGetRepBeam(false);
		setDoUseDrizzling(false);
		// The galactic system is selected, and then both the galactic and the equatorial
		// coordinates are zeroed, so whichever system is shown starts at the origin.
		setCoordinates(GeometryModel.CoordinatesType.GALACTIC);

		getCoordinatesModel().setLatitude("0");
		getCoordinatesModel().setLongitude("0");
		getCoordinatesModel().setRa("0");
		getCoordinatesModel().setDec("0");
	}

	public CircleCoordinatesModel getCoordinatesModel(){
		// The cast throws ClassCastException if the shape panel model is not a
		// CircleCoordinatesModel.
		return (CircleCoordinatesModel)getShapePanelModel();
	}

	@Override
	public void createFilterMap() {
		//No filter map is needed for this model
	}


	public RepMapQueryBean getRepMapQueryBean(){
		// The centre is always taken as galactic coordinates from the circle model.
		// Double.parseDouble throws on null or non-numeric text, and Angle.Unit.valueOf throws
		// IllegalArgumentException for an unknown unit name; neither is caught here.
		GalacticCoordinates centerCoord = getCoordinatesModel().getGalacticCircleCenter();
		Angle roiWidth = new Angle(Double.parseDouble(getRoiWidth()), Angle.Unit.valueOf(getRoiWidthUnits().toUpperCase()));

		RepMapQueryBean query = new RepMapQueryBean(centerCoord, roiWidth);

		query.setCenterTarget(getNameToResolve());
		// The projection is fixed to orthographic and is not taken from the form.
		query.setProjectionType(RepMapQueryBean.ProjectionType.ORTHOGRAPHIC);
		query.setExtension(Integer.parseInt(getExtensionNumber()));
		query.setResolution(new Angle(Double.parseDouble(getResolution()), Angle.Unit.valueOf(getResolutionUnits().toUpperCase())));
		query.setColumnNumber(Integer.parseInt(getColumn()));
		query.setUseDrizzling(getDoUseDrizzling());

		// Rotation is optional: null, empty or whitespace-only text leaves the query without a
		// rotation.
		if(getRotation()!=null && getRotation().trim().length() > 0){
			query.setRotation(new Angle(Double.parseDouble(getRotation()), Angle.Unit.valueOf(getRotationUnits().toUpperCase())));
		}

		return query;
	}

	public EffectiveBeamsQueryBean getEffBeamsQueryBean(){
		// instanceof is also false for a null map, so an unset map throws here as well.
		if (!(getAssociatedMap() instanceof FrequencyMapTO)){
			throw new IllegalStateException("Beam only makes sense for frequency maps");
		}
		
		
		// The beams query always uses the current user's first public release, not the release of
		// the associated map.
		ReleaseTO effectiveBeamsRelease = PlaUtils.getFirstPublicRelease(mainObject.getCurrentUser());
		return new EffectiveBeamsQueryBean(
				((FrequencyMapTO)getAssociatedMap()).getFrequency().getValue().intValue(), 
				getCoordinatesModel().getGalacticCircleCenter(), 
				effectiveBeamsRelease);
	}

	public Integer getCutMapPixels(){
		Angle roiWidth = new Angle(Double.parseDouble(getRoiWidth()), Angle.Unit.valueOf(getRoiWidthUnits().toUpperCase()));
		Angle resolution = new Angle(Double.parseDouble(getResolution()), Angle.Unit.valueOf(getResolutionUnits().toUpperCase()));

		// The width is converted into the resolution's unit, so the division below compares like
		// with like.
		roiWidth.convertToUnits(resolution.getUnit());

		// This gives the number of pixels across the region width, truncated toward zero. For
		// example, width 2 degrees and resolution 0.3 degrees gives 6.67, which becomes 6. A zero
		// resolution gives Infinity, which intValue turns into Integer.MAX_VALUE.
		Integer numberOfPixels = Double.valueOf(roiWidth.getValue() / resolution.getValue()).intValue();

		return numberOfPixels;
	}

	public Boolean isAsynchronousTask(){
		// Counts strictly above the synchronous limit are run as an asynchronous task.
		return getCutMapPixels() > Constants.SYNC_REP_MAP_MAX_N_OF_PIXELS;
	}

	public Boolean isCutAllowed(){
		// The maximum is inclusive: a count equal to REP_MAP_MAX_N_OF_PIXELS is still allowed.
		return getCutMapPixels() <= Constants.REP_MAP_MAX_N_OF_PIXELS;
	}

}

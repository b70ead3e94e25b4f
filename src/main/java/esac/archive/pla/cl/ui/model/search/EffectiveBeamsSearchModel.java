/*
 * Backs the effective-beams search form: frequency, single or multiple pixel mode, nside, and a
 * region held by one GeometryModel child whose circle sub-model supplies centre, radius and
 * target-name details. Listeners copy the geometry child's "state" and the circle's "radius" and
 * "radiusUnits" changes into this model's own properties, so the form can observe them in one
 * place. getEffBeamsQueryBean builds the query from the circle centre in single mode, or from the
 * shape and nside otherwise. The pixel-count methods run HEALPix disc queries to decide whether a
 * region fits a synchronous retrieval or needs an asynchronous task.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.Constants.BeamQueryType;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.cl.ui.model.search.GeometryModel.ValidationState;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.utils.EffectiveBeamsQueryBean;

import healpix.core.HealpixIndex;
import healpix.core.base.set.LongRangeSet;
import healpix.tools.SpatialVector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EffectiveBeamsSearchModel extends AbstractSearchModel {

  private static final long serialVersionUID = 3345110314250838888L;
  private static final Logger logger = Utils
      .getLogger(EffectiveBeamsSearchModel.class);
  
  public static final String FREQUENCY = "frequency";
  public static final String SINGLE_PIXEL_QUERY = "singlePixelQuery";
  public static final String NSIDE = "nside";
  public static final String GEOMETRY_VALIDATION_STATE = "geometryValidationState";
  public static final String RADIUS_CIRCLE = "radiusCircle";
  public static final String RADIUS_UNIT_CIRCLE = "radiusUnitCircle";
  
  /**
   * Must hold an Integer when getEffBeamsQueryBean runs, because it is cast and unboxed there.
   */
  private Object frequency;
  private BeamQueryType singlePixelQuery;
  private ValidationState geometryValidationState;
  /**
   * Read through toString and Integer.valueOf, so an Integer or a numeric String both work.
   */
  private Object nside;

  /**
   * Mirrors of the circle child's radius and unit, updated only by the listeners from
   * initListeners.
   */
  private Object radiusCircle;
  private Object radiusUnitCircle;

  public static final String ERROR_PREFIX = "Effective Beams";
  public static final String CONSTRAINTS_PROP = "Constraints";
  public static final String BEAMS_NUMBER_PROP = "Number of beams";
  private UIPla mainObject;


  public EffectiveBeamsSearchModel(final UIPla mainObject) {
    super();
    this.mainObject = mainObject;
    // Children must exist before the listeners are attached, because initListeners looks up the
    // geometry child and its circle model.
    configChildren();
    initListeners();
  }

  /**
   * @return the frequency
   */
  public Object getFrequency() {
    return frequency;
  }

  /**
   * @param frequency the frequency to set
   */
  public void setFrequency(Object frequency) {
    Object old = getFrequency();
    this.frequency = frequency;
    firePropertyChange(FREQUENCY, old, frequency);
  }

  /**
   * @return the singlePixelQuery
   */
  public BeamQueryType getSinglePixelQuery() {
    return singlePixelQuery;
  }

  /**
   * @param singlePixelQuery the singlePixelQuery to set
   */
  public void setSinglePixelQuery(BeamQueryType singlePixelQuery) {
    BeamQueryType old = getSinglePixelQuery();
    this.singlePixelQuery = singlePixelQuery;
    firePropertyChange(SINGLE_PIXEL_QUERY, old, singlePixelQuery);
  }

  /**
   * @param geometryValidationState
   *          the geometryValidationState to set
   */
  public void setGeometryValidationState(
      ValidationState geometryValidationState) {
    ValidationState old = getGeometryValidationState();
    this.geometryValidationState = geometryValidationState;
    firePropertyChange(GEOMETRY_VALIDATION_STATE, old, geometryValidationState);
  }

  /**
   * @return the geometryValidationState
   */
  public ValidationState getGeometryValidationState() {
    return geometryValidationState;
  }

  public Object getNside() {
    return nside;
  }

  public void setNside(Object nside) {
    Object old = getNside();
    this.nside = nside;
    firePropertyChange(NSIDE, old, nside);
  }

  /**
   * @return the radiusCircle
   */
  public Object getRadiusCircle() {
    return radiusCircle;
  }

  /**
   * @param radiusCircle
   *          the radiusCircle to set
   */
  public void setRadiusCircle(Object radiusCircle) {
    Object old = getRadiusCircle();
    this.radiusCircle = radiusCircle;
    firePropertyChange(RADIUS_CIRCLE, old, radiusCircle);
  }

  /**
   * @return the radiusUnitCircle
   */
  public Object getRadiusUnitCircle() {
    return radiusUnitCircle;
  }

  /**
   * @param radiusUnitCircle
   *          the radiusUnitCircle to set
   */
  public void setRadiusUnitCircle(Object radiusUnitCircle) {
    Object old = getRadiusUnitCircle();
    this.radiusUnitCircle = radiusUnitCircle;
    firePropertyChange(RADIUS_UNIT_CIRCLE, old, radiusUnitCircle);
  }

  /**
   * Set the children of this view.
   */
  public void configChildren() {
    Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
    AbstractSearchModel unspecifiedChild = new GeometryModel();
    children.put("GEOMETRY", unspecifiedChild);
    setChildren(children);
  }

  /**
   * Reset the form.
   */
  @Override
  public void reset() {
    // Radius is set as the string "10"; the radius listener then copies it into radiusCircle.
    // Frequency is left as it was.
    setSinglePixelQuery(BeamQueryType.SINGLE);
    getGeometryChildModel().reset();
    getGeometryChildModel().setGalacticInCenter();
    getCircleModel().setRadius("10");
    setNside(Constants.DEF_NSIDE_BEAMS);
  }

  /**
   * Restores the form, then its region from the same session tree.
   */
  @Override
  public void updateFromSession(QuerySessionTreeNode node) throws Exception {
    // The form's own values are restored first, then the geometry child reads its region from the
    // same node.
    super.updateFromSession(node);
    getGeometryChildModel().updateFromSession(node);
  }

  public GeometryModel getGeometryChildModel() {
    Object child = null;
    // Returns null if nothing is stored under "GEOMETRY".
    return ((child = getChildren().get("GEOMETRY")) == null) ? null
        : (GeometryModel) child;
  }

  public String getNameResultTab() {
    return "Effective beams";
  }

  public EffectiveBeamsQueryBean getEffBeamsQueryBean() {
    ReleaseTO effectiveBeamsRelease = PlaUtils
        .getFirstPublicRelease(mainObject.getCurrentUser());
    // Calling equals on the constant means a null mode falls into the multiple branch rather than
    // failing. Single mode uses only the circle centre and ignores radius and nside.
    if (BeamQueryType.SINGLE.equals(getSinglePixelQuery())) {
      return new EffectiveBeamsQueryBean(((Integer) getFrequency()).intValue(),
          getCircleModel().getGalacticCircleCenter(), effectiveBeamsRelease);
    } else {
      EffectiveBeamsQueryBean qb = new EffectiveBeamsQueryBean(
          ((Integer) getFrequency()).intValue(), getGeometryChildModel().getShapeObject(),
          Integer.valueOf(getNside().toString()), effectiveBeamsRelease);
      return qb;
    }
  }

  private void initListeners() {
    getGeometryChildModel().addPropertyChangeListener(
        "state", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            setGeometryValidationState((ValidationState) evt.getNewValue());

          }
        });
    getCircleModel().addPropertyChangeListener(
        "radius", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            setRadiusCircle(evt.getNewValue());
          }
        });
    getCircleModel().addPropertyChangeListener(
        "radiusUnits", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            setRadiusUnitCircle(evt.getNewValue());
          }
        });
  }

  public Boolean doResolveTargetName() {
    // True only when the name is non-empty and no coordinates are stored for it yet.
    return !isTargetNameAlreadyResolved()
        && !Utils.isEmpty(getTargetNameToResolve());
  }

  public boolean isTargetNameAlreadyResolved() {
    GeometryModel geometryModel = getGeometryChildModel();
    // A name counts as resolved only when circle is the selected shape, the name option is chosen
    // and coordinates are already stored.
    if (geometryModel.isCircle() &&  geometryModel.isNameToResolve()) {
      if (getCircleModel().getNameCoordinates() != null) {
        return true;
      }
    }
    return false;
  }

  public String getTargetNameToResolve() {
    return getCircleModel().getName();
  }

  private CircleCoordinatesModel getCircleModel() {
    GeometryModel geometryModel = getGeometryChildModel();
    // The circle model is fetched under the CIRCLE constant's name, whichever shape is currently
    // selected.
    return (CircleCoordinatesModel) geometryModel.getChildren().get(
        GeometryModel.SearchingShapeType.CIRCLE.name());
  }

  public void createFilterMap() {
    HashMap<String, FormField> map = new HashMap<String, FormField>();

    // Frequency and nside map to model attributes with an equality comparison, while the mode gets
    // a blank field.
    map.put(FREQUENCY, new FormField(PLAModel.getInstance().FREQUENCY.VALUE,
        Comparison.Type.EQ, false, true));
    map.put(SINGLE_PIXEL_QUERY, new FormField());
    map.put(NSIDE, new FormField(PLAModel.getInstance().MAP.NSIDE,
        Comparison.Type.EQ, true, true));

    setFilterMap(map);
  }

  @Override
  public void updateModel(Map modelMap) throws Exception {
    // A null or empty map clears the restoring flag and returns without calling the superclass.
    if (modelMap == null || modelMap.isEmpty()) {
      logger.debug("No data session to restore");
      RestoreSessionHandler.setRestoringSession(this, false);
      return;
    }
    if (modelMap.containsKey(SINGLE_PIXEL_QUERY)) {
      // The match ignores case, and any value other than the SINGLE text, including unknown text,
      // restores as MULTIPLE.
      if ((modelMap.get(SINGLE_PIXEL_QUERY).toString())
          .equalsIgnoreCase(BeamQueryType.SINGLE.toString())) {
        getPmView().setValue(SINGLE_PIXEL_QUERY, BeamQueryType.SINGLE);
      } else {
        getPmView().setValue(SINGLE_PIXEL_QUERY, BeamQueryType.MULTIPLE);
      }
      modelMap.remove(SINGLE_PIXEL_QUERY);
    }
    super.updateModel(modelMap);
    RestoreSessionHandler.setRestoringSession(this, false);
  }

  public String getTargetNameService() {
    return getCircleModel().getResolver();
  }

  public void setNameCoordinates(GalacticCoordinates coords) {
    getCircleModel().setNameCoordinates(coords);
  }

  private Long getNumberOfPixelsInRoi(Integer nside) throws Exception {
    // Single mode always counts one pixel and needs no circle. Otherwise the current shape must be
    // a Circle, because getCircleShape returns null for other shapes.
    if (BeamQueryType.SINGLE.equals(getSinglePixelQuery())) {
      return new Long(1);
    }
    Circle circle = getCircleShape();

    SpatialVector castedCenterCoordinates = new SpatialVector(circle
        .getCentre().getLongitude().getValue(), circle.getCentre()
        .getLatitude().getValue());
    // The circle's radii are converted to radians in place before their value is handed to
    // queryDisc as the disc radius.
    circle.getRadii().convertToUnits(Angle.Unit.RADIANS);

    HealpixIndex healpixTool = new HealpixIndex(nside, Constants.ORDER);
    LongRangeSet pixels = healpixTool.queryDisc(castedCenterCoordinates, circle
        .getRadii().getValue(), true);
    // The count is the number of pixels in the set that the inclusive disc query returns at the
    // given nside.
    return pixels.size();

  }
  
  public Circle getCircleShape(){
    Object shape = getGeometryChildModel().getShapeObject();
    return (shape instanceof Circle)? (Circle) shape : null;
  }

  public Long getNumberOfPixelsInRoi() throws Exception {
    return getNumberOfPixelsInRoi(Integer.valueOf(getNside().toString()));
  }

  public Integer getMaxNSideForSynchRetrieval() throws Exception {
    // The list is copied before sorting, so the list from PlaUtils is not reordered.
    List<Integer> nsideList = new ArrayList<Integer>(
        PlaUtils.getNsideListForEffectiveBeams());
    // Sort from the max nside to the min.
    Collections.sort(nsideList, new Comparator<Integer>() {
      @Override
      public int compare(Integer o1, Integer o2) {
        return o2.compareTo(o1);
      }
    });

    // Returns the largest nside whose pixel count is strictly below the limit, or null if none
    // qualifies. For example, with nsides 1024, 512 and 256, if 1024 exceeds the limit but 512
    // does not, 512 is returned. In single mode every count is one, so the largest nside is
    // returned.
    for (Integer nside : nsideList) {
      if (getNumberOfPixelsInRoi(nside) < Constants.EFF_BEAMS_MAX_N_OF_PIXELS
          .intValue()) {
        return nside;
      }
    }
    return null;
  }

  public Boolean isAsynchronousTask() throws Exception {

    // Uses the current nside; a count exactly equal to the limit is not treated as asynchronous.
    return (getNumberOfPixelsInRoi() > new Long(
        Constants.EFF_BEAMS_MAX_N_OF_PIXELS.intValue()));
  }
}

package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Search region: a circle child and a box child (keyed by the name of their SearchingShapeType),
 * the selected shape, the coordinate system of the input and the validation state of the selected
 * shape, which follows the state of that child.
 */
public class GeometryModel extends AbstractSearchModel {

	private static final long serialVersionUID = -2409365116528617004L;

	/** Coordinate system in which the region is entered. */
	public enum CoordinatesType {
		EQUATORIAL("Equatorial"), GALACTIC("Galactic"), ECLIPTIC("Ecliptic"), NAME_TO_RESOLVE("Name");

		private final String label;

		CoordinatesType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** Shape of the region. */
	public enum SearchingShapeType {
		CIRCLE("Circle"), BOX("Box");

		private final String label;

		SearchingShapeType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** Validation state of a shape: nothing entered, a complete region, or an error. */
	public enum ValidationState {
		EMPTY, FILLED, ERROR
	}

	public static final String GEOM_SEARCHING_SHAPE = "geomSearchingShape";
	public static final String COORDINATES = "coordinates";
	public static final String VALIDATION_STATE = "state";

	public static final String ERROR_PREFIX = "Constraints";

	private SearchingShapeType geomSearchingShape;
	private CoordinatesType coordinates;
	private ValidationState coordinatesState;

	public GeometryModel() {
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
		children.put(SearchingShapeType.CIRCLE.name(), new CircleCoordinatesModel());
		children.put(SearchingShapeType.BOX.name(), new BoxCoordinatesModel());
		setChildren(children);
		geomSearchingShape = SearchingShapeType.CIRCLE;
		coordinates = CoordinatesType.NAME_TO_RESOLVE;
		coordinatesState = ValidationState.EMPTY;
		initListeners();
	}

	/**
	 * The state of this model is the state of the selected shape child.
	 */
	private void initListeners() {
		PropertyChangeListener childStateListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getSource() == getShapePanelModel()) {
					setCoordinatesState((ValidationState) evt.getNewValue());
				}
			}
		};
		for (AbstractSearchModel child : getChildren().values()) {
			child.addPropertyChangeListener(AbstractShapeModel.VALIDATION_STATE, childStateListener);
		}
		addPropertyChangeListener(GEOM_SEARCHING_SHAPE, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setCoordinatesState(getShapePanelModel() == null ? ValidationState.EMPTY
						: getShapePanelModel().getState());
			}
		});
	}

	public SearchingShapeType getGeomSearchingShape() {
		return geomSearchingShape;
	}

	public void setGeomSearchingShape(SearchingShapeType geomSearchingShape) {
		SearchingShapeType old = getGeomSearchingShape();
		this.geomSearchingShape = geomSearchingShape;
		firePropertyChange(GEOM_SEARCHING_SHAPE, old, geomSearchingShape);
	}

	public CoordinatesType getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(CoordinatesType coordinates) {
		CoordinatesType old = getCoordinates();
		this.coordinates = coordinates;
		firePropertyChange(COORDINATES, old, coordinates);
	}

	public ValidationState getCoordinatesState() {
		return coordinatesState;
	}

	public void setCoordinatesState(ValidationState coordinatesState) {
		ValidationState old = getCoordinatesState();
		this.coordinatesState = coordinatesState;
		firePropertyChange(VALIDATION_STATE, old, coordinatesState);
	}

	public boolean isCircle() {
		return getGeomSearchingShape() == SearchingShapeType.CIRCLE;
	}

	public boolean isNameToResolve() {
		return getCoordinates() == CoordinatesType.NAME_TO_RESOLVE;
	}

	/**
	 * The child model of the given shape.
	 */
	public AbstractSearchModel getShapeModelAssociated(SearchingShapeType shape) {
		return getChildren().get(shape.name());
	}

	/**
	 * The child model of the selected shape, or null when no shape is selected.
	 */
	public AbstractShapeModel getShapePanelModel() {
		return getGeomSearchingShape() == null ? null
				: (AbstractShapeModel) getShapeModelAssociated(getGeomSearchingShape());
	}

	private CircleCoordinatesModel getCircleModel() {
		return (CircleCoordinatesModel) getShapeModelAssociated(SearchingShapeType.CIRCLE);
	}

	public String getNameToResolve() {
		return getCircleModel().getName();
	}

	public String getResolver() {
		return getCircleModel().getResolver();
	}

	public void setNameCoordinates(GalacticCoordinates coords) {
		getCircleModel().setNameCoordinates(coords);
	}

	/**
	 * The selected region with its centre in galactic coordinates (degrees), or null while it is
	 * not FILLED or a name is not resolved yet. Only circles give a shape.
	 */
	public IShape getShapeObject() {
		if (!isCircle() || getCircleModel().getState() != ValidationState.FILLED) {
			return null;
		}
		GalacticCoordinates centre = getCircleModel().getGalacticCircleCenter();
		if (centre == null) {
			return null;
		}
		return new Circle(centre, new Angle(Double.parseDouble(getCircleModel().getRadius()),
				Angle.Unit.valueOf(getCircleModel().getRadiusUnits().toUpperCase())));
	}

	/**
	 * Centres a circle on the galactic centre (l = 0, b = 0), entered in galactic coordinates.
	 */
	public void setGalacticInCenter() {
		setGeomSearchingShape(SearchingShapeType.CIRCLE);
		setCoordinates(CoordinatesType.GALACTIC);
		getCircleModel().setCoordinatesType(CoordinatesType.GALACTIC);
		getCircleModel().setLongitude("0");
		getCircleModel().setLatitude("0");
	}

	/**
	 * Back to a circle given by a name to resolve; the shape children are reset.
	 */
	@Override
	public void reset() {
		super.reset();
		setGeomSearchingShape(SearchingShapeType.CIRCLE);
		setCoordinates(CoordinatesType.NAME_TO_RESOLVE);
	}

	/**
	 * Restores the shape and coordinate system, then the shape children from their nodes of the
	 * same session tree.
	 */
	@Override
	public void updateFromSession(QuerySessionTreeNode node) throws Exception {
		super.updateFromSession(node);
		for (AbstractSearchModel shape : getChildren().values()) {
			shape.updateFromSession(node);
		}
	}

	@Override
	public void createFilterMap() {
		Map<String, FormField> map = new HashMap<String, FormField>();
		map.put(GEOM_SEARCHING_SHAPE, new FormField());
		map.put(COORDINATES, new FormField());
		setFilterMap(map);
	}

	/**
	 * For example, "Roi Width" becomes "Constraints.Roi Width".
	 */
	public static String formatPropertyName(String property) {
		return ERROR_PREFIX + "." + property;
	}
}

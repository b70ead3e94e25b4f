package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.querybean.geometry.Circle;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Parent model of the catalogue search: the spatial constraints ("GEOMETRY") and one child per
 * catalogue tab, keyed by the tab title. The selected tab builds the query; the region is added
 * to it as the centre of the angular distance and as a condition on the source positions.
 */
public class CataloguesSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = 4720863405946133221L;

	private static final Logger logger = Utils.getLogger(CataloguesSearchModel.class);

	public static final String CATALOGUE = "catalogue";
	public static final String CATALOGUE_LIST = "catalogueList";
	public static final String GEOMETRY = "GEOMETRY";

	private String catalogue;
	private List<CatalogueTO> catalogueList;

	public CataloguesSearchModel() {
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
		children.put(GEOMETRY, new GeometryModel());
		children.put(Constants.PCCS_1_0_CAT, new PreLegacySearchModel(Constants.PCCS_1_0_CAT));
		children.put(Constants.PCCS_SZ_CAT, new PreLegacySearchModel(Constants.PCCS_SZ_CAT));
		children.put(Constants.PCCS_0_2_CAT, new PreLegacySearchModel(Constants.PCCS_0_2_CAT));
		children.put(Constants.PCCS_0_1_CAT, new PreLegacySearchModel(Constants.PCCS_0_1_CAT));
		children.put("ERCSC", new ERCSCSearchModel());
		children.put(Constants.ANY_CAT, new AllCataloguesSearchModel());
		setChildren(children);
	}

	public String getCatalogue() {
		return catalogue;
	}

	public void setCatalogue(String catalogue) {
		String old = getCatalogue();
		this.catalogue = catalogue;
		firePropertyChange(CATALOGUE, old, catalogue);
	}

	public List<CatalogueTO> getCatalogueList() {
		return catalogueList;
	}

	/**
	 * The catalogues of the current user, newest release first.
	 */
	public void setCatalogueList(List<CatalogueTO> catalogueList) {
		List<CatalogueTO> old = getCatalogueList();
		this.catalogueList = catalogueList;
		firePropertyChange(CATALOGUE_LIST, old, catalogueList);
	}

	public AbstractSearchModel getChildModel(String childId) {
		return getChildren().get(childId);
	}

	private GeometryModel getGeometryChildModel() {
		return (GeometryModel) getChildModel(GEOMETRY);
	}

	@Override
	public void createFilterMap() {
		Map<String, FormField> map = new HashMap<String, FormField>();
		map.put(CATALOGUE, new FormField());
		setFilterMap(map);
	}

	/**
	 * A stored catalogue tab is selected only when the current user may see it.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(Map modelMap) throws Exception {
		if (modelMap != null && modelMap.containsKey(CATALOGUE)) {
			String storedCatalogue = modelMap.get(CATALOGUE).toString();
			modelMap.remove(CATALOGUE);
			if (!RestoreSessionHandler.isCatalogueAuthorised(storedCatalogue)) {
				return;
			}
			getPmView().setValue(CATALOGUE, storedCatalogue);
		}
		super.updateModel(modelMap);
	}

	/*
	 * Target name
	 */

	@Override
	public boolean isTargetNameAlreadyResolved() {
		GeometryModel geometry = getGeometryChildModel();
		return geometry.isCircle() && geometry.isNameToResolve()
				&& ((CircleCoordinatesModel) geometry.getShapePanelModel()).getNameCoordinates() != null;
	}

	/**
	 * The name to resolve, or null when the region is not a circle given by a name.
	 */
	@Override
	public String getTargetNameToResolve() {
		GeometryModel geometry = getGeometryChildModel();
		return geometry.isCircle() && geometry.isNameToResolve() ? geometry.getNameToResolve() : null;
	}

	@Override
	public String getTargetNameService() {
		return getGeometryChildModel().getResolver();
	}

	public void setNameCoordinates(GalacticCoordinates coords) {
		getGeometryChildModel().setNameCoordinates(coords);
	}

	/*
	 * Query
	 */

	/**
	 * The query of the selected catalogue tab. A filled circle orders the sources by their
	 * distance to its centre and keeps those within its radius; a filled box keeps the sources
	 * whose position lies within its corners.
	 */
	@Override
	public QueryBean createQueryBeanAssociated(Integer pageSize) {
		AbstractCatalogueSearchModel catalogueModel = (AbstractCatalogueSearchModel) getChildModel(getCatalogue());
		GeometryModel geometry = getGeometryChildModel();
		IShape shape = geometry.getShapeObject();
		Coordinates2D centre = (shape instanceof Circle) ? ((Circle) shape).getCentre() : null;

		QueryBean queryBean = catalogueModel.createQueryBeanAssociated(centre, pageSize);
		try {
			Condition regionCondition = (shape instanceof Circle)
					? createDistanceCondition(queryBean, ((Circle) shape).getRadii())
					: geometry.isCircle() ? null
							: createBoxCondition((BoxCoordinatesModel) geometry.getShapePanelModel());
			queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(
					queryBean.getSearchFilter(), regionCondition, true));
		} catch (InvalidLiteralItemException e) {
			throw new RuntimeArchiveNestedException(e);
		}
		return queryBean;
	}

	/**
	 * Angular distance (radians) of the query's distance function within the radius.
	 */
	private Condition createDistanceCondition(QueryBean queryBean, Angle radius) throws InvalidLiteralItemException {
		for (SelectionItem item : queryBean.getSelectionItems()) {
			if (item instanceof FunctionItem) {
				Angle radiusRad = new Angle(radius.getValue(), radius.getUnit());
				radiusRad.convertToUnits(Angle.Unit.RADIANS);
				return new Comparison(Comparison.Type.LE, (FunctionItem) item,
						new LiteralItem(radiusRad.getValue(), LiteralType.DOUBLE));
			}
		}
		return null;
	}

	/**
	 * Ranges of the source positions between the box corners: RA/DEC (J2000; B1950 corners are
	 * brought to J2000) or GLON/GLAT. A longitude range whose left value exceeds its right one
	 * goes through 0. Sources carry no ecliptic position, so ecliptic boxes give no condition.
	 */
	private Condition createBoxCondition(BoxCoordinatesModel box) throws InvalidLiteralItemException {
		Coordinates2D[] corners = box.getCorners();
		if (corners == null || corners[0] == null || corners[1] == null) {
			return null;
		}
		Attribute lonAttr;
		Attribute latAttr;
		if (box.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			lonAttr = PLAModel.getInstance().SOURCE.RA;
			latAttr = PLAModel.getInstance().SOURCE.DEC;
			if (Constants.EPOCH_B1950.equals(box.getEpoch())) {
				corners[0] = PlaUtils.galacticToEquatorial(PlaUtils.equatorialToGalactic((EquatorialCoordinates) corners[0]));
				corners[1] = PlaUtils.galacticToEquatorial(PlaUtils.equatorialToGalactic((EquatorialCoordinates) corners[1]));
			}
		} else if (box.getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC) {
			lonAttr = PLAModel.getInstance().SOURCE.GLON;
			latAttr = PLAModel.getInstance().SOURCE.GLAT;
		} else {
			logger.warn("Ecliptic boxes cannot be applied to the source positions; no region condition");
			return null;
		}
		double lonLeft = PlaUtils.degrees(corners[0].getLongitude());
		double lonRight = PlaUtils.degrees(corners[1].getLongitude());
		double latLeft = PlaUtils.degrees(corners[0].getLatitude());
		double latRight = PlaUtils.degrees(corners[1].getLatitude());

		AttributeItem lon = AttributeItem.wrapAttribute(lonAttr);
		Condition lonCondition = (lonLeft <= lonRight)
				? new Between(lon, new LiteralItem(lonLeft, LiteralType.DOUBLE), new LiteralItem(lonRight, LiteralType.DOUBLE))
				: QueryBeanFactory.convertConditionListToCondition(
						new Comparison(Comparison.Type.GE, lon, new LiteralItem(lonLeft, LiteralType.DOUBLE)),
						new Comparison(Comparison.Type.LE, lon, new LiteralItem(lonRight, LiteralType.DOUBLE)), false);
		Condition latCondition = new Between(AttributeItem.wrapAttribute(latAttr),
				new LiteralItem(Math.min(latLeft, latRight), LiteralType.DOUBLE),
				new LiteralItem(Math.max(latLeft, latRight), LiteralType.DOUBLE));
		return QueryBeanFactory.convertConditionListToCondition(lonCondition, latCondition, true);
	}
}

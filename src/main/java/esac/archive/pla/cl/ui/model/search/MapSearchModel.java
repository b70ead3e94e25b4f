package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent model of the Maps search window: the maps form ("MAPS") and the effective beams form
 * ("EFFECTIVE_BEAMS"), and whether the effective beams panel is collapsed (then the maps form is
 * the one in use).
 */
public class MapSearchModel extends AbstractSearchModel {

	private static final long serialVersionUID = -3170626787380155385L;

	public static final String EFF_BEAMS_COLLAPSED = "effBeamsCollapsed";
	public static final String MAPS_CHILD = "MAPS";
	public static final String EFF_BEAMS_CHILD = "EFFECTIVE_BEAMS";

	private Boolean effBeamsCollapsed = Boolean.TRUE;

	public MapSearchModel(UIPla mainObject) {
		Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
		children.put(MAPS_CHILD, new MapSearchPanelItemModel(mainObject));
		children.put(EFF_BEAMS_CHILD, new EffectiveBeamsSearchModel(mainObject));
		setChildren(children);
	}

	/**
	 * Without the main object, whose user the children read when they are reset.
	 */
	public MapSearchModel() {
		this(null);
	}

	public Boolean getEffBeamsCollapsed() {
		return effBeamsCollapsed;
	}

	public void setEffBeamsCollapsed(Boolean effBeamsCollapsed) {
		Boolean old = getEffBeamsCollapsed();
		this.effBeamsCollapsed = effBeamsCollapsed;
		firePropertyChange(EFF_BEAMS_COLLAPSED, old, effBeamsCollapsed);
	}

	public MapSearchPanelItemModel getMapChildModel() {
		return (MapSearchPanelItemModel) getChildren().get(MAPS_CHILD);
	}

	public EffectiveBeamsSearchModel getEffBeamsChildModel() {
		return (EffectiveBeamsSearchModel) getChildren().get(EFF_BEAMS_CHILD);
	}

	@Override
	public void createFilterMap() {
		Map<String, FormField> map = new HashMap<String, FormField>();
		map.put(EFF_BEAMS_COLLAPSED, new FormField());
		setFilterMap(map);
	}

	/**
	 * Resets both forms and collapses the effective beams panel.
	 */
	@Override
	public void reset() {
		super.reset();
		setEffBeamsCollapsed(Boolean.TRUE);
	}

	/**
	 * The query of the maps form.
	 */
	@Override
	public QueryBean createQueryBeanAssociated(Integer pageSize) throws InvalidLiteralItemException {
		return getMapChildModel().createQueryBeanAssociated(pageSize);
	}
}

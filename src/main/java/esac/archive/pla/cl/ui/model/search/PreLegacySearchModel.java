/*
 * Catalogue search model tied to one catalogue name given at construction. That name is the reset
 * value of legacyModelName, builds the catalogue constraint and the result tab title, and filters
 * incoming value maps so only those naming this catalogue are applied. Session restore applies
 * only child nodes tagged with this class's name.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PreLegacySearchModel extends AbstractCatalogueSearchModel {
	
	private static final long serialVersionUID = -736133419221453466L;
	
	/**
	 * Used both as the filter map key and as the property change name.
	 */
	private static final String LEGACY_MODEL_NAME = "legacyModelName";
	
	private String legacyModelName;

	private String nameCatalog;

	public PreLegacySearchModel (String nameCatalog) {
		this.nameCatalog = nameCatalog;
	}

	public String getLegacyModelName() {
		return legacyModelName;
	}

	public void setLegacyModelName(String legacyModelName) {
		String old = getLegacyModelName();
		this.legacyModelName = legacyModelName;
		firePropertyChange(LEGACY_MODEL_NAME, old , legacyModelName);
	}
	
	@Override
	public void reset() {
		super.reset();
		// Restores the catalogue name after the superclass reset.
		setLegacyModelName(this.nameCatalog);
	}
	
	@Override
	public Condition getCatalogueNameCondition() {
		return QueryBeanFactory.createCatalogueConstraint(this.nameCatalog);
	}
	
	@Override
	public void setEntityMap() {
		Map<String, IEntity> entityMap = new HashMap<String, IEntity>();
		entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
		entityMap.put(PLAMODEL.PRE_LEGACY_HIGH_FREQ_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_HIGH_FREQ_SOURCE);
		entityMap.put(PLAMODEL.PRE_LEGACY_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_SOURCE);
		entityMap.put(PLAMODEL.PRE_LEGACY_SZ_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_SZ_SOURCE);
		setEntityMap(entityMap);
	}
	
	@Override
	public String getNameResultTab() {
		// For a catalogue named A, the tab reads "A Sources".
		return this.nameCatalog + " Sources";
	}
	
	@Override
	public void createFilterMap() {

		super.createFilterMap();
		
		// Extends the map built by super.createFilterMap, then sets it again so the added field is
		// registered.
		Map<String, FormField> map = getFilterMap();
		map.put(LEGACY_MODEL_NAME, new FormField());

		setFilterMap(map);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModel(Map newModelMap) throws Exception {
		// Maps without legacyModelName, or naming another catalogue, are ignored entirely. On a
		// match the key is removed from the caller's map before super.updateModel sees it.
		Map modelMap = newModelMap;
		if (modelMap.containsKey(LEGACY_MODEL_NAME)) {
			if (modelMap.get(LEGACY_MODEL_NAME).equals(this.nameCatalog)) {
				modelMap.remove(LEGACY_MODEL_NAME);
				super.updateModel(modelMap);
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {
		if(treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
			for (Iterator it = treeNode.getChildren().iterator(); it.hasNext();) {
				QuerySessionTreeNode childNode = (QuerySessionTreeNode)it.next();
				if (childNode != null) {
					// The tag is treated as a regular expression, so the dots in the class name
					// match any character.
					if (childNode.getTagName().matches(this.getClass().getName())) {
						super.updateFromSession(childNode);
					}
				}
			}
		}
	}
}

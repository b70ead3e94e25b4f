/*
 * Search model for the ERCSC catalogue: it registers five source entities keyed by their entity
 * names, names the result tab after the entity currently tied to the source list, and limits
 * queries to the catalogue name "ERCSC_1.3.1".
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Implement a search model for ERCSC catalogue.
 * 
 */
public class ERCSCSearchModel extends AbstractCatalogueSearchModel {

  private static final long serialVersionUID = -736133419221453466L;

  /**
   * Sets the entity map.
   */
  @Override
  public void setEntityMap() {
    Map<String, IEntity> entityMap = new HashMap<String, IEntity>();
    entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
    entityMap.put(PLAMODEL.ERCSC_HIGH_FREQ_SOURCE.getEntityName(),
        PLAMODEL.ERCSC_HIGH_FREQ_SOURCE);
    entityMap.put(PLAMODEL.ERCSC_SOURCE.getEntityName(),
        PLAMODEL.ERCSC_SOURCE);
    entityMap.put(PLAMODEL.ECC_SOURCE.getEntityName(), PLAMODEL.ECC_SOURCE);
    entityMap.put(PLAMODEL.ESZ_SOURCE.getEntityName(), PLAMODEL.ESZ_SOURCE);

    setEntityMap(entityMap);
  }

  /**
   * @return a Name for the result tab.
   */
  @Override
  public String getNameResultTab() {
    String prefix = this.getEntityAssociatedToSourceList().getEntityName();
    // Every "_SOURCE" occurrence is stripped, so a name such as "ERCSC_HIGH_FREQ_SOURCE" gives
    // "ERCSC_HIGH_FREQ Sources". A name without that text falls back to "ERCSC Sources".
    prefix = prefix.contains("_SOURCE") ? prefix.replace("_SOURCE", "")
        : "ERCSC";
    return prefix + " Sources";
  }

  @Override
  public Condition getCatalogueNameCondition() {
    return QueryBeanFactory.createCatalogueConstraint("ERCSC_1.3.1");
  }

}

/*
 * Holds the documents search form: two boolean switches pick whether catalogue and map document
 * queries are built, and a doctype text value rides along. The constructor registers two child
 * search models under the keys "Maps" and "Catalogues", then a filter map with a blank FormField
 * for each of the three property names. createQueryBeanAssociated asks each enabled child for its
 * associated condition and wraps it in a documents query bean, catalogues first. updateModel takes
 * its own three keys out of a restored map before passing the rest to the superclass.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsSearchModel extends AbstractSearchModel {

  private static final long serialVersionUID = -7261522909210403595L;

  /**
   * Kept only to hand to the map child model built in configChildren.
   */
  private UIPla mainObject;

  // Properties names.
  public static final String MAPS = "maps";
  public static final String CATALOGS = "catalogs";
  public static final String DOCTYPE = "doctype";

  /**
   * Both switches stay null until a setter or reset runs, and createQueryBeanAssociated unboxes
   * them, so they must be set before a query is built.
   */
  private Boolean maps;
  private Boolean catalogs;
  private String doctype;

  /**
   * Default constructor.
   * 
   * @param mainObject
   */
  public DocumentsSearchModel(final UIPla mainObject) {
    super();
    this.mainObject = mainObject;
    configChildren();
    createFilterMap();
  }

  /**
   * @return the maps
   */
  public Boolean getMaps() {
    return maps;
  }

  /**
   * @param maps the maps to set
   */
  public void setMaps(Boolean maps) {
    Boolean old = getMaps();
    this.maps = maps;
    firePropertyChange(MAPS, old, maps);
  }

  public Boolean getCatalogs() {
    return catalogs;
  }

  public void setCatalogs(Boolean catalogs) {
    Boolean old = getCatalogs();
    this.catalogs = catalogs;
    firePropertyChange(CATALOGS, old, catalogs);
  }

  public String getDoctype() {
    return doctype;
  }

  public void setDoctype(String doctype) {
    String old = getDoctype();
    this.doctype = doctype;
    firePropertyChange(DOCTYPE, old, doctype);
  }

  /**
   * Set the children of this view.
   */
  private void configChildren() {
    Map<String, AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
    AbstractSearchModel unspecifiedChild = null;
    unspecifiedChild = new MapSearchPanelItemModel(mainObject);
    // These two keys must match the literals that createQueryBeanAssociated passes to
    // getChildModel.
    children.put("Maps", unspecifiedChild);
    
    unspecifiedChild = new AllCataloguesSearchModel();
    children.put("Catalogues", unspecifiedChild);
    
    setChildren(children);
  }

  /**
   * Reset the form.
   */
  @Override
  public void reset() {
    // Every child is reset first, then both switches are turned on; doctype keeps its current
    // value.
    for (Object childId : getChildren().keySet()) {
      ((AbstractSearchModel) getChildren().get(childId)).reset();
    }
    setMaps(true);
    setCatalogs(true);
  }

  public String getNameResultTab() {
    return "Documents";
  }

  public void createFilterMap() {
    HashMap<String, FormField> map = new HashMap<String, FormField>();

    map.put(CATALOGS, new FormField());
    map.put(MAPS, new FormField());
    map.put(DOCTYPE, new FormField());
    setFilterMap(map);
  }

  /**
   * Returns null when no child is stored under the given id.
   */
  public AbstractSearchModel getChildModel(String childId) {
    Object child = null;
    return ((child = getChildren().get(childId)) == null) ? null
        : (AbstractSearchModel) child;

  }
  
  /**
   * The result holds zero, one or two beans; for example catalogs true and maps false yields one
   * catalogue bean. The boolean argument is false for the catalogue bean and true for the map
   * bean.
   */
  public List<QueryBean> createQueryBeanAssociated(Integer pageSize) throws Exception {
    List<QueryBean> queryBeans = new ArrayList<QueryBean>();
    if (this.getCatalogs()) {
      queryBeans.add(QueryBeanFactory.createQueryBeanToGetDocuments(
          this.getChildModel("Catalogues").createAssociatedCondition(), false));
    }
    if (this.getMaps()) {
      queryBeans.add(QueryBeanFactory.createQueryBeanToGetDocuments(
          this.getChildModel("Maps").createAssociatedCondition(), true));
    }
    return queryBeans;
  }

  public static List<ScalarItem> getScalarItemList(IEntity docEntity) {
    // Returns a fixed-size list of two wrapped attributes of the given entity, DOCUMENT_ID first
    // and SIZE second.
    return Arrays.asList(new ScalarItem[] {
        AttributeItem.wrapAttribute(
            docEntity.getAttribute("DOCUMENT_ID")),
        AttributeItem.wrapAttribute(
            docEntity.getAttribute("SIZE")) });
  }

  @Override
  public void updateModel(Map modelMap) throws Exception {
    // Values are read through toString, so a Boolean or a "true"/"false" string both work, and any
    // other text parses as false. Each handled key is removed from the caller's map, so
    // super.updateModel receives only the remaining keys.
    if (modelMap.containsKey(MAPS)) {
      getPmView().setValue(MAPS,
          Boolean.parseBoolean(modelMap.get(MAPS).toString()));
      modelMap.remove(MAPS);
    }
    if (modelMap.containsKey(CATALOGS)) {
      getPmView().setValue(CATALOGS,
          Boolean.parseBoolean(modelMap.get(CATALOGS).toString()));
      modelMap.remove(CATALOGS);
    }
    if (modelMap.containsKey(DOCTYPE)) {
      getPmView().setValue(DOCTYPE,
          modelMap.get(DOCTYPE).toString());
      modelMap.remove(DOCTYPE);
    }
    super.updateModel(modelMap);
  }
}

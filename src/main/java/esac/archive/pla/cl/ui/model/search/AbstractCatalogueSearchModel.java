/*
 * Holds the state of a catalogue search: the source lists chosen from the available ones, a
 * column-selection child model, and an entity map that subclasses fill in.
 * createQueryBeanAssociated turns that state into a QueryBean with selection items, ordering,
 * combined conditions and pagination. getEntityAssociatedToSourceList picks the entity that fits
 * the chosen lists. createValuesMap and updateModel carry the selection to and from an encoded
 * string map. The constructor builds the children and calls the subclass setEntityMap, so both the
 * column child and the map exist before any query or entity lookup runs.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.common.entitymodel.ESource;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SourceListTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description: Model for catalogue searches.
 * </p>
 */
public abstract class AbstractCatalogueSearchModel extends
        AbstractSearchModel {

    private static final long serialVersionUID = 7872082410291377890L;

    private static final Logger logger = Utils.getLogger(AbstractCatalogueSearchModel.class);

    /**
     * Shared singleton whose SOURCE and SOURCE_LIST attributes supply the ordering, the mandatory
     * selection items and the source-list name comparisons.
     */
    protected static final PLAModel PLAMODEL = PLAModel.getInstance();
    /**
     * Keyed by the sourcesEntity value of each SourceListTO. It is read in
     * getEntityAssociatedToSourceList, so the subclass setEntityMap() must fill it.
     */
    private Map<String,IEntity> entityMap;
    /**
     * Serves both as the property-change name and as the key in the values map written by
     * createValuesMap and read by updateModel.
     */
    public static String SEL_SOURCE_LISTS = "selectedSourceLists";
    public static String AVAIL_SOURCE_LISTS = "availableSourceLists";

    /**
     * Used by formatPropertyName, so a property "name" becomes "Catalogue.name".
     */
    public static String ERROR_PREFIX = "Catalogue";

    private Object[] selectedSourceLists;
    /**
     * Stays null until setAvailableSourceLists is called. createValuesMap and
     * getSourceListsFromOid both iterate it.
     */
    private Object[] availableSourceLists;

    /**
     * no-parameter constructor
     */
    public AbstractCatalogueSearchModel() {
        // Both calls run from this constructor, before any subclass field initialisers, so
        // overrides must not depend on subclass instance fields.
        configChildren();
        setEntityMap();
        // Starts as an empty array so createValuesMap sees length 0 instead of needing a null
        // check.
        selectedSourceLists = new Object[0];
    }

    protected void configChildren() {
        Map<String,AbstractSearchModel> children = new HashMap<String, AbstractSearchModel>();
        // The key must match the one read by getColumnSelectionChild; reset() also reaches this
        // child through the children map.
        children.put("COLUMN_SELECTION", new ColumnSelectionModel());
        setChildren(children);
    }

    /**
     * Sets the selected source list and generates a property change event.
     * 
     */
    public void setSelectedSourceLists(Object[] selectedSourceLists) {
        // Null is ignored: the previous selection stays and no event fires. Passing an empty array
        // is the way to clear the selection.
        if (selectedSourceLists == null) {
            return;
        }
        Object old[] = getSelectedSourceLists();
        this.selectedSourceLists = selectedSourceLists;
        firePropertyChange(SEL_SOURCE_LISTS, old, selectedSourceLists);

    }

    /**
     * Gets the selected source list.
     * 
     */
    public Object[] getSelectedSourceLists() {
        // Never returns null, so callers can read length or iterate directly.
        return selectedSourceLists == null ? new Object[0]
                : selectedSourceLists;
    }

    /**
     * Gets the available source lists.
     * 
     */

    public Object[] getAvailableSourceLists() {
        return availableSourceLists;
    }

    /**
     * Sets the available source list.
     * 
     */
    public void setAvailableSourceLists(Object[] availableSourceLists) {
        this.availableSourceLists = availableSourceLists;
    }

    /**
     * Override to set that.entityMap properly 
     * 
     */
    public abstract void setEntityMap();
    

    /**
     * Resets all child models.
     * 
     */
    public void reset() {
        Collection<AbstractSearchModel> collection = getChildren().values();
        Iterator<AbstractSearchModel> itr = collection.iterator();
        // Delegates to every registered child. With the default configChildren that is only the
        // column-selection model; this model's own source-list fields are left as they are.
        while (itr.hasNext()) {
            ((AbstractSearchModel) itr.next()).reset();
        }
    }

    /**
     * Name of the result tab.
     * 
     */
    public abstract String getNameResultTab();

    public static String formatPropertyName(String property) {
        return ERROR_PREFIX+ "." + property;
    }

    public void createFilterMap() {
        setFilterMap(new HashMap<>());
    }
    
    protected ColumnSelectionModel getColumnSelectionChild(){
        return (ColumnSelectionModel) getChildren().get("COLUMN_SELECTION");
    }

    /**
     * Selection items follow a fixed order: the distance function (only when a centre is given),
     * then the user's columns, then four mandatory attributes. For example, a centre plus 2 chosen
     * columns gives 7 items. The page number is always Constants.DEFAULT_PAGE_NUMBER; only the
     * size comes from the caller.
     */
    public QueryBean createQueryBeanAssociated(Coordinates2D centreCoord, Integer pageSize) {
        QueryBean queryBean = new QueryBean();
        Collection<Attribute> attrs = getColumnSelectionChild().getSelectedAttrs();
        List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
        // Without a centre, results are ordered by source name. With a centre, they are ordered by
        // the alias of the distance function, so the function must also appear in the selection
        // items.
        if (centreCoord==null) {
        	queryBean.setOrderByList(Arrays.asList(new OrderBy[] { // add list for single
        					// order
        					new OrderBy(AttributeItem.wrapAttribute(PLAMODEL.SOURCE.NAME))}));
       
        } else {
           // Builds the distance from centreCoord on the galactic distance attribute of ESource.
           FunctionItem function =  QueryBeanFactory.createCatDistanceFunction(centreCoord, ESource.getInstance().DISTANCE_GALACTICS);
        	selectionItems.add(function);
        	queryBean.setOrderByList(Arrays.asList(new OrderBy[] { // add list for single
					// order
					new OrderBy(function.getAlias())}));
        }
       
        for(Attribute attribute : attrs){
            selectionItems.add(AttributeItem.wrapAttribute(attribute));
        }
        //... and few mandatory ones
        selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE.SOURCE_OID));
        selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.NAME));
        selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.SOURCE_LIST_OID));
        selectionItems.add(AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.SOURCES_ENTITY));
        queryBean.setSelectionItems(selectionItems);
        queryBean.setSearchFilter(createAssociatedCondition());
        queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER,pageSize));
        return queryBean;
    }

    /**
     * Joins three parts: the source-list condition, the column-selection child's condition and the
     * subclass catalogue-name condition. They are merged with flag true, unlike the false flag
     * used inside createSourceListCondition.
     */
    public Condition createAssociatedCondition() {
        List<Condition> conditions = new ArrayList<Condition>();
        conditions.add(createSourceListCondition());
        //add column selection cond.
        conditions.add(getColumnSelectionChild().createAssociatedCondition());
        conditions.add(getCatalogueNameCondition());
        return QueryBeanFactory.convertConditionListToCondition(conditions, true);
    }
    /**
     * Condition restricting the results to this catalogue.
     * 
     */
    public abstract Condition getCatalogueNameCondition();

    /**
     * Creates the source list {@link Condition}.
     * 
     */
    protected Condition createSourceListCondition() {
        List<Condition> sourceListConds;
        sourceListConds = new ArrayList<Condition>();
        // if there's any selected source list....
        if (getSelectedSourceLists() != null) {
            Object sourcelist[] = getSelectedSourceLists();
            // Adds one EQ comparison on the source-list name per selected list. Two selected lists
            // give two comparisons merged with flag false; no selection passes an empty list.
            for (Object object : sourcelist) {
                SourceListTO sourcelist2;
                try {
                    // An element that is not a SourceListTO fails the cast. The resulting
                    // exception is wrapped in RuntimeArchiveNestedException and aborts query
                    // building.
                    sourcelist2 = (SourceListTO) object;
                    sourceListConds.add(new Comparison(Comparison.Type.EQ,
                            AttributeItem.wrapAttribute(PLAMODEL.SOURCE_LIST.NAME),
                            new LiteralItem(sourcelist2.getName(),
                                    LiteralType.STRING)));
                } catch (Exception e) {
                    throw new RuntimeArchiveNestedException(e);
                }
            }
        }

        return QueryBeanFactory.convertConditionListToCondition(sourceListConds,false);
    }

    /**
     * Gets the {@link IEntity} associated to the selected source list.
     * 
     */
    public IEntity getEntityAssociatedToSourceList() {
        // With no selection, the generic SOURCE entity is used.
        if ((getSelectedSourceLists() == null)
                || (getSelectedSourceLists().length == 0)) {
            return PLAMODEL.SOURCE;
        }
        else {
            // if the selected source lists map to unrelated entities, fall
            // back to the generic source entity
            String entity = null;
            // The first list's entity key is kept. Each later list's entity must be an instance of
            // that first entity's class, or SOURCE is returned at once. For example, [X->A,
            // Y->subclass of A] gives A, but [Y->subclass of A, X->A] gives SOURCE, so the order
            // of the selection matters. A later key that is missing from the map also yields
            // SOURCE.
            for (Object item : getSelectedSourceLists()) {
                SourceListTO castedItem = (SourceListTO) item;
                if (entity != null
                        && !getEntityMap().get(entity).getClass().isInstance(
                                getEntityMap().get(castedItem.getSourcesEntity()))) {
                    return PLAMODEL.SOURCE;
                }
                else {
                    // This branch assigns only on the first item. For later items the instance
                    // check above has already passed, which means the assignability test also
                    // holds.
                    if ((entity == null) || (!entityMap.get(entity).getClass().isAssignableFrom(
                                    getEntityMap().get(castedItem.getSourcesEntity()).getClass()))) {
                                    entity = ((SourceListTO) item).getSourcesEntity();
                    }

                }
            }
            IEntity resultEntity = null;
            // A single selected list whose key is not in the map falls back to SOURCE.
            return (resultEntity = entityMap.get(entity)) == null ? PLAMODEL.SOURCE
                    : resultEntity;
        }
    }

    /**
     * Gets the entity map.
     * 
     */
    public Map<String,IEntity> getEntityMap() {
        return entityMap;
    }

    /**
     * Sets that.entityMap.
     * 
     */
    public void setEntityMap(Map<String,IEntity> entityMap) {
        this.entityMap = entityMap;
    }
    
    /**
     * This method constructs map of data (url string) associated to this specific model
     * 
     * @throws Exception
     */
    public Map<String,String> createValuesMap() throws Exception {
        //get super data ....
        Map<String,String> valuesMap = super.createValuesMap();
        // The key is written only when something is selected. "All" is stored when the available
        // lists include a null entry and exactly one more element than the selection; for example,
        // 5 available including null with 4 selected. Otherwise the selection is serialized with a
        // "," separator. Either value passes through PlaUtils.basicEncrypt.
        if (getSelectedSourceLists().length > 0) {
            // all datasets selected
            if ((Arrays.asList(getAvailableSourceLists()).contains(null))
                    && (getAvailableSourceLists().length == getSelectedSourceLists().length + 1)) {
            	valuesMap.put(SEL_SOURCE_LISTS, PlaUtils.basicEncrypt("All"));
            } else {
                valuesMap
                        .put(
                                SEL_SOURCE_LISTS,
                                PlaUtils.basicEncrypt(PlaUtils
                                        .createSerializedArray(
                                                getSelectedSourceLists(), ",")));
            }

        }
        return valuesMap;
    }
    
    /**
     * Even though the model is not yet bound to the view, load all those data.
     */
    public void updateModel(Map newModelMap) throws Exception {
        logger.debug("UpdateModel: " + this.getClass());
        Map modelMap =  newModelMap;
        // Reverses createValuesMap: the stored value is passed through basicDecrypt, then "All" is
        // handed to the view as a string, and anything else is resolved into SourceListTO objects.
        if (modelMap.containsKey(SEL_SOURCE_LISTS)) {
            if (PlaUtils.basicDecrypt(((modelMap.get(SEL_SOURCE_LISTS)).toString())).equals("All")) {
            	getPmView().setValue(SEL_SOURCE_LISTS, "All");
            } else {
                getPmView().setValue(
                                SEL_SOURCE_LISTS,
                                getSourceListsFromOid(PlaUtils.basicDecrypt((modelMap.get(
                                                SEL_SOURCE_LISTS)).toString())));
            }
            // The key is removed from the caller's own map (modelMap is the same object), so
            // super.updateModel does not process it again.
            modelMap.remove(SEL_SOURCE_LISTS);
        }
        super.updateModel(modelMap);
    }

    /**
     * This function in order to obtain the source list from the OID
     * (serialisedSourceLists attribute of request)
     * 
     * @param serialisedSourceLists
     */
    public SourceListTO[] getSourceListsFromOid(String serialisedSourceLists) {
        // get the list of OID
        List<Long> sourceListOids = deserialiseSourceLists(serialisedSourceLists);
        List<SourceListTO> selSourceListTOs = new ArrayList<SourceListTO>();
        // Keeps only available lists whose oid was in the serialized string. Unknown oids and
        // entries that are not SourceListTO, such as a null placeholder, are dropped. The result
        // follows the order of the available lists, not the serialized order.
        for (Object availSourceList : getAvailableSourceLists()) {
            // add if the oid exists on the wrap sourcelist object...
            if (availSourceList instanceof SourceListTO
                    && sourceListOids
                            .contains(((SourceListTO) availSourceList)
                                    .getSourceListOid())) {
                selSourceListTOs.add((SourceListTO) availSourceList);
            }
        }
        // The array is sized exactly, so toArray fills it rather than creating a new one.
        SourceListTO[] sourceLists = new SourceListTO[selSourceListTOs.size()];
        return selSourceListTOs.toArray(sourceLists);

    }

    /**
     * Deserialises the contents of the serialisedSourceList argument
     * and returns the list of source list OIDs, or an empty list on error.
     * 
     * @param serialisedSourceList
     */
    public static List<Long> deserialiseSourceLists(String serialisedSourceList) {
        // Replaces "&#10;" with a newline, splits on ",", parses each element's attributes and
        // reads its source-list oid as a long.
        logger.debug("Deserialising: " + serialisedSourceList);
        try {
            // restore encoded newlines
            String serialsedSourceListCleaned = serialisedSourceList.replaceAll(
                    "&#10;", "\n");
            List<String> serialisedSourceLists = PlaUtils
                    .parseSerializedList(serialsedSourceListCleaned,
                            ",");
            List<Long> sourceListOids = new ArrayList<Long>();
            String attrValue;
            // for each serialed SourceList
            for (int i = 0; i < serialisedSourceLists.size(); i++) {
                // deserialised it
                Map<String,String> attributes = PlaUtils
                        .deserialiseAttributes(serialisedSourceLists.get(i));
                // the attribute that represents the OID
                attrValue = attributes.get(PLAMODEL.SOURCE_LIST.SOURCE_LIST_OID
                        .getAttributeName());
                // and convert it to an number
                Long sourceListOid = Long.parseLong(attrValue);
                // add it to the list.
                sourceListOids.add(sourceListOid);
            }
            return sourceListOids;

        } catch (Exception e) {
            // Any failure, such as null input or a missing or non-numeric oid attribute, discards
            // the oids parsed so far and returns an empty list. getSourceListsFromOid then yields
            // an empty array.
            logger.error("Error deserialising CatalogReleases: "
                    + e.getMessage(), e);
            return new ArrayList<Long>();
        }

    }
    
}

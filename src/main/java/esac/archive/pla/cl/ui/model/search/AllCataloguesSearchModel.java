/*
 * Search model for sources across several catalogues: it holds the selected catalogue versions,
 * the available catalogues and a group-results flag, and each setter fires a property change under
 * its key constant. Query conditions come from the selected versions, where the string "All" means
 * no narrowing. A session is saved by createValuesMap, which encodes the versions under
 * "serialSelectedCatVersions", and restored in two steps. updateModelFirstStep applies the
 * versions and parks the source-list selection in dataSessionMap. A later updateModel(null),
 * called directly or through notifyModelComponents, applies the parked selection and clears the
 * restoring flag.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.helper.RestoreSessionHandler;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.CatalogueTO;
import esac.archive.pla.common.model.transferobjects.SourceListTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;

import org.apache.log4j.Logger;

public class AllCataloguesSearchModel extends AbstractCatalogueSearchModel {

    private static final long serialVersionUID = -464518958533894573L;

    private static final Logger logger = Utils.getLogger(AllCataloguesSearchModel.class);

    private static final PLAModel PLAMODEL = PLAModel.getInstance();

    public final static String CATALOGUE_VERSIONS = "selectedCatVersions";
    public final static String SERIAL_CAT_VERSIONS = "serialSelectedCatVersions";
    public final static String AVAILABLE_CATALOGUES = "availableCatalogues";
    public final static String GROUP_RESULTS = "groupResults";

    /**
     * Entries are CatalogueTO instances or the string "All"; several methods test for "All" by
     * equality.
     */
    private Object[] selectedCatVersions;
    private Object[] serialSelectedCatVersions;
    private List<CatalogueTO> availableCatalogues;
    private Boolean groupResults;

    /**
     * Values held back between the two restore steps. Only SEL_SOURCE_LISTS is put here, and
     * updateModel(null) reads it back.
     */
    public Map<Object, Object> dataSessionMap;

    public Object[] getSelectedCatVersions() {
        return this.selectedCatVersions;
    }

    public void setSelectedCatVersions(Object[] catalogueVersions) {
        Object[] old = getSelectedCatVersions();
        this.selectedCatVersions = catalogueVersions;
        this.firePropertyChange(CATALOGUE_VERSIONS, old, catalogueVersions);
    }

    public Object[] getSerialSelectedCatVersions() {
        return this.serialSelectedCatVersions;
    }

    public void setSerialSelectedCatVersions(Object[] catalogueVersions) {
        Object[] old = getSerialSelectedCatVersions();
        this.serialSelectedCatVersions = catalogueVersions;
        this.firePropertyChange(SERIAL_CAT_VERSIONS, old, catalogueVersions);
    }

    public Boolean getGroupResults() {
        return this.groupResults;
    }

    public void setGroupResults(Boolean groupResults) {
        Object old = getGroupResults();
        this.groupResults = groupResults;
        this.firePropertyChange(GROUP_RESULTS, old, groupResults);
    }

    public List<CatalogueTO> getAvailableCatalogues() {
        return availableCatalogues;
    }

    public void setAvailableCatalogues(List<CatalogueTO> availableCatalogues) {
        Object old = getAvailableCatalogues();
        this.availableCatalogues = availableCatalogues;
        firePropertyChange(AVAILABLE_CATALOGUES, old, availableCatalogues);
    }

    /**
     * Keeps the parent's fields and adds groupResults as a BOOLEAN field marked for conversion
     * before serialising.
     */
    @Override
    public void createFilterMap() {
        super.createFilterMap();
        Map<String, FormField> mapValues = getFilterMap();

        FormField formField = new FormField();
        formField.setLiteralType(LiteralType.BOOLEAN);
        formField.setConvertBeforeSerializing(Boolean.TRUE);
        mapValues.put(GROUP_RESULTS, formField);

        setFilterMap(mapValues);
    }

    @Override
    public void setEntityMap() {
        // Registers 13 source entities keyed by their entity names; with HashMap, two entities
        // sharing a name would leave only the later one.
        Map<String, IEntity> entityMap = new HashMap<String, IEntity>();
        entityMap.put(PLAMODEL.SOURCE.getEntityName(), PLAMODEL.SOURCE);
        entityMap.put(PLAMODEL.ERCSC_HIGH_FREQ_SOURCE.getEntityName(), PLAMODEL.ERCSC_HIGH_FREQ_SOURCE);
        entityMap.put(PLAMODEL.ERCSC_SOURCE.getEntityName(), PLAMODEL.ERCSC_SOURCE);
        entityMap.put(PLAMODEL.ECC_SOURCE.getEntityName(), PLAMODEL.ECC_SOURCE);
        entityMap.put(PLAMODEL.ESZ_SOURCE.getEntityName(), PLAMODEL.ESZ_SOURCE);
        entityMap.put(PLAMODEL.PRE_LEGACY_HIGH_FREQ_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_HIGH_FREQ_SOURCE);
        entityMap.put(PLAMODEL.PRE_LEGACY_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_SOURCE);
        entityMap.put(PLAMODEL.PRE_LEGACY_SZ_SOURCE.getEntityName(), PLAMODEL.PRE_LEGACY_SZ_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_HIGH_FREQ_SOURCE.getEntityName(), PLAMODEL.LEGACY_HIGH_FREQ_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SOURCE.getEntityName(), PLAMODEL.LEGACY_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_SOURCE.getEntityName(), PLAMODEL.LEGACY_SZ_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_UNION_SOURCE.getEntityName(), PLAMODEL.LEGACY_SZ_UNION_SOURCE);
        entityMap.put(PLAMODEL.LEGACY_SZ_VALIDATION_SOURCE.getEntityName(), PLAMODEL.LEGACY_SZ_VALIDATION_SOURCE);
        setEntityMap(entityMap);
    }

    @Override
    public Condition getCatalogueNameCondition() {
        List<Condition> conds = new ArrayList<Condition>();
        for (Object catalogue : getSelectedCatVersions()) {
            // "All" anywhere in the selection discards all constraints built so far and returns
            // null. For example, [A, B] gives two catalogue constraints, while [A, "All"] gives
            // null.
            if (catalogue.equals("All")) {
                return null;
            } else {
                // Every entry other than "All" is cast to CatalogueTO, and only its name goes into
                // the constraint.
                conds.add(QueryBeanFactory.createCatalogueConstraint(((CatalogueTO) catalogue).getName()));
            }
        }
        return QueryBeanFactory.convertConditionListToCondition(conds, false);
    }

    @Override
    public String getNameResultTab() {
        return "Sources";
    }

    @Override
    protected Condition createSourceListCondition() {
        // If the source-list selection has no "All", the parent builds the condition from the
        // chosen lists.
        if (!Arrays.asList(getSelectedSourceLists()).contains("All")) {
            return super.createSourceListCondition();
        } else {
            // in case of All, filter on the selected catalogues (if any is selected)
            // otherwise filter on all the available catalogues

            Object[] constraintReleases = (getSelectedCatVersions().length == 0
                        || Arrays.asList(getSelectedCatVersions()).contains("All"))
                        ? getAvailableCatalogues().toArray()
                        : getSelectedCatVersions();

            // Example: source lists ["All"] with versions [] or ["All"] constrain on every
            // available catalogue, while versions [A] constrain on A only.
            return QueryBeanFactory.createCataloguesConstraint(constraintReleases, null);
        }
    }

    // ------------------------------------------------------------------------
    // -- Session management methods
    // ------------------------------------------------------------------------
    @Override
    public void reset() {
        // Marks this model as restoring before the parent reset runs, but only while a session
        // restore is under way.
        if (RestoreSessionHandler.isRestoringSession()) {
            RestoreSessionHandler.setRestoringSession(this, true);
        }

        super.reset();
        // Grouping is on by default after every reset.
        setGroupResults(true);
    }

    @Override
    public Map<String, String> createValuesMap() throws Exception {
        Map<String, String> valuesMap = super.createValuesMap();

        // Nothing is stored when no version is selected. Two versions are joined with "," and then
        // encoded by PlaUtils.basicEncrypt.
        if (getSelectedCatVersions() != null && getSelectedCatVersions().length > 0) {
            // The selected catalogue versions are stored serialised and encoded under their own key

            String serialisedValue = PlaUtils.createSerializedArray(getSelectedCatVersions(), ",");
            valuesMap.put("serialSelectedCatVersions", PlaUtils.basicEncrypt(serialisedValue));
        }

        return valuesMap;
    }

    @Override
    public void updateModel(Map newModelMap) throws Exception {

        // if the new model map is null, try to recover the stored model map
        Map<?, ?> modelMap = (newModelMap == null) ? dataSessionMap : newModelMap;

        // If the model is empty, this means no values to restore. The session restore is finished
        if (modelMap == null || modelMap.isEmpty()) {
            // An empty or missing map ends the restore for this model at once.
            logger.debug("No data session to restore");
            RestoreSessionHandler.setRestoringSession(this, false);
        } else {

            // first restore the serial catalogue version value
            if (modelMap.containsKey("serialSelectedCatVersions")) {
                // First call of a restore: the map still holds the encoded versions.
                updateModelFirstStep(modelMap);
            }
            // finally restore other data, like the selectedSourceLists
            else if (modelMap.containsKey(SEL_SOURCE_LISTS)) {
                // Second call: the stored value is decoded. "All", in any case, becomes a
                // one-element array; anything else is resolved to source lists by OID.
                String detailedSelectedCats = PlaUtils.basicDecrypt(modelMap.get(SEL_SOURCE_LISTS).toString());
                Object[] sessionSelectedCatalogs;
                if (detailedSelectedCats.equalsIgnoreCase("All")) {
                    sessionSelectedCatalogs = new Object[] { "All" };
                } else {
                    sessionSelectedCatalogs = getSourceListsFromOid(detailedSelectedCats);
                }

                getPmView().setValue(SEL_SOURCE_LISTS, sessionSelectedCatalogs);
                // The key is removed so that the parent update receives only what remains; when
                // modelMap is dataSessionMap, this also empties the parked value.
                modelMap.remove(SEL_SOURCE_LISTS);

                // set the rest of values, if any
                if (!modelMap.isEmpty()) {
                    super.updateModel(modelMap);
                }

                // Once the last stored value is restored, reset this model's session flags; the
                // step ends once no value change is pending, after the session pass
                if (!RestoreSessionHandler.isValueChanging(this)) {
                    // The stored data is cleared and the flag reset only when no value change is
                    // pending, so a notification still in flight can finish first.
                    if (dataSessionMap != null) {
                        dataSessionMap.clear();
                    }
                    RestoreSessionHandler.setRestoringSession(this, false);
                }
            }
        }
    }

    public void updateModelFirstStep(Map<?, ?> modelMap) throws Exception {
        // A fresh map on every first step drops values parked by an earlier restore.
        dataSessionMap = new HashMap<Object, Object>();
        boolean continueRestore = false;

        if (modelMap.containsKey("serialSelectedCatVersions")) {
            String serialCatVersions = PlaUtils.basicDecrypt(modelMap.get("serialSelectedCatVersions")
                        .toString());
            // An "All" selection needs no lookup. The restore continues directly only if setting
            // it triggered no pending value change.
            if (serialCatVersions.equalsIgnoreCase("All")) {
                getPmView().setValue("serialSelectedCatVersions", new Object[] { "All" });
                // If no value change notification is launched, continue the restore once the rest is set
                if (!RestoreSessionHandler.isValueChanging(this)) {
                    continueRestore = true;
                }
            } else {
                CatalogueTO[] catalogues = deserialiseCatalogues(serialCatVersions);
                // Unauthorised catalogues stop the whole step. The versions key and the source
                // lists stay in modelMap, nothing else is applied, and dataSessionMap stays empty.
                if (!RestoreSessionHandler.isCatalogueAuthorised(catalogues)) {
                    return;
                }

                // The view gets the resolved CatalogueTO array, which may hold nulls for OIDs not
                // found among availableCatalogues.
                getPmView().setValue("serialSelectedCatVersions", catalogues);
            }
            // Removed so that the parent update below does not apply this value a second time.
            modelMap.remove("serialSelectedCatVersions");
        }

        // Keep the selectedSourceLists value to restore it in a later step
        if (modelMap.containsKey(SEL_SOURCE_LISTS)) {
            // The source lists are held back so that they are applied only after the catalogue
            // versions, in updateModel's second branch.
            dataSessionMap.put(SEL_SOURCE_LISTS, modelMap.get(SEL_SOURCE_LISTS));
            modelMap.remove(SEL_SOURCE_LISTS);
        }

        // set the rest of values
        super.updateModel(modelMap);

        if (continueRestore) {
            // A null argument makes updateModel fall back to dataSessionMap. It then restores the
            // parked source lists, or ends the restore if nothing was parked.
            this.updateModel(null);
        }
    }

    /**
     * Turns "&#10;" back into line breaks and splits entries on ",". Each entry's catalogue OID is
     * mapped to the matching instance in availableCatalogues. Entries with no match, or every
     * entry when availableCatalogues is null, stay null in the result. Any failure, such as a
     * missing OID, is logged and returns null.
     */
    public CatalogueTO[] deserialiseCatalogues(String serialisedCatalogues) {
        CatalogueTO[] catalogueTOs = null;

        try {
            // Restore encoded line breaks
            String serialsedCatReleasesCleaned = serialisedCatalogues.replaceAll("&#10;", "\n");

            List<String> serialisedCatalogueList = PlaUtils.parseSerializedList(serialsedCatReleasesCleaned, ",");
            catalogueTOs = new CatalogueTO[serialisedCatalogueList.size()];

            for (int i = 0; i < serialisedCatalogueList.size(); i++) {
                // transform the attribute string into fields
                Map<String, String> attributes = PlaUtils.deserialiseAttributes(serialisedCatalogueList.get(i));

                CatalogueTO catalogueTO = new CatalogueTO();
                catalogueTO.setCatalogueOid(Long.parseLong(attributes.get(PLAMODEL.CATALOGUE.CATALOGUE_OID
                            .getAttributeName())));

                if (getAvailableCatalogues() != null) {
                    for (CatalogueTO availCatalogueTO : getAvailableCatalogues()) {
                        // The inner loop does not stop at a match, so if two available catalogues
                        // share an OID, the later one is kept.
                        if (availCatalogueTO.getCatalogueOid().longValue() == catalogueTO
                                    .getCatalogueOid().longValue()) {
                            catalogueTOs[i] = availCatalogueTO;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error deserialising Catalogues: " + e.getMessage(), e);
            return null;
        }

        return catalogueTOs;
    }

    /**
     * The array matches the list model's size. Elements that are not SourceListTO, such as an
     * "All" string at index 0, leave null at their index.
     */
    public void updateAvailableSourceList(JList sourceLists) {
        Object[] sourceListTOArray = new Object[sourceLists.getModel().getSize()];
        for (int i = 0; i < sourceListTOArray.length; i++) {
            Object sourceListTO = sourceLists.getModel()
            .getElementAt(i);
            if (sourceListTO instanceof SourceListTO) {
                sourceListTOArray[i] = sourceListTO;
            }
        }
        this.setAvailableSourceLists(sourceListTOArray);
    }

    /**
     * Finishes a deferred restore once no value change is pending and parked data remains, by
     * handing back to RestoreSessionHandler under this model's session tag. Exceptions are logged,
     * not rethrown.
     */
    public void notifyModelComponents(JList sourceLists) {
        try {

            // Check if the model is a separate instance or not (no reference to the component)
            if (!RestoreSessionHandler.isValueChanging(this)) {
                // If dataSessionMap isn't empty, restore it to the component
                if (dataSessionMap != null && !dataSessionMap.isEmpty()) {
                    RestoreSessionHandler.updateModel(this, getSessionTagName());
                }
            }
        } catch (Exception e) {
            logger.error("[AllCataloguesSearchModel] Exception updating session", e);
        }
    }

}

/*
 * Holds the search form state as bound properties: which result display is selected, its sort
 * options and direction, and the per-display sub-models. The constructor builds the display map
 * and the sub-model map and then registers a listener. After that, each change of the selected
 * display refreshes the sort list and the default sort from the selected ResultDisplayItem. Only
 * the "Maps" display is registered, so query building is handed to its MapSearchModel together
 * with the page size.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.model.ResultDisplayItem;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * The main search model for the tool
 *
 */
public class SearchModel extends AbstractSearchModel {
    
    private static final long serialVersionUID = -5671349750673586948L;
    /**
     * Shared entity-model singleton whose frequency-map and frequency fields supply the sort
     * columns for the display items.
     */
    private static final PLAModel PLAMODEL = PLAModel.getInstance();

    /**
     * Property names fired by the setters below; views subscribe to changes by these keys.
     */
    public final static String RESULTS_DISPLAY = "resultsDisplay";
    public final static String RESULTS_DISPLAY_MAP = "resultsDisplayMap";
    public final static String RESULTS_SORT_DISPLAY = "resultsSortDisplay";
    public final static String RESULTS_SORT_LIST_DISPLAY = "resultsSortListDisplay";
    public final static String RESULTS_ASCENDING_DISPLAY = "resultsAscendingDisplay";

    /**
     * Key shared by the display map, the models map and the results combo. reset() also selects it
     * as the default display.
     */
    public final static String RESULT_DISPLAY_MAPS = "Maps";

    public final static String[] RESULTS_COMBO = {
            RESULT_DISPLAY_MAPS
    };

    // SORT COMBO
    public final static String ORDERING_DISPLAY_FREQUENCY = "Frequency";
    public final static String ORDERING_DISPLAY_MAP_ID = "Map Id";

    public final static String MODELS_MAP = "modelsMap";

    /**
     * Keyed by display name; getModelAssociated and createQueryBeanAssociated look sub-models up
     * here.
     */
    private Map<String, AbstractSearchModel> modelsMap; // MODEL TO BE ASSOCIATED
                                                        // TO THE
                                                        // DIFFERENT SEARCH
                                                        // PANELS

    private String resultsDisplay;
    /**
     * Display name to item; each item carries the ordered sort labels used to fill the sort combo.
     */
    private Map<String, ResultDisplayItem> resultsDisplayMap;
    private String resultsSortDisplay;
    private List<String> resultsSortListDisplay;

    /**
     * Holds a direction label; reset() sets it to "Ascending".
     */
    private String resultsAscendingDisplay;

    /**
     * Prefix that formatPropertyName puts before a property name, separated by a dot.
     */
    public static String ERROR_PREFIX = "Search";

    // CONSTRUCTOR
    public SearchModel() {
        // Both maps are built before the listener is registered. The listener reads
        // resultsDisplayMap, and the setter events fired during construction have no listener yet.
        createModelsMap();
        createResultDisplayMap();
        initListeners();
    }

    // AccessorMethods

    public String getResultsAscendingDisplay() {
        return resultsAscendingDisplay;
    }

    public void setResultsAscendingDisplay(String resultsAscendingDisplay) {
        String oldText = getResultsAscendingDisplay();
        this.resultsAscendingDisplay = resultsAscendingDisplay;
        firePropertyChange(RESULTS_ASCENDING_DISPLAY, oldText, resultsAscendingDisplay);

    }

    public String getResultsDisplay() {
        return resultsDisplay;
    }

    public void setResultsDisplay(String resultsDisplay) {
        String oldText = getResultsDisplay();
        this.resultsDisplay = resultsDisplay;
        firePropertyChange(RESULTS_DISPLAY, oldText, resultsDisplay);
    }

    public String getResultsSortDisplay() {
        return resultsSortDisplay;
    }

    public void setResultsSortDisplay(String resultsSortDisplay) {
        String old = getResultsSortDisplay();
        this.resultsSortDisplay = resultsSortDisplay;
        firePropertyChange(RESULTS_SORT_DISPLAY, old, resultsSortDisplay);
    }

    public List<String> getResultsSortListDisplay() {
        return resultsSortListDisplay;
    }

    public void setResultsSortListDisplay(List<String> resultsSortListDisplay) {
        List<String> old = getResultsSortListDisplay();
        this.resultsSortListDisplay = resultsSortListDisplay;
        firePropertyChange(RESULTS_SORT_LIST_DISPLAY, old, resultsSortListDisplay);
    }

    public Map<String, ResultDisplayItem> getResultsDisplayMap() {
        return resultsDisplayMap;
    }

    public void setResultsDisplayMap(Map<String, ResultDisplayItem> resultsDisplayMap) {
        Map<String, ResultDisplayItem> old = getResultsDisplayMap();
        this.resultsDisplayMap = resultsDisplayMap;
        firePropertyChange(RESULTS_DISPLAY_MAP, old, resultsDisplayMap);
    }

    public Map<String, AbstractSearchModel> getModelsMap() {
        return modelsMap;
    }

    public void setModelsMap(Map<String, AbstractSearchModel> modelsMap) {
        Map<String, AbstractSearchModel> old = getModelsMap();
        this.modelsMap = modelsMap;
        firePropertyChange(MODELS_MAP, old, modelsMap);
    }

    /**
     * Returns the search model associated to the specified model name
     * 
     * @param type
     *                name of the model, from the list above
     * @return the search model
     */
    public AbstractSearchModel getModelAssociated(String type) {
        // Returns null when no map is set or no model is registered under the given name.
        return getModelsMap() == null ? null : getModelsMap().get(type);
    }

    // SearchModel FUNCTIONS
    /****************************************************************************************************************/

    // CONSTRUCTOR AUXILIAR FUNCTION
    private void createResultDisplayMap() {
        HashMap<String, ResultDisplayItem> resultDisplayMap = new HashMap<String, ResultDisplayItem>();
        // Two sort options in insertion order: frequency value first, then map id. Frequency is
        // therefore the default sort chosen in updateResultSortListDisplay.
        ResultDisplayItem map = new ResultDisplayItem(PLAMODEL.FREQUENCY_MAP);
        map.addOrderBy(ORDERING_DISPLAY_FREQUENCY, PLAMODEL.FREQUENCY.VALUE);
        map.addOrderBy(ORDERING_DISPLAY_MAP_ID, PLAMODEL.FREQUENCY_MAP.MAP_ID);

        resultDisplayMap.put(RESULT_DISPLAY_MAPS, map);
        setResultsDisplayMap(resultDisplayMap);
    }

    private void initListeners() {
        // Each change of the selected display name reloads that display's sort options.
        addPropertyChangeListener(RESULTS_DISPLAY, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateResultSortListDisplay();
            }

        });
    }

    private void updateResultSortListDisplay() {
        // A null display can occur before reset(); it leaves the sort properties as they are.
        if (getResultsDisplay() == null)
            return;
        ResultDisplayItem selectedItem = getResultsDisplayMap().get(getResultsDisplay());
        // An unknown display name leaves the sort properties unchanged. A known item needs at
        // least one order-by label, because the first one becomes the selected sort.
        if (selectedItem != null) {
            setResultsSortListDisplay(selectedItem.getOrderByLabels());
            setResultsSortDisplay(selectedItem.getOrderByLabels().get(0));
        }
    }

    // CONSTRUCTOR AUXILIAR FUNCTION
    private void createModelsMap() {
        Map<String, AbstractSearchModel> map = new HashMap<String, AbstractSearchModel>();
        // The Maps display is backed by a MapSearchModel, which is the type
        // createQueryBeanAssociated casts to.
        map.put(RESULT_DISPLAY_MAPS, new MapSearchModel());
        setModelsMap(map);
    }

    // PUBLIC FUNCTIONS
    // ////////////////////////////////////////////////////////////////
    /**
     * Reset the search model
     */
    @Override
    public void reset() {
        setResultsDisplay(RESULT_DISPLAY_MAPS);
        // Called directly so the sort list is rebuilt whether or not setResultsDisplay triggered
        // the listener.
        updateResultSortListDisplay();
        setResultsAscendingDisplay("Ascending");
    }

    /**
     * Return the label of the tab where the results should be displayed, the
     * same label of the option in tab selector
     * 
     * @return the results tab label
     */
    public String getNameResultTab() {
        return getResultsDisplay();
    }

    public static String formatPropertyName(String property) {
        // For example, "freq" gives "Search.freq".
        return ERROR_PREFIX + "." + property;
    }

    public void createFilterMap() {
    }

    public QueryBean createQueryBeanAssociated(Integer pageSize) throws InvalidLiteralItemException {
        // The registered Maps model must be a MapSearchModel, or the cast throws. pageSize is
        // passed on unchanged.
        return ((MapSearchModel) getModelAssociated(SearchModel.RESULT_DISPLAY_MAPS)).createQueryBeanAssociated(pageSize);
    }

}

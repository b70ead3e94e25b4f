/*
 * Search model for ancillary data files. It builds a query bean that selects the ancillary data
 * entity and keeps only rows matching the chosen file types, the time window and the associated
 * condition. Results are ordered by start time and paged with the caller's page size. The
 * selection holds file-type transfer objects or plain strings, where "All" turns the type filter
 * off. SCALAR_ITEMS_TO_SHOW lists the result columns, including a literal "OD" string column.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class AncillaryDataSearchModel extends AbstractSearchModel implements IChildTimeFilterItemModel {

    private static final long serialVersionUID = -8149758264189074438L;
    private static final Logger logger = Utils.getLogger(AncillaryDataSearchModel.class);
    public final static String SELECTED_FILE_TYPES = "selectedFileTypes";
    public final static String FILE_ID = "fileName";

    private Object[] selectedFileTypes;
    private String fileName;
    /**
     * Static, so every instance shares it, and each constructor call rebuilds it.
     */
    public static List<ScalarItem> SCALAR_ITEMS_TO_SHOW;

    private static final PLAModel PLAMODEL = PLAModel.getInstance();

    public AncillaryDataSearchModel() {
        this.init();
    }

    private void init() {
        try {
            // If wrapping any attribute fails, the assignment is skipped and the list keeps its
            // earlier value, which is null if it was never set.
            SCALAR_ITEMS_TO_SHOW = Arrays.asList(
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.FILE_ID),
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.SIZE),
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.FILE),
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.START_TIME_UTC),
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.END_TIME_UTC),
                        (ScalarItem) new LiteralItem("OD", LiteralType.STRING),
                        (ScalarItem) AttributeItem.wrapAttribute(PLAMODEL.ANCILLARY_DATA.DATA_TYPE)

                        );
        } catch (Exception e) {
            logger.error("[PoshEventSearchModel.init]Exception", e);
        }

    }

    /**
     * @return the selected file types
     */
    public Object[] getSelectedFileTypes() {
        return this.selectedFileTypes;
    }

    /**
     * Turns the selection into type names. AncillaryDataTO entries give their data type, and other
     * entries are cast to String, so "All" passes through unchanged.
     */
    public List<String> getSelectedNameFileTypes() {
        List<String> types = new ArrayList<String>();
        for (Object item : this.selectedFileTypes) {
            if (item instanceof AncillaryDataTO) {
                types.add(((AncillaryDataTO) item).getDataType());
            } else {
                types.add((String) item);
            }

        }
        return types;
    }

    /**
     * @param selectedFileTypes the selected file types to set
     */
    public void setSelectedFileTypes(Object[] selectedFileTypes) {
        Object[] old = getSelectedFileTypes();
        this.selectedFileTypes = selectedFileTypes;
        this.firePropertyChange(SELECTED_FILE_TYPES, old, selectedFileTypes);
    }

    /**
     * @return the Name of the File
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        String old = getFileName();
        this.fileName = fileName;
        this.firePropertyChange(FILE_ID, old, fileName);
    }

    /**
     * Only the file name is bound to a form field, mapped to the FILE_ID attribute. The selected
     * file types are not in the filter map.
     */
    public void createFilterMap() {
        Map<String, FormField> mapValues = new TreeMap<String, FormField>();
        mapValues.put(FILE_ID, new FormField(PLAModel.getInstance().ANCILLARY_DATA.FILE_ID));
        this.setFilterMap(mapValues);

    }

    @Override
    public void reset() {
        // With the selection back to "All", createFileTypeCond yields null and no type filter
        // applies.
        setFileName(null);
        setSelectedFileTypes(new Object[] { "All" });
    }

    public QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterModel, Integer pageSize) throws Exception {
        QueryBean queryBean = new QueryBean();
        queryBean.setSelectionItems(Arrays
                    .asList(new SelectionItem[] { EntityItem.wrapEntity(PLAModel.getInstance().ANCILLARY_DATA) }));

        // The file-type condition can be null when "All" is selected. The three conditions are
        // combined with the flag true, while the file types within one condition use false.
        List<Condition> conds = new ArrayList<Condition>();
        conds.add(createFileTypeCond());
        conds.add(this.createTimeCond(timeFilterModel));
        conds.add(createAssociatedCondition());
        queryBean.setSearchFilter(QueryBeanFactory.convertConditionListToCondition(conds, true));
        queryBean.setOrderByList(Arrays.asList(new OrderBy[] { new OrderBy(AttributeItem.wrapAttribute(PLAModel
                    .getInstance().ANCILLARY_DATA.START_TIME_UTC)) }));
        // Always starts at Constants.DEFAULT_PAGE_NUMBER; only the page size comes from the
        // caller.
        queryBean.setPaginationQB(new PaginationQB(Constants.DEFAULT_PAGE_NUMBER, pageSize));
        return queryBean;

    }

    private Condition createFileTypeCond() {

        // Example: ["A", "B"] gives two EQ comparisons on DATA_TYPE, and ["All", "A"] or an empty
        // selection gives null. A comparison that fails to build is logged and left out.
        if (this.getSelectedNameFileTypes() != null && !this.getSelectedNameFileTypes().isEmpty()
                    && !this.getSelectedNameFileTypes().contains("All")) {
            List<Condition> conds = new ArrayList<Condition>();
            for (String fileType : this.getSelectedNameFileTypes()) {
                try {
                    conds.add(new Comparison(Comparison.Type.EQ, AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.DATA_TYPE), new LiteralItem(fileType, LiteralType.STRING)));
                } catch (Exception e) {
                    logger.error("[AncillaryDataSearchModel.createFileTypeCond] InvalidLiteralItemException", e);
                }
            }
            return QueryBeanFactory.convertConditionListToCondition(conds, false);
        }
        return null;

    }

    private Condition createTimeCond(TimeFilterItemModel timeModel) throws InvalidLiteralItemException {

        // The begin date is matched against START_TIME_UTC and the end date against END_TIME_UTC.
        return QueryBeanFactory.createTimeFilterCondition(timeModel.getBeginDate(),
                    PLAModel.getInstance().ANCILLARY_DATA.START_TIME_UTC,
                    timeModel.getEndDate(),
                    PLAModel.getInstance().ANCILLARY_DATA.END_TIME_UTC);

    }

    public String getNameResultTab() {
        // Evaluates to "SREM Ancillary data ", with a trailing space.
        return MessageFormat.format("{0} Ancillary data ", "SREM");
    }

}

package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.utils.LongRangeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A child model of TimeOrderedInfoSearchModel: builds its query from the shared time filter.
 */
public interface IChildTimeFilterItemModel {
    
    /**
     * Builds the query for this time filter and page size. Children may throw
     * {@link InvalidLiteralItemException} or any other exception.
     */
    QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterItemModel
                                       ,Integer pageSize) throws Exception;
    
    String getNameResultTab();

    /**
     * Region of interest of the child, or null when it has none (the default).
     */
    default IShape createRoiShape() {
        return null;
    }

    /**
     * Frequencies the child restricts its data to; none by default.
     */
    default List<FrequencyTO> createFreqTOList() {
        return new ArrayList<FrequencyTO>();
    }

    /**
     * Restricts the query to the given ODs (with their pointing ranges); a child without a region
     * of interest leaves the query as it is.
     */
    default void addIntersectingODsToThequery(QueryBean query, Map<Integer, LongRangeList> ods) {
    }

}

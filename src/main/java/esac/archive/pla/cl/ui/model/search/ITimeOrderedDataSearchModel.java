package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;

public interface ITimeOrderedDataSearchModel {
    
    /**
     * Builds the query for this time filter and archive server. It may throw
     * InvalidLiteralItemException instead.
     */
    QueryBean createQueryBeanAssociated(TimeFilterItemModel timeFilterItemModel
                                       ,Integer archiveServerId) throws InvalidLiteralItemException;
    
    String getNameResultTab();

}

/*
 * Shows document query results using either the JTable or the plain table view. The title depends
 * on whether the results are map documents. Both pagination bars have no action icons, and the
 * export columns come from the documents search model.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.DocumentsSearchModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableDocumentsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableDocumentsResultsView;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResultsDocumentsView extends ResultsView {

    private static final long serialVersionUID = -7666729345330280808L;

    public ResultsDocumentsView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
            ResultBean resultBean) {
        super(mainObject, viewSignature, queryBean, resultBean);
    }

    @Override
    protected AbstractResultContentsView getNewTabularResultsView() {
        return isJTableFormat() ? new JTableDocumentsResultsView(getCastedMainObject(), this)
                : new TableDocumentsResultsView(getCastedMainObject(), this);
    }

    @Override
    protected String getTabularResultsViewTitle() {
        // PlaUtils.isMapDocument looks at the whole result list; any other outcome is labelled
        // "Catalogue documents".
        return PlaUtils.isMapDocument(getResults()) ? "Map documents" : "Catalogue documents";
    }

    @Override
    protected GlobalComponent getNewTopPaginationItem() {
        // No send or save icons, even when there are results.
        return createPaginationItem(null);
    }

    @Override
    protected GlobalComponent getNewBottomPaginationItem() {
        return createPaginationItem(null);
    }

    @Override
    public Set<ScalarItem> getScalarItemsToExport() {
        // A new ordered copy of the model's columns on each call.
        return new LinkedHashSet<ScalarItem>(DocumentsSearchModel.SCALAR_ITEMS_TO_SHOW);
    }

}

/*
 * Shows ancillary-data query results as a ResultsView subclass. It picks a JTable-based or plain
 * table view according to the tabular format. It adds send and save buttons to both pagination
 * bars when there are results. Sub-queries go through the ancillary-data action, which also
 * fetches ODs and documents. On export, each row gains an OD column.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.AncillaryDataSearchModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableAncillaryDataResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableAncillaryDataResultsView;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ResultsAncillaryDataView extends ResultsView {

    private static final long serialVersionUID = -3597420173109593309L;

    private static final Logger logger = Utils.getLogger(ResultsAncillaryDataView.class);

    public ResultsAncillaryDataView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
            ResultBean resultBean) {
        // Passes a null tabular format; ResultsView decides what that means.
        this(mainObject, viewSignature, queryBean, resultBean, null);
    }

    public ResultsAncillaryDataView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
            ResultBean resultBean, Constants.TabularFormat tabularFormat) {
        super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);
    }

    @Override
    protected AbstractResultContentsView getNewTabularResultsView() {
        // The JTable variant is used when isJTableFormat is true, otherwise the plain table view.
        return isJTableFormat() ? new JTableAncillaryDataResultsView(getCastedMainObject(), this)
                : new TableAncillaryDataResultsView(getCastedMainObject(), this);
    }

    @Override
    protected String getTabularResultsViewTitle() {
        String title = "Ancillary Data";
        // A non-default signature replaces "Ancillary Data" with the signature's item name.
        if (!getViewSignature().isDefaultResultView()) {
            title = getViewSignature().getNameItem();
        }
        return title;
    }

    @Override
    protected GlobalComponent getNewTopPaginationItem() {
        // Send and save icons appear only when the result list is non-null and non-empty.
        // Otherwise the pagination item has no icons.
        if (getResults() != null && getResults().size() > 0) {
            List<JComponent> icons = new LinkedList<JComponent>();
            icons.add(createSendButton());
            icons.add(createSaveButton());
            return createPaginationItem(icons);
        }
        return createPaginationItem(null);
    }

    @Override
    protected GlobalComponent getNewBottomPaginationItem() {
        // Calls the top-bar builder again, so the bottom bar gets its own new component with the
        // same icons rule.
        return getNewTopPaginationItem();
    }

    @Override
    protected ResultBean invokeSubQuery(QueryBean query, UserTO user) throws UIArchiveException {
        // Runs a sub-query through the ancillary-data action, which also returns ODs and
        // documents.
        return ActionHandler.doGetAncillaryDataPlusOdsAndDocs(query, user);
    }

    @Override
    public Set<ScalarItem> getScalarItemsToExport() {
        // Copies the model's column set into a new LinkedHashSet, which keeps its iteration order;
        // callers can change the copy without touching the constant.
        return new LinkedHashSet<ScalarItem>(AncillaryDataSearchModel.SCALAR_ITEMS_TO_SHOW);
    }

    @Override
    public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {
        // Conversion starts with the superclass; a null result is returned as it is, with no OD
        // added.
        ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
        if (newRbItem == null)
            return newRbItem;

        // The original item, not the converted one, is cast. The cast sits outside the try, so an
        // item of another type throws to the caller.
        AncillaryDataTO ancillaryDataFile = (AncillaryDataTO) rbItem;

        try {
            // If computing the OD fails, the error is logged and the row is exported without the
            // OD column.
            newRbItem.setAttribute(new LiteralItem("OD", LiteralType.STRING), PlaUtils.getODAssociated(ancillaryDataFile));
        } catch (Exception e) {
            logger.error("[ResultsAncillaryDataView.convertRBItemTOToBeExported] Exception", e);
        }

        return newRbItem;
    }
}

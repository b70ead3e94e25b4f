/*
 * Shows ancillary data results either as a JTable or as a plain table view, depending on the
 * tabular format. Pagination bars at the top and bottom hold send and save buttons only when there
 * are results. Further pages are fetched through the ancillary data action. For export, the
 * columns come from the ancillary search model's shown scalar items, and each exported row gets an
 * extra OD column.
 */
package esac.archive.pla.cl.ui.view.results;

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
import esac.archive.pla.cl.ui.view.tabular.JTableAncillaryDataResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableAncillaryDataResultsView;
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

	public ResultsAncillaryDataView(UIPla mainObject,
			ResultViewSignature viewSignature,
			QueryBean queryBean,
			ResultBean resultBean){
		// With no tabular format given, null is passed on and the superclass decides the format.
		this(mainObject, viewSignature, queryBean, resultBean, null);
	}

	public ResultsAncillaryDataView(UIPla mainObject,
			ResultViewSignature viewSignature,
			QueryBean queryBean,
			ResultBean resultBean,
			Constants.TabularFormat tabularFormat){
		super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);
	}


	protected AbstractResultContentsView getNewTabularResultsView(){
		// isJTableFormat picks between the JTable view and the plain table view; both receive this
		// view as their parent.
		return isJTableFormat()?
				new JTableAncillaryDataResultsView(getCastedMainObject(), this):
					new TableAncillaryDataResultsView(getCastedMainObject(), this);
	}


	protected GlobalComponent getNewTopPaginationItem(){
		// Send and save buttons are only created if something is returned at all
		if (getResults() != null && getResults().size() > 0){
			List<JComponent> icons = new LinkedList<>();
			icons.add(createSendButton());
			icons.add(createSaveButton());
			// Send comes before save, so the buttons appear in that order.
			return createPaginationItem(icons);
		}
		return createPaginationItem(null);
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		// The bottom bar is built by the same method, so it gets its own new button instances with
		// the same rules as the top bar.
		return getNewTopPaginationItem();
	}


	protected ResultBean invokeSubQuery(QueryBean query,
			UserTO user) throws UIArchiveException{
		// Runs each page or sub-query for the given user through the ancillary data action.
		return ActionHandler.doGetAncillaryData(query,user);
	}


	// ********************************
	// To define columns to export in CSV in SEND or SAVE action
	// ********************************

	public Set<ScalarItem> getScalarItemsToExport(){

		// A new insertion-ordered set is returned on each call, so the export columns keep the
		// model's order and callers can change the set without touching the model's list.
		return new LinkedHashSet<>(AncillaryDataSearchModel.SCALAR_ITEMS_TO_SHOW);

	}

	/*
	 * (non-Javadoc)
	 * @see esac.archive.pla.cl.ui.view.results.ResultsView#convertRBItemTOToBeExported(esac.archive.absi.modules.common.resultbean.ResultBeanItem, boolean)
	 */
	public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {

		// The superclass does the base conversion; a null from it means the item is not exported
		// and is passed back unchanged.
		ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);

		if (newRbItem == null)
			return newRbItem;

		// The original item, not the converted copy, is cast, since the OD value is derived from
		// the ancillary data object.
		AncillaryDataTO ancillaryDataFile = (AncillaryDataTO) rbItem;

		try {
			// Adds the associated O.D. as an extra exported column
			newRbItem.setAttribute(new LiteralItem("OD", LiteralType.STRING), PlaUtils.getODAssociated(ancillaryDataFile));

		}catch(Exception e) {
			// If the OD lookup fails the error is only logged and the row is still exported,
			// without the OD value.
			logger.error("[ResultsAncillaryDataView.convertRBItemTOToBeExported] Exception", e);
		}
		return newRbItem;
	}



}

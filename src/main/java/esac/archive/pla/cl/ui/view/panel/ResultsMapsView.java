/*
 * Shows map query results. The result table matches the entity of the query's first selection
 * item: frequency, component, ancillary or generic maps, each in a JTable or plain table variant.
 * Pagination bars get send and save buttons when results exist. Sub-queries run through the maps
 * action. Export adds release number and date, when a release exists, plus a map type column.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableAncMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableAncMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableMapsResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.MapReleaseTO;
import esac.archive.pla.common.model.transferobjects.MapTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ResultsMapsView extends ResultsView {

	private static final long serialVersionUID = 7690387160021893313L;

	private static final Logger logger = Utils.getLogger(ResultsMapsView.class);

	public ResultsMapsView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean queryBean,
			ResultBean resultBean) {
		super(mainObject, viewSignature, queryBean, resultBean);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		try {
			// Reads the entity from the first selection item. An empty list or an item that is not
			// an IEntity throws, and is handled by the catch below.
			String entity = ((IEntity)getQuery().getSelectionItems().get(0)).getEntityName(); 
			// If the query selects the component-map entity and the format is JTable,
			// JTableCompMapsResultsView is returned. Any entity that matches none of the three
			// names gets the generic maps views.
			if(PLAModel.getInstance().FREQUENCY_MAP.getEntityName().equals(entity))
				return isJTableFormat() ? new JTableFreqMapsResultsView(getCastedMainObject(), this)
									: new TableFreqMapsResultsView(getCastedMainObject(), this);
			else if(PLAModel.getInstance().COMPONENT_MAP.getEntityName().equals(entity))
				return isJTableFormat() ? new JTableCompMapsResultsView(getCastedMainObject(), this)
						: new TableCompMapsResultsView(getCastedMainObject(), this);
			else if(PLAModel.getInstance().ANCILLARY_MAP.getEntityName().equals(entity))
				return isJTableFormat() ? new JTableAncMapsResultsView(getCastedMainObject(), this)
						: new TableAncMapsResultsView(getCastedMainObject(), this);
		
			else return isJTableFormat() ? new JTableMapsResultsView(getCastedMainObject(), this)
				: new TableMapsResultsView(getCastedMainObject(), this);
			
		} catch (Exception e) {
			// Any failure is logged and null is returned, so the caller gets no tabular view.
			logger.error("Error in creating the proper ResultsMap View", e);
			return null;
		}		
	}

	@Override
	protected String getTabularResultsViewTitle() {
		String title = "Maps";
		// A non-default signature replaces "Maps" with the signature's item name.
		if (!getViewSignature().isDefaultResultView()) {
			title = getViewSignature().getNameItem();
		}
		return title;
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		// Send and save icons appear only for a non-null, non-empty result list.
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
		// The bottom bar is built again with the same rule, as its own component.
		return getNewTopPaginationItem();
	}

	@Override
	protected ResultBean invokeSubQuery(QueryBean query, UserTO user) throws UIArchiveException {
		// Re-runs the query through the maps action.
		return ActionHandler.doGetMaps(query, user);
	}

    @Override
    public Set<ScalarItem> getScalarItemsToExport() {
        // An ordered copy of the map model's columns, made fresh for each call.
        return new LinkedHashSet<ScalarItem>(MapSearchPanelItemModel.SCALAR_ITEMS_TO_SHOW);
    }
    
    @Override
    public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {
        ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
        if (newRbItem == null)
            return newRbItem;
        // Casts the original item outside the try, so a non-MapTO item throws to the caller.
        MapTO map = (MapTO) rbItem;
        MapReleaseTO mapRelease = map.getMapRelease();
        // Attributes are set in order; release columns are set only when the map has a release. If
        // one fails, those already set stay and the rest are missing from that row.
        try {
			if (mapRelease != null) {
				newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_RELEASE.NUMBER), mapRelease.getNumber());
				newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().MAP_RELEASE.DATE), mapRelease.getDate());
			}
			// The TYPE column is added whether or not a release exists.
			newRbItem.setAttribute(new LiteralItem("TYPE", LiteralType.STRING), PlaUtils.getMapType(rbItem));
		} catch (Exception e) {
	         logger.error("[ResultsMapsView.convertRBItemTOToBeExported] Exception", e);		
		} 
        return newRbItem;
    }	
}

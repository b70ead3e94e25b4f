/*
 * Shows map search results. The entity of the query's first selection item picks one of five table
 * widgets, and both pagination bars get send and save buttons once results exist. Sub-queries go
 * through ActionHandler.doGetMaps. Each exported row gains release, product category and type text
 * columns on top of what the parent export produces. The parent ResultsView calls these overrides,
 * and this class keeps no state of its own besides its logger.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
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
import esac.archive.pla.cl.ui.view.tabular.JTableAncMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableDatesObsMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.JTableMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableAncMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableCompMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableDatesObsMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableFreqMapsResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableMapsResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 *
 * ResultsMapsView: implementation of the ResultsView to display Maps
 * 
 */

public class ResultsMapsView extends ResultsView {

	private static final long serialVersionUID = 7690387160021893313L;
	private static final Logger logger = Utils.getLogger(ResultsMapsView.class);
	
	public ResultsMapsView(final UIPla mainObject, final ResultViewSignature viewSignature, final QueryBean queryBean,
			final ResultBean resultBean) {
		super(mainObject, viewSignature, queryBean, resultBean);
		
	}

	@Override
    protected AbstractResultContentsView getNewTabularResultsView() {
		try {
			// The first selection item must be an IEntity; an empty selection list or an item of
			// another type throws, and the catch turns that into a logged error and a null view.
			String entity = ((IEntity) this.getQuery().getSelectionItems().get(0)).getEntityName();
			// The entity name is tested against the model's frequency, component, ancillary and
			// dates-obs maps in that order; any other name falls to the plain maps table in the
			// final else branch.
			if (PLAModel.getInstance().FREQUENCY_MAP.getEntityName().equals(entity)) {
				return (this.isJTableFormat()
			    		? new JTableFreqMapsResultsView(this.getCastedMainObject(), this)
			    		: new TableFreqMapsResultsView (this.getCastedMainObject(), this));
			} else if (PLAModel.getInstance().COMPONENT_MAP.getEntityName().equals(entity)) {
				return (this.isJTableFormat()
			    		? new JTableCompMapsResultsView(this.getCastedMainObject(), this)
			    		: new TableCompMapsResultsView (this.getCastedMainObject(), this));
			}else if (PLAModel.getInstance().ANCILLARY_MAP.getEntityName().equals(entity)) {
				return (this.isJTableFormat()
			    		? new JTableAncMapsResultsView(this.getCastedMainObject(), this)
			    		: new TableAncMapsResultsView (this.getCastedMainObject(), this));
			}else if(PLAModel.getInstance().DATES_OBS_MAP.getEntityName().equals(entity)) {
				return (this.isJTableFormat()
			    		? new JTableDatesObsMapsResultsView(this.getCastedMainObject(), this)
			    		: new TableDatesObsMapsResultsView (this.getCastedMainObject(), this));
				
			} else {
				return (this.isJTableFormat()
			    		? new JTableMapsResultsView(this.getCastedMainObject(), this)
			    		: new TableMapsResultsView (this.getCastedMainObject(), this));
			}
		} catch (final Exception ex) {
			ResultsMapsView.logger.error("Error in creating the proper ResultsMap view", ex);
			return null;
		}	    
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {		
		// Send and save buttons are offered only when the result bean holds at least one item; a
		// null or empty result passes null instead of an icon list.
		if (this.getResults() != null && this.getResults().size() > 0) {
			final List<JComponent> icons = new LinkedList<>();
			icons.add(this.createSendButton());
			icons.add(this.createSaveButton());
			
			return this.createPaginationItem(icons);
		} else {			
			return this.createPaginationItem(null);
		}		
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {		
		// The bottom bar is built by the same code as the top one, so both show the same buttons.
		return this.getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(final QueryBean query, final UserTO user) throws UIArchiveException {
		// Only the ResultBean of the handler's response is kept, and null is passed as the third
		// argument.
		return ActionHandler.doGetMaps(query, user, null).getResultBean();
	}
	
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// The fixed column set comes from the map search panel model and is copied into a
		// LinkedHashSet so that its order is kept.
		return new LinkedHashSet<>(MapSearchPanelItemModel.SCALAR_ITEMS_TO_SHOW);
	}

	@Override
	public ResultBeanItem convertRBItemTOToBeExported(final ResultBeanItem rbItem, final boolean isCsv) {
		final ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
		// A null from the parent conversion is passed straight back, and no extra columns are
		// added.
		if(newRbItem == null) {
			return newRbItem;
		}
		
		// The cast sits outside the try, so an item that is not a MapTO throws to the caller.
		final MapTO map = (MapTO)rbItem;
		final ReleaseTO release = map.getRelease();
		// The three columns are set in order inside one try. If one of them fails, for example
		// because the release is null, the error is logged, the later columns are skipped, the
		// earlier ones stay, and the row is still returned.
		try {
			// A release named X with date D becomes the text "X (D)"; if the date is a
			// java.util.Date, MessageFormat renders it in the default locale's short date and time
			// style.
			newRbItem.setAttribute(new LiteralItem("RELEASE", LiteralType.STRING), MessageFormat.format("{0} ({1})", release.getName(), release.getDate()));
			newRbItem.setAttribute(new LiteralItem("PRODUCT CATEGORY", LiteralType.STRING), map.getProvenance().getName());
			newRbItem.setAttribute(new LiteralItem("TYPE", LiteralType.STRING), PlaUtils.getMapType(rbItem).getLabel());			
		} catch (final Exception e) {
			ResultsMapsView.logger.error("[ResultsMapsView.convertRBItemTOToBeExported] Exception", e);
		}
		
		return newRbItem;
	}
	
}

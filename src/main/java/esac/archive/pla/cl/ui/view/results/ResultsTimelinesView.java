/*
 * Specializes the results view for timeline results. The tabular renderer follows the inherited
 * format flag. When results exist, the pagination bars carry send and save buttons. Sub-queries
 * run through ActionHandler.doExecuteQuery. Export uses an ordered copy of the scalar items that
 * TimelinesSearchModel displays. Each exported row is the superclass conversion plus three things:
 * the OD number and the formatted UTC start and end times when the timeline has an OD, and a TYPE
 * label mapped from the timeline's type name through Constants.TimelineType.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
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
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.tabular.JTableTimelinesResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableTimelinesResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * <p>
 * Results for timelines.
 * </p>
 * 
 */
public class ResultsTimelinesView extends ResultsView {
	
	/* ================================================================================ */
	
	/* Constants */
	
	private static final long serialVersionUID = -5249752229143974399L;
	
	/* ================================================================================ */
	
	/* Fields */
	
	private static final Logger logger = Utils.getLogger(ResultsTimelinesView.class);
	
	/* ================================================================================ */
	/* Constructors */
	
	public ResultsTimelinesView(final UIPla mainObject, final ResultViewSignature viewSignature,
			final QueryBean queryBean, final ResultBean resultBean) {
		// Delegates directly to the four-argument superclass constructor.
		super(mainObject, viewSignature, queryBean, resultBean);
	}
	
	/* ================================================================================ */
	/* BEGIN ABSTRACT METHOD IMPLEMENTATION */
	
	/**
	 * <p>
	 * Tabular component.
	 * </p>
	 *
	 * @return {@link TableTimelinesResultsView}
	 */
	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		// Chooses the JTable-based or the other timelines renderer from the inherited format flag.
		// Both receive the controller and this view.
		return isJTableFormat() ? new JTableTimelinesResultsView(getCastedMainObject(), this)
				: new TableTimelinesResultsView(getCastedMainObject(), this);
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom top result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewTopPaginationItem() {
		// getResults() is checked for null before size(). For null or empty results the bar is
		// built from a null icon list, without send or save buttons.
		if ((getResults() != null) && (getResults().size() > 0)) {
			final List<JComponent> icons = new LinkedList<JComponent>();
			// The LinkedList keeps the icons in the order send, then save.
			icons.add(this.createSendButton());
			icons.add(this.createSaveButton());
			return createPaginationItem(icons);
		} else {
			return createPaginationItem(null);
		}
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom bottom result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewBottomPaginationItem() {
		// Rebuilds through the top builder, so the bottom bar follows the same results check and
		// gets its own buttons.
		return getNewTopPaginationItem();
	}
	
	/* ================================================================================ */
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.pla.cl.ui.view.results.ResultsView#invokeSubQuery(esac.
	 * archive.absi.modules.common.querybean.QueryBean,
	 * esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)
	 */
	@Override
	protected ResultBean invokeSubQuery(final QueryBean query, final UserTO userTO) throws UIArchiveException {
		// Unlike the sources view, the sub-query goes through the generic doExecuteQuery with true
		// and null as its second and third arguments. Its ResultBean is returned directly, and a
		// UIArchiveException propagates.
		return ActionHandler.doExecuteQuery(query, true, null, userTO);
	}
	
	/* ------------------------------------------------------------ */
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.pla.cl.ui.view.results.ResultsView#getScalarItemsToExport(
	 * )
	 */
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// A new LinkedHashSet preserves the model's column order and keeps callers from modifying
		// the shared SCALAR_ITEMS_TO_SHOW constant.
		Set<ScalarItem> scalarItems = new LinkedHashSet<ScalarItem>(TimelinesSearchModel.SCALAR_ITEMS_TO_SHOW);
		return scalarItems;
	}
	
	/* ================================================================================ */
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.pla.cl.ui.view.results.ResultsView#convertRBItemTOToBeExported
	 * (esac.archive.absi.modules.common.resultbean.ResultBeanItem, boolean)
	 */
	@Override
	public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean isCsv) {
		// The superclass performs the base conversion. The timeline-specific columns are only
		// added to a non-null result.
		ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
		
		// A null base conversion is returned unchanged.
		if (newRbItem == null) {
			return newRbItem;
		}
		
		// Extract OD information to show.
		ODTO od = ((TimelineTO) rbItem).getOd();
		// The cast on the line above assumes a TimelineTO and throws ClassCastException outside
		// any try block. An absent OD is allowed: when it is null, none of the three OD columns
		// are set.
		if (od != null) {
			
			// The OD number is stored as returned by the OD. The start and end times below go
			// through PlaUtils.formatDate instead.
			newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER),
					od.getOdNumber());
			newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().OD.START_TIME_UTC),
					PlaUtils.formatDate(od.getStartTimeUtc()));
			newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().OD.END_TIME_UTC),
					PlaUtils.formatDate(od.getEndTimeUtc()));
		}
		// Special conversion for certain fields.
		try {
			
			// Looks up the TimelineType matching the timeline's type name and stores its label in
			// a string literal column named TYPE. The OD columns are set before this try block, so
			// they remain even if this step fails.
			newRbItem.setAttribute(new LiteralItem("TYPE", LiteralType.STRING),
					Constants.TimelineType.getToiByName(((TimelineTO) rbItem).getType()).getLabel());
			
		} catch (Exception e) {
			// Any exception from the lookup, getLabel or setAttribute is only logged. The row is
			// still returned without a TYPE column.
			logger.error("[ResultsTimelinesView.convertRBItemTOToBeExported]Exception", e);
		}
		
		// The returned item holds the base conversion plus whichever OD and TYPE columns were set
		// successfully.
		return newRbItem;
	}
}

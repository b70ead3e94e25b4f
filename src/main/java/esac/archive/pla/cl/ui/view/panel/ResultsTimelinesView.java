/*
 * Builds the results panel for timeline queries by overriding ResultsView hooks. It picks a
 * tabular content view from the entity the query selects and the table format, and adds send and
 * save buttons to pagination when there are results. Sub-queries run through ActionHandler. Rows
 * being exported get the OD number, the UTC start and end times, and a timeline type column.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.TimelinesSearchModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableHKeepingTimelinesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableScienceTimelinesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableTimelinesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableHKeepingTimelinesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableScienceTimelinesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableTimelinesResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ResultsTimelinesView extends ResultsView {
	private static final long serialVersionUID = -5249752229143974399L;
	private static final Logger logger = Utils.getLogger(ResultsTimelinesView.class);

	public ResultsTimelinesView(final UIPla mainObject, final ResultViewSignature viewSignature, final QueryBean query,
			final ResultBean results) {
		super(mainObject, viewSignature, query, results);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		// The query's first selection item must be an EntityItem; an empty selection or another
		// item type makes this line throw.
		final String entity = ((EntityItem) this.getQuery().getSelectionItems().get(0)).getEntityName();
		// Science and housekeeping timelines each get a dedicated view, and any other entity falls
		// back to the generic timelines view. In every branch isJTableFormat chooses between the
		// JTable and the plain table variant.
		if (entity.equals(PLAModel.getInstance().SCIENCE_DATA_TIMELINE.getEntityName())) {
			return this.isJTableFormat() ? new JTableScienceTimelinesResultsView(this.getCastedMainObject(), this)
					: new TableScienceTimelinesResultsView(this.getCastedMainObject(), this);
		} else if (entity.equals(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE.getEntityName())) {
			return this.isJTableFormat() ? new JTableHKeepingTimelinesResultsView(this.getCastedMainObject(), this)
					: new TableHKeepingTimelinesResultsView(this.getCastedMainObject(), this);
		} else {
			return this.isJTableFormat() ? new JTableTimelinesResultsView(this.getCastedMainObject(), this)
					: new TableTimelinesResultsView(this.getCastedMainObject(), this);
		}
	}

	@Override
	protected String getTabularResultsViewTitle() {
		return this.getViewSignature().getGeneralNameItem();
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		// With null or empty results the pagination bar is built with no icons, so there is
		// nothing to send or save.
		if ((this.getResults() != null) && (this.getResults().size() > 0)) {
			final List<JComponent> icons = new LinkedList<JComponent>();
			icons.add(this.createSendButton());
			icons.add(this.createSaveButton());
			return this.createPaginationItem(icons);
		} else {
			return this.createPaginationItem(null);
		}
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		// The bottom bar follows the same rule as the top one: send and save buttons only when
		// results exist.
		return this.getNewTopPaginationItem();
	}

	@Override
	protected ResultBean invokeSubQuery(final QueryBean query, final UserTO user) throws UIArchiveException {
		return ActionHandler.doExecuteQuery(query, user);
	}

	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// Wrapping the model's scalar items in a LinkedHashSet keeps their order and drops
		// duplicates, and changes to the returned set do not touch
		// TimelinesSearchModel.SCALAR_ITEMS_TO_SHOW.
		return new LinkedHashSet<ScalarItem>(TimelinesSearchModel.SCALAR_ITEMS_TO_SHOW);
	}

	@Override
	public ResultBeanItem convertRBItemTOToBeExported(final ResultBeanItem rbItem, final boolean isCsv) {
		final ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
		// A null from the superclass is passed straight back before any cast or extra columns are
		// added.
		if (newRbItem == null) {
			return newRbItem;
		}

		// OD Number, START TIME UTC and END TIME UTC
		final ODTO od = ((TimelineTO) rbItem).getOd();
		// Items without an OD are exported without the OD number and time columns rather than
		// failing.
		if (od != null) {
			newRbItem.setAttribute(
					AttributeItem.wrapAttribute(PLAModel.getInstance().OD.OD_NUMBER), od.getOdNumber());
			newRbItem.setAttribute(
					AttributeItem.wrapAttribute(PLAModel.getInstance().OD.START_TIME_UTC),
					PlaUtils.formatDate(od.getStartTimeUtc()));
			newRbItem.setAttribute(
					AttributeItem.wrapAttribute(PLAModel.getInstance().OD.END_TIME_UTC),
					PlaUtils.formatDate(od.getEndTimeUtc()));
		}

		// Timeline type
		try {
			// The type is stored under a literal "TYPE" column. If getTimelineType throws, the
			// error is logged and the item is still returned without that column.
			newRbItem.setAttribute(
					new LiteralItem("TYPE", LiteralType.STRING),
					PlaUtils.getTimelineType(rbItem));
		} catch (final Exception e) {
			ResultsTimelinesView.logger.error("[ResultsTimelinesView.convertRBItemTOToBeExported]Exception", e);
		}

		return newRbItem;
	}
}

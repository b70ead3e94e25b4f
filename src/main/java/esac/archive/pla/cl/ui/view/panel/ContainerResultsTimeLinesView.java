/*
 * Gathers timeline results into a single main-tab view, one tab per non-empty query result.
 * Construction does all the work: after storing the map, it calls createSubTabResults. That method
 * builds a ResultsTimelinesView per usable result and names the tab House Keeping or Science Data
 * from the query's first selected entity. It then either attaches and shows the view or reports an
 * empty result.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class ContainerResultsTimeLinesView extends AbstractView {

	/**
	 * Logger associated to this class.
	 */
	private static final Logger logger = Utils
	.getLogger(ContainerResultsTimeLinesView.class);

	private static final long serialVersionUID = 1759189116419819402L;

	private JTabbedPane mainTabbedPane;

	private Map<QueryBean, ResultBean> resultBean;

	private ResultViewSignature viewSignature;

	protected static CellConstraints cc = new CellConstraints();

	public ContainerResultsTimeLinesView(UIPla mainObject,
			ResultViewSignature viewSignature,
			Map<QueryBean, ResultBean> resultBean) {
		super(mainObject, viewSignature.getNameItem());

		this.resultBean = resultBean;
		this.viewSignature = viewSignature;

		// createSubTabResults uses mainTabbedPane, so initViewComponent must already have created
		// it by this point.
		createSubTabResults();
	}

	public Component initViewComponent() {
		// Initialisation of View
		JPanel mainPanel = new JPanel(new FormLayout("pref:grow",
		"fill:pref:grow"));
		mainPanel.add(mainTabbedPane = new JTabbedPane(), cc.xy(1, 1));
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	public void createSubTabResults() {

		int activeTabs = 0;
		// Get the results view
		for (QueryBean query : resultBean.keySet()) {
			ResultBean tabResult = resultBean.get(query);

			// Null or empty results get no tab and are not counted in activeTabs.
			if ((tabResult != null) && (tabResult.size() != 0)) {
				ResultsView newResultsView = null;
				// JTabbedPane.add(String, Component) adds a tab with that title, for example
				// Timeline House Keeping.
				mainTabbedPane.add(MessageFormat
						.format("Timeline {0}", new Object[] { getTabName(query) }),
						newResultsView = new ResultsTimelinesView(
								getCastedMainObject(), viewSignature, query,
								resultBean.get(query)));
				newResultsView.doPostQuery(Boolean.FALSE);
				activeTabs++;
			}
		}

		// If no query returned rows, the view is never added or shown, and only an error dialog
		// appears.
		if (activeTabs > 0) {
			doPostPaint();
		} else {
			PlaViewUtils.showError(new UIArchiveException("empty.result"),
					"Building View", getParentFrame());
		}
	}

	public void doPostPaint() {
		// Associate the view with the MainTab view
		boolean flagIsTab = getCastedMainObject().existsView(
				viewSignature.getNameItem());
		// Adding only when no view of this name exists avoids a duplicate main tab, and the view
		// is shown either way.
		if (!flagIsTab) {
			getCastedMainObject().getMainTab().addTab(this);
		}
		getCastedMainObject().showView(this);
		getCastedMainObject().updateCloseAllResultViewsButton();
	}

	/**
	 * Get the casted UIPla mainObject.
	 * 
	 * 
	 * @return UIPla
	 */
	public UIPla getCastedMainObject() {
		return (UIPla) super.getMainObject();
	}

	/**
	 * The first selection item is expected to be an EntityItem. An entity name equal to the
	 * housekeeping timeline entity's gives House Keeping, and any other entity gives Science Data.
	 */
	private String getTabName(QueryBean query) {
		Object item = null;
		if (!(query != null
				&& query.getSelectionItems() != null
				&& query.getSelectionItems().size() != 0 && (item = query
						.getSelectionItems().get(0)) instanceof EntityItem)) {
			logger.error("[ContainerResultsTimeline] QueryBean invalid!");
		}
		return ((EntityItem) item)
				.getEntityName()
				.equals(PLAModel.getInstance().HOUSE_KEEPING_TIMELINE
						.getEntityName()) ? "House Keeping" : "Science Data";
	}
}

/*
 * Puts one documents result view per query into a single main-tab view. The constructor stores the
 * query-to-result map and registers the results toolbar under the view's name. initViewComponent
 * must run before doPostQuery, which builds a ResultsDocumentsView per entry, titles it by
 * document kind, and then attaches and shows the view through the UIPla controller.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.results.ResultsDocumentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;

import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ContainerResultsDocumentsView extends AbstractView {

	/**
	 * Attributes
	 */
	private static final long serialVersionUID = -6096176940811900163L;

	private JTabbedPane mainTabbedPane;

	/**
	 * Keyed by query; each value is cast to ResultBean when it is read.
	 */
	private Map<QueryBean, IResultBean> resultBean;

	private ResultViewSignature viewSignature;

	private JPanel mainPanel;

	protected static CellConstraints cc = new CellConstraints();

	/**
	 * Constructor.
	 * 
	 * 
	 * @param mainObject
	 * @param viewSignature
	 * @param resultBean
	 */
	public ContainerResultsDocumentsView(UIPla mainObject,
			ResultViewSignature viewSignature,
			Map<QueryBean, IResultBean> resultBean) {
		super(mainObject, viewSignature.getNameItem());

		this.resultBean = resultBean;
		this.viewSignature = viewSignature;

		getCastedMainObject().setResultsToolbarListener(
				viewSignature.getNameItem());
	}

	/**
	 * Initialize the view.
	 */
	public Component initViewComponent() {

		mainPanel = new JPanel(new FormLayout("pref:grow", "fill:pref:grow"));
		mainTabbedPane = new JTabbedPane();
		// The tabbed pane is created but not added here; doPostQuery decides whether the pane or
		// its single tab goes into mainPanel.
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * Builds a results tab per query and shows the view.
	 */
	public void doPostQuery() {

		// Get the Results Views
		ResultsView resultsView = null;
		String nameTabView = null;

		for (QueryBean query : resultBean.keySet()) {
			nameTabView = getNameTab((ResultBean) resultBean.get(query));
			resultsView = new ResultsDocumentsView(getCastedMainObject(),
					viewSignature, query, (ResultBean) resultBean.get(query));
			mainTabbedPane.addTab(nameTabView, resultsView);
			resultsView.doPostQuery(Boolean.FALSE);
		}
		// A single result is shown without the tabbed pane
		mainPanel.add(
				resultBean.size() > 1 ? mainTabbedPane : mainTabbedPane
						.getComponent(0), cc.xy(1, 1));

		// Post paint
		doPostPaint();
	}

	/**
	 * Map documents are checked before catalogue documents, and a result that is neither is titled
	 * Documents.
	 */
	private String getNameTab(ResultBean result) {
		return (PlaUtils.isMapDocument(result)) ? "Map documents"
				: (PlaUtils.isCatalogDocument(result)) ? "Catalogue documents"
						: "Documents";
	}

	/**
	 * Perform operations after the execution of the query.
	 */
	private void doPostPaint() {

		// Associate the view with the MainTab view
		boolean flagIsTab = getCastedMainObject().existsView(
				viewSignature.getNameItem());
		// The view is added to the main tab only when no view with this name exists yet, and it is
		// shown either way, so running this again adds no duplicate tab.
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
}

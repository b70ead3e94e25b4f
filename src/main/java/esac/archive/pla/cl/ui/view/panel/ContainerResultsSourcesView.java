/*
 * Shows a query's results split by one grouping attribute, with one catalogue tab per group. The
 * map is keyed by the grouping value as text. For each key, doPostQuery builds a
 * ResultsSourcesView whose query is the original query narrowed to that group. It then adds the
 * container to the main tab and shows it. initViewComponent must have run first, because it
 * creates the tabbed pane that doPostQuery fills.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ContainerResultsSourcesView extends AbstractView {

	/**
	 * Attributes
	 */
	private static final long serialVersionUID = -6096176940811900163L;

	private JTabbedPane mainTabbedPane;

	private Map<String, IResultBean> resultBean;

	/**
	 * Never changed here; each group's query is a clone of it with one condition added.
	 */
	private QueryBean originalQueryBean;

	private ResultViewSignature viewSignature;

	/**
	 * The attribute each tab is restricted on; its literal type is used to type the group value in
	 * the added condition.
	 */
	private Attribute groupingAttr;

	protected static CellConstraints cc = new CellConstraints();

	/**
	 * Constructor.
	 * 
	 * 
	 * @param mainObject
	 * @param viewSignature
	 * @param queryBean
	 * @param resultBean
	 * @param groupingAttr
	 */
	public ContainerResultsSourcesView(UIPla mainObject,
			ResultViewSignature viewSignature, QueryBean queryBean,
			Map<String, IResultBean> resultBean, Attribute groupingAttr) {
		super(mainObject, viewSignature.getNameItem());
		this.resultBean = resultBean;
		originalQueryBean = queryBean;
		this.viewSignature = viewSignature;
		this.groupingAttr = groupingAttr;
	}

	/**
	 * Initialize the view.
	 */
	public Component initViewComponent() {
		// Initialisation
		JPanel mainPanel = new JPanel(new FormLayout("pref:grow",
				"fill:pref:grow"));
		mainPanel.add(mainTabbedPane = new JTabbedPane(), cc.xy(1, 1));
		return ViewUtils.getScrollablePanel(mainPanel);
	}

	/**
	 * Builds a catalogue tab per grouping value and shows the view.
	 */
	public void doPostQuery() {
		try {
			// Get the Results Views
			ResultsView newResultsView = null;

			for (String panelName : resultBean.keySet()) {
				// The tab title is the key followed by Catalogue, so a key of A gives A Catalogue;
				// the new view is assigned inside the addTab argument and populated right after.
				mainTabbedPane
						.addTab(MessageFormat.format("{0} Catalogue",
								new Object[] { panelName }),
								newResultsView = new ResultsSourcesView(
										getCastedMainObject(),
										viewSignature,
										getGroupedByQueryBean(panelName),
										(ResultBean) resultBean.get(panelName)));
				newResultsView.doPostQuery(Boolean.FALSE);
			}
			// Post paint
			doPostPaint();
		} catch (InvalidLiteralItemException e) {
			PlaViewUtils.showError(e, "Building ContainerResultSource View",
					getParentFrame());
		}
	}

	/**
	 * Perform operations after the execution of the query.
	 */
	private void doPostPaint() {
		// Associate the view with the MainTab view
		boolean flagIsTab = getCastedMainObject().existsView(
				viewSignature.getNameItem());
		// Adding only when no view of this name exists keeps a second run from duplicating the
		// main tab, and the view is shown either way.
		if (!flagIsTab) {
			getCastedMainObject().getMainTab().addTab(this);
		}
		getCastedMainObject().showView(this);
		getCastedMainObject().updateCloseAllResultViewsButton();
	}

	/**
	 * Copies the original query adding an equality condition on the grouping
	 * attribute.
	 */
	private QueryBean getGroupedByQueryBean(Object groupByValue)
			throws InvalidLiteralItemException {
		QueryBean modifiedQueryBean = (QueryBean) originalQueryBean.clone();

		Condition groupByCondition = new Comparison(Comparison.Type.EQ,
				AttributeItem.wrapAttribute(groupingAttr), new LiteralItem(
						groupByValue, groupingAttr.getLiteralType()));

		modifiedQueryBean
				.setSearchFilter(QueryBeanFactory
						.convertConditionListToCondition(
								originalQueryBean.getSearchFilter(),
								groupByCondition, true));
		return modifiedQueryBean;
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

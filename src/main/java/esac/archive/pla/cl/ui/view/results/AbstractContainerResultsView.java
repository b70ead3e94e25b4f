/*
 * Shows the result of one search query inside a titled panel that sits in a scrollable wrapper.
 * initViewComponent must build the panel before doPostQuery fills it. When the ResultWrapper is
 * not grouped, doPostQuery adds a single ResultsView. When it is grouped, it adds a tabbed pane
 * with the tabs on the left and one ResultsView for each non-empty group; each group's view gets a
 * copy of the query narrowed by an equality condition on the grouping attribute. doPostPaint then
 * registers the view as a main tab if it is not there yet, shows it and sets its title. Subclasses
 * choose the concrete ResultsView and may change the grouped query, the tab titles, the view title
 * and how the view is shown.
 */
package esac.archive.pla.cl.ui.view.results;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.component.TitledPanel;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class AbstractContainerResultsView extends AbstractView {

	private static final long serialVersionUID = -4609768413224681342L;

	private JTabbedPane mainTabbedPane;
	private ResultWrapper resultWrapper;
	private QueryBean originalQueryBean;
	private ResultViewSignature viewSignature;

	/**
	 * Together with mainTabbedPane, this holds the content added by the last doPostQuery so the
	 * next call can remove it first.
	 */
	private ResultsView newResultsView;
	private TitledPanel containerPanel;

	/**
	 * A single shared instance: cc.xy(1, 1) sets its fields and returns the same object, so each
	 * result is passed straight to add.
	 */
	protected static CellConstraints cc = new CellConstraints();

	public AbstractContainerResultsView(
			UIPla mainObject,
			ResultViewSignature viewSignature,
			QueryBean queryBean,
			ResultWrapper resultWrapper) {

		super(mainObject, viewSignature.getNameItem());

		this.resultWrapper = resultWrapper;
		this.originalQueryBean = queryBean;
		this.viewSignature = viewSignature;
	}

	/**
	 * Leaves the query and the wrapper null, so update must supply them before doPostQuery runs.
	 */
	public AbstractContainerResultsView(UIPla mainObject,
			ResultViewSignature viewSignature) {
		this(mainObject, viewSignature, null, null);
	}

	/**
	 * Replaces the query and results to be shown; nothing is redrawn until doPostQuery is called
	 * again.
	 */
	public void update(QueryBean queryBean, ResultWrapper resultWrapper,
			Observer observer) {
		this.resultWrapper = resultWrapper;
		this.originalQueryBean = queryBean;

		if (observer != null)
			this.attach(observer);

	}

	public Component initViewComponent() {

		JPanel wrapperTitledPanel = new JPanel(new FormLayout(
				"fill:pref:grow", "fill:pref:grow"));

		this.containerPanel = new TitledPanel(null, new FormLayout(
				"fill:pref:grow", "fill:pref:grow"));

		wrapperTitledPanel.add(this.containerPanel, cc.xy(1, 1));

		return ViewUtils.getScrollablePanel(wrapperTitledPanel);
	}

	/**
	 * Clearing the previous content first keeps a query run again after update from stacking a
	 * second result panel in the same cell.
	 */
	public void doPostQuery() throws InvalidLiteralItemException {
		this.containerPanel.remove(this.newResultsView);
		this.containerPanel.remove(this.mainTabbedPane);
		this.containerPanel.revalidate();
		this.containerPanel.repaint();

		if (!this.resultWrapper.groupedResults()) {
			this.newResultsView = getResultsView(this.originalQueryBean,
					this.resultWrapper.getResultBean());
			this.newResultsView.doPostQuery(false);
			this.containerPanel.add(this.newResultsView, cc.xy(1, 1));

		} else {
			this.mainTabbedPane = new JTabbedPane();
			this.mainTabbedPane.setTabPlacement(JTabbedPane.LEFT);

			ArrayList<Object> keys = new ArrayList<Object>(
					this.resultWrapper.getGroupedResultBean().keySet());
			// Sorting the group keys makes the tab order follow the comparator, not the iteration
			// order of the map.
			Collections.sort(keys, getGroupingAttrComp());

			int index = 0;
			for (Object groupedKey : keys) {
				
				ResultBean resultBean = (ResultBean) this.resultWrapper.getGroupedResultBean()
						.get(groupedKey);
				// Null or empty groups get no tab and do not advance index.
				if (resultBean == null || resultBean.size() == 0)
					continue;

				ResultsView newResultsView = null;

				QueryBean query = getGroupedByQueryBean(groupedKey, keys);
				String titleTab = getTitleTab(groupedKey);

				this.mainTabbedPane.addTab(titleTab,
						newResultsView = getResultsView(query, resultBean));

				// index counts only the tabs actually added and is incremented after use. The
				// first tab gets background colour 0 and the next one colour 1, even when an empty
				// group was skipped between them.
				this.mainTabbedPane.setBackgroundAt(index,
						new Color(ViewUtils.getColorBackgroundItemPanel(index++).getRGB()));
				newResultsView.doPostQuery(false);
			}
			
			// Every group was null or empty: the default view is shown, this view is closed and an
			// error is reported. It returns before doPostPaint, so the view is not shown or given
			// a title.
			if(index == 0){
				this.getCastedMainObject().showDefaultView();
				this.close();
				PlaViewUtils.showError(new UIArchiveException("empty.result"), "Search query",
						getParentFrame());
				return;
			}

			this.containerPanel.add(this.mainTabbedPane, cc.xy(1, 1));
		}

		this.containerPanel.revalidate();
		this.containerPanel.repaint();

		this.doPostPaint();
	}

	protected Comparator<Object> getGroupingAttrComp() {
		return PlaUtils.createGenericComparator();
	}
	

	abstract ResultsView getResultsView(QueryBean originalQuery,
			ResultBean resultBean);

	protected void doPostPaint() {

		// Flag indicating whether this view is already shown as a tab
		boolean flagIsTab = this.getCastedMainObject().existsView(
				this.viewSignature.getNameItem());
		if (!flagIsTab) {
			// Adding the view as a new tab
			this.getCastedMainObject().getMainTab().addTab(this);
		}

		// Showing the search panel as query result
		this.getCastedMainObject().showView(this);

		this.getMainPanel().setTitle(this.getTitleView());
	}

	/**
	 * Works on a clone of the original query so the stored query keeps its filter. For a grouping
	 * attribute A and key v, the clone's filter becomes the original filter AND (A = v), with the
	 * literal typed by A's literal type.
	 */
	protected QueryBean getGroupedByQueryBean(Object groupByValue,
			List<Object> allGroupByValues) throws InvalidLiteralItemException {

		QueryBean modifiedQueryBean = (QueryBean) this.originalQueryBean
				.clone();

		Condition groupByCondition = new Comparison(Comparison.Type.EQ,
				AttributeItem.wrapAttribute(this.resultWrapper
						.getGroupingAttribute().getAttr()), new LiteralItem(
						groupByValue, this.resultWrapper
								.getGroupingAttribute().getAttr()
								.getLiteralType()));

		// All conditions combined by AND
		modifiedQueryBean.setSearchFilter(QueryBeanFactory
				.convertConditionListToCondition(this.originalQueryBean
						.getSearchFilter(), groupByCondition, true));

		return modifiedQueryBean;
	}

	protected String getTitleTab(Object groupedKey) {
		return groupedKey.toString();
	}
	
	/**
	 * For a grouped result the title is the general name, then " grouped by ", then the label of
	 * the grouping attribute; otherwise the general name is used alone.
	 */
	protected String getTitleView() {
		
		return this.resultWrapper.groupedResults() ?
			MessageFormat.format("{0} grouped by {1}",
					// Name of the user search query
					this.viewSignature.getGeneralNameItem(),
					// Label of the attribute used to group the results
					this.resultWrapper.getGroupingAttribute().getLabel()
					) : 
				// Default search panel title. It is the name of the search query
				this.viewSignature.getGeneralNameItem();
	}

	public UIPla getCastedMainObject() {
		return ((UIPla) this.getMainObject());
	}

	public ResultViewSignature getViewSignature() {
		return this.viewSignature;
	}

	public ResultWrapper getResultWrapper() {
		return this.resultWrapper;
	}

	protected TitledPanel getMainPanel() {
		return this.containerPanel;
	}
	
	public QueryBean getOriginalQueryBean() {
		return this.originalQueryBean;
	}
}

package esac.archive.pla.cl.ui.view.results;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.tabular.JTableFilesResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableFilesResultsView;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXTaskPane;

/**
 * <p>
 * Results for supplementary data.
 * </p>
 * 
 */
public class ResultsSupDataView extends ResultsView {
	
	private static final long serialVersionUID = -2765936989224343524L;
	
	/* ================================================================================ */
	/* Constructors */
	
	public ResultsSupDataView(final UIPla mainObject, final ResultViewSignature viewSignature,
			final QueryBean queryBean, final ResultBean resultBean) {
		// Minimize and undock are turned off right after construction, so this window always stays
		// inside the main layout.
		super(mainObject, viewSignature, queryBean, resultBean);
		// This view cannot be externalized.
		getWindowProperties().setMinimizeEnabled(false);
		getWindowProperties().setUndockEnabled(false);
	}
	
	/* ================================================================================ */
	/* BEGIN ABSTRACT METHOD IMPLEMENTATION */
	
	/**
	 * <p>
	 * Tabular component.
	 * </p>
	 *
	 * @return {@link TableFilesResultsView}
	 */
	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		return isJTableFormat() ? new JTableFilesResultsView(getCastedMainObject(), this)
				: new TableFilesResultsView(getCastedMainObject(), this);
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Create an specific window to show the supplementary data.
	 * </p>
	 * 
	 * @param contentPanel the content to wrap
	 * @return a scrollable panel holding the content
	 */
	@Override
	protected Component createContainerPanel(Component contentPanel) {
		// Create a JXTaskPane instead of a simple JPanel.
		JXTaskPane mainPanel = new JXTaskPane();
		// A single growing cell lets the content fill the task pane in both directions.
		mainPanel.setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		// Uses the inherited cell constraints. Cell (1,1) is the only cell in this layout.
		mainPanel.add(contentPanel, cc.xy(1, 1));
		mainPanel.setTitle("Supplementary data");
		// The task pane is wrapped in a scrollable panel, so large content scrolls instead of
		// stretching the window.
		return ViewUtils.getScrollablePanel(mainPanel);
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom top result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewTopPaginationItem() {
		// Always passes an empty, non-null list, so there are never toolbar buttons, whatever the
		// result count.
		return createPaginationItem(new LinkedList<JComponent>());
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom bottom result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewBottomPaginationItem() {
		// The bottom bar is built the same way and has no buttons either.
		return getNewTopPaginationItem();
	}
	
	/* ------------------------------------------------------------ */
	
	/* BEGIN QUERY EVENTS */
	@Override
	public void doAssociatedExecuteQuery(ResultsView resultsView) throws ActionException {
		// The resultsView argument is ignored. The main object shows the supplementary data again
		// for this view's own query.
		getCastedMainObject().doShowSupplementaryData(getQuery());
	}
	/* END QUERY EVENTS */
	
	/* ================================================================================ */
}

/*
 * Specializes the generic results view for software query results. It chooses the tabular renderer
 * from the inherited format flag. It builds matching top and bottom pagination bars, which carry
 * send and save buttons only when there are results. For export, the column set is an ordered copy
 * of the scalar items that SoftwareSearchItemModel displays. Each exported row is the superclass
 * conversion plus a RELEASE literal built from the software item's release through PlaUtils.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.search.SoftwareSearchItemModel;
import esac.archive.pla.cl.ui.view.tabular.JTableSoftwaresResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableSoftwaresResultsView;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * <p>
 * Results for software.
 * </p>
 * 
 */
public class ResultsSofwareView extends ResultsView {
	
	private static final long serialVersionUID = -7735808801528676721L;
	
	/**
	 * Used only by the export conversion, to record failures while building the RELEASE label.
	 */
	private static final Logger logger = Utils.getLogger(ResultsSofwareView.class);
	
	/* ================================================================================ */
	/* Constructors */
	
	public ResultsSofwareView(final UIPla mainObject, final ResultViewSignature viewSignature,
			final QueryBean queryBean, final ResultBean resultBean) {
		// Delegates to the five-argument constructor with a null tabular format, so callers that
		// do not care about the format use this form.
		this(mainObject, viewSignature, queryBean, resultBean, null);
	}
	
	public ResultsSofwareView(final UIPla mainObject, final ResultViewSignature viewSignature,
			final QueryBean queryBean, final ResultBean resultBean, final Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);
	}
	
	/* ================================================================================ */
	/* BEGIN ABSTRACT METHOD IMPLEMENTATION */
	
	/**
	 * <p>
	 * Tabular component.
	 * </p>
	 *
	 * @return {@link TableSoftwaresResultsView}
	 */
	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		// The inherited isJTableFormat flag picks the JTable-based renderer or the other one. Both
		// receive the main controller and this view, so the renderer can reach back to the results
		// it displays.
		return isJTableFormat() ? new JTableSoftwaresResultsView(getCastedMainObject(), this)
				: new TableSoftwaresResultsView(getCastedMainObject(), this);
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom top result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewTopPaginationItem() {
		// The null check must come before size() to avoid a NullPointerException. With null or
		// zero results the bar gets a null icon list, so no send or save buttons appear.
		if ((getResults() != null) && (getResults().size() > 0)) {
			// A LinkedList keeps insertion order, so the icons are handed over as send first, then
			// save.
			final List<JComponent> icons = new LinkedList<JComponent>();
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
		// Calls the top builder again rather than sharing its result, so the bottom bar gets its
		// own components built by the same rule about empty results.
		return getNewTopPaginationItem();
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
		// Copying into a new LinkedHashSet keeps the model's iteration order. It also lets a
		// caller change the returned set without touching the shared SCALAR_ITEMS_TO_SHOW
		// constant.
		Set<ScalarItem> scalarItems = new LinkedHashSet<ScalarItem>(SoftwareSearchItemModel.SCALAR_ITEMS_TO_SHOW);
		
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
		// The superclass does the base conversion. Only its non-null result is extended here.
		ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
		
		// A null base conversion is returned as is, so no RELEASE column is added for items the
		// superclass yields nothing for.
		if (newRbItem == null) {
			return newRbItem;
		}
		
		// The cast assumes every exported item is a SoftwareTO. Any other type throws
		// ClassCastException here, outside the try block, so it reaches the caller.
		SoftwareTO software = (SoftwareTO) rbItem;
		
		// Add RELEASE information.
		try {
			// Adds a string literal column named RELEASE whose value is the label PlaUtils derives
			// from the release. Any exception from the label lookup or setAttribute is logged, and
			// the row is still returned without that column.
			newRbItem.setAttribute(new LiteralItem("RELEASE", LiteralType.STRING), PlaUtils.getReleaseInfoLabel(software.getRelease()));
		} catch (Exception e) {
			logger.error("[ResultsAncillaryDataView.convertRBItemTOToBeExported] Exception", e);
		}
		
		return newRbItem;
	}
}

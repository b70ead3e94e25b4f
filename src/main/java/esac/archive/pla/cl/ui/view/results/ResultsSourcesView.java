/*
 * Specializes the results view for source lists. The tabular renderer follows the inherited format
 * flag. When results exist, the pagination bars carry display, send and save buttons. Sub-queries
 * run through ActionHandler.doGetSources. The display button is bound by the method-name string
 * "doDisplayAllResults", so that public method and its ActionEvent signature must stay in step
 * with the string. Export skips the sources-entity attribute and keeps every other item.
 */
package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.tabular.JTableSourcesResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableSourcesResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * <p>
 * Results for Sources.
 * </p>
 * 
 */
public class ResultsSourcesView extends ResultsView {
	
	/* ================================================================================ */
	
	/* Constants */
	
	private static final long serialVersionUID = -5249752229143974399L;
	
	/* ================================================================================ */
	/* Constructors */
	
	public ResultsSourcesView(final UIPla mainObject, final ResultViewSignature viewSignature,
			final QueryBean queryBean, final ResultBean resultBean) {
		// Unlike the software view, there is no tabular-format constructor here; the four-argument
		// superclass constructor is used directly.
		super(mainObject, viewSignature, queryBean, resultBean);
	}
	
	/* ================================================================================ */
	/* BEGIN ABSTRACT METHOD IMPLEMENTATION */
	
	/**
	 * <p>
	 * Tabular component.
	 * </p>
	 *
	 * @return {@link TableSourcesResultsView}
	 */
	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		// Chooses the JTable-based or the other sources renderer from the inherited format flag.
		// Both receive the controller and this view.
		return isJTableFormat() ? new JTableSourcesResultsView(getCastedMainObject(), this)
				: new TableSourcesResultsView(getCastedMainObject(), this);
	}
	
	/* ------------------------------------------------------------ */
	
	/**
	 * <p>
	 * Custom top result pagination view.
	 * </p>
	 */
	@Override
	protected esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent getNewTopPaginationItem() {
		// getResults() is checked for null before size(). For null or empty results a null icon
		// list yields a bar without action buttons.
		if ((getResults() != null) && (getResults().size() > 0)) {
			final List<JComponent> icons = new LinkedList<JComponent>();
			// Order of insertion is display, then send, then save.
			icons.add(createDisplayButton());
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
	protected GlobalComponent getNewBottomPaginationItem() {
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
	protected ResultBean invokeSubQuery(final QueryBean intersectQueryBean, final UserTO userTO) throws UIArchiveException {
		// Forwards the intersect query and user to doGetSources with a null third argument, then
		// unwraps the ResultBean from what it returns. A UIArchiveException from the call
		// propagates to the caller.
		return ActionHandler.doGetSources(intersectQueryBean, userTO,
				null).getResultBean();
	}
	
	/* ================================================================================ */
	/* TOOLBAR BUTTONS */
	
	/**
	 * <p>
	 * Create the display button.
	 * </p>
	 * 
	 * @return the display button
	 */
	protected JButton createDisplayButton() {
		// Creates an icon button from display.png with the text "Display all results in map". It
		// targets this view and an empty argument array. The handler is named as a string, so
		// renaming doDisplayAllResults would not be caught by the compiler.
		return ComponentFactory.createIconButton(PlaUtils.getPathImage("display.png"),
				"Display all results in map", this, "doDisplayAllResults", new Object[0] );
	}
	
	/**
	 * <p>
	 * Display all results in map
	 * </p>
	 * 
	 * @param e the action event
	 */
	public void doDisplayAllResults(ActionEvent e) {
		// Passes the total item count from the pagination result bean, not the size of the current
		// page, together with the query and view title. getResults() must be non-null here, which
		// holds whenever the button was created, since it is only added when results exist.
		ActionResultsHandler.doDisplayAllResults(getCastedMainObject(), this, this.getQuery(),
				getResults().getPaginationRB().getCountItems(), getTitle());
	}
	
	/**
	 * <p>
	 * Export the indicated value.
	 * </p>
	 * 
	 * @param item the item to check
	 * 
	 */
	@Override
	protected Boolean exportItem(final ScalarItem item) {
		// Returns false only when the item is an AttributeItem equal to the SOURCES_ENTITY
		// attribute of the PLA model. Any other item, for example a LiteralItem, is exported.
		return !((item instanceof AttributeItem) && PLAModel.getInstance().SOURCE_LIST.SOURCES_ENTITY
				.equals(item));
	}
}

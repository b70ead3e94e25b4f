/*
 * Shows source search results, with a JTable or plain contents view and a title taken from the
 * signature's general name item. When results exist, both pagination bars offer a display-in-map
 * button ahead of send and save. Sub-queries go through
 * ActionHandler.doGetSourcesPlusThumbnailsAndDocs. The display button is bound by name to
 * doDisplayAllResults, which hands the query, total count and title to ActionResultsHandler.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.view.ActionResultsHandler;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableSourcesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableSourcesResultsView;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ResultsSourcesView extends ResultsView{

	private static final long serialVersionUID = -5249752229143974399L;

	public ResultsSourcesView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, ResultBean results) {
		// Uses the four-argument base constructor, so no tabular format is passed here.
		super(mainObject, viewSignature, query, results);
	}
	
	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		AbstractResultContentsView resultsTable = null;
		resultsTable = isJTableFormat() ? new JTableSourcesResultsView(getCastedMainObject(), this) : 
				new TableSourcesResultsView(getCastedMainObject(), this);
		return resultsTable;
	}
	
	@Override
	protected String getTabularResultsViewTitle() {
		// Unlike the other result views, the title does not depend on whether the signature is the
		// default one.
		return getViewSignature().getGeneralNameItem();
	}
	
	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		GlobalComponent pagItem;
		if (this.getResults()!= null && this.getResults().size() > 0){
			List<JComponent> icons = new LinkedList<JComponent>();
			// With results, the order is display, send, save; with none, the bar has no icons.
			icons.add(createDisplayButton());
			icons.add(createSendButton());
			icons.add(createSaveButton());
			pagItem = createPaginationItem(icons);
		}else{
			pagItem = createPaginationItem(null);
		}
		return pagItem;
	}
	
	@Override
	protected GlobalComponent getNewBottomPaginationItem() {
		return getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(QueryBean queryBySelection,
			UserTO userTO) throws UIArchiveException {
		//get sources + thumbnails + documents
		return ActionHandler.doGetSourcesPlusThumbnailsAndDocs(queryBySelection, userTO);
	}
	
	/**
	 * The button is bound to this view and the string "doDisplayAllResults", which must match the
	 * public method below.
	 */
	protected JButton createDisplayButton(){
		return 
				ComponentFactory.createIconButton(PlaUtils.getPathImage("display.png"), 
						"Display all results in map",
						this, "doDisplayAllResults");
	}

	/**
	 * Passes the total item count from the pagination data, not the size of the current page,
	 * together with the query and title.
	 */
	public void doDisplayAllResults(ActionEvent e){
		ActionResultsHandler.doDisplayAllResults(
				this.getCastedMainObject(),
				this,
				this.getQuery(), 
				this.getResults().getPaginationRB().getCountItems(), 
				this.getTitle());
	}
}

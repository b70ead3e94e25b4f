/*
 * Shows operational-file search results in a results panel, using either a JTable-based or a plain
 * table contents view depending on isJTableFormat. The title is fixed unless the view signature is
 * not the default one, in which case the signature's item name is used. The top and bottom
 * pagination bars each get their own send and save buttons, but only when there are results.
 * Sub-queries on a selection go through ActionHandler.doGetOpFilesPlusOdsAndDocs. Export starts
 * from the base conversion and adds the OD plus the file type's name and description.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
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
import esac.archive.pla.cl.ui.model.search.OpFilesSearchModel;
import esac.archive.pla.cl.ui.view.panel.tabular.JTableOpFilesResultsView;
import esac.archive.pla.cl.ui.view.panel.tabular.TableOpFilesResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ResultsOpFilesView extends ResultsView {

	private static final long serialVersionUID = -3597420173109593309L;

	private static final Logger logger = Utils.getLogger(ResultsOpFilesView.class);

	/**
	 * Delegates to the five-argument constructor with a null tabular format; what null selects is
	 * decided in ResultsView.
	 */
	public ResultsOpFilesView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, ResultBean results) {
		this(mainObject, viewSignature, query, results, null);
	}
	
	public ResultsOpFilesView(UIPla mainObject, ResultViewSignature viewSignature, QueryBean query, 
			ResultBean results, Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, query, results, tabularFormat);
	}

	@Override
	protected AbstractResultContentsView getNewTabularResultsView() {
		AbstractResultContentsView resultsTable = null;
		// Both contents views receive the main object and this view, so they can call back into it
		// for results and actions.
		resultsTable = isJTableFormat() ? new JTableOpFilesResultsView(getCastedMainObject(), this) :
				new TableOpFilesResultsView(getCastedMainObject(), this);
		return resultsTable;
	}
	
	@Override
	protected String getTabularResultsViewTitle() {
		String title =  "Operational Files"; 
		// A non-default signature replaces the fixed title with its own item name.
		if (!getViewSignature().isDefaultResultView()){
			title = getViewSignature().getNameItem();
		}
		return title;
	}
	
	@Override
	protected GlobalComponent getNewTopPaginationItem() {
		GlobalComponent pagItem;
		// Buttons appear only when results exist and hold at least one item; otherwise the bar is
		// built with no icons. The order is send, then save.
		if (this.getResults()!= null && this.getResults().size() > 0){
			List<JComponent> icons = new LinkedList<JComponent>();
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
		// Calls the top builder again rather than reusing its result, so the bottom bar gets
		// separate component instances, since a Swing component can have only one parent.
		return getNewTopPaginationItem();
	}
		
	@Override
	protected ResultBean invokeSubQuery(QueryBean queryBySelection,
			UserTO userTO) throws UIArchiveException {
		// The selection query and user are passed straight through; this view adds nothing to the
		// returned ResultBean.
		return ActionHandler.doGetOpFilesPlusOdsAndDocs(queryBySelection, userTO);
	}
	
	/**
	 * @see esac.archive.pla.cl.ui.view.panel.ResultsView#getScalarItemsToExport()
	 */
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// Returns a new LinkedHashSet built from the model's list, keeping its order, so callers
		// can change the set without touching OpFilesSearchModel.SCALAR_ITEMS_TO_SHOW.
		return new LinkedHashSet<ScalarItem>(OpFilesSearchModel.SCALAR_ITEMS_TO_SHOW);
	}
	
	/**
	 * @see esac.archive.pla.cl.ui.view.panel.ResultsView#convertRBItemTOToBeExported(esac.archive.absi.modules.common.resultbean.ResultBeanItem, boolean)
	 */
	@Override
	public ResultBeanItem convertRBItemTOToBeExported(ResultBeanItem rbItem, boolean formatCSV) {
		ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, formatCSV);
		// If the base conversion drops the item, nothing is added and null goes back to the
		// caller.
		if (newRbItem == null) { return newRbItem;}
		
		// The cast requires every exported item in this view to be an OperationalFileTO.
		OperationalFileTO opFile = (OperationalFileTO) rbItem;
		// A failure while finding the OD is only logged, so the row is still exported, just
		// without an OD value.
		try{
			String value = PlaUtils.getODAssociated(opFile);
			newRbItem.setAttribute(new LiteralItem("OD", LiteralType.STRING), value);
		}catch(Exception ex){
			logger.error("[ResultsOPFilesView.convertRBItemTOToBeExported] Exception", ex);
		}
		
		//OPERATIONAL FILE TYPE: NAME + DESCRIPTION
		newRbItem.setAttribute(AttributeItem.wrapAttribute(
				PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME), 
				opFile.getOperationalFileTypeTO().getName());
		// Like the name above, the description comes from getOperationalFileTypeTO() outside the
		// try block, so each exported file must have a file type set.
		newRbItem.setAttribute(AttributeItem.wrapAttribute(
				PLAModel.getInstance().OPERATIONAL_FILE_TYPE.DESCRIPTION), 
				opFile.getOperationalFileTypeTO().getDescription());
		return newRbItem;
	}
}

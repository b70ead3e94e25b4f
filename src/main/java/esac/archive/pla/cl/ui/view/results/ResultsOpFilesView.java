/*
 * Shows operational file results. The JTable flag picks the table widget, and both pagination bars
 * get send and save buttons once results exist. Sub-queries go through ActionHandler.doGetOpFiles.
 * Exported rows extend the parent's export with the associated OD and with the name and
 * description of the file's type. An optional tabular format can be given at construction and is
 * handed on to the parent.
 */
package esac.archive.pla.cl.ui.view.results;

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
import esac.archive.pla.cl.ui.view.tabular.JTableOpFilesResultsView;
import esac.archive.pla.cl.ui.view.tabular.TableOpFilesResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 *
 * ResultsOpFilesView: implementation of the ResultsView to display Operational files
 * 
 */

public class ResultsOpFilesView extends ResultsView {	
	
	private static final long serialVersionUID = -3597420173109593309L;
	private static final Logger logger = Utils.getLogger(ResultsOpFilesView.class);


	public ResultsOpFilesView(final UIPla mainObject, 
							  final ResultViewSignature viewSignature, 
							  final QueryBean queryBean,
							   final ResultBean resultBean) {
		// Callers that do not choose a format get a null one, which the parent constructor
		// receives as is.
		this(mainObject, viewSignature, queryBean, resultBean, null);
	}
	
	public ResultsOpFilesView(final UIPla mainObject, 
							  final ResultViewSignature viewSignature, 
							  final QueryBean queryBean,
							  final ResultBean resultBean,
							  final Constants.TabularFormat tabularFormat) {
		super(mainObject, viewSignature, queryBean, resultBean, tabularFormat);
	}

	@Override
    protected AbstractResultContentsView getNewTabularResultsView() {
		return (this.isJTableFormat()
	    		? new JTableOpFilesResultsView(this.getCastedMainObject(), this)
	    		: new TableOpFilesResultsView(this.getCastedMainObject(), this));
	}

	@Override
	protected GlobalComponent getNewTopPaginationItem() {		
		// Send and save buttons appear only when at least one result exists; otherwise null is
		// passed instead of an icon list.
		if (this.getResults() != null && this.getResults().size() > 0) {
			final List<JComponent> icons = new LinkedList<>();
			icons.add(this.createSendButton());
			icons.add(this.createSaveButton());
			
			return this.createPaginationItem(icons);
		} else {
			return this.createPaginationItem(null);
		}		
	}

	@Override
	protected GlobalComponent getNewBottomPaginationItem() {		
		// The bottom bar is built by the same code as the top one, so both carry the same buttons.
		return this.getNewTopPaginationItem();
	}
	
	@Override
	protected ResultBean invokeSubQuery(final QueryBean query, final UserTO user) throws UIArchiveException {
		// Only the ResultBean of the handler's response is kept, and null is passed as the third
		// argument.
		return ActionHandler.doGetOpFiles(query, user, null).getResultBean();
	}
	
	@Override
	public Set<ScalarItem> getScalarItemsToExport() {
		// The fixed columns come from OpFilesSearchModel, and the LinkedHashSet keeps their order.
		return new LinkedHashSet<ScalarItem>(OpFilesSearchModel.SCALAR_ITEMS_TO_SHOW);
	}

	@Override
	public ResultBeanItem convertRBItemTOToBeExported(final ResultBeanItem rbItem, final boolean isCsv) {
		final ResultBeanItem newRbItem = super.convertRBItemTOToBeExported(rbItem, isCsv);
		// A null from the parent conversion is returned unchanged, without the extra columns.
		if(newRbItem == null) {
			return newRbItem;
		}
		
		final OperationalFileTO opFile = (OperationalFileTO)rbItem;
		// If working out the OD fails, the error is logged and the row has no OD column, but the
		// file type columns below are still set.
		try {
			newRbItem.setAttribute(new LiteralItem("OD", LiteralType.STRING), PlaUtils.getODAssociated(opFile));
		} catch (final Exception e) {
			ResultsOpFilesView.logger.error("[ResultsOPFilesView.convertRBItemTOToBeExported] Exception", e);
		}
		// These two lines are outside the try, so an exception here, for example from a null file
		// type, reaches the caller.
		newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME), opFile.getOperationalFileTypeTO().getName());
		newRbItem.setAttribute(AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.DESCRIPTION), opFile.getOperationalFileTypeTO().getDescription());
		
		return newRbItem;
	}

}

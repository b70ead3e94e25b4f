/*
 * Shows software search results as a table with no detail panels. showShoppingButtons decides
 * whether the table has a shopping column, and the same flag is checked when the headers are built
 * and when each row is built, so the cells stay in line with the headers. Each row then has a
 * download button, the file name, the formatted size and a release label. createRetrievalElement
 * turns the current software item into a product retrieval request for a software file, keyed by
 * its software OID. The public methods that take an ActionEvent pass the item on to the superclass
 * actions.
 */
package esac.archive.pla.cl.ui.view.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.helper.RetrievalBeanFactory;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.SoftwareTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * View to show the results of the SW search.
 */
public class TableSoftwaresResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = -3094213642769858690L;


	/**
	 * Log
	 */
	private static final Logger logger = Utils.getLogger(TableSoftwaresResultsView.class);
	
	
	
	/**
	 * Creates the view
	 */
	public TableSoftwaresResultsView (UIPla mainObject, 
			ResultsView results) {
		
		super(mainObject, results);
		updateHeaderTable();
	}

	
	@Override
	public void initViewComponent() {
		// Row 1 holds the header panel, row 2 is a 2dlu gap, and row 3 holds the table across both
		// columns.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
	
		try {
			/* We create the table */
			setTable(createTable());
			
			/* results table */
			add(getTable().getComponent(),
					cc.xywh(1, 3, 2, 1));
			
			
			/* Headers panel (total number of items ..., and selection buttons) */
			add(createAuxHeaderTable(false), cc.xy(1, 1, "left, center"));
	
			
		} catch (UIArchiveException e) {
			// If table creation fails, no table is added; the error is logged and shown in a
			// dialog over the main frame.
			logger.error("[TableSoftwaresResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}

	}
	
	
	/**
	 * Creates the table with the contents
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		
		// Null is passed where the other views pass detail panels, so these rows have no
		// expandable overview. The shopping flag is passed on to the table as well.
		return new ArchiveTable(createTitleMap(), 
								createSchematicData(),
								getResultsViewContainer(),
								getOrderby(),
								null,
								showShoppingButtons().booleanValue());
	}
	
	
	private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		
        // When the flag is true, the shopping column comes first and its header button is stored
        // in the inherited field and registered; when it is false, the headers start at Download.
        if (showShoppingButtons()) {
	        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = this.createShoppingSelectedButton()));
	    	addHeaderButton(shoppingSelectedItemsButton);
        }

        titleMap.add(new TableHeaderModel("Download", false));
        
		
        // The data column order is File name, Size, Release, which matches the last three values
        // of each row.
        titleMap.add (new TableHeaderModel("File name", AttributeItem.wrapAttribute(PLAModel.getInstance().SOFTWARE.FILE_ID), 80));
        titleMap.add (new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().SOFTWARE.SIZE), 50));
        titleMap.add (new TableHeaderModel("Release", AttributeItem.wrapAttribute(PLAModel.getInstance().RELEASE.DATE), 80));
        
        return titleMap;
	}


	/**
	 * Create schematic data
	 * @return
	 * @throws UIArchiveException 
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		
		// Null or empty results give null row data rather than an empty list.
		if (getResults()!=null && getResults().size()!=0) {

			List<List<Object>> data = new ArrayList<List<Object>>();

			for (Object rbItem : getResults().getResultBeanItems()) {

				if (!(rbItem instanceof ResultBeanItem)) {
					logger.error("[TableSoftwaresresult] " + "Result contains items other than ResultBeanItem");
					throw new UIArchiveException("result.format.invalid");
				}
				ResultBeanItem item = (ResultBeanItem) rbItem;
			    
			    
				/* check if it is a SoftwareTO ResultBeanItem */
				if (!(rbItem instanceof SoftwareTO)) {
					logger.error("[TableSoftwaresresult] " + "Result contains items other than SoftwareTO");
					throw new UIArchiveException("result.format.invalid");
				}
				
				SoftwareTO file = (SoftwareTO) item;

				List<Object> values = new ArrayList<Object>();
				
				// This must follow the same flag as createTitleMap; otherwise every later cell
				// would sit under the wrong header.
				if (showShoppingButtons()) {
					values.add(createShoppingButton(item));
				}
				values.add(createDownloadButton(item));

				values.add(file.getFileId());
				// The raw size and release are turned into display text here, so the table holds
				// the formatted strings.
				values.add(PlaUtils.formatSize(file.getSize()));
				values.add(PlaUtils.getReleaseInfoLabel(file.getRelease()));
				
				data.add(values);
			}

			return data;
		}
		else
			return null;
	}
	

	

	/**
	 * Builds the retrieval element for the current item (must be SoftwareTO)
	 * @return RetrievalElement
	 */
	@Override
	protected RetrievalElement createRetrievalElement () {
		
		// The current result bean item must be a SoftwareTO, or this cast throws a
		// ClassCastException. Its software OID is the value stored under the SOFTWARE_OID
		// attribute in the request.
		Hashtable<String, Object> hashtable =
				RetrievalBeanFactory.createRetrievalElementHashtable(
						PlaRetrievalConstants.RetrievalType.PRODUCT,
						PlaRetrievalConstants.PlaProductType.SW_FILE,
						PLAModel.getInstance().SOFTWARE.SOFTWARE_OID,
						((SoftwareTO)getCurrentResultBeanItem()).getSoftwareOid());
		
		return new RetrievalElement(hashtable);
	}
	
	
	
	/**
	 * Forward method from button action event
	 * @param e
	 * @param resultbeanItem
	 */
	public void addToShoppingList (ActionEvent e, SoftwareTO resultbeanItem) {
		// The event is not used; the item is passed straight on to the superclass shopping list
		// action.
		super.addToShoppingList(resultbeanItem);
	}
	
	
	/**
	 * Forward method from button action event
	 * @param e
	 * @param resultbeanItem
	 */
	public void doDirectDownloadData (ActionEvent e, SoftwareTO resultbeanItem) {
		// The event is not used; the item is passed on to the superclass direct download action.
		super.doDirectDownloadData(resultbeanItem);
	}

	
}

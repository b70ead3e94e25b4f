/*
 * Builds the Swing results panel that lists operational file items in an ArchiveTable, with one
 * table row and one hidden detail panel per result item. The constructor refreshes the header and
 * sets the download level to FILE. initViewComponent then calls createTable, which joins three
 * lists built from the same result list: the column headers, the row values and the detail panels.
 * Each row holds empty send and save cells, a shopping button, a download button, and the file id,
 * size, OD and type. The download level kept here is read by createRetrievalElement whenever a
 * retrieval is built for the current item.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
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
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * It shows only the OperationalFiles
 */
public class TableOpFilesResultsView extends AbstractResultContentsView{

	/** Serial UID */
	private static final long serialVersionUID = 3079873749442601414L;
	/**
	 * Product level passed to RetrievalBeanFactory by createRetrievalElement; it starts as FILE
	 * from the constructor and changes only through setCurrentDownloadLevel.
	 */
	private PlaRetrievalConstants.OpFileProductType currentDownloadLevel;
		

	/** Class logger */
	private static final Logger logger = Utils.getLogger(TableOpFilesResultsView.class);

	/**
	 * The header table is refreshed first, then the download level is set to FILE, so
	 * createRetrievalElement has a level even if the user never picks one.
	 */
	public TableOpFilesResultsView(UIPla mainObject, ResultsView results) {
		super(mainObject, results);
		updateHeaderTable();
		
		//Default download level
		this.setCurrentDownloadLevel(PlaRetrievalConstants.OpFileProductType.FILE);
		
	}

	@Override
	public void initViewComponent() {
		// Two growing columns; the rows are the button row, a 2dlu gap and a growing, top-aligned
		// table row, so the table spans both columns in row 3 and the buttons sit left in row 1.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

		// If createTable throws, the error is logged and shown in the main frame, and neither the
		// table nor the button panel is added.
		try {
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));	//Add mainTable buttons
		} catch (UIArchiveException e) {
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}

	}

	@Override
	public Tabular createTable() throws UIArchiveException {
		// The header list and each row list must have the same length and order, and the overview
		// panels follow the result items' iteration order, one per row.
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(), createOverviewDataPanels());
	}

	/**
	 * The eight headers here match, position for position, the eight values each row gets in
	 * createSchematicData. The three header buttons are stored in the inherited fields and
	 * registered through addHeaderButton as they are created.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton()));
		addHeaderButton(sendButton);
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
		addHeaderButton(saveButton);
		titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton);
		titleMap.add(new TableHeaderModel("Download", false));
		titleMap.add(new TableHeaderModel("File Id", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.FILE), 80));
		titleMap.add(new TableHeaderModel("Size", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.SIZE), 50));
		titleMap.add(new TableHeaderModel("OD", 75));
		titleMap.add(new TableHeaderModel("Type", AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME), 40));
		return titleMap;
	}

	/**
	 * Returns null, not an empty list, when there are no results. The first item that is not an
	 * OperationalFileTO aborts the whole table with a UIArchiveException keyed
	 * "result.format.invalid".
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableOpFilesResult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			if (!(item instanceof OperationalFileTO)) {
				logger.error("[TableOpFilesResult] Result contains items other than OperationalFileTO");
				throw new UIArchiveException("result.format.invalid");
			}
			OperationalFileTO opFile = (OperationalFileTO) item;
			List<Object> values = new ArrayList<Object>();
			values.add(null);//'Selected' check box
			values.add(null);//'Save' column
			// Each row's shopping and download buttons are bound to that row's own
			// OperationalFileTO.
			values.add(createShoppingButton(opFile));
			values.add(createDownloadButton(opFile));
			values.add(opFile.getFileId());
			values.add(PlaUtils.formatSize(opFile.getSize()));
			values.add(PlaUtils.getODAssociated(opFile));
			// Shows "N/A" when the item has no file type object, instead of dereferencing null.
			values.add(opFile.getOperationalFileTypeTO() == null ? "N/A" : opFile.getOperationalFileTypeTO().getName());
			data.add(values);
		}
		return data;
	}

	/**
	 * Walks the result items in the same order as createSchematicData and passes a running index
	 * (0 for the first item, 1 for the second, and so on), which chooses each panel's background
	 * colour.
	 */
	private List<Component> createOverviewDataPanels() {
		List<Component> dataPanels = new ArrayList<Component>();
		int count = 0;
		for (Iterator iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
			IResultBeanItem item = (IResultBeanItem) iterator.next();
			dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
		}
		return dataPanels;
	}

	/**
	 * Returns null for an item that is not an OperationalFileTO, or when any exception is thrown
	 * while building (its stack trace is printed), so the returned list can hold null entries.
	 * Grouping columns 2 with 6 and 4 with 8 gives both label columns one width and both value
	 * columns another.
	 */
	private Component createOverviewDataPanel(ResultBeanItem item, int index){
        if (!(item instanceof OperationalFileTO)){
        	logger.error("[TableOpFilesResultsView] Expected OperationalFileTO!");
        	return null;
        }
        try{
			OperationalFileTO opFile = (OperationalFileTO) item;
	        FormLayout layout = new FormLayout("5dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow", "");
	        layout.setColumnGroups(new int[][] {{2, 6}, {4, 8}});

	        PanelBuilder builder = new PanelBuilder(layout);
	        // Rows are appended in pairs, a 4dlu gap followed by a content row, so getRowCount()
	        // points at the content row just added: 2 for the time labels here, and 4 for the
	        // description after the next pair.
	        builder.appendRow("4dlu");
		    builder.appendRow("pref");
	        builder.add(ComponentFactory.createBoldItalicLabel("Start Time"), cc.xy(2, builder.getRowCount()));
	        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(opFile.getStartTimeUtc())), cc.xy(4, builder.getRowCount()));
	        builder.add(ComponentFactory.createBoldItalicLabel("End Time"), cc.xy(6, builder.getRowCount()));
	        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(opFile.getEndTimeUtc())), cc.xy(8, builder.getRowCount()));
	       
	        builder.appendRow("4dlu");
		    builder.appendRow("pref");
	        builder.add(ComponentFactory.createBoldItalicLabel("Description:"), cc.xy(2, builder.getRowCount()));
	        // The description value spans three columns, 4 through 6.
	        builder.add(ComponentFactory.createLabel(opFile.getOperationalFileTypeTO() == null ? "N/A" : opFile.getOperationalFileTypeTO().getDescription()), cc.xywh(4, builder.getRowCount(), 3, 1));
	        
	        builder.getPanel().setVisible(false);//Not visible by default
	        // The background is chosen from the item index, so each panel takes the colour for its
	        // own row position.
	        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
	        builder.setBorder(ViewUtils.createDefaultBorder());
	        return builder.getPanel();
        }catch(Exception e){
        	e.printStackTrace();
        	return null;
        }
	}




	/**
	 * Only retrievals built after this call use the new level; retrievals built earlier keep the
	 * level they were given.
	 */
	protected void setCurrentDownloadLevel(PlaRetrievalConstants.OpFileProductType downloadLevel) {
		this.currentDownloadLevel = downloadLevel;
	}

	protected PlaRetrievalConstants.OpFileProductType getCurrentDownloadLevel() {
		return this.currentDownloadLevel;
	}

	@Override
	protected RetrievalElement createRetrievalElement() {
		// The cast relies on the current item being an OperationalFileTO, as createSchematicData
		// requires of every row.
		return RetrievalBeanFactory.createRetrievalElement(
				((OperationalFileTO)this.getCurrentResultBeanItem()).getOperationalFileOid(), 
				getCurrentDownloadLevel());
	}

	@Override
	protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
		// Every OpFileProductType value becomes a download menu entry; null is passed as the third
		// argument.
		return createDownloadMenuItems(
				rbItem,
				PlaRetrievalConstants.OpFileProductType.values(),
				null
				);
	}
	

	/**
	 * Adds an operational file item to shopping list 
	 * @param e
	 * @param resultbeanItem
	 */
	public void addToShoppingList(final ActionEvent e, final OperationalFileTO resultbeanItem) {
		// The ActionEvent is ignored; only the item is passed to the inherited method.
		super.addToShoppingList(resultbeanItem);
	}
	
	/**
	 * Starts a download for an operational file item
	 * @param e
	 * @param resultbeanItem
	 */
	public void doDirectDownloadData(final ActionEvent e, final OperationalFileTO resultbeanItem) {
		// The ActionEvent is ignored; the item goes to the inherited direct-download handling.
		super.doDirectDownloadData(resultbeanItem);
	}
	

	/**
	 * Sends the selected results
	 * @param e
	 */
	@Override
	public void doSendSelectedResults(final MouseEvent e) {
		// Hands the mouse event and this view's results container to the inherited send logic.
		super.doSendSelectedResultsData(e, getResultsViewContainer());
	}
	
	
}

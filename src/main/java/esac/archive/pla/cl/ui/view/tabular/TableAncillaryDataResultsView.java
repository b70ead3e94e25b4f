/*
 * Builds a results table for ancillary data files. Each row has shopping and download controls and
 * a hidden detail panel showing start and end times. initViewComponent puts the selection panel
 * above the table, and createTable combines headers, row values and one overview panel per item.
 * Row values and panels both come from iterating the same result set, so the panel at position i
 * belongs to row i. The constructor fixes the download level to ANC_DATA, and
 * createRetrievalElement reads it back whenever the inherited download runs.
 */
package esac.archive.pla.cl.ui.view.tabular;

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
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.results.ResultsView;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;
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

public class TableAncillaryDataResultsView extends AbstractResultContentsView {
	
	private static final long serialVersionUID = -5918044402852956800L;
	/**
	 * Set to ANC_DATA in the constructor. No other code in this class changes it.
	 */
	private PlaRetrievalConstants.PlaProductType currentDownloadLevel;
	private static final Logger logger = Utils.getLogger(TableAncillaryDataResultsView.class);
	
	public TableAncillaryDataResultsView(UIPla mainObject,
			ResultsView resultsViewContainer) {
		super(mainObject, resultsViewContainer);
		updateHeaderTable();
		setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType.ANC_DATA);
		
	}
	
	@Override
	public void initViewComponent() {
		// Both columns grow. Row 1 holds the selection panel on the left, row 2 is a 2dlu gap, and
		// row 3 holds the table across both columns, top-aligned and taking the extra height.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
		try {
			setTable(createTable());
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
    		add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
		} catch (UIArchiveException e) {
        	logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
		    PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
		}
	}

	@Override
	public Tabular createTable() throws UIArchiveException {
    	// The arguments are evaluated left to right, so createSchematicData rejects items of the
    	// wrong type before createOverviewDataPanels runs.
    	return new ArchiveTable(createTitleMap(),
						createSchematicData(),
						getResultsViewContainer(),
						getOrderby(),
						createOverviewDataPanels());
	}
	
	/**
	 * Column order must match createSchematicData: Send, Save, Shopping, Download, File Id, Size
	 * and OD. The Send, Save and Shopping buttons are stored in inherited fields and registered as
	 * header buttons.
	 */
	private List<TableHeaderModel> createTitleMap(){
        List<TableHeaderModel> titleMap =  new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Send", sendButton = createSendButton()));
		addHeaderButton(sendButton);
		titleMap.add(new TableHeaderModel("Save", saveButton = createSaveButton()));
		addHeaderButton(saveButton);
        titleMap.add(new TableHeaderModel("Shopping", shoppingSelectedItemsButton = createShoppingSelectedButton()));
		addHeaderButton(shoppingSelectedItemsButton);
        titleMap.add(new TableHeaderModel("Download", false));
        titleMap.add(new TableHeaderModel("File Id",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.FILE_ID), 100));
        titleMap.add(new TableHeaderModel("Size",
        		AttributeItem.wrapAttribute(PLAModel.getInstance().ANCILLARY_DATA.SIZE), 30));
        titleMap.add(new TableHeaderModel("OD", 75));
        return titleMap;
    }

    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // An empty or missing result yields null row data.
        if ((getResults() == null) || (getResults().size() == 0)){
            return null;
        }
    	List<List<Object>> data = new ArrayList<List<Object>>();
        Iterator iterator = getResults().getResultBeanItems().iterator();
        while (iterator.hasNext()){
            IResultBeanItem rbItem = (IResultBeanItem) iterator.next();
            // One item of the wrong type aborts the whole table with result.format.invalid.
            if (!(rbItem instanceof ResultBeanItem)) {
            	logger.error("[TableAncillaryDataResult] Result contains items other than ResultBeanItem");
            	throw new UIArchiveException("result.format.invalid");
            }
            ResultBeanItem item = (ResultBeanItem) rbItem;
            if (!(item instanceof AncillaryDataTO)) {
            	logger.error("[TableAncillaryDataResult] Result contains items other than AncillaryDataTO");
            	throw new UIArchiveException("result.format.invalid");
            }
            AncillaryDataTO ancillaryDataFile = (AncillaryDataTO)item;
            List<Object> values = new ArrayList<Object>();
            // The first two cells are null because the Send and Save columns carry only header
            // buttons and no per-row content.
            values.add(null);
            values.add(null);
            values.add(createShoppingButton(ancillaryDataFile));
            values.add(createDownloadButton(ancillaryDataFile));
            values.add(ancillaryDataFile.getFileId());
            values.add(PlaUtils.formatSize(ancillaryDataFile.getSize()));
            // The OD cell comes from PlaUtils.getODAssociated, and its header wraps no attribute.
            values.add(PlaUtils.getODAssociated(ancillaryDataFile));
            data.add(values);
        }
        return data;
    }
    
    /**
     * Builds one panel per result item in iteration order, passing a running index that decides
     * the panel background. A null result gives an empty list.
     */
    private List<Component> createOverviewDataPanels() {
    	List<Component> dataPanels = new ArrayList<Component>();
    	if (getResults() == null) {
    		return dataPanels;
    	}
    	int count = 0;
		Iterator iterator = getResults().getResultBeanItems().iterator();
    	while( iterator.hasNext() ){
            IResultBeanItem item = (IResultBeanItem) iterator.next();
            dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
    	}
		return dataPanels;
	}
    
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
    	// A non-ancillary item gets a null entry, which keeps the list length equal to the item
    	// count.
    	if (!(item instanceof AncillaryDataTO)) {
    		logger.error("[TableAncillaryDataResultsView] Expected AncillaryDataTO!");
        	return null;
    	}
    	try {
    		AncillaryDataTO ancillaryData = (AncillaryDataTO)item;
    		// Nine columns, with growing margins at 1 and 9 and two label/value pairs at 2/4 and
    		// 6/8 separated by a 10dlu gap. The column groups give 2 and 6 one shared width, and 4
    		// and 8 another. Rows start empty and are appended as needed.
    		FormLayout layout = new FormLayout(
		        "5dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow",
		        "");
    		layout.setColumnGroups(new int[][]{{2, 6}, {4, 8}});
    		PanelBuilder builder = new PanelBuilder(layout);
    		// A 4dlu spacer is followed by one pref row that holds the start and end times side by
    		// side. Each cell is placed in the last appended row through getRowCount.
    		builder.appendRow("4dlu");
			builder.appendRow("pref");
			//START TIME
    		builder.add(ComponentFactory.createBoldItalicLabel("Start Time"), cc.xy(2, builder.getRowCount()));
			builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(ancillaryData.getStartTimeUtc())), cc.xy(4, builder.getRowCount()));
			//END TIME, same row
    		builder.add(ComponentFactory.createBoldItalicLabel("End Time"), cc.xy(6, builder.getRowCount()));
			builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(ancillaryData.getEndTimeUtc())), cc.xy(8, builder.getRowCount()));

    		// A trailing spacer and an empty pref row are appended with no components.
    		builder.appendRow("4dlu");
			builder.appendRow("pref");
			
			// The panel starts hidden, and its background colour is chosen from the item index.
			builder.getPanel().setVisible(false);
			builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
			builder.setBorder(ViewUtils.createDefaultBorder());
			
			return builder.getPanel();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    protected void setCurrentDownloadLevel(PlaRetrievalConstants.PlaProductType downloadLevel){
        this.currentDownloadLevel = downloadLevel;
    }

    protected PlaRetrievalConstants.PlaProductType getCurrentDownloadLevel(){
        return this.currentDownloadLevel;
    }
	
	@Override
    protected RetrievalElement createRetrievalElement() {
		// Casts the current item to AncillaryDataTO and pairs its OID with the stored level, which
		// is ANC_DATA unless a subclass changes it.
		return RetrievalBeanFactory.createRetrievalElement(
				((AncillaryDataTO)getCurrentResultBeanItem()).getAncillaryDataOid(), 
						getCurrentDownloadLevel(), PLAModel.getInstance().ANCILLARY_DATA.ANCILLARY_DATA_OID);
	}
	
    /**
     * The menu offers the ANC_DATA level only.
     */
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
    	return createDownloadMenuItems(rbItem, 
    			new PlaRetrievalConstants.PlaProductType[] {PlaRetrievalConstants.PlaProductType.ANC_DATA},
    			null);
    }
	
    public void addToShoppingList(ActionEvent e, final AncillaryDataTO resultbeanItem){
        super.addToShoppingList(resultbeanItem);
    }
    
    /**
     * Downloads using the level set in the constructor, without setting a level on each call.
     */
    public void doDirectDownloadData(ActionEvent e, final AncillaryDataTO resultbeanItem){
    	super.doDirectDownloadData(resultbeanItem);
    }

	@Override
	public void doSendSelectedResults(MouseEvent e) {
		// Sends the selected results through the data-only variant of the inherited send.
		super.doSendSelectedResultsData(e, getResultsViewContainer());
	}

}

/*
 * Builds the results panel for operational-file query results. It holds a header row of send, save
 * and shopping buttons plus data columns, one row of eight cells per OperationalFileTO, and a
 * hidden detail panel per item. Each detail panel shows start and end times and the file type
 * description. The constructor refreshes the header and sets OP_FILE as the download level.
 * createRetrievalElement later pairs that level with the current file's oid. Rows and panels are
 * built from the same result list in the same order, and the public handlers forward events to the
 * superclass.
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
import esac.archive.pla.common.model.transferobjects.OperationalFileTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants.PlaProductType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class TableOpFilesResultsView extends AbstractResultContentsView { 
    private static final long serialVersionUID = 3079873749442601414L;
    
    private static final Logger logger = Utils.getLogger(TableOpFilesResultsView.class);
  
    public TableOpFilesResultsView(
            UIPla mainObject,
            ResultsView results) {
          super(mainObject, results);
          updateHeaderTable();
          // OP_FILE is also the only type offered by getDownloadMenuItems, so retrievals use it
          // unless the level is changed elsewhere.
          setCurrentDownloadLevel(PlaProductType.OP_FILE);
    }

    @Override
    public void initViewComponent() {
        // Same grid as the maps view: the selection-items panel goes in row 1, a 2dlu gap follows,
        // and the table spans both columns in row 3.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
    
        // A UIArchiveException while building is logged and shown in a dialog, and the table and
        // header panel are then not added.
        try {
            setTable(createTable());
            add(getTable().getComponent(), this.cc.xywh(1, 3, 2, 1));
            add(createSelectionItemsAuxPanel(), this.cc.xy(1, 1, "left, center"));
        } catch (UIArchiveException uie) {
            logger.error("[TableMapsResultsView.initViewComponent] " +
                "Exception building panel contents: ", uie);
            PlaViewUtils.showError(uie, "Building panel contents", 
                getMainObject().getAssociatedFrame());
        }
    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        return new ArchiveTable(
            createTitleMap(), 
            createSchematicData(),
            getResultsViewContainer(),
            getOrderby(),
            createOverviewDataPanels()
        ); 
    }
    
    /**
     * Header order must match createSchematicData's cell order: Send, Save, Shopping, Download,
     * File ID, Size, OD, Type. The first three headers hold buttons that are also kept in fields
     * and registered as header buttons.
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // Send
        titleMap.add(new TableHeaderModel(
            "Send", 
            this.sendButton = createSendButton())
        );
        this.addHeaderButton(sendButton);
        
        // Save
        titleMap.add(new TableHeaderModel(
                "Save", 
                this.saveButton = createSaveButton())
            );
        this.addHeaderButton(saveButton);

        // Check/uncheck button
        titleMap.add(new TableHeaderModel(
            "Shopping", 
            this.shoppingSelectedItemsButton = createShoppingSelectedButton())
        );
        this.addHeaderButton(this.shoppingSelectedItemsButton);
        
        titleMap.add(new TableHeaderModel("Download", false));
        
        // File ID, Size and Type carry a wrapped model attribute; their widths are 80, 50 and 40.
        titleMap.add(new TableHeaderModel(
            "File ID", 
            AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.FILE_ID),
            80)
        );

        titleMap.add(new TableHeaderModel(
            "Size",
            AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE.SIZE),
            50)
        );

        // OD has only a title and a width of 75, with no model attribute.
        titleMap.add(new TableHeaderModel(
            "OD",
            75)
        );
        
        titleMap.add(new TableHeaderModel(
            "Type",
            AttributeItem.wrapAttribute(PLAModel.getInstance().OPERATIONAL_FILE_TYPE.NAME),
            40)
        );
        return titleMap; 
    }
    
    /**
     * Returns null for null or empty results; otherwise eight cells per item. An item that is not
     * a ResultBeanItem, or not an OperationalFileTO, aborts with UIArchiveException
     * "result.format.invalid".
     */
    @SuppressWarnings("unchecked")
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        if ((getResults() == null) || (getResults().size() == 0)) {
            return null;
        }
        
        List<List<Object>> data = new ArrayList<List<Object>>();
        List<Object> values = null;
        ResultBeanItem item = null;
        OperationalFileTO opFile = null;
        for (Iterator _it = getResults().getResultBeanItems().iterator(); _it.hasNext();) {
            IResultBeanItem rbItem = (IResultBeanItem)_it.next();
            if((rbItem instanceof ResultBeanItem) == false) {
                logger.error("[TableOpFilesResult] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            } else {
                item = (ResultBeanItem)rbItem;
            }

            if( (item instanceof OperationalFileTO) == false ) {
                logger.error("[TableOpFilesResult] Result contains items other than OperationalFileTO");
                throw new UIArchiveException("result.format.invalid");
            } else {
                opFile = (OperationalFileTO)item;
            }
            
            // The Send and Save cells are null because those columns only have header buttons.
            // Size is formatted by PlaUtils, and a missing file type shows as "N/A".
            values = new ArrayList<Object>();
            // Send
            values.add(null);
            // Save
            values.add(null);
            // Shopping
            values.add(this.createShoppingButton(opFile));
            // Download
            values.add(this.createDownloadButton(opFile));
            // File ID
            values.add(opFile.getFileId());
            // Size
            values.add(PlaUtils.formatSize(opFile.getSize()));
            // OD
            values.add(PlaUtils.getODAssociated(opFile));
            // Type
            values.add(
                (opFile.getOperationalFileTypeTO() == null) ? "N/A" : 
                opFile.getOperationalFileTypeTO().getName()
            );
            
            data.add(values);
        }
        
        return data;
    }
    
    /**
     * Returns an empty list when results are null. Items of other types become null entries so
     * that panel indexes match row indexes.
     */
    private List<Component> createOverviewDataPanels() {
        List<Component> dataPanels = new ArrayList<Component>();
        if (getResults() == null) {
            return dataPanels;
        }
        int count = 0;
        for (Iterator _it = getResults().getResultBeanItems().iterator(); _it.hasNext();) {
            IResultBeanItem item = (IResultBeanItem)_it.next();
            dataPanels.add(createOverviewDataPanel((ResultBeanItem)item, count++));
        }
        
        return dataPanels;
    }
    
    /**
     * Each block is a 4dlu gap followed by a pref row. Row 2 holds the start and end times, and
     * row 4 holds the description. xywh(4, 4, 3, 1) lets the description span columns 4 to 6, into
     * the gap before the right-hand label column.
     */
    private Component createOverviewDataPanel(ResultBeanItem item, int index) {
        if ((item instanceof OperationalFileTO) == false) {
            logger.error("[TableOpFilesResultsView] Expected OperationalFileTO!");
            return null;
        }

        OperationalFileTO opFile = (OperationalFileTO)item;

        FormLayout layout = new FormLayout(
                "5dlu:grow, right:min(55dlu;pref), 4dlu, max(55dlu;pref), 10dlu, " +
                        "right:min(55dlu;pref), 4dlu, max(55dlu;pref), 5dlu:grow",
                "");
        // Columns 2 and 6 share one width and columns 4 and 8 another, so both label/value pairs
        // line up.
        layout.setColumnGroups(new int[][] { { 2, 6 }, { 4, 8 } });
        PanelBuilder builder = new PanelBuilder(layout);

        builder.appendRow("4dlu");
        builder.appendRow("pref");
        builder.add(ComponentFactory.createBoldItalicLabel("Start time"), this.cc.xy(2, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(opFile.getStartTimeUtc())), this.cc.xy(4, builder.getRowCount()));
        builder.add(ComponentFactory.createBoldItalicLabel("End time"), this.cc.xy(6, builder.getRowCount()));
        builder.add(ComponentFactory.createLabel(PlaUtils.formatDate(opFile.getEndTimeUtc())), this.cc.xy(8, builder.getRowCount()));
        
        builder.appendRow("4dlu");
        builder.appendRow("pref");
        builder.add(ComponentFactory.createBoldItalicLabel("Description:"), this.cc.xy(2, builder.getRowCount()));
        // A missing file type shows "N/A" instead of a description.
        builder.add(ComponentFactory.createLabel(opFile.getOperationalFileTypeTO() == null ? "N/A"
                : opFile.getOperationalFileTypeTO().getDescription()), this.cc.xywh(4, builder.getRowCount(), 3, 1));
        
        
        //Hidden when created
        builder.getPanel().setVisible(false);
        //Set colours
        builder.setBackground(ViewUtils.getRevertColorBackgroundItemPanel(index));
        builder.setBorder(ViewUtils.createDefaultBorder());

        return builder.getPanel();
    }
    
    @Override
    protected RetrievalElement createRetrievalElement() {
        // Casts the current result item to OperationalFileTO and keys the retrieval on its oid and
        // the current download level.
        return RetrievalBeanFactory.createRetrievalElement(
                ((OperationalFileTO)getCurrentResultBeanItem()).getOperationalFileOid(),
                getCurrentDownloadLevel(), 
                PLAModel.getInstance().OPERATIONAL_FILE.OPERATIONAL_FILE_OID);
    }
    
    @Override
    protected List<JMenuItem> getDownloadMenuItems(ResultBeanItem rbItem) {
        // Only OP_FILE is listed, and no extra type is passed.
        return createDownloadMenuItems(rbItem, 
            new PlaProductType[] {PlaProductType.OP_FILE},
            null);
    }

    
    public void addToShoppingList(ActionEvent e, OperationalFileTO resultbeanItem) {
        super.addToShoppingList(resultbeanItem);
    }
    
    /**
     * Event of pressing the download data button. Data files set to the 
     * default download level.
     * @param e
     */
    public void doDirectDownloadData(ActionEvent e, OperationalFileTO resultbeanItem) {
        // Downloads at whatever level is current, which the constructor sets to OP_FILE.
        super.doDirectDownloadData(resultbeanItem);
    }
    
    
    @Override
    public void doSendSelectedResults(MouseEvent e) {
        // Sends only the selected results' data, without the file variant the maps view uses.
        super.doSendSelectedResultsData(e, getResultsViewContainer());
    }


}

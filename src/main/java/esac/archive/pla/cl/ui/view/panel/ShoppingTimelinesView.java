/*
 * Shopping-basket panel that lists timelines with a remove button and a download selector on each
 * row. The constructor stores the controller and results through the superclass and then calls
 * updateHeaderTable. initViewComponent sets a two-column form layout, builds the table through
 * createTable and places it under an auxiliary selection panel. createTable pairs six headers from
 * createTitleMap with six-value rows from createSchematicData, and removeItemFromShoppingBasket
 * hands a single timeline back to the controller to undo its shopping.
 */
package esac.archive.pla.cl.ui.view.panel;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.ODTO;
import esac.archive.pla.common.model.transferobjects.TimelineTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingTimelinesView extends AbstractResultContentsView {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2671022665454690092L;

    /** The logger. */
    private static final Logger logger = Utils.getLogger(ShoppingTimelinesView.class);

    /**
     * Instantiates a new shopping timelines view.
     *
     * @param mainObject the main object
     * @param results the results
     */
    public ShoppingTimelinesView(UIPla mainObject, ResultBean results) {
        super(mainObject, results);
        // Called only after the superclass constructor has received the controller and results.
        updateHeaderTable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initViewComponent() {
        // Two growing columns; three rows: a preferred-height top row, a 2dlu gap, and a
        // top-aligned row that takes any spare height.
        setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));
        try {
            setTable(createTable());
            // The table spans both columns of the third row, and the auxiliary selection panel
            // sits in the first cell of the top row, left-aligned and vertically centred.
            add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
            add(createSelectionItemsAuxPanel(), cc.xy(1, 1, "left, center"));
        }
        catch (UIArchiveException e) {
            logger.error("[ShoppingMapsView.initViewComponent] Exception building panel contents: ", e);
            PlaViewUtils.showError(e, "Building panel contents", getMainObject().getAssociatedFrame());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Unlike the overview panels, this table receives the view itself as its third argument
        // and null as its fourth.
        return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
    }

    /**
     * Creates the title map.
     *
     * @return the list
     */
    private List<TableHeaderModel> createTitleMap() {
        // Six headers in this order: remove button, unlabelled 40-wide column, Timeline Id, Size,
        // OD and Start Time; every timeline row below fills the same six positions.
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        JButton removeSelectedButton;
        // One button instance serves both as the first column header and as the button registered
        // through addHeaderButton.
        titleMap.add(new TableHeaderModel("Remove All", removeSelectedButton =
                createRemoveSelectedShoppingItemsButton("Maps")));
        titleMap.add(new TableHeaderModel("", 40));
        addHeaderButton(removeSelectedButton);
        titleMap.add(new TableHeaderModel("Timeline Id", 100));
        titleMap.add(new TableHeaderModel("Size", 25));
        titleMap.add(new TableHeaderModel("OD", 25));
        titleMap.add(new TableHeaderModel("Start Time", 60));
        return titleMap;
    }

    /**
     * Creates the table data.
     *
     * @return the list
     * @throws UIArchiveException
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // A null or empty result set yields null instead of an empty row list.
        if (getResults() == null || getResults().size() == 0)
            // No data to display
            return null;
        else {

            List<List<Object>> data = new ArrayList<List<Object>>();
            Iterator iterator;
            ResultBeanItem item;
            for (iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
                IResultBeanItem rbItem = (IResultBeanItem) iterator.next();

                // A non-ResultBeanItem entry aborts the build and discards rows gathered so far.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[ShoppingTimelinesView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                item = (ResultBeanItem) rbItem;
                if (item instanceof TimelineTO) {

                    TimelineTO castedItem = (TimelineTO) item;

                    // The OD may be null; then the OD and Start Time cells become empty strings,
                    // so the row still holds six values.
                    ODTO od = castedItem.getOd();
                    List<Object> values = new ArrayList<Object>();
                    // The remove button is built from the item itself; the download combo under
                    // the unlabelled header is built from the timeline OID and every
                    // ScienceTimelineProductType value.
                    values.add(createRemoveShoppingItemButton(item));
                    values.add(createDownloadCombo(castedItem.getTimelineOid(),
                            PlaRetrievalConstants.ScienceTimelineProductType.values()));
                    values.add(castedItem.getTimelineId());
                    // Size and OD start time are turned into display text by PlaUtils before being
                    // stored.
                    values.add(PlaUtils.formatSize(castedItem.getSize()));
                    values.add((od == null) ? "" : od.getOdNumber());
                    values.add((od == null) ? "" : PlaUtils.formatDate(od.getStartTimeUtc()));
                    data.add(values);
                }
                else {
                    logger.info("Item is not a TimelineTO");
                    // Items of other ResultBeanItem kinds still add one row with no cells, keeping
                    // the row count equal to the item count.
                    data.add(new ArrayList<Object>());
                }
            }

            return data;
        }
    }

    /**
     * Removes the associated timeline item from shopping basket
     * 
     * @param e
     * @param item
     */
    public void removeItemFromShoppingBasket(ActionEvent e, TimelineTO item) {
        // Delegates to the controller's undoShopping with the item and the flag true.
        getCastedMainObject().undoShopping(item, true);
    }

}

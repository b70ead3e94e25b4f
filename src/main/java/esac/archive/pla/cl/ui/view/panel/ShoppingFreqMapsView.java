/*
 * Shows the frequency maps of a result bean as a basket table. The header holds a remove-selected
 * button and a download-type button; each row holds a remove button, a download-type combo, then
 * the map id, frequency band, Nside and release date. The constructor calls updateHeaderTable once
 * the superclass is set up. createTable pairs createTitleMap with createSchematicData, whose rows
 * follow the same six-column order.
 */
package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.FrequencyMapTO;
import esac.archive.pla.common.model.utils.PlaRetrievalConstants;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * This panel shows the list of results inside the shopping basket 
 */
public class ShoppingFreqMapsView extends AbstractResultContentsView {

    private static final long serialVersionUID = -5542991068621092146L;

    private static final Logger logger = Utils.getLogger(ShoppingFreqMapsView.class);

    
    public ShoppingFreqMapsView(UIPla mainObject, ResultBean results) {
        super(mainObject, results);

        updateHeaderTable();
    }

    
    /**
     * Passes this view as the table's third argument and no ordering list.
     */
    public Tabular createTable() throws UIArchiveException {

        return new ArchiveTable(createTitleMap(), createSchematicData(), this, null);
    }
    
    /**
     * The table headers
     * @return the header models of the table
     */
    private List<TableHeaderModel> createTitleMap() {

        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        
        // Kept in a local so the button created inline for the first header can also be handed to
        // addHeaderButton.
        JButton removeSelectedButton;
        titleMap.add(new TableHeaderModel( "Remove All", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Frequency Maps")));
        titleMap.add(new TableHeaderModel( "Download Type", createDownloadTypeButton(), 60));

        addHeaderButton(removeSelectedButton);
        
        titleMap.add(new TableHeaderModel( "Frequency Map Id", 95));
        titleMap.add(new TableHeaderModel( "Freq Band", 35));
        titleMap.add(new TableHeaderModel( "Nside", 35));
        titleMap.add(new TableHeaderModel( "Release Date", 45));
        
        return titleMap;
    }


    /**
     * The current shopping items
     * @return one row per shopping item, or null if there are no results
     * @throws UIArchiveException if a result is not a ResultBeanItem
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        
        if (getResults() == null || getResults().size() == 0) { 
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();
        
        for (Object rbItem:getResults().getResultBeanItems()) {
            if (!(rbItem instanceof ResultBeanItem)) {
                logger.error("[ShoppingFreqMapsView] Result contains items other than ResultBeanItem");
                throw new UIArchiveException("result.format.invalid");
            }

            ResultBeanItem item = (ResultBeanItem)rbItem;
            // An item that is a ResultBeanItem but not a FrequencyMapTO is only logged at info
            // level and gets an empty row, so the row count still matches the results. Only a
            // non-ResultBeanItem aborts the build.
            if(!(item instanceof FrequencyMapTO)){
                logger.info("Item is not a FrequencyMapTO");
                data.add(new ArrayList<Object>());
                continue;
            }

            FrequencyMapTO castedItem = (FrequencyMapTO)item;
            
            List<Object> values = new ArrayList<Object>();
            
            values.add(createRemoveShoppingItemButton( item));
            // The combo is keyed by the map OID and offers every product type in MAP_TYPES,
            // converted to an array.
            values.add(createDownloadCombo(castedItem.getMapOid(),
                    PlaRetrievalConstants.MAP_TYPES.toArray(new PlaRetrievalConstants.PlaProductType[0])));
            // Map id, frequency and Nside must be non-null, since toString is called on each.
            values.add(castedItem.getMapId().toString());
            values.add(castedItem.getFrequencyValue().toString());
            values.add(castedItem.getNSide().toString());
            values.add(PlaUtils.formatDate(castedItem.getMapReleaseDate()));

            data.add(values);
        }
        
        return data;
    }


    /**
     * Ignores the event and hands the item to undoShopping on the main object, with the flag true.
     */
    public void removeItemFromShoppingBasket(ActionEvent e, FrequencyMapTO item) {
        getCastedMainObject().undoShopping(item, true);
    }

}

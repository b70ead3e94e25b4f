/*
 * Lists the ancillary data items of a shopping basket as a table with a removal button per row, a
 * header button labelled "Remove All", and the file id, size and start and end times formatted by
 * PlaUtils. The constructor passes the results to the parent view and then refreshes the table
 * header. initViewComponent builds the table through createTable, which joins the header list from
 * createTitleMap with the rows from createSchematicData. Removal requests go to the main UI
 * object's undoShopping.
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
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingAncillaryDataView extends AbstractResultContentsView
{
	private static final long serialVersionUID = -7821996303970161867L;
	private static final Logger logger = Utils.getLogger( 
			ShoppingAncillaryDataView.class );

	public ShoppingAncillaryDataView( UIPla mainObject, ResultBean results )
	{
		super( mainObject, results );
		
        // setup table header
        updateHeaderTable();

	}

    @Override
    public void initViewComponent() {
        // Two growing columns; the rows are a header row, a 2dlu gap and a top-aligned table row
        // that takes the spare height.
        setLayout( new FormLayout( "pref:grow, pref:grow", "pref, 2dlu, top:pref:grow" ) );

        try {
            setTable( createTable() );
            // The table spans both columns of row 3, and the selection helper panel sits on the
            // left of row 1.
            add( getTable().getComponent(), cc.xywh( 1, 3, 2, 1 ) );
            add( createSelectionItemsAuxPanel(), cc.xy( 1, 1, "left, center") );
            

        } catch ( UIArchiveException e ) {
            // The error is logged and shown in a dialog instead of being rethrown, so the panel is
            // left without its table.
            logger.error( "[ShoppingAncillaryDataView.initViewComponent] Exception building panel contents: ", e );
            PlaViewUtils.showError( e, "Building panel contents", getMainObject()
                    .getAssociatedFrame() );
        }

    }

    @Override
    public Tabular createTable() throws UIArchiveException {
        /*
         * Create the table from the header titles and the item data
         */

        return new ArchiveTable( createTitleMap(), createSchematicData(), this, null );
    }
    
    private List<TableHeaderModel> createTitleMap()
    {
    	List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        JButton removeSelectedButton;
        // The first column header holds the remove-selected button, which is also registered
        // through addHeaderButton. The header order here must match the order in which
        // createSchematicData adds values: button, file id, size, start time, end time.
        titleMap.add( new TableHeaderModel( "Remove All", removeSelectedButton = createRemoveSelectedShoppingItemsButton("Ancillary Data") ) );
        
    	addHeaderButton(removeSelectedButton);
    	// Result Data header
        titleMap.add( new TableHeaderModel( "File Id", 100 ) );
        titleMap.add( new TableHeaderModel( "Size", 25 ) );
        titleMap.add( new TableHeaderModel( "Start Time", 70 ) );
        titleMap.add( new TableHeaderModel( "End Time", 70 ) );
    	
    	return titleMap;
    }

    private List<List<Object>> createSchematicData() throws UIArchiveException
    {

        // Null or empty results give null row data rather than an empty list.
        if ( getResults() == null || getResults().size() == 0 ){
            return null;
        }

        List<List<Object>> data = new ArrayList<List<Object>>();

        for ( IResultBeanItem rbItem : getResults().getResultBeanItems() ){

            // A single item that is not a ResultBeanItem aborts the whole table with
            // "result.format.invalid", which initViewComponent catches.
            if ( !( rbItem instanceof ResultBeanItem ) ){
                logger.error( "[ShoppingAncillaryDataView] Result contains items other than ResultBeanItem" );
                throw new UIArchiveException( "result.format.invalid" );
            }

            ResultBeanItem item = ( ResultBeanItem ) rbItem;  
            if (item instanceof AncillaryDataTO) {
            	AncillaryDataTO castedItem = (AncillaryDataTO) item;
            	
            	List<Object> values = new ArrayList<Object>();
            	values.add(createRemoveShoppingItemButton(item));
            	values.add(castedItem.getFileId());
            	values.add(PlaUtils.formatSize(castedItem.getSize()));
            	values.add(PlaUtils.formatDate(castedItem.getStartTimeUtc()));
            	values.add(PlaUtils.formatDate(castedItem.getEndTimeUtc()));
            	data.add(values);
            } else {
            	// Other ResultBeanItems still get a row, but an empty one, so the row count equals
            	// the item count.
            	logger.info("Item is not a AncillaryDataTO");
            	data.add(new ArrayList<Object>());
            }
        }
        return data;

    }
	
    public void removeItemFromShoppingBasket(ActionEvent e, AncillaryDataTO item)
    {
    	// Removal is handed to the main UI object, with true as the second argument of
    	// undoShopping.
    	getCastedMainObject().undoShopping(item, true);

    }
}

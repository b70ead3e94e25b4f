/*
 * Lists the files held in a shopping basket result as a table whose rows carry a remove button,
 * the file id and the formatted size. After the superclass is set up with the controller and
 * results, initViewComponent lays out the panel and builds the table with createTable. createTable
 * joins the headers from createTitleMap to the row values from createSchematicData. Removing a row
 * is passed back to the controller through undoShopping.
 */
package esac.archive.pla.cl.ui.view.shopping;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.FileTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ShoppingFilesView extends AbstractResultContentsView {
	private static final long serialVersionUID = -8288081520379033837L;
    private static final Logger logger = Utils.getLogger(ShoppingFilesView.class);

    
    public ShoppingFilesView(UIPla mainObject, ResultBean results) {
    	super(	mainObject, results);
    	updateHeaderTable();
    }
    
	@Override
    public void initViewComponent() {
    	// The first row holds the selection panel, then a 2dlu gap, then a growing, top-aligned
    	// row for the table across both columns.
    	this.setLayout(new FormLayout(
                "pref:grow, pref:grow",
                "pref, 2dlu, top:pref:grow"));
        // A UIArchiveException from building the rows is logged and shown to the user, and the
        // panel is then left without a table or header panel.
        try {
        	setTable(createTable());
        	this.add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
        	this.add(createSelectionItemsAuxPanel(), 
        				cc.xy(1, 1, "left, center"));
        } catch (UIArchiveException e) {
            logger.error("[ShoppingMapsView.initViewComponent] Exception building panel" 
                               + " contents: ", e);
            PlaViewUtils.showError(e,
                                     "Building panel contents",
                                     getMainObject().getAssociatedFrame());
        }
    }
	
    @Override
    public Tabular createTable() throws UIArchiveException {
    	return new ArchiveTable(
				createTitleMap(),
				createSchematicData(),
				this,
				null);
	}
    
	/**
	 * Headers line up with the cells of each row: remove button first, then file name, then size.
	 * The remove button is shown in the header and also handed to addHeaderButton.
	 */
	private List<TableHeaderModel> createTitleMap() {
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		JButton removeSelectedButton = createRemoveSelectedShoppingItemsButton("Supplementary Data");
		titleMap.add(new TableHeaderModel("Remove All", removeSelectedButton));
		this.addHeaderButton(removeSelectedButton);
		titleMap.add(new TableHeaderModel("File Name", 160));
		titleMap.add(new TableHeaderModel("Size", 130));
		return titleMap;
	}
	
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// With no results the table receives null instead of a list of rows.
		if (this.getResults() == null || this.getResults().size() == 0) {
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		Iterator it = this.getResults().getResultBeanItems().iterator();
		while (it.hasNext()) {
			Object rbItem = it.next();
			// check item type
			ResultBeanItem item = null;
			if (rbItem instanceof ResultBeanItem) {
				item = (ResultBeanItem) rbItem;
			} else {
				logger.error("[ShoppingFilesView] Result contains items" +
						" other than ResultBeanItem");
				// Any item outside the ResultBeanItem hierarchy stops the table build, and the
				// exception reaches initViewComponent.
				throw new UIArchiveException("result.format.invalid");
			}
			if (!(item instanceof FileTO)) {
				// in case there are different items in the result, do not show
				// them, add an empty row instead
				logger.info("Item is not a FileTO");
				// A row is still added for an item of another type, so the row count stays equal
				// to the item count, for example 3 items with 1 non-file give 3 rows, one empty.
				data.add(new ArrayList<Object>());
				continue;
			}
			
			FileTO fileItem = (FileTO) item;
			List<Object> values = new ArrayList<Object>();
			// The button is made for the item itself, so each row removes only its own entry.
			values.add(this.createRemoveShoppingItemButton(item));
			values.add(fileItem.getFileId());
			values.add(PlaUtils.formatSize(fileItem.getSize()));
			data.add(values);
		}
		return data;
	}
	
	/**
	 * Actions methods
	 */
	
	public void removeItemFromShoppingBasket(ActionEvent e, 
			FileTO item) {
		// Forwards the file and true to undoShopping on the controller; the action event is
		// unused.
		this.getCastedMainObject().
			undoShopping(item, true);
	}
	
}

/*
 * Shows result items as a table whose first column holds an events button per row and whose other
 * columns come from the items' attributes, leaving out any attribute whose name ends in "_OID"
 * (case-insensitive). createTable builds the ArchiveJTable from createTitleMap for the headers and
 * createSchematicData for the rows. Both walk the attribute keys with the same filter, so header
 * and cell positions line up. Date-typed values become display strings through
 * PlaUtils.formatDate. Clicking a row's button reaches the inherited doGetEvents for that item.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTablePoshStateVectorResultsView extends AbstractResultContentsView {

	private static final long serialVersionUID = -899571990355950739L;
	private static final Logger logger = Utils.getLogger(JTablePoshStateVectorResultsView.class);


	public JTablePoshStateVectorResultsView(UIPla mainObject,
			ResultsView results) {
		super(mainObject, results);
		updateHeaderTable ();
	}

	
	@Override
	public Tabular createTable() throws UIArchiveException {
		ArchiveJTable table = new ArchiveJTable(createTitleMap(), createSchematicData(), getOrderby(), getResultsViewContainer(),true, null);
		table.addHeaderComponent(createAuxHeaderTable(false));
		return table;
	}
	
	public List<TableHeaderModel> createTitleMap(){
		List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		titleMap.add(new TableHeaderModel("Events", false));
		// Column names come only from the first result, so every item must list its attribute
		// keys in the same order. With no results only the "Events" column is built.
		if(getResults()==null || getResults().size()==0){
			return titleMap;
		}
		ResultBeanItem firstItem = (ResultBeanItem) getResults().getResultBeanItems().get(0);
		AttributeItem attr = null;
		for (Object item : firstItem.getAttributes().keySet()) {
			// The assignment happens only once the key is known to be an AttributeItem, so keys of
			// any other type add no column and never reach isOidAttr.
			if (item instanceof AttributeItem &&!isOidAttr(attr = (AttributeItem) item)) {
				titleMap.add(new TableHeaderModel(attr.getAttributeName(), attr));
			}
		}
		return titleMap;
	}
	
	public List<List<Object>> createSchematicData() throws UIArchiveException{
		if(getResults()==null || getResults().size()==0){
			// With no results the row data is null rather than an empty list, and createTable
			// hands that null straight to ArchiveJTable.
			return null;
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		
		for (Object  rbItem : getResults().getResultBeanItems()) {
			
			// One item of the wrong type stops the whole table with the "result.format.invalid"
			// error; no partial row list is returned.
			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[JTablePoshStateVectorResultsView] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}
			ResultBeanItem item = (ResultBeanItem) rbItem;
			List<Object> values = new ArrayList<Object>();
			// Cell 0 is the button that belongs under the "Events" header added first in
			// createTitleMap.
			values.add(createGetEventsButton(item));
			Object auxAttribute;
			AttributeItem attr = null;
			for (Object rItem : item.getAttributes().keySet()) {
				if (rItem instanceof AttributeItem && !isOidAttr(attr=((AttributeItem) rItem))) {
					auxAttribute = item.getAttribute(attr);
					// DATE-typed attributes must hold java.util.Date values, which are cast and
					// turned into display strings; every other value goes into the row as it is.
					if (LiteralType.DATE.equals(((AttributeItem)attr).getLiteralType())){
						auxAttribute = PlaUtils.formatDate((Date)auxAttribute);
					}
					values.add(auxAttribute);
				}
			}
			data.add(values);
		}				
		return data;
	}
	

	/**
	 * A null attribute counts as not OID, and the suffix test ignores case, so "ORBIT_OID" and
	 * "orbit_oid" are both left out.
	 */
	private boolean isOidAttr(Attribute attr){
		return attr != null && attr.getAttributeName().toUpperCase().endsWith("_OID"); 
	}

	
    /**
     * Handler signature for the row button; the event object is not used and the call goes to the
     * inherited single-argument doGetEvents.
     */
    public void doGetEvents(ActionEvent e, ResultBeanItem resultbeanItem) {
        doGetEvents(resultbeanItem);
    }
    
}

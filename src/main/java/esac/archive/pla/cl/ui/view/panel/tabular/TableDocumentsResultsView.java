/*
 * Shows document search results as a Swing table with a save header button, optional shopping
 * buttons, a download button, the document id and a formatted size per row. The constructor runs
 * the base setup and then refreshes the auxiliary header table. initViewComponent builds the table
 * through createTable, which combines the header list from createTitleMap with the row lists from
 * createSchematicData. Both builders test showShoppingButtons, so the header list and each row
 * list gain or lose the shopping entry together. The two public forwarding methods take an event
 * and a typed DocumentTO and pass only the item to the base class.
 */
package esac.archive.pla.cl.ui.view.panel.tabular;

import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.pla.cl.ui.view.panel.ResultsView;
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class TableDocumentsResultsView extends AbstractResultContentsView {
	private static final long serialVersionUID = 5154530508878172920L;
	private static final Logger logger = Utils.getLogger(TableDocumentsResultsView.class);
	
	public TableDocumentsResultsView(final UIPla mainObject, final ResultsView results) {
		super(mainObject, results);
		// force to update auxiliar header table (buttons panel)
		updateHeaderTable();
	}

	@Override
	public void initViewComponent() {
		// Two growing columns and three rows: row 1 holds the selection aux panel, row 2 is a 2dlu
		// gap, and row 3 holds the table spanning both columns.
		setLayout(new FormLayout("pref:grow, pref:grow", "pref, 2dlu, top:pref:grow"));

		// setTable must run before getTable is read. A UIArchiveException from building the rows
		// is logged and shown as an error dialog against the main frame instead of propagating,
		// and the panel is then left without its table.
		try {
			// build the table (and its components)
			setTable(createTable());
			// add the table to the panel
			add(getTable().getComponent(), cc.xywh(1, 3, 2, 1));
			// add the auxiliar table (buttons panel)
			add(createSelectionItemsAuxPanel(), cc.xy(1,1 , "left, center"));
		} catch (final UIArchiveException e) {
			logger.error("[TableMapsResultsView.initViewComponent] Exception building panel contents: ", e);
			PlaViewUtils.showError(e, "Building panel contents",
					getMainObject().getAssociatedFrame());
		}
	}


	/**
	 * Headers are built before rows, so the save and shopping header buttons exist before any row
	 * is produced. The fifth argument is null here, and the last one tells the table whether the
	 * shopping column is present.
	 */
	@Override
	public Tabular createTable() throws UIArchiveException {
		return new ArchiveTable(createTitleMap(), createSchematicData(), getResultsViewContainer(), getOrderby(),
				                null, showShoppingButtons());
	}

	/**
	 * Used to print the headers in columns of the table.
	 * 
	 * @return list of tableheadermodel to print
	 */
	private List<TableHeaderModel> createTitleMap() {
		// Each call creates fresh save and shopping buttons, stores them in the inherited fields
		// and registers them with addHeaderButton, so the fields hold the buttons of the latest
		// build.
		final List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
		// not editable column
		titleMap.add(new TableHeaderModel("Save", (saveButton = createSaveButton())));
		addHeaderButton(saveButton);
		// shopping
		if (showShoppingButtons()) {
			titleMap.add(new TableHeaderModel("Shopping", (shoppingSelectedItemsButton = createShoppingSelectedButton())));
			addHeaderButton(shoppingSelectedItemsButton);
		}
		// not editable column
		titleMap.add(new TableHeaderModel("Download", false));
		// Column order must match the row values built in createSchematicData: five columns (Save,
		// Shopping, Download, Document Name, Size) with shopping shown, and four without it.
		titleMap.add(new TableHeaderModel("Document Name", 160));
		titleMap.add(new TableHeaderModel("Size", 100));
		return titleMap;
	}

	/**
	 * Used to print the contents of the columns in the table.
	 * 
	 * @return list of datapanel to print
	 */
	private List<List<Object>> createSchematicData() throws UIArchiveException {
		// Null or empty results give null rather than an empty list, so the table receives no row
		// data.
		if (getResults() == null || getResults().size() == 0) {
			return null;
		}

		final List<List<Object>> data = new ArrayList<List<Object>>();
		Object rbItem;
		ResultBeanItem item;
		List<Object> values;
		DocumentTO file;
		// add the data of the rows
		for (final Iterator iterator = getResults()
				.getResultBeanItems().iterator(); iterator.hasNext();) {

			// Each item must be both a ResultBeanItem and a DocumentTO. The first item failing
			// either check aborts the whole build with a result.format.invalid error, so no
			// partial table is produced.
			rbItem = (IResultBeanItem) iterator.next();

			if (!(rbItem instanceof ResultBeanItem)) {
				logger.error("[TableFilesresult] Result contains items other than ResultBeanItem");
				throw new UIArchiveException("result.format.invalid");
			}

			item = (ResultBeanItem) rbItem;

			if (!(rbItem instanceof DocumentTO)) {
				logger.error("[TableFilesresult] Result contains items other than FileTO");
				throw new UIArchiveException("result.format.invalid");
			}
			file = (DocumentTO) item;

			// ROW OF DATA CONTAINING VALUES TO PRINT FOR EACH COLUMN
			values = new ArrayList<Object>();
			// not editable column
			values.add(null);
			if (showShoppingButtons()) {
				values.add(createShoppingButton(item));
			}
			// not editable column
			values.add(createDownloadButton(item));
			values.add(file.getDocumentId());
			// Example with shopping shown: the row holds null, shopping button, download button,
			// id and formatted size, which gives five values for five headers.
			values.add(PlaUtils.formatSize(file.getSize()));
			data.add(values);
		}
		return data;
	}
	
	/**
	 * The event is ignored; only the typed document is forwarded to the base shopping and download
	 * calls.
	 */
	public void addToShoppingList(final ActionEvent e, final DocumentTO resultbeanItem) {
		super.addToShoppingList(resultbeanItem);
	}
	
	public void doDirectDownloadData(final ActionEvent e, final DocumentTO resultbeanItem) {
		super.doDirectDownloadData(resultbeanItem);
	}

}

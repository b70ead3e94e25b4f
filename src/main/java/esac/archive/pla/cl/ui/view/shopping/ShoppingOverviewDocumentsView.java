/*
 * Builds a one-column summary table of the documents in the result set held by the superclass.
 * createTable pairs the header list from createTitleMap with the rows from createSchematicData in
 * an ArchiveTable, so header and rows must keep the same single column. Each document row holds
 * the value of getDocumentId, shown under the Document Name header.
 */
package esac.archive.pla.cl.ui.view.shopping;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.absi.modules.cl.widgets.table.TableHeaderModel;
import esac.archive.absi.modules.cl.widgets.table.Tabular;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.DocumentTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Documents overview panel.
 * 
 */
public class ShoppingOverviewDocumentsView extends AbstractResultContentsView {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -4299173256791140312L;

    /** The logger. */
    private static final Logger logger = Utils.getLogger(ShoppingOverviewDocumentsView.class);

    /**
     * Instantiates a new shopping overview documents view.
     *
     * @param mainObject the main object
     * @param results the results
     */
    public ShoppingOverviewDocumentsView(UIPla mainObject, ResultBean results) {
        super(mainObject, results);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Headers and rows are built anew on each call; an invalid result entry leaves this method
        // as UIArchiveException.
        return new ArchiveTable(createTitleMap(), createSchematicData(), null, false);
    }

    /**
     * Creates the title map.
     *
     * @return the list
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();
        // One header, 115 wide, matching the single value placed in each document row.
        titleMap.add(new TableHeaderModel("Document Name", 115));
        return titleMap;
    }

    /**
     * Creates the table data.
     *
     * @return the list
     * @throws UIArchiveException
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Null or empty results give null row data instead of an empty list.
        if (getResults() == null || getResults().size() == 0)
            // No data to display
            return null;
        else {

            List<List<Object>> data = new ArrayList<List<Object>>();
            Iterator iterator;
            ResultBeanItem item;
            for (iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
                IResultBeanItem rbItem = (IResultBeanItem) iterator.next();

                // Any non-ResultBeanItem entry aborts the build with key result.format.invalid,
                // discarding rows already gathered.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[ShoppingOverviewFilesView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                item = (ResultBeanItem) rbItem;
                if (item instanceof DocumentTO) {

                    DocumentTO castedItem = (DocumentTO) item;

                    List<Object> values = new ArrayList<Object>();
                    // The cell holds the document id returned by getDocumentId.
                    values.add(castedItem.getDocumentId());
                    data.add(values);
                }
                else {
                    logger.info("Item is not a DocumentTO");
                    // Other ResultBeanItem kinds add a row with no cells, so rows stay aligned
                    // with items; four items with one non-document give four rows, one of them
                    // empty.
                    data.add(new ArrayList<Object>());
                }
            }

            return data;
        }
    }
}

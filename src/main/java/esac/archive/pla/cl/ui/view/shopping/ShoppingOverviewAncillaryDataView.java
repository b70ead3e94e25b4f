/*
 * Builds a two-column summary table of ancillary data files, showing each file id with its
 * formatted size. createTable pairs the header list from createTitleMap with the rows from
 * createSchematicData in an ArchiveTable, so both must list the File Id column before the Size
 * column. Rows come from the result set held by the superclass, which receives the controller and
 * ResultBean at construction.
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
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.results.AbstractResultContentsView;
import esac.archive.pla.common.model.transferobjects.AncillaryDataTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Ancillary data overview panel.
 * 
 */
public class ShoppingOverviewAncillaryDataView extends AbstractResultContentsView {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -2378841812648598079L;

    /** The logger. */
    private static final Logger logger = Utils.getLogger(ShoppingOverviewAncillaryDataView.class);

    /**
     * Instantiates a new shopping overview ancillary data view.
     *
     * @param mainObject the main object
     * @param results the results
     */
    public ShoppingOverviewAncillaryDataView(UIPla mainObject, ResultBean results) {
        super(mainObject, results);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Both lists are rebuilt on each call; a format error found in the rows leaves this method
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
        // Widths 85 and 35; each ancillary row below holds two values in the same order.
        titleMap.add(new TableHeaderModel("File Id", 85));
        titleMap.add(new TableHeaderModel("Size", 35));
        return titleMap;
    }

    /**
     * Creates the table data.
     *
     * @return the list
     * @throws UIArchiveException
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // With no results, or zero items, the row data is null, not an empty list.
        if (getResults() == null || getResults().size() == 0)
            // No data to display
            return null;
        else {

            List<List<Object>> data = new ArrayList<List<Object>>();
            Iterator iterator;
            ResultBeanItem item;
            for (iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
                IResultBeanItem rbItem = (IResultBeanItem) iterator.next();

                // A single entry that is not a ResultBeanItem stops the whole build and the rows
                // collected so far are dropped.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[ShoppingOverviewAncillaryDataView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                item = (ResultBeanItem) rbItem;
                if (item instanceof AncillaryDataTO) {

                    AncillaryDataTO castedItem = (AncillaryDataTO) item;

                    List<Object> values = new ArrayList<Object>();
                    values.add(castedItem.getFileId());
                    // Size is converted to display text by PlaUtils.formatSize before it is stored
                    // in the row.
                    values.add(PlaUtils.formatSize(castedItem.getSize()));
                    data.add(values);
                }
                else {
                    logger.info("Item is not a AncillaryDataTO");
                    // Other ResultBeanItem kinds still add a row with no cells, so row i always
                    // belongs to item i; for example, two files followed by one other item give
                    // three rows, the last one empty.
                    data.add(new ArrayList<Object>());
                }
            }

            return data;
        }
    }
}

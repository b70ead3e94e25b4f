/*
 * Builds a one-column summary table of map identifiers from the result set held by the superclass.
 * createTable pairs the header list from createTitleMap with the rows from createSchematicData in
 * an ArchiveTable, so the header and each row must keep the same single column. The controller and
 * ResultBean are only passed to the superclass; the view adds no controls.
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
import esac.archive.pla.common.model.transferobjects.MapTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingOverviewMapsView extends AbstractResultContentsView {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 47917942255312667L;

    /** The logger. */
    private static final Logger logger = Utils.getLogger(ShoppingOverviewMapsView.class);

    /**
     * Instantiates a new shopping overview maps view.
     *
     * @param mainObject the main object
     * @param results the results
     */
    public ShoppingOverviewMapsView(UIPla mainObject, ResultBean results) {
        super(mainObject, results);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Tabular createTable() throws UIArchiveException {
        // Headers and rows are rebuilt on each call; a malformed entry leaves this method as
        // UIArchiveException.
        return new ArchiveTable(createTitleMap(), createSchematicData(), null, false);
    }

    /**
     * Creates the title map.
     *
     * @return the list
     */
    private List<TableHeaderModel> createTitleMap() {
        List<TableHeaderModel> titleMap = new LinkedList<TableHeaderModel>();

        // One header 115 wide, matching the single map id placed in each map row.
        titleMap.add(new TableHeaderModel("Map Id", 115));
        return titleMap;
    }

    /**
     * Creates the table data.
     *
     * @return the list
     * @throws UIArchiveException
     */
    private List<List<Object>> createSchematicData() throws UIArchiveException {
        // Missing or empty results give null row data, not an empty list.
        if (getResults() == null || getResults().size() == 0)
            // No data to display
            return null;
        else {

            List<List<Object>> data = new ArrayList<List<Object>>();
            Iterator iterator;
            ResultBeanItem item;
            for (iterator = getResults().getResultBeanItems().iterator(); iterator.hasNext();) {
                IResultBeanItem rbItem = (IResultBeanItem) iterator.next();

                // A single non-ResultBeanItem entry aborts the build and drops the rows already
                // collected.
                if (!(rbItem instanceof ResultBeanItem)) {
                    logger.error("[ShoppingOverviewFreqMapsView] Result contains items other than ResultBeanItem");
                    throw new UIArchiveException("result.format.invalid");
                }

                item = (ResultBeanItem) rbItem;
                if (item instanceof MapTO) {

                    MapTO castedItem = (MapTO) item;

                    List<Object> values = new ArrayList<Object>();

                    // The cell holds the map id returned by getMapId.
                    values.add(castedItem.getMapId());

                    data.add(values);

                }
                else {
                    logger.info("Item is not a MapTO");
                    // Other ResultBeanItem kinds still add a row with no cells, so the row count
                    // equals the item count; three items with one non-map give three rows, one of
                    // them empty.
                    data.add(new ArrayList<Object>());
                }
            }

            return data;
        }
    }
}

/* Replacement (stand-in) for the archive framework's Tabular, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.table;

import java.awt.Component;
import java.util.List;
import java.util.Map;

/**
 * Common API of the result tables.
 */
public interface Tabular {

	/** The Swing component showing the table. */
	Component getComponent();

	/** Indexes (in the data given to the table) of the selected rows, in increasing order. */
	List<Integer> getSelectedRows();

	void selectAllRows(Boolean select);

	/** UI state to carry over to the table built for the next query. */
	Map<String, ?> getTableState();

	void updateTableState(Map<String, ?> tableState);
}

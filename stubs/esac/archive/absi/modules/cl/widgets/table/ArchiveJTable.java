/* Replacement (stand-in) for the archive framework's ArchiveJTable, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.table;

import esac.archive.absi.modules.common.querybean.OrderBy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Results table on a JTable. Rows are lists of cells; a cell that is a Swing component (button,
 * panel...) is shown and used as such. With selectable rows a first column of check boxes selects
 * them (the check box heading it selects or clears all); clicking the header of a column with a
 * query item orders by it. The observer is notified when the selection or the order changes (the
 * table does not reorder its rows: the observer queries again). A rich table has striped rows.
 */
public class ArchiveJTable extends Observable implements Tabular {

	private static final String COLUMN_WIDTHS = "columnWidths";
	private static final Color STRIPE = new Color(235, 240, 248);

	private final List<TableHeaderModel> titles;
	private final List<List<Object>> data;
	private final int offset;
	private final boolean rich;
	private final Set<Integer> selected = new TreeSet<Integer>();
	private final Set<Integer> disabled = new HashSet<Integer>();
	private final Sorting sorting;
	private boolean selectedRowsChanged;
	private boolean orderByChanged;

	private final JTable table;
	private final JPanel headerPanel = new JPanel();
	private final JPanel panel = new JPanel(new BorderLayout());

	/**
	 * @param components more components shown above the table (may be null)
	 * @param height preferred height in pixels of the scrolled area (may be null)
	 */
	public ArchiveJTable(List<TableHeaderModel> titles, List<List<Object>> data, List<OrderBy> orderBy,
			Observer observer, boolean selectable, List<Component> components, boolean rich, Integer height) {
		this.titles = titles;
		this.data = data == null ? new ArrayList<List<Object>>() : data;
		this.offset = selectable ? 1 : 0;
		this.rich = rich;
		this.sorting = new Sorting(orderBy);
		if (observer != null) {
			addObserver(observer);
		}
		int columns = titles.size();
		for (List<Object> row : this.data) {
			columns = Math.max(columns, row.size());
		}
		table = createTable(columns);
		configureColumns();
		configureRowHeights();
		if (height != null) {
			table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, height));
		}
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		if (components != null) {
			for (Component component : components) {
				headerPanel.add(component);
			}
		}
		panel.add(headerPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Read-only table without observer nor ordering. */
	public ArchiveJTable(List<TableHeaderModel> titles, List<List<Object>> data, boolean selectable, boolean rich,
			Integer height) {
		this(titles, data, null, null, selectable, null, rich, height);
	}

	/** Adds a panel above the table. */
	public void addHeaderComponent(JPanel header) {
		headerPanel.add(header);
		panel.revalidate();
	}

	public Component getComponent() {
		return panel;
	}

	public boolean hasSelectedRowsChanged() {
		return selectedRowsChanged;
	}

	/** This table always shows all its rows, so this is always false. */
	public boolean hasVisibleRowsChanged() {
		return false;
	}

	public boolean hasOrderByChanged() {
		return orderByChanged;
	}

	public OrderBy[] getOrderby() {
		return sorting.getOrderBy();
	}

	public List<Integer> getSelectedRows() {
		return new ArrayList<Integer>(selected);
	}

	/** Selects or unselects the given rows. */
	public void selectRows(List<Integer> rows, boolean select) {
		setSelected(rows, select);
		notifyChange(true, false);
	}

	/** Rows that are not enabled keep their selection: the user cannot change it. */
	public void setEnabledRows(List<Integer> rows, boolean enabled) {
		if (enabled) {
			disabled.removeAll(rows);
		} else {
			disabled.addAll(rows);
		}
		table.repaint();
	}

	/** Selects or unselects all the enabled rows. */
	public void selectAllRows(Boolean select) {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			if (!disabled.contains(i)) {
				rows.add(i);
			}
		}
		selectRows(rows, select.booleanValue());
	}

	/** The column widths. */
	public Map<String, ?> getTableState() {
		Map<String, Object> state = new HashMap<String, Object>();
		List<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			widths.add(table.getColumnModel().getColumn(i).getWidth());
		}
		state.put(COLUMN_WIDTHS, widths);
		return state;
	}

	public void updateTableState(Map<String, ?> tableState) {
		Object widths = tableState == null ? null : tableState.get(COLUMN_WIDTHS);
		if (widths instanceof List && ((List<?>) widths).size() == table.getColumnCount()) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				table.getColumnModel().getColumn(i).setPreferredWidth((Integer) ((List<?>) widths).get(i));
			}
		}
	}

	/** Whether every enabled row is selected (the check box heading the selection column). */
	private boolean allRowsSelected() {
		for (int i = 0; i < data.size(); i++) {
			if (!disabled.contains(i) && !selected.contains(i)) {
				return false;
			}
		}
		return !data.isEmpty();
	}

	private void setSelected(Collection<Integer> rows, boolean select) {
		if (select) {
			selected.addAll(rows);
		} else {
			selected.removeAll(rows);
		}
		table.repaint();
	}

	private void notifyChange(boolean selection, boolean order) {
		selectedRowsChanged = selection;
		orderByChanged = order;
		setChanged();
		notifyObservers();
		selectedRowsChanged = false;
		orderByChanged = false;
	}

	private TableHeaderModel header(int modelColumn) {
		int i = modelColumn - offset;
		return i >= 0 && i < titles.size() ? titles.get(i) : null;
	}

	private JTable createTable(final int columns) {
		AbstractTableModel model = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return data.size();
			}

			public int getColumnCount() {
				return columns + offset;
			}

			public Class<?> getColumnClass(int column) {
				return column < offset ? Boolean.class : Object.class;
			}

			public Object getValueAt(int row, int column) {
				if (column < offset) {
					return selected.contains(row);
				}
				List<Object> cells = data.get(row);
				return column - offset < cells.size() ? cells.get(column - offset) : null;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column < offset ? !disabled.contains(row) : getValueAt(row, column) instanceof Component;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				if (column < offset) {
					setSelected(Collections.singletonList(row), Boolean.TRUE.equals(value));
					notifyChange(true, false);
				}
			}
		};
		JTable jTable = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);
				int modelColumn = convertColumnIndexToModel(column);
				if (modelColumn < offset) {
					c.setEnabled(!disabled.contains(row));
				}
				if (rich && !(getValueAt(row, column) instanceof Component)) {
					c.setBackground(row % 2 == 0 ? getBackground() : STRIPE);
				}
				return c;
			}
		};
		ComponentCell componentCell = new ComponentCell();
		jTable.setDefaultRenderer(Object.class, componentCell);
		jTable.setDefaultEditor(Object.class, componentCell);
		jTable.setRowSelectionAllowed(false);
		jTable.getTableHeader().setReorderingAllowed(false);
		jTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint()));
				if (column >= 0 && column < offset) {
					selectAllRows(!allRowsSelected());
					table.getTableHeader().repaint();
					return;
				}
				TableHeaderModel header = header(column);
				if (header == null) {
					return;
				}
				if (header.getComponent() instanceof AbstractButton) {
					if (header.getComponent().isEnabled()) {
						((AbstractButton) header.getComponent()).doClick();
					}
				} else if (header.getItem() != null) {
					sorting.toggle(header.getItem());
					table.getTableHeader().repaint();
					notifyChange(false, true);
				}
			}
		});
		return jTable;
	}

	private void configureColumns() {
		for (int c = 0; c < table.getColumnCount(); c++) {
			TableColumn column = table.getColumnModel().getColumn(c);
			if (c < offset) {
				final JCheckBox selectAll = new JCheckBox();
				selectAll.setHorizontalAlignment(JCheckBox.CENTER);
				column.setHeaderRenderer((jTable, value, isSelected, hasFocus, row, col) -> {
					selectAll.setSelected(allRowsSelected());
					return selectAll;
				});
				column.setMinWidth(24);
				column.setMaxWidth(24);
				continue;
			}
			TableHeaderModel header = header(c);
			HeaderCell headerCell = new HeaderCell(header);
			column.setHeaderRenderer(headerCell);
			int width = header != null && header.getWidth() != null ? header.getWidth()
					: headerCell.getPreferredSize().width;
			for (int r = 0; r < data.size(); r++) {
				Object value = table.getModel().getValueAt(r, c);
				if (value instanceof Component) {
					width = Math.max(width, ((Component) value).getPreferredSize().width);
				}
			}
			column.setPreferredWidth(width);
			if (header != null && !header.isResizable()) {
				column.setMinWidth(width);
				column.setMaxWidth(width);
			}
		}
	}

	private void configureRowHeights() {
		for (int r = 0; r < data.size(); r++) {
			int height = table.getRowHeight();
			for (Object cell : data.get(r)) {
				if (cell instanceof Component) {
					height = Math.max(height, ((Component) cell).getPreferredSize().height);
				}
			}
			table.setRowHeight(r, height);
		}
	}

	/** Header of one column: its title, order arrow and component. */
	private class HeaderCell extends JPanel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private final TableHeaderModel header;
		private final JLabel label = new JLabel();

		HeaderCell(TableHeaderModel header) {
			super(new FlowLayout(FlowLayout.CENTER, 2, 1));
			this.header = header;
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			label.setText(header == null ? "" : header.getTitle());
			label.setHorizontalTextPosition(JLabel.LEFT);
			add(label);
			if (header != null && header.getComponent() != null) {
				add(header.getComponent());
			}
		}

		public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			label.setIcon(header == null ? null : sorting.icon(header.getItem()));
			return this;
		}
	}

	/** Renders and edits cells: a component is used itself, so that it can be clicked. */
	private static class ComponentCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

		private static final long serialVersionUID = 1L;

		private final TableCellRenderer textRenderer = new DefaultTableCellRenderer();
		private Component editing;

		public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (value instanceof Component) {
				return (Component) value;
			}
			return textRenderer.getTableCellRendererComponent(jTable, value, false, false, row, column);
		}

		public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row,
				int column) {
			editing = (Component) value;
			return editing;
		}

		public Object getCellEditorValue() {
			return editing;
		}
	}
}

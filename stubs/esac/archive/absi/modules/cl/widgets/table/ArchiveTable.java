/* Replacement (stand-in) for the archive framework's ArchiveTable, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.table;

import esac.archive.absi.modules.common.querybean.OrderBy;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

/**
 * Results table laid out as a grid of components: a header row, then one row per data row (a
 * cell that is a Swing component is placed as such, other values as text). With selectable rows
 * each row starts with a check box (the one in the header row selects or clears all); a row
 * with an overview panel has a button that shows the panel under the row. Clicking the title of
 * a column with a query item orders by it. The observer is notified when the selection or the
 * order changes (the rows are not reordered here: the observer queries again).
 */
public class ArchiveTable extends Observable implements Tabular {

	private static final String OVERVIEWS_SHOWN = "overviewsShown";

	private final List<TableHeaderModel> titles;
	private final List<List<Object>> data;
	private final Sorting sorting;
	private final List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
	private final List<JToggleButton> overviewButtons = new ArrayList<JToggleButton>();
	private final List<Component> overviews = new ArrayList<Component>();
	private final List<JLabel> titleLabels = new ArrayList<JLabel>();
	private boolean selectedRowsChanged;
	private boolean orderByChanged;
	private final JPanel grid = new JPanel(new GridBagLayout());
	private final JScrollPane scrollPane = new JScrollPane(grid);

	/**
	 * @param overviewPanels one panel (or null) per row, shown under the row on demand (may be null)
	 * @param selectable whether rows have a selection check box
	 */
	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> data, Observer observer,
			List<OrderBy> orderBy, List<Component> overviewPanels, boolean selectable) {
		this.titles = titles;
		this.data = data == null ? new ArrayList<List<Object>>() : data;
		this.sorting = new Sorting(orderBy);
		if (observer != null) {
			addObserver(observer);
		}
		build(overviewPanels, selectable);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}

	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> data, Observer observer,
			List<OrderBy> orderBy, List<Component> overviewPanels) {
		this(titles, data, observer, orderBy, overviewPanels, true);
	}

	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> data, Observer observer,
			List<OrderBy> orderBy) {
		this(titles, data, observer, orderBy, null, true);
	}

	public ArchiveTable(List<TableHeaderModel> titles, List<List<Object>> data, Observer observer,
			boolean selectable) {
		this(titles, data, observer, null, null, selectable);
	}

	/** Shows or hides the overview panels of all rows. */
	public void showAllOverviewPanels(boolean show) {
		for (int i = 0; i < overviews.size(); i++) {
			showOverview(i, show);
		}
	}

	public boolean hasSelectedRowsChanged() {
		return selectedRowsChanged;
	}

	public boolean hasOrderByChanged() {
		return orderByChanged;
	}

	public OrderBy[] getOrderby() {
		return sorting.getOrderBy();
	}

	public Component getComponent() {
		return scrollPane;
	}

	public List<Integer> getSelectedRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < checkBoxes.size(); i++) {
			if (checkBoxes.get(i).isSelected()) {
				rows.add(i);
			}
		}
		return rows;
	}

	public void selectAllRows(Boolean select) {
		for (JCheckBox checkBox : checkBoxes) {
			checkBox.setSelected(select.booleanValue());
		}
		notifyChange(true, false);
	}

	/** Whether every overview panel is shown. */
	public Map<String, ?> getTableState() {
		Map<String, Object> state = new HashMap<String, Object>();
		boolean all = !overviewButtons.isEmpty();
		for (JToggleButton button : overviewButtons) {
			all &= button.isSelected();
		}
		state.put(OVERVIEWS_SHOWN, all);
		return state;
	}

	public void updateTableState(Map<String, ?> tableState) {
		if (tableState != null && Boolean.TRUE.equals(tableState.get(OVERVIEWS_SHOWN))) {
			showAllOverviewPanels(true);
		}
	}

	private void notifyChange(boolean selection, boolean order) {
		selectedRowsChanged = selection;
		orderByChanged = order;
		setChanged();
		notifyObservers();
		selectedRowsChanged = false;
		orderByChanged = false;
	}

	private void build(List<Component> overviewPanels, boolean selectable) {
		int first = (selectable ? 1 : 0) + (overviewPanels != null ? 1 : 0);
		int columns = titles.size();
		for (List<Object> row : data) {
			columns = Math.max(columns, row.size());
		}
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 4, 2, 4);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridy = 0;
		if (selectable) {
			final JCheckBox selectAll = new JCheckBox();
			selectAll.setToolTipText("Select or clear all the rows");
			selectAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectAllRows(selectAll.isSelected());
				}
			});
			gc.gridx = 0;
			grid.add(selectAll, gc);
		}
		for (int c = 0; c < titles.size(); c++) {
			gc.gridx = first + c;
			grid.add(createHeaderCell(titles.get(c)), gc);
		}
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		grid.add(new JSeparator(), gc);
		for (int r = 0; r < data.size(); r++) {
			gc.gridy = 2 + 2 * r;
			gc.gridwidth = 1;
			gc.fill = GridBagConstraints.NONE;
			gc.gridx = 0;
			if (selectable) {
				JCheckBox checkBox = new JCheckBox();
				checkBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						notifyChange(true, false);
					}
				});
				checkBoxes.add(checkBox);
				grid.add(checkBox, gc);
				gc.gridx++;
			}
			final Component overview = overviewPanels != null && r < overviewPanels.size() ? overviewPanels.get(r) : null;
			if (overview != null) {
				final int index = overviews.size();
				final JToggleButton button = new JToggleButton("+");
				button.setMargin(new Insets(0, 3, 0, 3));
				button.setToolTipText("Show / hide the details of the row");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showOverview(index, button.isSelected());
					}
				});
				overviewButtons.add(button);
				overviews.add(overview);
				grid.add(button, gc);
			}
			List<Object> cells = data.get(r);
			for (int c = 0; c < cells.size(); c++) {
				gc.gridx = first + c;
				Object cell = cells.get(c);
				grid.add(cell instanceof Component ? (Component) cell : new JLabel(cell == null ? "" : cell.toString()), gc);
			}
			if (overview != null) {
				overview.setVisible(false);
				gc.gridx = first;
				gc.gridy++;
				gc.gridwidth = columns;
				gc.fill = GridBagConstraints.HORIZONTAL;
				grid.add(overview, gc);
			}
		}
		// takes the remaining space, so the rows stay at the top left
		gc.gridx = first + columns;
		gc.gridy = 2 + 2 * data.size();
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		grid.add(new JPanel(), gc);
	}

	private void showOverview(int index, boolean show) {
		overviewButtons.get(index).setSelected(show);
		overviewButtons.get(index).setText(show ? "-" : "+");
		overviews.get(index).setVisible(show);
		grid.revalidate();
		// the scroll pane is a validate root: its parent must lay it out again at its new height
		if (scrollPane.getParent() != null) {
			scrollPane.getParent().revalidate();
		}
		grid.repaint();
	}

	private Component createHeaderCell(final TableHeaderModel header) {
		JPanel cell = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		final JLabel label = new JLabel(header.getTitle());
		label.setHorizontalTextPosition(JLabel.LEFT);
		label.setIcon(sorting.icon(header.getItem()));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		titleLabels.add(label);
		cell.add(label);
		if (header.getComponent() != null) {
			cell.add(header.getComponent());
		}
		if (header.getItem() != null) {
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.setToolTipText("Click to order by this column");
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					sorting.toggle(header.getItem());
					for (int c = 0; c < titles.size(); c++) {
						titleLabels.get(c).setIcon(sorting.icon(titles.get(c).getItem()));
					}
					notifyChange(false, true);
				}
			});
		}
		if (header.getWidth() != null) {
			cell.setPreferredSize(new Dimension(Math.max(header.getWidth(), cell.getPreferredSize().width),
					cell.getPreferredSize().height));
		}
		return cell;
	}
}

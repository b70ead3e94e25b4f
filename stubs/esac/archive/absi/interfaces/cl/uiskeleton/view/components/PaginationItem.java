/* Replacement (stand-in) for the archive framework's PaginationItem, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import esac.archive.absi.modules.common.resultbean.PaginationRB;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Page navigation of a result list: first, previous, next and last page and the page size. Each
 * change by the user updates getPagination() and notifies the observers (the parent first).
 */
public class PaginationItem extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	private static final Integer[] PAGE_SIZES = { 10, 20, 50, 100, 200, 500 };

	private final List<Observer> observers = new ArrayList<Observer>();

	private final JButton first = navigationButton("|<", "First page");
	private final JButton previous = navigationButton("<", "Previous page");
	private final JButton next = navigationButton(">", "Next page");
	private final JButton last = navigationButton(">|", "Last page");
	private final JLabel pageLabel = new JLabel();
	private final JComboBox pageSizeCombo = new JComboBox();

	private PaginationRB pagination;

	private boolean frozen;

	/** True while the page size combo is filled from the pagination, not changed by the user. */
	private boolean updating;

	public PaginationItem(Observer parent) {
		this(null, parent, null);
	}

	public PaginationItem(PaginationRB pagination, Observer parent) {
		this(pagination, parent, null);
	}

	/**
	 * @param icons extra components shown before the controls (may be null)
	 */
	public PaginationItem(PaginationRB pagination, Observer parent, List<JComponent> icons) {
		super(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		setOpaque(false);
		if (icons != null) {
			for (JComponent icon : icons) {
				add(icon);
			}
		}
		add(this.first);
		add(this.previous);
		add(this.pageLabel);
		add(this.next);
		add(this.last);
		add(new JLabel("Page size"));
		add(this.pageSizeCombo);
		this.first.addActionListener(pageListener(0));
		this.previous.addActionListener(pageListener(-1));
		this.next.addActionListener(pageListener(1));
		this.last.addActionListener(pageListener(Integer.MAX_VALUE));
		this.pageSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Integer size = (Integer) PaginationItem.this.pageSizeCombo.getSelectedItem();
				if (!PaginationItem.this.updating && PaginationItem.this.pagination != null && size != null
						&& !size.equals(PaginationItem.this.pagination.getPageSize())) {
					changePage(1, size);
				}
			}
		});
		attach(parent);
		updatePagination(pagination);
	}

	public PaginationRB getPagination() {
		return this.pagination;
	}

	/**
	 * Shows a new pagination (null: no results).
	 */
	public void updatePagination(PaginationRB pagination) {
		this.pagination = pagination;
		this.updating = true;
		this.pageSizeCombo.removeAllItems();
		if (pagination != null) {
			TreeSet<Integer> sizes = new TreeSet<Integer>(Arrays.asList(PAGE_SIZES));
			sizes.add(pagination.getPageSize());
			for (Integer size : sizes) {
				this.pageSizeCombo.addItem(size);
			}
			this.pageSizeCombo.setSelectedItem(pagination.getPageSize());
			this.pageLabel.setText(MessageFormat.format("Page {0} of {1} ({2} items)", pagination.getPage(),
					getPageCount(), pagination.getCountItems()));
		} else {
			this.pageLabel.setText("No results");
		}
		this.updating = false;
		updateEnabled();
	}

	/**
	 * Disables the controls (while a task runs).
	 */
	public void freeze() {
		this.frozen = true;
		updateEnabled();
	}

	public void unFreeze() {
		this.frozen = false;
		updateEnabled();
	}

	/**
	 * The widget itself.
	 */
	public Component getComponent() {
		return this;
	}

	public void attach(Observer observer) {
		if (observer != null && !this.observers.contains(observer)) {
			this.observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		this.observers.remove(observer);
	}

	public void doNotify() {
		for (Observer observer : new ArrayList<Observer>(this.observers)) {
			observer.update(this);
		}
	}

	private int getPageCount() {
		int size = Math.max(1, this.pagination.getPageSize().intValue());
		return Math.max(1, (this.pagination.getCountItems().intValue() + size - 1) / size);
	}

	private void changePage(int page, Integer pageSize) {
		updatePagination(new PaginationRB(pageSize, Integer.valueOf(page), this.pagination.getCountItems()));
		doNotify();
	}

	/**
	 * Listener moving by a number of pages (0: to the first, MAX_VALUE: to the last).
	 */
	private ActionListener pageListener(final int step) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int page = PaginationItem.this.pagination.getPage().intValue();
				int target = step == 0 ? 1 : step == Integer.MAX_VALUE ? getPageCount() : page + step;
				changePage(Math.max(1, Math.min(getPageCount(), target)), PaginationItem.this.pagination.getPageSize());
			}
		};
	}

	private void updateEnabled() {
		boolean on = this.pagination != null && !this.frozen;
		int page = on ? this.pagination.getPage().intValue() : 0;
		this.first.setEnabled(on && page > 1);
		this.previous.setEnabled(on && page > 1);
		this.next.setEnabled(on && page < getPageCount());
		this.last.setEnabled(on && page < getPageCount());
		this.pageSizeCombo.setEnabled(on);
	}

	private static JButton navigationButton(String text, String tooltip) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.setFocusPainted(false);
		return button;
	}
}

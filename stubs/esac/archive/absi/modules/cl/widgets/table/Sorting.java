/* Part of the replacement (stand-in) for the archive framework's result tables, written from how this project calls them. */
package esac.archive.absi.modules.cl.widgets.table;

import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.ScalarItem;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;

/**
 * The ORDER BY of a table: given at construction, replaced when the user clicks a sortable
 * header. The table itself does not reorder its rows; its observer queries again.
 */
final class Sorting {

	private OrderBy[] orderBy;

	Sorting(List<OrderBy> orderBy) {
		this.orderBy = orderBy == null ? new OrderBy[0] : orderBy.toArray(new OrderBy[0]);
	}

	OrderBy[] getOrderBy() {
		return orderBy;
	}

	/** TRUE (ascending) or FALSE (descending) when the item is ordered, else null. */
	Boolean direction(ScalarItem item) {
		if (item != null) {
			for (OrderBy order : orderBy) {
				if (item.equals(order.getItem())) {
					return order.isAscending();
				}
			}
		}
		return null;
	}

	/** Orders by the item alone: ascending, or descending when it is ascending already. */
	void toggle(ScalarItem item) {
		orderBy = new OrderBy[] {new OrderBy(item, !Boolean.TRUE.equals(direction(item)))};
	}

	/** Arrow for a header: up ascending, down descending, none when not ordered. */
	Icon icon(ScalarItem item) {
		final Boolean ascending = direction(item);
		if (ascending == null) {
			return null;
		}
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(c.getForeground());
				int[] xs = {x, x + 8, x + 4};
				int[] ys = ascending ? new int[] {y + 6, y + 6, y} : new int[] {y, y, y + 6};
				g.fillPolygon(xs, ys, 3);
			}

			public int getIconWidth() {
				return 9;
			}

			public int getIconHeight() {
				return 7;
			}
		};
	}
}

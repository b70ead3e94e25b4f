/* Replacement (stand-in) for the archive framework's ComboDataItemModel, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.util.Comparator;

/**
 * Describes how a combo box is filled from the archive: the cache key, the selected item, the
 * constraint, the order, how values are rendered and how they are sorted.
 */
public class ComboDataItemModel {

	/** Renders a combo value as text. */
	public interface IComboRenderer {
		String getRenderedValue(Object value);
	}

	private final String key;
	private final SelectionItem item;
	private final Condition constraint;
	private final OrderBy orderBy;
	private final IComboRenderer renderer;
	private final Comparator comparator;

	public ComboDataItemModel(String key, SelectionItem item, Condition constraint, OrderBy orderBy,
			IComboRenderer renderer, Comparator comparator) {
		this.key = key;
		this.item = item;
		this.constraint = constraint;
		this.orderBy = orderBy;
		this.renderer = renderer;
		this.comparator = comparator;
	}

	public String getKey() {
		return key;
	}

	public SelectionItem getItem() {
		return item;
	}

	public Condition getConstraint() {
		return constraint;
	}

	public OrderBy getOrderBy() {
		return orderBy;
	}

	public IComboRenderer getRenderer() {
		return renderer;
	}

	public Comparator getComparator() {
		return comparator;
	}
}

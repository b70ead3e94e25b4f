/* Replacement (stand-in) for the archive framework's OrderBy, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.Objects;

/** One element of ORDER BY; ascending unless said otherwise. */
public class OrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ScalarItem item;
	private final boolean ascending;

	public OrderBy(ScalarItem item) {
		this(item, Boolean.TRUE);
	}

	public OrderBy(ScalarItem item, Boolean ascending) {
		this.item = item;
		this.ascending = ascending == null || ascending.booleanValue();
	}

	public ScalarItem getItem() {
		return item;
	}

	public boolean isAscending() {
		return ascending;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OrderBy && Objects.equals(item, ((OrderBy) o).item) && ascending == ((OrderBy) o).ascending;
	}

	@Override
	public int hashCode() {
		return Objects.hash(item, ascending);
	}

	@Override
	public String toString() {
		return item + (ascending ? " ASC" : " DESC");
	}
}

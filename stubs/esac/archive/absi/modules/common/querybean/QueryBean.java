/* Replacement (stand-in) for the archive framework's QueryBean, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An archive query: selection items, search filter, order, pagination and distinct flag. */
public class QueryBean implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private List<SelectionItem> selectionItems;
	private Condition searchFilter;
	private List<OrderBy> orderByList;
	private PaginationQB paginationQB;
	private boolean distinct;

	public QueryBean() {
	}

	public List<SelectionItem> getSelectionItems() {
		return selectionItems;
	}

	public void setSelectionItems(List<SelectionItem> selectionItems) {
		this.selectionItems = selectionItems;
	}

	public Condition getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(Condition searchFilter) {
		this.searchFilter = searchFilter;
	}

	public List<OrderBy> getOrderByList() {
		return orderByList;
	}

	public void setOrderByList(List<OrderBy> orderByList) {
		this.orderByList = orderByList;
	}

	public PaginationQB getPaginationQB() {
		return paginationQB;
	}

	public void setPaginationQB(PaginationQB paginationQB) {
		this.paginationQB = paginationQB;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** Copy with its own lists; conditions, items and pagination are immutable and shared. */
	@Override
	public Object clone() {
		try {
			QueryBean copy = (QueryBean) super.clone();
			copy.selectionItems = selectionItems == null ? null : new ArrayList<SelectionItem>(selectionItems);
			copy.orderByList = orderByList == null ? null : new ArrayList<OrderBy>(orderByList);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		QueryBean q = (QueryBean) o;
		return distinct == q.distinct && Objects.equals(selectionItems, q.selectionItems)
				&& Objects.equals(searchFilter, q.searchFilter) && Objects.equals(orderByList, q.orderByList)
				&& Objects.equals(paginationQB, q.paginationQB);
	}

	@Override
	public int hashCode() {
		return Objects.hash(selectionItems, searchFilter, orderByList, paginationQB, distinct);
	}

	@Override
	public String toString() {
		return "SELECT " + (distinct ? "DISTINCT " : "") + selectionItems + " WHERE " + searchFilter
				+ " ORDER BY " + orderByList + " " + paginationQB;
	}
}

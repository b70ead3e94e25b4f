/* Replacement (stand-in) for the archive framework's PaginationQB, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.Objects;

/** Requested page (from 1) and page size of a query. */
public class PaginationQB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer page;
	private final Integer pageSize;

	public PaginationQB(Integer page, Integer pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PaginationQB && Objects.equals(page, ((PaginationQB) o).page)
				&& Objects.equals(pageSize, ((PaginationQB) o).pageSize);
	}

	@Override
	public int hashCode() {
		return Objects.hash(page, pageSize);
	}

	@Override
	public String toString() {
		return "page " + page + " of " + pageSize;
	}
}

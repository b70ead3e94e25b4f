/* Replacement (stand-in) for the archive framework's PaginationRB, written from how this project calls it. */
package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;

/** Pagination of a result: page size, page number (from 1) and total number of items. */
public class PaginationRB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer pageSize;
	private final Integer page;
	private final Integer countItems;

	public PaginationRB(Integer pageSize, Integer page, Integer countItems) {
		this.pageSize = pageSize;
		this.page = page;
		this.countItems = countItems;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getPage() {
		return page;
	}

	public Integer getCountItems() {
		return countItems;
	}
}

/* Replacement (stand-in) for the archive framework's ResultBean, written from how this project calls it. */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

import java.util.ArrayList;
import java.util.List;

/** A page of query results: the rows, their pagination and a reading cursor. */
public class ResultBean implements IResultBean {

	private static final long serialVersionUID = 1L;

	private final List<ResultBeanItem> resultBeanItems = new ArrayList<ResultBeanItem>();
	private PaginationRB paginationRB;
	private int cursor;

	public ResultBean() {
	}

	/** The live list of rows. */
	public List<ResultBeanItem> getResultBeanItems() {
		return resultBeanItems;
	}

	public int size() {
		return resultBeanItems.size();
	}

	public void addItem(IResultBeanItem item) {
		resultBeanItems.add((ResultBeanItem) item);
	}

	public PaginationRB getPaginationRB() {
		return paginationRB;
	}

	public void setPaginationRB(PaginationRB paginationRB) {
		this.paginationRB = paginationRB;
	}

	public boolean hasNextItem() {
		return cursor < resultBeanItems.size();
	}

	public IResultBeanItem nextItem() {
		return resultBeanItems.get(cursor++);
	}
}

package esac.archive.pla.common.model.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of closed ranges of int values, each a {from, to} pair. */
public class IntegerRangeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<int[]> ranges = new ArrayList<int[]>();

	public void add(int from, int to) {
		ranges.add(new int[] { from, to });
	}

	public List<int[]> getRanges() {
		return ranges;
	}

	/** Number of ranges. */
	public int getSize() {
		return ranges.size();
	}
}

package esac.archive.pla.common.model.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of closed ranges of long values, each a {from, to} pair. */
public class LongRangeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<long[]> ranges = new ArrayList<long[]>();

	public void add(long from, long to) {
		ranges.add(new long[] { from, to });
	}

	public List<long[]> getRanges() {
		return ranges;
	}
}

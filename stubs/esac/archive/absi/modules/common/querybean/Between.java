/* Replacement (stand-in) for the archive framework's Between, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** item BETWEEN min AND max (both bounds included). */
public class Between extends Condition {

	private static final long serialVersionUID = 1L;

	private final ScalarItem item;
	private final ScalarItem min;
	private final ScalarItem max;

	public Between(ScalarItem item, ScalarItem min, ScalarItem max) {
		this.item = item;
		this.min = min;
		this.max = max;
	}

	public ScalarItem getItem() {
		return item;
	}

	public ScalarItem getMin() {
		return min;
	}

	public ScalarItem getMax() {
		return max;
	}

	@Override
	public String toString() {
		return "(" + item + " BETWEEN " + min + " AND " + max + ")";
	}
}

/* Replacement (stand-in) for the archive framework's Like, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** item LIKE pattern (SQL wildcards % and _). */
public class Like extends Condition {

	private static final long serialVersionUID = 1L;

	private final ScalarItem item;
	private final ScalarItem pattern;

	public Like(ScalarItem item, ScalarItem pattern) {
		this.item = item;
		this.pattern = pattern;
	}

	public ScalarItem getItem() {
		return item;
	}

	public ScalarItem getPattern() {
		return pattern;
	}

	@Override
	public String toString() {
		return "(" + item + " LIKE " + pattern + ")";
	}
}

/* Replacement (stand-in) for the archive framework's Comparison, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** Binary comparison: left op right. */
public class Comparison extends Condition {

	private static final long serialVersionUID = 1L;

	/** Comparison operators. */
	public enum Type {
		EQ("="), NE("<>"), GT(">"), GE(">="), LT("<"), LE("<=");

		private final String symbol;

		Type(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}
	}

	private final Type type;
	private final ScalarItem left;
	private final ScalarItem right;

	public Comparison(Type type, ScalarItem left, ScalarItem right) {
		this.type = type;
		this.left = left;
		this.right = right;
	}

	public Type getType() {
		return type;
	}

	public ScalarItem getLeft() {
		return left;
	}

	public ScalarItem getRight() {
		return right;
	}

	@Override
	public String toString() {
		return "(" + left + " " + type.getSymbol() + " " + right + ")";
	}
}

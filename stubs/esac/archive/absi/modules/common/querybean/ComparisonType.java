/* Replacement (stand-in) for the archive framework's ComparisonType, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** Older name of the comparison operators: ComparisonType.EQ is Comparison.Type.EQ. */
public final class ComparisonType {

	public static final Comparison.Type EQ = Comparison.Type.EQ;

	private ComparisonType() {
	}
}

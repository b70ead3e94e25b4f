/* Replacement (stand-in) for the archive framework's Condition, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** A node of a query's search filter; subclasses are immutable and compare by content. */
public abstract class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/** Stable textual form of the condition (used as a cache key). */
	@Override
	public abstract String toString();
}

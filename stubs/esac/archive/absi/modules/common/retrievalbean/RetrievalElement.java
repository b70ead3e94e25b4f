/* Replacement (stand-in) for the archive framework's RetrievalElement, written from how this project calls it. */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.Hashtable;

/** One item to retrieve, described by its property table; equal when the tables are. */
public class RetrievalElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Hashtable<String, Object> properties;

	public RetrievalElement(Hashtable<String, Object> properties) {
		this.properties = properties;
	}

	public Hashtable<String, Object> getProperties() {
		return properties;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RetrievalElement && properties.equals(((RetrievalElement) o).properties);
	}

	@Override
	public int hashCode() {
		return properties.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(properties);
	}
}

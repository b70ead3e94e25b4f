/* Replacement (stand-in) for the archive framework's ScalarTO, written from how this project calls it. */
package esac.archive.absi.modules.common.resultbean;

/** A result consisting of a single value (a count, an id, ...). */
public class ScalarTO extends ResultBeanItem {

	private static final long serialVersionUID = 1L;

	private final Object value;

	public ScalarTO(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}

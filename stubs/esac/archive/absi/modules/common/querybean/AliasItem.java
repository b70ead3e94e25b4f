/* Replacement (stand-in) for the archive framework's AliasItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

/** A column alias. */
public class AliasItem implements ScalarItem {

	private static final long serialVersionUID = 1L;

	private final String name;

	public AliasItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AliasItem && String.valueOf(name).equals(String.valueOf(((AliasItem) o).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

/* Replacement (stand-in) for the archive framework's ComboDataModel, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.ArrayList;
import java.util.List;

/** Cached list of the values of a combo box. */
public class ComboDataModel {

	private final List values;

	public ComboDataModel(List values) {
		this.values = values == null ? new ArrayList() : values;
	}

	public List getValues() {
		return values;
	}
}

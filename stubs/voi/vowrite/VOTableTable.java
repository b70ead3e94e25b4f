/* Replacement (stand-in) for the VOTable writer library's VOTableTable, written from how this project calls it. */
package voi.vowrite;

import java.util.ArrayList;
import java.util.List;

/**
 * A TABLE element: a name and its fields.
 */
public class VOTableTable {

	private String name;
	private final List<VOTableField> fields = new ArrayList<VOTableField>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addField(VOTableField field) {
		fields.add(field);
	}

	public List<VOTableField> getFields() {
		return fields;
	}
}

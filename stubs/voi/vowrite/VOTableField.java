/* Replacement (stand-in) for the VOTable writer library's VOTableField, written from how this project calls it. */
package voi.vowrite;

/**
 * A FIELD element: name, ID, datatype and arraysize.
 */
public class VOTableField {

	private String name;
	private String id;
	private String dataType;
	private String arraySize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getArraySize() {
		return arraySize;
	}

	public void setArraySize(String arraySize) {
		this.arraySize = arraySize;
	}
}

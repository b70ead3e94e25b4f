/* Replacement (stand-in) for the VOTable writer library's VOTable, written from how this project calls it. */
package voi.vowrite;

/**
 * The VOTABLE root element: only its description is kept.
 */
public class VOTable {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

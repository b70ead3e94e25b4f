package esac.archive.pla.cl.ui.model;

import java.io.Serializable;

/**
 * 
 *  This object models a type of result. For example General Result, Analysis Result, ...
 * 
 * This object can be used as a header of a group of result.
 * 
 *
 *
 */
public class ResultViewSignatureType implements Serializable {

	
	private static final long serialVersionUID = 1937796597693002642L;

	private String resultDisplay;
	
	//Predefined Signature types
	public final static ResultViewSignatureType GENERAL = new ResultViewSignatureType("general");

	
	
	/**
	 * Package-private, so new types can only be created inside this package.
	 */
	ResultViewSignatureType(final String name){
		this.setResultDisplay(name);
	}
		
	@Override
	public boolean equals(Object comparisonItem) {
		if (!(comparisonItem instanceof ResultViewSignatureType)){
			return false;
		}
		// Equality and hashCode both use the display text alone. A null text throws
		// NullPointerException here, and changing it with the setter alters the hash of an
		// instance already held in a set or map.
		return this.getResultDisplay().equals(((ResultViewSignatureType)comparisonItem).getResultDisplay());
	}
	
	@Override
	public int hashCode() {
		return this.getResultDisplay().hashCode();
	}


	public String getResultDisplay() {
		return resultDisplay;
	}

	public void setResultDisplay(String resultDisplay) {
		this.resultDisplay = resultDisplay;
	}
	
	@Override
	public String toString() {
		return this.getResultDisplay();
	}
	
}

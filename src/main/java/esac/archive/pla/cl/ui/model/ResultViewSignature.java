package esac.archive.pla.cl.ui.model;

/**
 * This object will wrap the associated types of result.
 * 
 *
 */
public class ResultViewSignature {

	//Type of the signature
	private ResultViewSignatureType resultViewType;
	
	//The item associated for the result view. For example if it is related with an independent job,
	//this item will store the job identifier.
	private Long associatedItem;
	
	//The general name for the view. For example Analysis result or some other thing
	private String generalNameItem;
	
	
	/**
	 * generalNameItem stays null here, so getNameItem and toString return the text "null".
	 */
	public ResultViewSignature(){
		this.setResultViewType(ResultViewSignatureType.GENERAL);
		this.setAssociatedItem(null);
	}
	
	/**
	 * Constructor for creating a ResultViewSignature object
	 * 
	 * @param type The type of ResultViewSignature
	 * @param associatedItem The resource associated with the ResultViewSignature
	 */
	public ResultViewSignature(final ResultViewSignatureType type, final Long associatedItem){
		// generalNameItem is not set, so the name reads "null" or "null #<id>".
		this.setResultViewType(type);
		this.setAssociatedItem(associatedItem);
	}

	
	/**
	 * Constructor 
	 * 
	 * @param generalNameItem The general name for the ResultViewSignature
	 * @param associatedItem Identifier of the resource that this signature holds
	 */
	public ResultViewSignature(final String generalNameItem, final Long associatedItem){
		this.setResultViewType(ResultViewSignatureType.GENERAL);
		this.setAssociatedItem(associatedItem);
		this.setGeneralNameItem(generalNameItem);
	}
	
	/**
	 * Constructor for a ResultViewSignature with some name
	 * 
	 * @param generalNameItem The general name for the ResultViewSignature
	 */
	public ResultViewSignature(final String generalNameItem){
		// No associated item, so the name is just the general name with no " #" suffix.
		this(generalNameItem, null);
	}

	
	public ResultViewSignatureType getResultViewType() {
		return resultViewType;
	}

	public void setResultViewType(ResultViewSignatureType resultViewType) {
		this.resultViewType = resultViewType;
	}

	public Long getAssociatedItem() {
		return associatedItem;
	}

	public void setAssociatedItem(Long associatedItem) {
		this.associatedItem = associatedItem;
	}
	
	public String getGeneralNameItem() {
		return generalNameItem;
	}

	public void setGeneralNameItem(String generalNameItem) {
		this.generalNameItem = generalNameItem;
	}

	@Override
	public String toString() {
		// The display text is the full name, including " #<id>" when an item is associated.
		return this.getNameItem();
	}
	
	public Boolean isDefaultResultView(){
		// The comparison goes through ResultViewSignatureType.equals, so any type whose display
		// text is "general" counts as default. A null type gives false.
		return new Boolean(ResultViewSignatureType.GENERAL.equals(this.getResultViewType()));
	}
	
	/**
	 * Method for getting the name of the Signature of the menu. If there is an associated item
	 * its id is appended to the general name, for example:
	 * 
	 * AnalysisResults #1002231
	 * AnalysisResults #1002232
	 * 
	 * @return The name associated with the signature.
	 */
	public String getNameItem(){
		StringBuffer name = new StringBuffer();
		name.append(this.getGeneralNameItem());
	
		if (this.getAssociatedItem() != null){
			name.append(" #");
			name.append(this.getAssociatedItem());
		}
		return name.toString();
	}
	
}

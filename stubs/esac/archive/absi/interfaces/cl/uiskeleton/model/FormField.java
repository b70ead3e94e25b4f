/* Replacement (stand-in) for the archive framework's FormField, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.Comparison;

/**
 * One property of a search form's filter map: the attribute it constrains (none for a property
 * that only takes part in the session) and the comparison used. Without a comparison, a string
 * value is matched with LIKE ('*' as wildcard) and any other value with EQ.
 */
public class FormField {

	private Attribute attribute;
	private Comparison.Type comparisonType;
	private LiteralType literalType;
	private Boolean convertBeforeSerializing = Boolean.FALSE;

	public FormField() {
	}

	public FormField(Attribute attribute) {
		this(attribute, null);
	}

	public FormField(Attribute attribute, Comparison.Type comparisonType) {
		this.attribute = attribute;
		this.comparisonType = comparisonType;
	}

	/** The two flags some callers pass are accepted as given; nothing in the project reads them. */
	public FormField(Attribute attribute, Comparison.Type comparisonType, boolean flag1, boolean flag2) {
		this(attribute, comparisonType);
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public Comparison.Type getComparisonType() {
		return comparisonType;
	}

	/** The literal type of the value: the one set, else the attribute's, else null. */
	public LiteralType getLiteralType() {
		return literalType != null ? literalType : attribute != null ? attribute.getLiteralType() : null;
	}

	public void setLiteralType(LiteralType literalType) {
		this.literalType = literalType;
	}

	/** True when the value is written to the session in a typed text form (dates). */
	public Boolean getConvertBeforeSerializing() {
		return convertBeforeSerializing;
	}

	public void setConvertBeforeSerializing(Boolean convertBeforeSerializing) {
		this.convertBeforeSerializing = convertBeforeSerializing;
	}
}

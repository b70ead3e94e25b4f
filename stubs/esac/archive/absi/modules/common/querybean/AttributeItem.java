/* Replacement (stand-in) for the archive framework's AttributeItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** Query item referring to an entity attribute; equal to the Attribute it wraps. */
public class AttributeItem extends Attribute implements ScalarItem {

	private static final long serialVersionUID = 1L;

	protected AttributeItem() {
	}

	private AttributeItem(Attribute attribute) {
		super(attribute);
	}

	/** Returns null for a null attribute. */
	public static AttributeItem wrapAttribute(Attribute attribute) {
		return attribute == null ? null : new AttributeItem(attribute);
	}
}

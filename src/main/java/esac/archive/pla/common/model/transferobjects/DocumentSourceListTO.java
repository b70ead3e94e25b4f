/*
 * Source list document, equal by its DOCUMENT_SOURCE_LIST DOCUMENT_OID value, as equals also
 * requires the exact same class.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A document of source lists (entity DOCUMENT_SOURCE_LIST). */
public class DocumentSourceListTO extends DocumentTO {

	private static final long serialVersionUID = 1L;

	@Override
	protected Attribute idAttribute() { return pla().DOCUMENT_SOURCE_LIST.DOCUMENT_OID; }
}

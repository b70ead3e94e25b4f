/*
 * Map document, equal by its DOCUMENT_MAP entity's DOCUMENT_OID value; other document classes
 * never match.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A document of maps (entity DOCUMENT_MAP). */
public class DocumentMapTO extends DocumentTO {

	private static final long serialVersionUID = 1L;

	@Override
	protected Attribute idAttribute() { return pla().DOCUMENT_MAP.DOCUMENT_OID; }
}

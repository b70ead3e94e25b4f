/*
 * Cosmology document, equal to another DocumentCosmologyTO when their DOCUMENT_COSMOLOGY
 * DOCUMENT_OID values match; other document classes never are.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A document of cosmology products (entity DOCUMENT_COSMOLOGY). */
public class DocumentCosmologyTO extends DocumentTO {

	private static final long serialVersionUID = 1L;

	@Override
	protected Attribute idAttribute() { return pla().DOCUMENT_COSMOLOGY.DOCUMENT_OID; }
}

package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A list of sources of a catalogue; its sources entity names the entity holding the sources. */
public class SourceListTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getSourceListOid() { return get(pla().SOURCE_LIST.SOURCE_LIST_OID); }
	public String getName() { return get(pla().SOURCE_LIST.NAME); }
	public String getSourcesEntity() { return get(pla().SOURCE_LIST.SOURCES_ENTITY); }

	public CatalogueTO getCatalogue() { return get("CATALOGUE"); }
	public void setCatalogue(CatalogueTO catalogue) { set("CATALOGUE", catalogue); }

	@Override
	protected Attribute idAttribute() { return pla().SOURCE_LIST.SOURCE_LIST_OID; }
}

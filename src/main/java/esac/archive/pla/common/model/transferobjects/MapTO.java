package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A sky map product; the map kinds are its subclasses. */
public class MapTO extends AbstractTO {

	private static final long serialVersionUID = 1L;

	public Long getMapOid() { return get(pla().MAP.MAP_OID); }
	public String getMapId() { return get(pla().MAP.MAP_ID); }
	/** The map id, under the name the older details views read. */
	public String getId() { return getMapId(); }
	public String getType() { return get(pla().MAP.TYPE); }
	public Integer getNSide() { return get(pla().MAP.NSIDE); }
	public String getCoordSys() { return get(pla().MAP.COORDSYS); }
	public String getOrdering() { return get(pla().MAP.ORDERING); }
	public Long getSize() { return get(pla().MAP.SIZE); }

	public ReleaseTO getRelease() { return get("RELEASE"); }

	public ProvenanceTO getProvenance() { return get("PROVENANCE"); }

	public MapTO createClone() { return copy(); }

	@Override
	protected Attribute idAttribute() { return pla().MAP.MAP_OID; }
}

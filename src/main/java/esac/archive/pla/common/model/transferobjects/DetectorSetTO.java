/*
 * Detector set row with getters and setters, equal to another DetectorSetTO by its
 * DETECTOR_SET_OID value.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import java.util.List;

/** A set of detectors a map is made from. */
public class DetectorSetTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	public Long getDetectorSetOid() { return get(pla().DETECTOR_SET.DETECTOR_SET_OID); }
	/**
	 * Equality and hashCode follow this value, so set it before the object goes into a hashed
	 * collection.
	 */
	public void setDetectorSetOid(Long detectorSetOid) { set(pla().DETECTOR_SET.DETECTOR_SET_OID, detectorSetOid); }

	public String getName() { return get(pla().DETECTOR_SET.NAME); }
	public void setName(String name) { set(pla().DETECTOR_SET.NAME, name); }

	public String getDescription() { return get(pla().DETECTOR_SET.DESCRIPTION); }
	public void setDescription(String description) { set(pla().DETECTOR_SET.DESCRIPTION, description); }

	public List<DetectorTO> getDetectors() { return get("DETECTORS"); }
	/**
	 * The list sits under the String key "DETECTORS", so toString's session form omits it and
	 * deserialise cannot restore it.
	 */
	public void setDetectors(List<DetectorTO> detectors) { set("DETECTORS", detectors); }

	@Override
	protected Attribute idAttribute() { return pla().DETECTOR_SET.DETECTOR_SET_OID; }
}

/*
 * Writable detector row, equal to another DetectorTO by DETECTOR_OID; only the description can be
 * read back through a getter.
 */
package esac.archive.pla.common.model.transferobjects;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/** A detector. */
public class DetectorTO extends AbstractTO {

	private static final long serialVersionUID = 1L;


	/**
	 * Sets the value equals and hashCode use, so set it before hashing.
	 */
	public void setDetectorOid(Long detectorOid) { set(pla().DETECTOR.DETECTOR_OID, detectorOid); }

	public void setDetectorId(String detectorId) { set(pla().DETECTOR.DETECTOR_ID, detectorId); }

	public String getDescription() { return get(pla().DETECTOR.DESCRIPTION); }
	public void setDescription(String description) { set(pla().DETECTOR.DESCRIPTION, description); }

	@Override
	protected Attribute idAttribute() { return pla().DETECTOR.DETECTOR_OID; }
}

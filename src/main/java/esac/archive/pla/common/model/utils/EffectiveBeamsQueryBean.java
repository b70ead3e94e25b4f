package esac.archive.pla.common.model.utils;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.GalacticCoordinates;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;

import java.io.Serializable;

/**
 * Request of effective beams of one frequency (GHz) of a release: at one sky position, or over every HEALPix
 * pixel of a given nside in a region (shape).
 */
public class EffectiveBeamsQueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int frequency;
	private final GalacticCoordinates centre;
	private final Object shape;
	private final Integer nside;
	private final ReleaseTO release;

	public EffectiveBeamsQueryBean(int frequency, GalacticCoordinates centre, ReleaseTO release) {
		this(frequency, centre, null, null, release);
	}

	public EffectiveBeamsQueryBean(int frequency, Object shape, Integer nside, ReleaseTO release) {
		this(frequency, null, shape, nside, release);
	}

	private EffectiveBeamsQueryBean(int frequency, GalacticCoordinates centre, Object shape, Integer nside,
			ReleaseTO release) {
		this.frequency = frequency;
		this.centre = centre;
		this.shape = shape;
		this.nside = nside;
		this.release = release;
	}

	public int getFrequency() { return frequency; }

	/** The position of a single-position request, else null. */
	public GalacticCoordinates getCentre() { return centre; }

	/** The region of a region request, else null. */
	public Object getShape() { return shape; }

	public Integer getNside() { return nside; }

	public ReleaseTO getRelease() { return release; }
}

/* Replacement (stand-in) for the archive framework's Circle, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Coordinates2D;

/** A cone: centre and radius. */
public class Circle implements IShape {

	private static final long serialVersionUID = 1L;

	private final Coordinates2D centre;
	private final Angle radius;

	public Circle(Coordinates2D centre, Angle radius) {
		this.centre = centre;
		this.radius = radius;
	}

	public Coordinates2D getCentre() {
		return centre;
	}

	/** The radius. */
	public Angle getRadii() {
		return radius;
	}

	@Override
	public String toString() {
		return "CIRCLE(" + centre + ", " + radius + ")";
	}
}

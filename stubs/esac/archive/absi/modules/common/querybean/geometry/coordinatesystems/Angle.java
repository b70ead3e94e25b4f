/* Replacement (stand-in) for the archive framework's Angle, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry.coordinatesystems;

import java.io.Serializable;

/** An angle value in a unit; convertToUnits changes this angle's unit and value. */
public class Angle implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Angle units, with their size in degrees (HOURS and SECONDS are of time: 15 and 1/240 degrees). */
	public enum Unit {
		DEGREES(1.0), ARCMINUTES(1.0 / 60.0), ARCSECONDS(1.0 / 3600.0), HOURS(15.0), RADIANS(180.0 / Math.PI), SECONDS(1.0 / 240.0);

		private final double degrees;

		Unit(double degrees) {
			this.degrees = degrees;
		}
	}

	private double value;
	private Unit unit;

	public Angle(double value, Unit unit) {
		this.value = value;
		this.unit = unit;
	}

	public double getValue() {
		return value;
	}

	public Unit getUnit() {
		return unit;
	}

	public void convertToUnits(Unit newUnit) {
		if (newUnit == unit)
			return;
		double deg = (unit == Unit.RADIANS) ? Math.toDegrees(value) : value * unit.degrees;
		value = (newUnit == Unit.RADIANS) ? Math.toRadians(deg) : deg / newUnit.degrees;
		unit = newUnit;
	}

	@Override
	public String toString() {
		return value + " " + unit.name().toLowerCase();
	}
}

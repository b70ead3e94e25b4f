/* Replacement (stand-in) for the archive framework's LiteralItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A typed constant. The value is checked against the type and kept in the type's Java class
 * (String, Date, Boolean, Long, Double, Integer, Float, BigDecimal); numbers and booleans may be
 * given as text. A null value (SQL NULL) is allowed.
 */
public class LiteralItem implements ScalarItem {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final LiteralType literalType;

	public LiteralItem(Object value, LiteralType literalType) throws InvalidLiteralItemException {
		if (literalType == null)
			throw new InvalidLiteralItemException("No literal type given for value " + value);
		this.literalType = literalType;
		this.value = (value == null) ? null : convert(value, literalType);
	}

	public Object getValue() {
		return value;
	}

	public LiteralType getLiteralType() {
		return literalType;
	}

	/** Dates as yyyy-MM-dd'T'HH:mm:ss.SSS (UTC), other values by their own text. */
	public String getValueAsString() {
		if (value instanceof Date) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format((Date) value);
		}
		return String.valueOf(value);
	}

	private static Object convert(Object v, LiteralType type) throws InvalidLiteralItemException {
		boolean text = v instanceof String;
		boolean integral = v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte;
		try {
			switch (type) {
			case STRING:
				if (text || v instanceof Character || v instanceof Enum)
					return v.toString();
				break;
			case DATE:
				if (v instanceof Date)
					return v;
				if (v instanceof Calendar)
					return ((Calendar) v).getTime();
				break;
			case BOOLEAN:
				if (v instanceof Boolean)
					return v;
				if (text && ("true".equalsIgnoreCase((String) v) || "false".equalsIgnoreCase((String) v)))
					return Boolean.valueOf((String) v);
				break;
			case LONG:
				if (integral)
					return Long.valueOf(((Number) v).longValue());
				if (v instanceof BigInteger)
					return Long.valueOf(((BigInteger) v).longValueExact());
				if (text)
					return Long.valueOf(((String) v).trim());
				break;
			case INTEGER:
				if (integral)
					return Integer.valueOf(Math.toIntExact(((Number) v).longValue()));
				if (text)
					return Integer.valueOf(((String) v).trim());
				break;
			case DOUBLE:
				if (v instanceof Number)
					return Double.valueOf(((Number) v).doubleValue());
				if (text)
					return Double.valueOf(((String) v).trim());
				break;
			case FLOAT:
				if (v instanceof Number)
					return Float.valueOf(((Number) v).floatValue());
				if (text)
					return Float.valueOf(((String) v).trim());
				break;
			case BIGDECIMAL:
				if (v instanceof BigDecimal)
					return v;
				if (v instanceof Number || text)
					return new BigDecimal(v.toString().trim());
				break;
			}
		} catch (ArithmeticException | NumberFormatException e) {
			// falls through to the error below
		}
		throw new InvalidLiteralItemException("Value '" + v + "' (" + v.getClass().getName() + ") is not a valid " + type + " literal");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LiteralItem && literalType == ((LiteralItem) o).literalType
				&& Objects.equals(value, ((LiteralItem) o).value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literalType, value);
	}

	@Override
	public String toString() {
		return (value instanceof String || value instanceof Date) ? "'" + getValueAsString() + "'" : getValueAsString();
	}
}

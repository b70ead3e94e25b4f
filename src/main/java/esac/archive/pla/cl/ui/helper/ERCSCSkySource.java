package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractSkySource;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.common.entitymodel.ESource;

/**
 * A catalogue source of a result row on the sky map: its galactic position (GLON, GLAT, in
 * degrees) and its name, read from the attributes of the row's source entity.
 */
public class ERCSCSkySource extends AbstractSkySource {

	private final ResultBeanItem item;

	public ERCSCSkySource(ResultBeanItem item) {
		this.item = item;
	}

	@Override
	public double getLongitude() {
		return degrees(ESource.getInstance().GLON);
	}

	@Override
	public double getLatitude() {
		return degrees(ESource.getInstance().GLAT);
	}

	@Override
	public String getName() {
		Object name = value(ESource.getInstance().NAME);
		return name == null ? "" : name.toString();
	}

	/** The value in degrees, NaN when the row has none. */
	private double degrees(Attribute attr) {
		Object value = value(attr);
		return value instanceof Number ? ((Number) value).doubleValue()
				: value == null ? Double.NaN : Double.parseDouble(value.toString());
	}

	/**
	 * The value under the attribute or, for a catalogue's own source entity (e.g. ERCSC_SOURCE),
	 * under its attribute of the same name.
	 */
	private Object value(Attribute attr) {
		Object value = item.getAttribute(attr);
		if (value != null) {
			return value;
		}
		for (Object key : item.getAttributes().keySet()) {
			if (key instanceof Attribute && ((Attribute) key).getEntity() instanceof ESource
					&& attr.getAttributeName().equals(((Attribute) key).getAttributeName())) {
				return item.getAttributes().get(key);
			}
		}
		return null;
	}
}

package esac.archive.pla.cl.ui.helper;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractResultSet;

import java.util.List;

/**
 * A layer of ERCSC (catalogue) sources on the sky map, named after the results it shows, with
 * the attributes those results hold.
 */
public class ERCSCResultSet extends AbstractResultSet {

	private final List<Attribute> attributes;

	private final String name;

	public ERCSCResultSet(List<Attribute> attributes, String name) {
		this.attributes = attributes;
		this.name = name;
	}

	/** The attributes of the sources' results. */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public String getName() {
		return name;
	}
}

/* Replacement (stand-in) for the archive framework's IEntity, written from how this project calls it. */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;
import java.util.List;

/** A table (entity) of the archive data model. */
public interface IEntity extends Serializable {

	String getEntityName();

	Attribute getAttribute(String attributeName);

	List<Attribute> getAttributes();

	Attribute getPrimaryAttribute();
}

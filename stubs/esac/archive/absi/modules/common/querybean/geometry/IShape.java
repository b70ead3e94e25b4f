/* Replacement (stand-in) for the archive framework's IShape, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean.geometry;

import java.io.Serializable;

/** A region of the sky. */
public interface IShape extends Serializable {
}

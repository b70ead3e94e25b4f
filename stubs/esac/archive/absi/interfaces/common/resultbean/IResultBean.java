/* Replacement (stand-in) for the archive framework's IResultBean, written from how this project calls it. */
package esac.archive.absi.interfaces.common.resultbean;

import java.io.Serializable;

/** A query result. */
public interface IResultBean extends Serializable {
}

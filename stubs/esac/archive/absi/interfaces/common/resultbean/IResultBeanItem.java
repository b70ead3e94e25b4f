/* Replacement (stand-in) for the archive framework's IResultBeanItem, written from how this project calls it. */
package esac.archive.absi.interfaces.common.resultbean;

import java.io.Serializable;

/** One row of a query result. */
public interface IResultBeanItem extends Serializable {
}

/* Replacement (stand-in) for the archive framework's SelectionItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/** Anything that can appear in the selection list of a query. */
public interface SelectionItem extends Serializable {
}

/* Replacement (stand-in) for the archive framework's IFunction, written from how this project calls it. */
package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

/** A function that a query can call. */
public interface IFunction extends Serializable {

	String getFunctionName();
}

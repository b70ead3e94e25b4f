/* Replacement (stand-in) for the archive framework's SQLFunction, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/** Standard SQL aggregate functions. */
public enum SQLFunction implements IFunction {
	MIN, MAX;

	public String getFunctionName() {
		return name();
	}
}

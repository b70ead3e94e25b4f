package esac.archive.pla.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/** A function of the archive database that queries can call, equal to any function of the same name. */
public class PlaFunction implements IFunction {

	private static final long serialVersionUID = 1L;

	private final String functionName;

	public PlaFunction(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IFunction && functionName.equals(((IFunction) o).getFunctionName());
	}

	@Override
	public int hashCode() {
		return functionName.hashCode();
	}

	@Override
	public String toString() {
		return functionName;
	}
}

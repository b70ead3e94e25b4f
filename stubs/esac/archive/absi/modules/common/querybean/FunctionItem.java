/* Replacement (stand-in) for the archive framework's FunctionItem, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A function call over scalar operands, optionally named by an alias; functions compare by name. */
public class FunctionItem implements ScalarItem {

	private static final long serialVersionUID = 1L;

	private final IFunction function;
	private final List<ScalarItem> operands;
	private AliasItem alias;

	public FunctionItem(IFunction function, List<ScalarItem> operands) {
		this.function = function;
		this.operands = operands == null ? new ArrayList<ScalarItem>() : new ArrayList<ScalarItem>(operands);
	}

	public IFunction getFunction() {
		return function;
	}

	public List<ScalarItem> getOperands() {
		return operands;
	}

	public AliasItem getAlias() {
		return alias;
	}

	public void setAlias(AliasItem alias) {
		this.alias = alias;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FunctionItem))
			return false;
		FunctionItem f = (FunctionItem) o;
		return Objects.equals(getFunctionName(), f.getFunctionName()) && operands.equals(f.operands) && Objects.equals(alias, f.alias);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getFunctionName(), operands, alias);
	}

	private String getFunctionName() {
		return function == null ? null : function.getFunctionName();
	}

	@Override
	public String toString() {
		return getFunctionName() + operands + (alias == null ? "" : " AS " + alias);
	}
}

/* Replacement (stand-in) for the archive framework's Disjunction, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** OR of conditions. */
public class Disjunction extends Condition {

	private static final long serialVersionUID = 1L;

	private final List<Condition> conditions;

	public Disjunction(List<Condition> conditions) {
		this.conditions = new ArrayList<Condition>(conditions);
	}

	public List<Condition> getConditions() {
		return Collections.unmodifiableList(conditions);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < conditions.size(); i++)
			text.append(i == 0 ? "" : " OR ").append(conditions.get(i));
		return text.append(")").toString();
	}
}

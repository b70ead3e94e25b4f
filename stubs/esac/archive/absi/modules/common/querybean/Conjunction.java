/* Replacement (stand-in) for the archive framework's Conjunction, written from how this project calls it. */
package esac.archive.absi.modules.common.querybean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** AND of conditions. */
public class Conjunction extends Condition {

	private static final long serialVersionUID = 1L;

	private final List<Condition> conditions;

	public Conjunction(List<Condition> conditions) {
		this.conditions = new ArrayList<Condition>(conditions);
	}

	public List<Condition> getConditions() {
		return Collections.unmodifiableList(conditions);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < conditions.size(); i++)
			text.append(i == 0 ? "" : " AND ").append(conditions.get(i));
		return text.append(")").toString();
	}
}

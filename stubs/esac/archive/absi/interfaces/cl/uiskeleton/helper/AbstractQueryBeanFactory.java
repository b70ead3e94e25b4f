/* Replacement (stand-in) for the archive framework's AbstractQueryBeanFactory, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Base of the project's query bean factory: combining conditions. */
public abstract class AbstractQueryBeanFactory {

	/**
	 * AND (conjunction true) or OR of the non-null conditions: null when there is none, the
	 * condition itself when there is one.
	 */
	public static Condition convertConditionListToCondition(List<Condition> conditions, boolean conjunction) {
		List<Condition> present = new ArrayList<Condition>();
		if (conditions != null) {
			for (Condition condition : conditions) {
				if (condition != null) {
					present.add(condition);
				}
			}
		}
		if (present.isEmpty()) {
			return null;
		}
		if (present.size() == 1) {
			return present.get(0);
		}
		return conjunction ? new Conjunction(present) : new Disjunction(present);
	}

	/** The two-condition form of {@link #convertConditionListToCondition(List, boolean)}. */
	public static Condition convertConditionListToCondition(Condition first, Condition second, boolean conjunction) {
		return convertConditionListToCondition(Arrays.asList(first, second), conjunction);
	}
}

package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.Condition;

/**
 * A constraint on one attribute of a column selection (range, text or boolean value).
 */
public interface IConstraint {

	/**
	 * The condition the constraint sets on its attribute, or null when it sets none.
	 */
	Condition getAssociatedCondition();
}

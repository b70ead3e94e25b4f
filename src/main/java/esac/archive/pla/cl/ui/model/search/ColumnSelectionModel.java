package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.pla.cl.ui.helper.QueryBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Model of a column selection table: the attributes chosen as output columns, and one constraint
 * child model (IConstraint) per attribute, keyed by the attribute's complete name.
 */
public class ColumnSelectionModel extends AbstractSearchModel {

	private static final long serialVersionUID = 2960170848771470573L;

	public static final String SELECTED_ATTRS = "selectedAttrs";

	private Set<Attribute> selectedAttrs = new LinkedHashSet<Attribute>();

	/**
	 * The selected attributes, in selection order.
	 */
	public Collection<Attribute> getSelectedAttrs() {
		return selectedAttrs;
	}

	public void setSelectedAttrs(Set<Attribute> selectedAttrs) {
		Set<Attribute> old = this.selectedAttrs;
		this.selectedAttrs = selectedAttrs == null ? new LinkedHashSet<Attribute>() : selectedAttrs;
		firePropertyChange(SELECTED_ATTRS, old, this.selectedAttrs);
	}

	/**
	 * Drops the constraint models, before the table is built again.
	 */
	public void removeConstraintModels() {
		setChildren(new HashMap<String, AbstractSearchModel>());
	}

	/**
	 * AND of the conditions of the constraints that are filled in; null when none is.
	 */
	@Override
	public Condition createAssociatedCondition() {
		List<Condition> conditions = new ArrayList<Condition>();
		for (AbstractSearchModel child : getChildren().values()) {
			if (child instanceof IConstraint) {
				conditions.add(((IConstraint) child).getAssociatedCondition());
			}
		}
		return QueryBeanFactory.convertConditionListToCondition(conditions, true);
	}
}

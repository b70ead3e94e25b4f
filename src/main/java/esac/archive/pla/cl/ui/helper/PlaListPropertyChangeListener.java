package esac.archive.pla.cl.ui.helper;

import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;

/**
 * Selects in a JList the entries held by a model property: an array of the given type (e.g.
 * SourceListTO[]), or "All". "All" selects the list's "All" entry or, in a list without one,
 * every entry of that type. With a grouping check box, the list is then kept consistent with it
 * (PlaViewUtils.adjustJListConsistency).
 */
public class PlaListPropertyChangeListener implements PropertyChangeListener {

	private final JList list;

	private final Class<?> elementType;

	private final JCheckBox grouping;

	public <T> PlaListPropertyChangeListener(JList list, Class<T[]> arrayType) {
		this(list, arrayType, null);
	}

	public <T> PlaListPropertyChangeListener(JList list, Class<T[]> arrayType, JCheckBox grouping) {
		this.list = list;
		this.elementType = arrayType.getComponentType();
		this.grouping = grouping;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		Object value = evt.getNewValue();
		List<Object> values = value instanceof Object[] ? Arrays.asList((Object[]) value)
				: value == null ? Collections.emptyList() : Collections.singletonList(value);
		boolean all = values.contains(Constants.ALL_VALUE)
				&& !PlaUtils.getAllJListValues(list, false).contains(Constants.ALL_VALUE);
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			Object entry = list.getModel().getElementAt(i);
			if (values.contains(entry) || (all && elementType.isInstance(entry))) {
				indices.add(i);
			}
		}
		int[] selection = new int[indices.size()];
		for (int i = 0; i < selection.length; i++) {
			selection[i] = indices.get(i);
		}
		if (!Arrays.equals(selection, list.getSelectedIndices())) {
			list.setValueIsAdjusting(true);
			list.clearSelection();
			list.setSelectedIndices(selection);
			list.setValueIsAdjusting(false);
		}
		if (grouping != null) {
			PlaViewUtils.adjustJListConsistency(list, grouping);
		}
	}
}

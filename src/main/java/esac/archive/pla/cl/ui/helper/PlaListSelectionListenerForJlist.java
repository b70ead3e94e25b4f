package esac.archive.pla.cl.ui.helper;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * Puts the selected values of a JList (an Object[]) into a model property, once a selection
 * change is complete.
 */
public class PlaListSelectionListenerForJlist implements ListSelectionListener {

	private final ValueModel valueModel;

	public PlaListSelectionListenerForJlist(ValueModel valueModel) {
		this.valueModel = valueModel;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			valueModel.setValue(((JList) e.getSource()).getSelectedValues());
		}
	}
}

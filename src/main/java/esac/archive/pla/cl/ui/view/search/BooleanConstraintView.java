/*
 * Shows a single combo box with the BinaryType values and their labels, bound to the model's
 * "field" attribute and laid out in one growing column between two thin rows.
 */
package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;

import java.awt.Component;

import javax.swing.JPanel;

public class BooleanConstraintView extends AbstractValidatedView {

	private static final long serialVersionUID = 2488866498295356662L;

	private static CellConstraints cc = new CellConstraints();

	public BooleanConstraintView(final UIPla mainObject, final AbstractModel model) {
		super(mainObject, "", model, null);
	}

	public Component initViewComponent() {

		return this.createMainPanel();
	}

	/**
	 * @return The whole view
	 */
	private Component createMainPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new com.jgoodies.forms.layout.FormLayout("30dlu:grow", "1dlu, pref, 1dlu"));
		
		// Values and labels are passed as separate arrays; both come from BinaryType, so they have
		// the same order.
		panel.add(
				ComponentFactory.createComboBox(Constants.BinaryType.values(), 
						Constants.BinaryType.getLabels().toArray(new String[] {}) , 
						this.getAttributeValue("field")), this.cc.xy(1, 2));
		
		return panel;
	}
	
	/**
	 * Does nothing, so the combo keeps its current choice when the view is reset.
	 */
	@Override
	public void reset() {}
}

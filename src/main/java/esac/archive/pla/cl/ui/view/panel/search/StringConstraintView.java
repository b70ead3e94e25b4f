/*
 * Builds a one-field panel for entering a single string constraint. No validator is handed to the
 * base class, and reset does nothing.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class StringConstraintView extends AbstractValidatedView 
{
	private static final long serialVersionUID = -8073054402156548326L;
	
	private static CellConstraints cc = new CellConstraints();

	private JTextField field;
	
	public StringConstraintView(UIPla mainObject, AbstractModel model)
    {
		super(mainObject, "", model, null);    
    }

	public Component initViewComponent() 
	{
		return createMainPanel();
	}

	private Component createMainPanel()
	{
		JPanel panel = new JPanel(); 
		// There is one growing column, and the field sits in the middle row between 1dlu paddings.
		panel.setLayout(new FormLayout("30dlu:grow", "1dlu, pref, 1dlu"));
		
		field = ComponentFactory.createTextField(getAttributeValue("field"));
		panel.add(field, cc.xy(1, 2));
		
		return panel;
	}
	
	public void reset()
	{
	}
}

/*
 * Builds a small panel with two text fields separated by a dash, for entering a lower and an upper
 * bound, and shows validation results on it. The constructor hands a RangeConstraintValidator to
 * the validated-view base class and keeps the docking view the panel sits in.
 * updateValidationDisplay reports the first error message to the status bar under that docking
 * view, then tints whichever field the error text names. initViewComponent has to run before
 * updateValidationDisplay, because the fields are created there.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;
import esac.archive.pla.cl.ui.validator.search.RangeConstraintValidator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.infonode.docking.View;

public class RangeConstraintView extends AbstractValidatedView 
{
	private static final long serialVersionUID = -6109975726862612563L;
	
	private static CellConstraints cc = new CellConstraints();

	private JTextField leftField, rightField;
	private View parentView;
	
	public RangeConstraintView(UIPla mainObject, AbstractModel model, View parentView)
    {
		super(mainObject, "", model, new RangeConstraintValidator());    
		this.parentView = parentView;
    }

	public Component initViewComponent() 
	{
		return createMainPanel();
	}

	private Component createMainPanel()
	{
		JPanel panel = new JPanel(); 
		// There are three columns: two growing 30dlu fields with a centred 4dlu gap between them
		// for the dash. The components sit in the middle of three rows, with 1dlu of padding above
		// and below.
		panel.setLayout(new FormLayout("30dlu:grow, center:4dlu, 30dlu:grow", "1dlu, pref, 1dlu"));
		
		leftField = ComponentFactory.createTextField(getAttributeValue("leftField"));
		panel.add(leftField, cc.xy(1, 2));

		JLabel dashLabel = ComponentFactory.createLabel("-");
		dashLabel.setOpaque(false);			
		panel.add(dashLabel, cc.xy(2, 2));

		rightField = ComponentFactory.createTextField(getAttributeValue("rightField"));
		panel.add(rightField, cc.xy(3, 2));
		
		return panel;
	}
	
	public void reset()
	{
	}

	public void updateValidationDisplay(ValidationResult result)
	{
		// Only the first message is shown. With no errors, a single space is sent, which replaces
		// any earlier message this view had reported.
		String resultInfo = result.hasErrors() ? ((ValidationMessage)result.getMessages().get(0)).formattedText() : " ";
		((UIPla)getMainObject()).getCastedStatusBar().updateErrorMsg(parentView, this, resultInfo);
		
		// Each field is tinted on its own. A field turns ERROR_COLOR when the text of any message
		// contains the formatted name of its property, "Low" for the left field and "Up" for the
		// right. So both fields can be tinted at once, and a field not named takes this view's
		// background.
		leftField.setBackground(result.hasErrors() && result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Low")) ? Constants.ERROR_COLOR : getBackground());
		rightField.setBackground(result.hasErrors() && result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Up")) ? Constants.ERROR_COLOR : getBackground());
	}
}

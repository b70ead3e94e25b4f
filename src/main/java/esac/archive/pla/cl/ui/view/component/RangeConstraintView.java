/*
 * Shows a low–high pair of text fields separated by a dash, bound to the model's leftField and
 * rightField attributes and checked by a RangeConstraintValidator. Each validation result is
 * reported twice: as a message in the status bar, filed under the parent docking view, and as
 * error colouring on whichever field the messages name.
 */
package esac.archive.pla.cl.ui.view.component;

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

public class RangeConstraintView extends AbstractValidatedView {
  private static final long serialVersionUID = -6109975726862612563L;

  private static CellConstraints cc = new CellConstraints();
  
  private JTextField leftField;
  private JTextField rightField;
  
  /**
   * Docking view that owns this panel; it is the key under which this component's errors are filed
   * in the status bar.
   */
  private View parentView;

  public RangeConstraintView(UIPla mainObject, AbstractModel model, View parentView) {
    super(mainObject, "", model, new RangeConstraintValidator());
    this.parentView = parentView;
  }

  public Component initViewComponent() {
    return createMainPanel();
  }

  private Component createMainPanel() {
    JPanel panel = new JPanel();
    // Two growing field columns of at least 30dlu surround a 4dlu column for the centred dash; the
    // only content row sits between 1dlu spacer rows, hence row 2 for every cell.
    panel.setLayout(new FormLayout("30dlu:grow, center:4dlu, 30dlu:grow", "1dlu, pref, 1dlu"));

    leftField = ComponentFactory.createTextField(getAttributeValue("leftField"));
    panel.add(leftField, cc.xy(1, 2));

    JLabel dashLabel = ComponentFactory.createLabel("-");
    dashLabel.setOpaque(false);
    panel.add(dashLabel, cc.xy(2, 2) );

    rightField = ComponentFactory.createTextField(getAttributeValue("rightField"));
    panel.add(rightField, cc.xy(3, 2) );

    return panel;
  }

  @Override
  public void reset() {
  }
  
  public void updateValidationDisplay(ValidationResult result) {
    // Only the first message's formatted text is shown; with no errors a single space is passed on
    // instead.
    String resultInfo = " ";
    if (result.hasErrors()) {
      ValidationMessage validationMessage = (ValidationMessage)result.getMessages().get(0);
      resultInfo = validationMessage.formattedText();
    } 

    // Set the error message in the status bar
    ((UIPla)getMainObject()).getCastedStatusBar().updateErrorMsg(this.parentView, this, resultInfo);

    // Each field is coloured on its own: it takes ERROR_COLOR when any message text contains its
    // formatted property name (Low for the left field, Up for the right), otherwise this view's
    // background. For example, an error naming only Up colours just the right field.
    leftField.setBackground( 
        result.hasErrors() && 
        result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Low")) ? 
            Constants.ERROR_COLOR : getBackground());
    rightField.setBackground( 
        result.hasErrors() &&
        result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Up")) ? 
            Constants.ERROR_COLOR : getBackground());
  }
}

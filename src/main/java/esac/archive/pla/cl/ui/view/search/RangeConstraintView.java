package esac.archive.pla.cl.ui.view.search;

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

/**
 * Custom view to represent a range constraint component needed for entering the lower and upper limit associated to the
 * range.
 */
public class RangeConstraintView extends AbstractValidatedView {

    /**
     * Serialization id for this view.
     */
    private static final long serialVersionUID = -6109975726862612563L;

    private static CellConstraints cc = new CellConstraints();

    private JTextField leftField;

    private JTextField rightField;

    private View parentView;

    /**
     * Default constructor. Creates the minimal validator for the view
     *
     * @param mainObject the reference to the main controller of the application
     * @param model      @see #getModel()
     */
    public RangeConstraintView(UIPla mainObject, AbstractModel model, View parentView) {
        // The range validator checks the two limits entered in this view.
        super(mainObject, "", model, new RangeConstraintValidator());
        // The parent view is needed to route validation messages to the status bar.
        this.parentView = parentView;
    }

    /**
     * Initializes the main component in the view
     *
     * @return the main component to be added in the container panel of the view
     */
    public Component initViewComponent() {
        return createMainPanel();
    }

    /**
     * Creates the main panel with the lower and upper limit
     *
     * @return the main panel with two fields
     */
    private Component createMainPanel() {
        JPanel panel = new JPanel();
        // The two limit fields grow equally on each side of a narrow centred dash column.
        panel.setLayout(new FormLayout("30dlu:grow, center:4dlu, 30dlu:grow", "1dlu, pref, 1dlu"));
        leftField = ComponentFactory.createTextField(getAttributeValue("leftField"));
        panel.add(leftField, cc.xy(1, 2));
        JLabel dashLabel = ComponentFactory.createLabel("-");
        // TODO: move this class to an abstract class that can define the dash value as parameter
        dashLabel.setOpaque(false);
        panel.add(dashLabel, cc.xy(2, 2));
        rightField = ComponentFactory.createTextField(getAttributeValue("rightField"));
        panel.add(rightField, cc.xy(3, 2));
        return panel;
    }

    /**
     * Resets the content of the view.
     */
    @Override
    public void reset() {

    }

    /**
     * Renders the validation messages to display in the panel that represents the view
     *
     * @param result the container of the validation messages
     */
    public void updateValidationDisplay(ValidationResult result) {
        // When there are no errors, a single space is sent to the status bar instead of a message.
        String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : " ";
        (((UIPla) getMainObject()).getCastedStatusBar()).updateErrorMsg(parentView, this, resultInfo);
        // Each field is coloured by its own check. A field is highlighted only if an error message
        // names its "Low" or "Up" property, so both can be marked at once.
        leftField.setBackground(result.hasErrors() &&
            result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Low")) ?
            Constants.ERROR_COLOR :
            getBackground());
        rightField.setBackground(result.hasErrors() &&
            result.getMessagesText().contains(RangeConstraintModel.formatPropertyName("Up")) ?
            Constants.ERROR_COLOR :
            getBackground());
    }
}

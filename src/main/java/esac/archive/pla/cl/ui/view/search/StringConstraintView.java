package esac.archive.pla.cl.ui.view.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Custom view to represent a string constraint component with a single text field
 */
public class StringConstraintView extends AbstractValidatedView {

    private static final long serialVersionUID = -8073054402156548326L;

    private static CellConstraints cc = new CellConstraints();

    private JTextField field;

    /**
     * Default constructor. No validator is associated to the view
     *
     * @param mainObject the reference to the main controller of the application
     * @param model      @see #getModel()
     */
    public StringConstraintView(UIPla mainObject, AbstractModel model) {
        // No validator is given, so this view performs no validation of its own.
        super(mainObject, "", model, null);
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
     * Creates the main panel with a single text field
     *
     * @return the main panel with one field
     */
    private Component createMainPanel() {
        JPanel panel = new JPanel();
        // A single growing column holds the field, with 1dlu padding above and below.
        panel.setLayout(new FormLayout("30dlu:grow", "1dlu, pref, 1dlu"));
        // The text field shows the model's "field" attribute.
        field = ComponentFactory.createTextField(getAttributeValue("field"));
        panel.add(field, cc.xy(1, 2));
        return panel;
    }

    /**
     * Resets the content of the view.
     */
    @Override
    public void reset() {

    }

}

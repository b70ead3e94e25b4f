/*
 * Shows a single growing text field bound to the model's field attribute, with no validator
 * attached. The panel has one column and one content row between 1dlu spacer rows.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.pla.cl.ui.controller.UIPla;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class StringConstraintView extends AbstractValidatedView {
  private static final long serialVersionUID = -8073054402156548326L;

  private static CellConstraints cc = new CellConstraints();
  
  private JTextField field;

  public StringConstraintView(UIPla mainObject, AbstractModel model) {
    super(mainObject, "", model, null);
  }

  public Component initViewComponent() {
    return createMainPanel();
  }

  private Component createMainPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new FormLayout("30dlu:grow", "1dlu, pref, 1dlu"));

    field = ComponentFactory.createTextField(getAttributeValue("field"));
    panel.add(field, cc.xy(1, 2));

    return panel;
  }

  /**
   * Nothing is cleared here; the field shows whatever value the bound model attribute holds.
   */
  @Override
  public void reset() {
  }
}

/*
 * Builds the component map search panel, a titled form with labelled combo boxes for component and
 * parameter, and shows its validation results. initViewComponent calls createPanel, which fills
 * the combo fields through createCombos before placing them. Errors reach the user in two ways:
 * the first message's text in the main object's status bar, and a severity background over the
 * component tree.
 */
package esac.archive.pla.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ValidationException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.model.search.ComponentMapSearchModel;
import esac.archive.pla.cl.ui.validator.search.ComponentMapSearchValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentMapSearchView extends AbstractValidatedView {
	private static final long serialVersionUID = -3997471147097131840L;
	
	private JComboBox comboComponent;
	private JComboBox comboParameter;
	
	/**
	 * Shared by all instances; xy reconfigures this one object for each add, and FormLayout keeps
	 * its own copy per component.
	 */
	private static CellConstraints cc = new CellConstraints();
	
	public ComponentMapSearchView(UIPla mainObject, AbstractModel model) {
		super(mainObject, "COMP_MAPSearch", model,
				new ComponentMapSearchValidator());
	}
	
	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			searchPanel = createPanel();
		} catch(UIArchiveException uie) {
			// The checked exception is rethrown unchecked, wrapping it with its associated
			// property.
			throw new UIArchiveRuntimeException(uie, uie.getAssociatedProperty());
		}
 		return searchPanel;
	}
	
	private Component createPanel() throws UIArchiveException, ValidationException {
		JPanel searchPanel = new JPanel();
		searchPanel.setRequestFocusEnabled(false);
		// Thirteen columns form three label/gap/field groups between 20dlu edges; labels sit in
		// columns 2 and 6 and fields in 4 and 8, all in row 2 between 8dlu gutters.
		searchPanel.setLayout(new FormLayout(
				"20dlu, right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 20dlu",
				"8dlu, pref, 8dlu"));
		
		searchPanel.setBorder(ViewUtils.createDefaultPanelBorder("Component Maps"));
		
		// Must precede the adds below, since the combo fields stay null until this call.
		createCombos();
		
		JLabel labelComponent = ComponentFactory.createLabel("Component");
		JLabel labelParameter = ComponentFactory.createLabel("Parameter");
		
		searchPanel.add(labelComponent, cc.xy(2, 2));
		searchPanel.add(comboComponent, cc.xy(4, 2));
		
		searchPanel.add(labelParameter, cc.xy(6, 2));
		searchPanel.add(comboParameter, cc.xy(8, 2));
		
		return searchPanel;
	}
	
	private void createCombos() throws UIArchiveException {
		// Each combo is built from a PLAModel column descriptor and the value getAttributeValue
		// returns for the named attribute.
		comboComponent = PlaViewUtils.createComboBox(PLAModel.getInstance().COMPONENT_MAP.COMPONENT, getAttributeValue("component"));
		comboParameter = PlaViewUtils.createComboBox(PLAModel.getInstance().COMPONENT_MAP.PARAMETER, getAttributeValue("parameter"));
	}

	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}
	
    public void initComponentAnnotations() {
    }
    
	
	public void updateValidationDisplay(ValidationResult result) {
		// Only the first message is shown; with no errors the empty string clears any earlier
		// status text.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
		updateValidationDisplay(resultInfo);

		// Tints each component by the severity of the messages keyed to it.
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,result);
	}
	
	private void updateValidationDisplay(String errorMsg) {
		// Without a status bar the text is dropped, but the background update in the caller still
		// runs.
		if(getCastedMainObject().getStatusBar() != null) {
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
		}
	}

	public void reset() {
		getCastedModel().reset();
	}

    public ComponentMapSearchModel getCastedModel() {
        return (ComponentMapSearchModel) getModel();
    }	
}

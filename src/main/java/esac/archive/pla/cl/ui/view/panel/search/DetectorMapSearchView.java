/*
 * Builds the detector map search panel, a titled form with one labelled combo box for the detector
 * id, and shows its validation results. initViewComponent calls createPanel, which fills the combo
 * through createCombos before adding it. Errors go both to the main object's status bar, as the
 * first message's text, and to a severity background over the component tree.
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
import esac.archive.pla.cl.ui.model.search.DetectorMapSearchModel;
import esac.archive.pla.cl.ui.validator.search.DetectorMapSearchValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.umlmodel.PLAModel;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DetectorMapSearchView extends AbstractValidatedView {
	private static final long serialVersionUID = -3036614757614506647L;
	
	private JComboBox comboDetectorId;
	/**
	 * Shared by all instances; each xy call reconfigures it, and FormLayout stores its own copy
	 * per added component.
	 */
	private static CellConstraints cc = new CellConstraints();
	
	public DetectorMapSearchView(UIPla mainObject, AbstractModel model) {
		super(mainObject, "DET_MAPSearch", model,
				new DetectorMapSearchValidator());
	}
	
	public Component initViewComponent() {
		Component searchPanel = null;
		try {
			searchPanel = createPanel();
		} catch(UIArchiveException uie) {
			// Only the cause of the checked exception is wrapped, together with its associated
			// property.
			throw new UIArchiveRuntimeException(uie.getCause(), uie.getAssociatedProperty());
		}
 		return searchPanel;
	}
	
	private Component createPanel() throws UIArchiveException, ValidationException {
		JPanel searchPanel = new JPanel();
		searchPanel.setRequestFocusEnabled(false);
		// The outer columns and the gap columns grow, so extra width is spread around the fields
		// rather than pushed to one side.
		searchPanel.setLayout(new FormLayout(
				"20dlu:grow, right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 8dlu:grow," +
				"right:pref, 4dlu, max(60dlu;pref), 20dlu:grow",
				"8dlu, pref, 8dlu"));
		
		searchPanel.setBorder(ViewUtils.createDefaultPanelBorder("Detector Maps"));
		
		// Has to precede the add of comboDetectorId, which is null until this call.
		createCombos();
		
		JLabel labelDetectorId = ComponentFactory.createLabel("Detector Id");
		
		searchPanel.add(labelDetectorId, cc.xy(2, 2));
		searchPanel.add(comboDetectorId, cc.xy(4, 2));

		return searchPanel;
	}
	
	private void createCombos() throws UIArchiveException {
		// Built from the detector id descriptor and the current value of the "detector" attribute.
		comboDetectorId = PlaViewUtils.createComboBox(PLAModel.getInstance().DETECTOR.ID, getAttributeValue("detector"));
	}
	
	public UIPla getCastedMainObject() {
		return (UIPla) getMainObject();
	}
	
    public void initComponentAnnotations() {
    }
    
	
	public void updateValidationDisplay(ValidationResult result) {
		// Empty string when there are no errors, which clears the status bar text.
		String resultInfo = result.hasErrors() ? ((ValidationMessage) result.getMessages().get(0)).formattedText() : "";
		updateValidationDisplay(resultInfo);

		ValidationComponentUtils.updateComponentTreeSeverityBackground(this,result);
	}
	
	private void updateValidationDisplay(String errorMsg) {
		// No status bar means no message, but the background update in the caller still runs.
		if(getCastedMainObject().getStatusBar() != null) {
			getCastedMainObject().getCastedStatusBar().updateErrorMsg(errorMsg);
		}
	}

	public void reset() {
		// Resets the detector model only; the combo is not touched here.
		getCastedModel().reset();
	}

    public DetectorMapSearchModel getCastedModel() {
        return (DetectorMapSearchModel) getModel();
    }
}

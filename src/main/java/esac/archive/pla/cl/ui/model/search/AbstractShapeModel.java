package esac.archive.pla.cl.ui.model.search;

import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;

/**
 * Model, super class for a shape model. Shape models must extend this, as well
 * as AbstractSearchModel
 * 
 * 
 */
public abstract class AbstractShapeModel extends AbstractSearchModel {

    private static final long serialVersionUID = 8888903580569427737L;
    /**
     * Validation result property used by PresentationModel
     */
    public static final String VALIDATION_RESULT = "validationResult";

    /**
     * State property used by PresentationModel
     */
    public static final String VALIDATION_STATE = "state";

    private GeometryModel.ValidationState state;

    private ValidationResult validationResult;

    public AbstractShapeModel() {
        super();
    }

    /**
     * Resets the model to its initial values
     */
    public abstract void reset();

    /**
     * Returns the validation state of the model
     */
    public GeometryModel.ValidationState getState() {
        return state;
    }

    /**
     * Sets the validation state of the model
     */
    public void setState(GeometryModel.ValidationState state) {
        GeometryModel.ValidationState old = getState();
        this.state = state;
        firePropertyChange(VALIDATION_STATE, old, state);

    }

    /**
     * Returns the result of the validation
     */
    public ValidationResult getValidationResult() {
        return validationResult;
    }

    /**
     * Sets the validation result of this model
     */
    public void setValidationResult(ValidationResult validationResult) {
        ValidationResult old = getValidationResult();
        this.validationResult = validationResult;
        firePropertyChange(VALIDATION_RESULT, old, validationResult);
    }

}

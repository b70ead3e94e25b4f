/*
 * Supplies one shared validator for the detector map search form. It wraps the model in a
 * PropertyValidationSupport keyed by DetectorMapSearchModel.ERROR_PREFIX and returns that
 * support's result.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.DetectorMapSearchModel;

public final class DetectorMapSearchValidator implements ViewValidator 
{
	
	private static final DetectorMapSearchValidator INSTANCE
	    = new DetectorMapSearchValidator();
	
	public static DetectorMapSearchValidator getInstance() 
	{
		return INSTANCE;
	}
	
	public ValidationResult validate(Model model) {
        // No checks are added here, so the returned result carries no messages, whatever the model
        // holds.
        PropertyValidationSupport support = new PropertyValidationSupport(model, DetectorMapSearchModel.ERROR_PREFIX);
        return support.getResult();
     }
	

}

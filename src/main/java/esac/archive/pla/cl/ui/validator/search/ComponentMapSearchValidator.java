/*
 * Supplies one shared validator for the component map search form. It wraps the model in a
 * PropertyValidationSupport keyed by ComponentMapSearchModel.ERROR_PREFIX and returns that
 * support's result.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.ComponentMapSearchModel;

public final class ComponentMapSearchValidator implements ViewValidator 
{
	
	private static final ComponentMapSearchValidator INSTANCE
	    = new ComponentMapSearchValidator();
	
	public static ComponentMapSearchValidator getInstance() 
	{
		return INSTANCE;
	}
	
	public ValidationResult validate(Model model) {
        // No checks are added here, so the returned result carries no messages, whatever the model
        // holds.
        PropertyValidationSupport support = new PropertyValidationSupport(model, ComponentMapSearchModel.ERROR_PREFIX);
        return support.getResult();
     }
	

}

/*
 * Supplies one shared validator for the frequency map search form. It checks only the map id
 * length and reports a failure under ERROR_PREFIX with the key MAP_ID_PROP.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.FrequencyMapSearchModel;

import java.text.MessageFormat;

public final class FrequencyMapSearchValidator implements ViewValidator {

	private static final FrequencyMapSearchValidator INSTANCE
	    = new FrequencyMapSearchValidator();
	
	private static final Integer MAP_ID_MAX_LENGTH = new Integer(60);
	
	
	public static FrequencyMapSearchValidator getInstance() 
	{
		return INSTANCE;
	}
	
	public ValidationResult validate(Model model) {
       
		PropertyValidationSupport support = new PropertyValidationSupport(model, FrequencyMapSearchModel.ERROR_PREFIX);
		// The cast requires the caller to pass a FrequencyMapSearchModel; any other Model type
		// throws ClassCastException here.
		FrequencyMapSearchModel searchMdl = (FrequencyMapSearchModel)model;
		
		// Example: a 61-character id falls outside the [0, 60] bound and adds the error "string of
		// length [0, 60]".
		if(!ValidationUtils.hasBoundedLength(searchMdl.getMapId(), 0, MAP_ID_MAX_LENGTH))
		{
			support.addError(FrequencyMapSearchModel.MAP_ID_PROP, MessageFormat.format("string of length [0, {0}]", MAP_ID_MAX_LENGTH));
		}
			       
        return support.getResult();
     }
	
}

/* Replacement (stand-in) for the archive framework's ViewValidator, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;

/** Validator of the model of a validated view. */
public interface ViewValidator {

	ValidationResult validate(Model model);
}

/*
 * Checks the login form model and adds a "mandatory" error for a blank user, a blank password, or
 * both, since the two checks are independent and can report together.
 */
package esac.archive.pla.cl.ui.validator;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;

/**
 * Validates the login form: user and password must both be given.
 */
public final class PlaLoginValidator implements ViewValidator {

	public ValidationResult validate(final Model login) {
		PropertyValidationSupport support = new PropertyValidationSupport(login, "Login");
		LoginModel model = (LoginModel) login;

		// A null, empty or whitespace-only username counts as blank.
		if (ValidationUtils.isBlank(model.getUsername())) {
			support.addError("User", "is mandatory");
		}
		if (ValidationUtils.isBlank(model.getPassword())) {
			support.addError("Password", "is mandatory");
		}
		return support.getResult();
	}
}

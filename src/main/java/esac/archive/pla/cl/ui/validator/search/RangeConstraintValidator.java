/*
 * Checks a range model's lower and upper free-text bounds, each an optionally signed decimal with
 * an optional comparison operator in front (=, > or >= on the left; < or <= on the right). It
 * reports at most one error: a malformed lower field first, otherwise a malformed upper field,
 * otherwise a lower value greater than the upper one.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.RangeConstraintModel;

import java.text.MessageFormat;

public final class RangeConstraintValidator implements ViewValidator {

	// Checks free field left: allows = > >= -
	private final static String LEFT_FIELD_PATTERN = "^((=|>|>=)?(\\-)?(\\d+)(\\.)?(\\d*))$";

	// Checks free field right: allows < <= -
	private final static String RIGHT_FIELD_PATTERN = "^((<|<=)?(\\-)?(\\d+)(\\.)?(\\d*))$";

	public RangeConstraintValidator() {
	}

	public ValidationResult validate(final Model range) {
		// The result comes from support, so each addError below lands in the valResult returned at
		// the end.
		PropertyValidationSupport support = new PropertyValidationSupport(
				range, "Range");
		RangeConstraintModel model = (RangeConstraintModel) range;
		final ValidationResult valResult = support.getResult();

		String leftField = model.getLeftField();

		String rightField = model.getRightField();

		// Blank fields skip the pattern test, so an open-ended range passes. The else-if chain
		// reports only the first failure: a bad lower field hides a bad upper one.
		if (!ValidationUtils.isBlank(leftField)
				&& !Utils.fitsPattern(LEFT_FIELD_PATTERN,
					leftField)) {
			support.addError("Low",
					"invalid constraint ([{=|>|>=}] [-] NUMBER)");
		} else if (!ValidationUtils.isBlank(rightField)
				&& !Utils.fitsPattern(RIGHT_FIELD_PATTERN,
					rightField)) {
			support.addError("Up",
					"invalid constraint ([{<|<=}] [-] NUMBER)");
		} else if (!ValidationUtils.isBlank(leftField)
				&& !ValidationUtils.isBlank(rightField)) {
			// Reached only when both fields are non-blank and each matched its pattern.
			Double low = PlaUtils.getDouble(leftField);
			Double up = PlaUtils.getDouble(rightField);
			// Up must be equal to or greater than Low: equal values such as 5 and 5 are
			// accepted.
			if (low.compareTo(up) > 0) {
				String message = MessageFormat.format(
						"must be equals or greater than {0}",
						RangeConstraintModel
								.formatPropertyName("Low"));

				support.addError("Up",
						message);
			}
		}
		return valResult;
	}
}

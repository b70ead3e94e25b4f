/*
 * Validates the POSH events form model. A non-blank event id is trimmed, then must contain no
 * whitespace and be at most EVENT_ID_MAX_LENGTH characters long. Only the first failing check adds
 * an error, and a blank id passes.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.PoshEventSearchModel;

import java.text.MessageFormat;

/**
 * Validates the POSH events form: the event id, when given, is one word of at most 60
 * characters.
 */
public final class PoshEventValidator implements ViewValidator {

	private static final Integer EVENT_ID_MAX_LENGTH = 60;

	/**
	 * Matches text with no whitespace at all, including the empty string.
	 */
	private static final String EVENT_ID_PATTERN = "^\\S*$";

	public ValidationResult validate(final Model searchModel) {
		PropertyValidationSupport support = new PropertyValidationSupport(
				searchModel, PoshEventSearchModel.ERROR_PREFIX);
		PoshEventSearchModel model = (PoshEventSearchModel) searchModel;
		String eventId = model.getEventId();

		if (!ValidationUtils.isBlank(eventId)) {
			// Trimming first allows surrounding spaces: " ab " passes while "a b" fails.
			if (!eventId.trim().matches(EVENT_ID_PATTERN)) {
				support.addError(PoshEventSearchModel.EVENT_ID_PROP, "must not contain blanks");
			} else if (!ValidationUtils.hasBoundedLength(eventId.trim(), 0, EVENT_ID_MAX_LENGTH)) {
				support.addError(PoshEventSearchModel.EVENT_ID_PROP, MessageFormat
						.format("string of length [0, {0}]", EVENT_ID_MAX_LENGTH));
			}
		}
		return support.getResult();
	}
}

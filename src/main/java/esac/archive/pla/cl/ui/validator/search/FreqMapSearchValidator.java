/*
 * Checks a frequency-map search form before it is used. The only rule is that the map id is at
 * most 60 characters long, and a breach is reported under the form's error prefix with the
 * "Frequency Map Id" key.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.FreqMapSearchModel;

import java.text.MessageFormat;

/**
 * Frequency Map Search Validator
 *
 */

public final class FreqMapSearchValidator implements ViewValidator {

	/**
	 * The validator holds no per-call state, so one shared instance serves every caller.
	 */
	private static final FreqMapSearchValidator INSTANCE = new FreqMapSearchValidator();

	private static final Integer MAP_ID_MAX_LENGTH = 60;

	public static FreqMapSearchValidator getInstance() {
		return INSTANCE;
	}

	public ValidationResult validate(Model searchModel) {

		PropertyValidationSupport support = new PropertyValidationSupport(
				searchModel, FreqMapSearchModel.ERROR_PREFIX);
		// The cast throws ClassCastException for any model that is not a FreqMapSearchModel.
		FreqMapSearchModel model = (FreqMapSearchModel) searchModel;

		// Frequency map id: length must stay within bounds.
		if (!ValidationUtils.hasBoundedLength(model.getFreqMapId(), 0, MAP_ID_MAX_LENGTH)) {
			// MessageFormat renders the message as "string of length [0, 60]".
			support.addError(FreqMapSearchModel.FREQ_MAP_ID_PROP, MessageFormat
					.format("string of length [0, {0}]", MAP_ID_MAX_LENGTH));
		}

		return support.getResult();
	}


}

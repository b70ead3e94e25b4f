/*
 * Validates the maps form model: a map id longer than MAP_ID_MAX_LENGTH characters adds one error
 * on the map id property, under the model's error prefix.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;

import java.text.MessageFormat;

/**
 * Validates the maps form: the map id may be at most 60 characters long.
 */
public final class MapSearchValidator implements ViewValidator {

	private static final Integer MAP_ID_MAX_LENGTH = 60;

	public ValidationResult validate(final Model searchModel) {
		PropertyValidationSupport support = new PropertyValidationSupport(
				searchModel, MapSearchPanelItemModel.ERROR_PREFIX);
		MapSearchPanelItemModel model = (MapSearchPanelItemModel) searchModel;

		// The bounds are inclusive, so exactly 60 characters passes and 61 adds the error; the id
		// is not trimmed, so surrounding blanks count towards the length.
		if (!ValidationUtils.hasBoundedLength(model.getMapId(), 0, MAP_ID_MAX_LENGTH)) {
			support.addError(MapSearchPanelItemModel.FREQ_MAP_ID_PROP, MessageFormat
					.format("string of length [0, {0}]", MAP_ID_MAX_LENGTH));
		}
		return support.getResult();
	}
}

/*
 * Validates the effective beams form through a single if-else chain, so at most one error is
 * added. The checks run in order: frequency, region state, then NSide and beam count, the last two
 * only for multiple-beam queries. The region state is read as already stored on the model and is
 * not recomputed here.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.EffectiveBeamsSearchModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Validates the effective beams form: a frequency is chosen, the region is filled in and valid,
 * and for multiple beams the NSide is one of the offered ones and the region holds at most
 * MAX_BEAMS_NUMBER beams. Only the first failure is reported.
 */
public final class EffectiveBeamsValidator implements ViewValidator {

	private static final Logger logger = Utils.getLogger(EffectiveBeamsValidator.class);

	public ValidationResult validate(final Model searchModel) {
		PropertyValidationSupport support = new PropertyValidationSupport(
				searchModel, EffectiveBeamsSearchModel.ERROR_PREFIX);
		EffectiveBeamsSearchModel model = (EffectiveBeamsSearchModel) searchModel;
		boolean multiple = Constants.BeamQueryType.MULTIPLE.equals(model.getSinglePixelQuery());

		// The instanceof test also rejects null, so an unset frequency reports that one must be
		// chosen.
		if (!(model.getFrequency() instanceof Integer)) {
			support.addError(EffectiveBeamsSearchModel.CONSTRAINTS_PROP, "a frequency must be chosen");
		} else if (model.getGeometryValidationState() == GeometryModel.ValidationState.ERROR) {
			support.addError(EffectiveBeamsSearchModel.CONSTRAINTS_PROP, "the region is not valid");
		} else if (model.getGeometryValidationState() != GeometryModel.ValidationState.FILLED) {
			// Any state other than ERROR and FILLED, such as EMPTY, counts as an empty region.
			support.addError(EffectiveBeamsSearchModel.CONSTRAINTS_PROP, "the region is empty");
		} else if (multiple && !isValidNside(model.getNside())) {
			support.addError(EffectiveBeamsSearchModel.CONSTRAINTS_PROP, MessageFormat.format(
					"NSide must be one of {0}", PlaUtils.getNsideListForEffectiveBeams()));
		} else if (multiple && model.getCircleShape() != null) {
			// The beam count is checked only when a circle shape is set; a box region skips it.
			try {
				if (model.getNumberOfPixelsInRoi() > Constants.MAX_BEAMS_NUMBER) {
					support.addError(EffectiveBeamsSearchModel.BEAMS_NUMBER_PROP, MessageFormat.format(
							"must be at most {0}: decrease the radius or the NSide", Constants.MAX_BEAMS_NUMBER));
				}
			} catch (Exception e) {
				// A failure while counting is only logged, so the result then carries no error and
				// the form passes.
				logger.error("Cannot count the beams in the region", e);
			}
		}
		return support.getResult();
	}

	/**
	 * The NSide may arrive as any object: its text is parsed to an Integer before the lookup, and
	 * null or non-numeric text gives false.
	 */
	private boolean isValidNside(Object nside) {
		try {
			return nside != null && PlaUtils.getNsideListForEffectiveBeams().contains(Integer.valueOf(nside.toString()));
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

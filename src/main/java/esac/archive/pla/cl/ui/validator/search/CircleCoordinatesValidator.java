/*
 * Checks a circle search region: the centre coordinates of the chosen coordinate system, whether
 * they are filled together, the radius format and that a radius comes with the centre. validate
 * runs these checks in order, and each check adds its errors to one shared
 * PropertyValidationSupport. It then sets an EMPTY, FILLED or ERROR state on the model and stores
 * the result there.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.CircleCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

public final class CircleCoordinatesValidator implements ViewValidator {

	// Radius: up to four digits, optionally followed by up to four decimals
	private static final String RADIUS_PATTERN = "^(\\d{0,4})((\\.)(\\d{1,4}))?$";

	@Override
	public ValidationResult validate(Model circleCoord) {

		PropertyValidationSupport support = new PropertyValidationSupport(circleCoord, "Circle");

		CircleCoordinatesModel circleModel = (CircleCoordinatesModel) circleCoord;

		// A coordinates type other than these three skips the centre checks, so only the pairing
		// and radius rules below apply.
		if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
			validateEquatorialPanel(support, circleModel);
		} else if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC
				|| circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC) {
			validateNotEquatorialPanel(support, circleModel);
		}

		// The pairing error is added only when the centre values parsed within range, and only
		// when the centre is partly filled: neither complete nor wholly blank.
		if (!support.getResult().hasErrors() && !circleModel.requiredCoordAreNotNull()
				&& !circleModel.allCoordAreNull()) {

			if (circleModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
				support.addError("RA [0, 24] hours and DEC [-90, 90] degrees", "All filled or none");
			} else{
				support.addError("Lon [0, 360] degrees and Lat [-90, 90] degrees", "All filled or none");				
			}
		}
		
		String radius = circleModel.getRadius();
		// A blank radius is not checked here. The integer part may be empty, so ".5" passes, while
		// "12345" (five digits) and "1.23456" (five decimals) fail.
		if (ValidationUtils.isBlank(radius) == false
				&& !Utils.fitsPattern(RADIUS_PATTERN, radius)) {
			support.addError("Radius (max dddd.dddd)", "Invalid number");
		}

		// A complete centre with no radius is an error. A radius without a centre is not.
		if (circleModel.requiredCoordAreNotNull()
				&& Utils.isEmpty(radius)) {
			support.addError("Params", "All filled or none");
		}

		// The state reads the errors collected so far, so it has to be set after every check has
		// run.
		updateValidationState(support, circleModel);
		
		circleModel.setValidationResult(support.getResult());
		
		return support.getResult();
	}
	
	/**
	 * Updates the validation state
	 * @param supportResult
	 * @param circleModel
	 */
	private void updateValidationState(PropertyValidationSupport supportResult, CircleCoordinatesModel circleModel) {
		
		// ERROR takes precedence. FILLED needs both a complete centre and a radius, and every
		// other case, such as a radius alone, is EMPTY.
		if (supportResult.getResult().hasErrors()) {
			circleModel.setState(GeometryModel.ValidationState.ERROR);
		} else if (circleModel.requiredCoordAreNotNull() && !Utils.isEmpty(circleModel.getRadius())) {
			circleModel.setState(GeometryModel.ValidationState.FILLED);
		} else {
			circleModel.setState(GeometryModel.ValidationState.EMPTY);
		}
	}


	private void validateEquatorialPanel(PropertyValidationSupport support, CircleCoordinatesModel circleModel) {
		if (!ValidationUtils.isBlank(circleModel.getRa())) {
			try {
				Double ra = GeometryUtils.parseRa(circleModel.getRa());
				if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS) {
					support.addError("RA [0, 24] hours", "Out of range");
				}
			} catch (Exception e) {
				support.addError("RA [0, 24] hours", "Invalid");
			} finally {
				// The return in finally leaves the method as soon as the result holds any error,
				// so an invalid RA means DEC is never checked.
				if (support.getResult().hasErrors()) {
					return;
				}
			}
		}

		if (!ValidationUtils.isBlank(circleModel.getDec())) {
			try {
				Double dec = GeometryUtils.parseDec(circleModel.getDec());
				if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES) {
					support.addError("DEC [-90, 90] degrees", "Out of range");
				}
			} catch (Exception e) {
				support.addError("DEC [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors()) {
					return;
				}
			}		
		}
	}

	private void validateNotEquatorialPanel(PropertyValidationSupport support, CircleCoordinatesModel circleModel) {
		if (!ValidationUtils.isBlank(circleModel.getLongitude())) {
			try {
				Double longitude = GeometryUtils.parseLongitude(circleModel.getLongitude());
				// Longitude has its own limits, but the latitude check below reuses the DEC
				// limits.
				if (longitude > Constants.MAX_LONGITUD_DEGREES || longitude < Constants.MIN_LONGITUD_DEGREES) {
					support.addError("Lon [0, 360] degrees", "Out of range");
				}
			} catch (Exception e) {
				support.addError("Lon [0, 360] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors()) {
					return;
				}
			}
		}

		if (!ValidationUtils.isBlank(circleModel.getLatitude())) {
			try {
				Double latitude = GeometryUtils.parseLatitude(circleModel.getLatitude());
				if (latitude > Constants.MAX_DEC_DEGREES || latitude < Constants.MIN_DEC_DEGREES) {
					support.addError("Lat [-90, 90] degrees", "Out of range");
				}
			} catch (Exception e) {
				support.addError("Lat [-90, 90] degrees", "Invalid");
			} finally {
				if (support.getResult().hasErrors()) {
					return;
				}
			}		
		}
	}
}

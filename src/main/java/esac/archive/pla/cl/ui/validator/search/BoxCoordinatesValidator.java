/*
 * Validates the box region form of the search geometry and records the outcome in the box model.
 * validate picks the field checks by the model's coordinate system: RA and DEC for equatorial,
 * longitude and latitude for galactic or ecliptic, and none for a name to resolve or a null type.
 * Each panel check parses the filled fields in a fixed order and stops at the first error, so a
 * result holds at most one field error. With no field error, a form whose required coordinates are
 * only partly filled gets an "All filled or none" error. The result then sets the model's state to
 * ERROR, FILLED or EMPTY and is stored in the model.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.GeometryUtils;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.model.search.BoxCoordinatesModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

/**
 * Validates the Box form
 */
public final class BoxCoordinatesValidator implements ViewValidator {

    /**
     * Validates the box fields.
     * 
     * @param boxCoord the box model to validate
     * @return the validation result, also stored in the model
     */
    public ValidationResult validate(final Model boxCoord) {
        final PropertyValidationSupport support = new PropertyValidationSupport(boxCoord, "Box");

        // The cast throws ClassCastException for any model that is not a BoxCoordinatesModel.
        final BoxCoordinatesModel boxModel = (BoxCoordinatesModel) boxCoord;

        // Taken before any check: the errors added through support below go into this same result,
        // which is what updateValidationState reads at the end.
        final ValidationResult valResult = support.getResult();

        // A name to resolve or a null type skips both panels, so only the all-or-none check below
        // can add an error for it.
        if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
            validateEquatorialPanel(support, boxModel);
        } else if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.GALACTIC
                || boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.ECLIPTIC) {
            validateNotEquatorialPanel(support, boxModel);
        }

        // Runs only when no field failed. For example, with RA left filled and the other fields
        // blank, the required coordinates are not all set and not all null, so the form gets an
        // error.
        if (!support.getResult().hasErrors() && !boxModel.requiredCoordAreNotNull() && !boxModel.allCoordAreNull()) {
            if (boxModel.getCoordinatesType() == GeometryModel.CoordinatesType.EQUATORIAL) {
                // The message names the fields of the equatorial panel; every other type, name to
                // resolve included, gets the longitude and latitude message.
                support.addError("RA [0, 24] hours and DEC [-90, 90] degrees", "All filled or none");
            } else {
                support.addError("Lon [0, 360] degrees and Lat [-90, 90] degrees", "All filled or none");
            }
        }

        // The state is set before the result is stored, so both reflect the same checks.
        updateValidationState(valResult, boxModel);

        boxModel.setValidationResult(valResult);

        return valResult;
    }

    /**
     * Sets the model state from the validation result.
     *
     * @param supportResult the validation result
     * @param boxModel the box model
     */
    private void updateValidationState(final ValidationResult supportResult, final BoxCoordinatesModel boxModel) {
        // An error wins even when every required coordinate is filled. Since validate adds an
        // error for a partly filled form, the EMPTY branch is reached only when allCoordAreNull
        // holds.
        if (supportResult.hasErrors()) {
            boxModel.setState(GeometryModel.ValidationState.ERROR);
        } else if (boxModel.requiredCoordAreNotNull()) {
            boxModel.setState(GeometryModel.ValidationState.FILLED);
        } else {
            boxModel.setState(GeometryModel.ValidationState.EMPTY);
        }
    }

    /**
     * Validates the equatorial fields, stopping at the first error.
     *
     * @param support the validation support
     * @param boxModel the box model
     */
    private void validateEquatorialPanel(final PropertyValidationSupport support, final BoxCoordinatesModel boxModel) {

        // A blank field is skipped, not treated as an error. If RA left does not parse, "Invalid"
        // is added and the finally block returns, so RA right and both DEC fields are not checked.
        if (!ValidationUtils.isBlank(boxModel.getRaLeft())) {
            try {
                final Double ra = GeometryUtils.parseRa(boxModel.getRaLeft());
                if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS) {
                    support.addError("RA [0, 24] hours", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("RA [0, 24] hours", "Invalid");

            } finally {
                // The return in finally also runs after the catch, which makes the first failing
                // field end the method.
                if (support.getResult().hasErrors())
                    return;

            }
        }

        if (!ValidationUtils.isBlank(boxModel.getRaRight())) {
            try {
                final Double ra = GeometryUtils.parseRa(boxModel.getRaRight());
                if (ra > Constants.MAX_RA_HOURS || ra < Constants.MIN_RA_HOURS) {
                    support.addError("RA [0, 24] hours", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("RA [0, 24] hours", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }

        // DEC fields are checked only after both RA fields passed or were blank.
        if (!ValidationUtils.isBlank(boxModel.getDecLeft())) {
            try {
                final Double dec = GeometryUtils.parseDec(boxModel.getDecLeft());
                if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES) {
                    support.addError("DEC [-90, 90] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("DEC [-90, 90] degrees", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }

        if (!ValidationUtils.isBlank(boxModel.getDecRight())) {
            try {
                final Double dec = GeometryUtils.parseDec(boxModel.getDecRight());
                if (dec > Constants.MAX_DEC_DEGREES || dec < Constants.MIN_DEC_DEGREES) {
                    support.addError("DEC [-90, 90] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("DEC [-90, 90] degrees", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }
    }

    /**
     * Validates the galactic or ecliptic fields, stopping at the first error.
     *
     * @param support the validation support
     * @param boxModel the box model
     */
    private void validateNotEquatorialPanel(final PropertyValidationSupport support, final BoxCoordinatesModel boxModel) {

        // Same pattern as the equatorial panel: left longitude, right longitude, then both
        // latitudes, stopping at the first error.
        if (!ValidationUtils.isBlank(boxModel.getLongitudeLeft())) {
            try {
                final Double longitude = GeometryUtils.parseLongitude(boxModel.getLongitudeLeft());
                if (longitude > Constants.MAX_LONGITUD_DEGREES || longitude < Constants.MIN_LONGITUD_DEGREES) {
                    support.addError("Lon [0, 360] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("Lon [0, 360] degrees", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }

        if (!ValidationUtils.isBlank(boxModel.getLongitudeRight())) {
            try {
                final Double longitude = GeometryUtils.parseLongitude(boxModel.getLongitudeRight());
                if (longitude > Constants.MAX_LONGITUD_DEGREES || longitude < Constants.MIN_LONGITUD_DEGREES) {
                    support.addError("Lon [0, 360] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("Lon [0, 360] degrees", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }

        if (!ValidationUtils.isBlank(boxModel.getLatitudeLeft())) {
            try {
                final Double latitude = GeometryUtils.parseLatitude(boxModel.getLatitudeLeft());
                // Latitude is checked against the DEC limits, the same range of degrees as the
                // message states.
                if (latitude > Constants.MAX_DEC_DEGREES || latitude < Constants.MIN_DEC_DEGREES) {
                    support.addError("Lat [-90, 90] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("Lat [-90, 90] degrees", "Invalid");

            } finally {
                if (support.getResult().hasErrors())
                    return;
            }
        }

        if (!ValidationUtils.isBlank(boxModel.getLatitudeRight())) {
            try {
                final Double latitude = GeometryUtils.parseLatitude(boxModel.getLatitudeRight());
                if (latitude > Constants.MAX_DEC_DEGREES || latitude < Constants.MIN_DEC_DEGREES) {
                    support.addError("Lat [-90, 90] degrees", "Out of range");
                }

            } catch (final Exception e) {
                support.addError("Lat [-90, 90] degrees", "Invalid");

            } finally {
                // After the last field there is nothing left to skip, so this return only ends the
                // method early.
                if (support.getResult().hasErrors())
                    return;
            }
        }
    }
}

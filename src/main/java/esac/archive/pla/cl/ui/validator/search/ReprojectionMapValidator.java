/*
 * Validates a reprojection map form after its parent geometry checks pass. An empty
 * region-of-interest centre is rejected first; then ROI width, resolution, extension, column and
 * rotation are checked in that order, stopping at the first bad field, so at most one error is
 * added. Width, resolution and rotation are parsed into Angle objects in their chosen units and
 * compared by checkValidRange against limits converted to those units. A final check rejects a
 * resolution that ranks above the ROI width.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.Angle;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.search.GeometryModel;
import esac.archive.pla.cl.ui.model.search.ReprojectionMapModel;

import java.text.MessageFormat;
import java.util.List;

public final class ReprojectionMapValidator extends GeometryValidator {

    /**
     * Unsigned decimal: "2", "2." and "2.5" match, while "-2" and ".5" do not.
     */
    private final static String NUMBER_DECIMAL_PATTERN = "^\\d+(\\.\\d*)?$";

    /**
     * Like the unsigned pattern with an optional leading + or -, for example "-30.5"; removeSign
     * reads its groups.
     */
    private final static String SIGNED_NUMBER_DECIMAL_PATTERN = "^([-+]?)(\\d+(?:\\.\\d*)?)$";

    @Override
	public ValidationResult validate(final Model geometry) {
        // Parent geometry errors are returned as they are, so none of the checks below run until
        // the parent passes.
        ValidationResult parentValidation = super.validate(geometry);

        if (parentValidation.hasErrors()) {
            return parentValidation;
        }
        PropertyValidationSupport support = new PropertyValidationSupport(
                geometry, "Constraints");
        ReprojectionMapModel model = (ReprojectionMapModel) geometry;
        final ValidationResult valResult = support.getResult();

        // An empty shape state ends validation with this single error; a null shape panel model
        // skips this check.
        if (model.getShapePanelModel() != null
                && GeometryModel.ValidationState.EMPTY.equals(model.getShapePanelModel().getState())) {
            support
                    .addError(
                            "Roi Center",
                            "is empty");
            return valResult;
        }
        // roiWidth and resolution are assigned inside the conditions below and stay null unless
        // their field passes the pattern. error holds a range message only when a range check
        // failed; otherwise it stays null.
        Angle roiWidth = null;
        Angle resolution = null;
        String error = null;
        // Short-circuiting keeps Double.parseDouble from running on text the pattern rejected.
        // Unit names are upper-cased to match Angle.Unit constants, and valueOf throws for an
        // unknown name. Width limits are exclusive (isMaxIncluded false), so a width exactly at
        // either limit fails.
        if (!ValidationUtils.isBlank(model.getRoiWidth())
                && Utils.fitsPattern(
                    NUMBER_DECIMAL_PATTERN, model.getRoiWidth())
                && (error = checkValidRange(roiWidth = new Angle(Double.parseDouble(model
                        .getRoiWidth()), Angle.Unit.valueOf(model.getRoiWidthUnits()
                        .toUpperCase())),
                        Constants.MIN_ROI_WIDTH_VALUE,
                        Constants.MAX_ROI_WIDTH_VALUE, false)) == null) {
            // Resolution has only a lower limit, and with isMaxIncluded true that limit is
            // inclusive.
            if (!ValidationUtils.isBlank(model.getResolution())
                    && Utils.fitsPattern(
                            NUMBER_DECIMAL_PATTERN, model.getResolution())
                    && (error = checkValidRange(resolution = new Angle(Double
                            .parseDouble(model.getResolution()),
                            Angle.Unit.valueOf(model
                                    .getResolutionUnits()
                                    .toUpperCase())),
                            Constants.MIN_RESOLUTION_VALUE, null,
                            true)) == null) {

                // Extension and column must pass ValidationUtils.isNumeric, which accepts digits
                // only, so a sign or decimal point fails.
                if (!ValidationUtils.isBlank(model
                        .getExtensionNumber())
                        && ValidationUtils.isNumeric(model
                                .getExtensionNumber())) {

                    if (!ValidationUtils.isBlank(model
                            .getColumn())
                            && ValidationUtils
                                    .isNumeric(model.getColumn())) {

                        // Rotation may be blank. When present, it fails if it does not match the
                        // signed pattern, in which case the range check is skipped. It also fails
                        // if its value, with the sign removed, lies outside the inclusive rotation
                        // limits.
                        if ((!ValidationUtils.isBlank(model
                                .getRotation()) && !Utils
                                .fitsPattern(
                                        SIGNED_NUMBER_DECIMAL_PATTERN,
                                        model.getRotation()))
                                || (!Utils
                                        .isEmpty(model
                                                .getRotation()) && (error = checkValidRange(
                                        new Angle(
                                                Double
                                                        .parseDouble(removeSign(model
                                                                .getRotation())),
                                                Angle.Unit
                                                        .valueOf(model
                                                                .getRotationUnits()
                                                                .toUpperCase())),
                                        Constants.MIN_ROTATION_VALUE,
                                        Constants.MAX_ROTATION_VALUE,
                                        true)) != null)) {
                            // error is still null when the pattern check failed, because every
                            // earlier range check returned null, so the generic message is shown.
                            support
                                    .addError(
                                            "Rotation",
                                            (error == null ? "invalid number"
                                                    : error));
                        } else {
                            // Both angles are non-null here because their checks passed; a
                            // positive comparison result, meaning resolution ranks above width,
                            // rejects the width.
                            if (PlaUtils
                                    .compareAngleObjects(
                                            resolution,roiWidth)
                                    .intValue() > 0) {
                                support
                                        .addError(
                                                "Roi Width",
                                                MessageFormat
                                                        .format(
                                                                "must be equals or greater than {0}",
                                                                "Resolution"));
                            }
                        }
                    } else {
                        support
                                .addError(
                                        "Column Number",
                                        "invalid number");
                    }
                } else {
                    support
                            .addError(
                                    "Extension",
                                    "invalid number");
                }
            } else {
                // error is non-null only when the resolution parsed but failed its range check; a
                // blank or malformed value gets the generic message.
                support
                        .addError(
                                "Resolution",
                                (error == null ? "invalid number"
                                        : error));
            }
        } else {
            // Same rule as for resolution: the range message when the width parsed but was out of
            // limits, otherwise the generic one.
            support
                    .addError(
                            "Roi Width",
                            (error == null ? "invalid number" : error));
        }
        return valResult;
	}

    /**
     * Strips the leading sign from a signed decimal number, returning the
     * input unchanged when it does not match.
     */
    private String removeSign(String rotation) {
        List<?> items;
        // An empty match list, or a null first item, is treated as no match and the text comes
        // back unchanged; otherwise the item at index 1 is returned.
        if ((items = Utils.fitsGroupedPattern(
                ReprojectionMapValidator.SIGNED_NUMBER_DECIMAL_PATTERN,rotation)).isEmpty() || items.get(0) == null) {
            return rotation;
        }
        return (String) items.get(1);
    }

    /**
     * Converts the limits to the units of the given angle and checks it
     * against them; returns an error message or null when it is in range.
     */
    private String checkValidRange(Angle angle, Angle min, Angle max, Boolean isMaxIncluded) {
        // The limit objects themselves are converted in place to the angle's unit, so raw values
        // can be compared directly.
        if(min != null) {
            min.convertToUnits(angle.getUnit());
        }
        if(max != null) {
            max.convertToUnits(angle.getUnit());
        }
        // isMaxIncluded sets inclusiveness for both limits: true accepts values equal to min or
        // max, and false rejects them. max is tested first, so only its message appears when both
        // fail. With max 10 and a value of 10, the value passes when inclusive and fails when not.
        if (max != null
                && ((isMaxIncluded && max.getValue() < angle.getValue())
                || (!isMaxIncluded && max.getValue() <= angle.getValue()))) {
            return MessageFormat.format(
                "must be {0} than {1}", isMaxIncluded ? "less than or equals" : "less",
                (max));
        } else if (min != null
                && ((isMaxIncluded && min.getValue() > angle.getValue())
                || (!isMaxIncluded && min.getValue() >= angle.getValue()))) {
            return MessageFormat.format(
                "must be {0} than {1}", isMaxIncluded ? "greater than or equals" : "greater",
                (min));
        }
        return null;
    }
}

package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.AbstractShapeModel;
import esac.archive.pla.cl.ui.model.search.GeometryModel;

/**
 * Validates a search region: the child of the selected shape is checked by its own validator
 * (circle or box), which also stores its state and result on the child.
 */
public class GeometryValidator implements ViewValidator {

	public ValidationResult validate(final Model geometry) {
		PropertyValidationSupport support = new PropertyValidationSupport(geometry, GeometryModel.ERROR_PREFIX);
		GeometryModel geometryModel = (GeometryModel) geometry;
		AbstractShapeModel shapeModel = geometryModel.getShapePanelModel();

		if (shapeModel != null) {
			ViewValidator shapeValidator = geometryModel.isCircle() ? new CircleCoordinatesValidator()
					: new BoxCoordinatesValidator();
			support.getResult().addAllFrom(shapeValidator.validate(shapeModel));
		}
		return support.getResult();
	}
}

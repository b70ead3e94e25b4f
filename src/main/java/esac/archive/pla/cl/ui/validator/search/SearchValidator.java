/*
 * Provides a shared validator for the map search panel that reports no errors. It creates a
 * validation support for the model under the panel's error prefix and returns that support's
 * result without adding anything to it.
 */
package esac.archive.pla.cl.ui.validator.search;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.pla.cl.ui.model.search.MapSearchPanelItemModel;

public final class SearchValidator implements ViewValidator {
    private final static SearchValidator INSTANCE = new SearchValidator();

    public static SearchValidator getInstance() {
        return INSTANCE;
    }

    public ValidationResult validate(final Model searchModel) {
        PropertyValidationSupport support = new PropertyValidationSupport(
                searchModel, MapSearchPanelItemModel.ERROR_PREFIX);
        ValidationResult valResult = support.getResult();
        return valResult;
    }
}

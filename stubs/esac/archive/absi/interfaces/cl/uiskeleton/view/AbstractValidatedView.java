/* Replacement (stand-in) for the archive framework's AbstractValidatedView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Form view bound to a model: components are bound to the model's properties through
 * getAttributeValue(name), and after every change of the model the validator (if any) checks it and
 * updateValidationDisplay(result) shows the outcome. invokeQuery() runs the form's search (in a
 * background task started by the subclass) and createResultViewAssociatedToQuery(result) shows what
 * it returned.
 */
public abstract class AbstractValidatedView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private final AbstractModel model;

	private final ViewValidator validator;

	public AbstractValidatedView(IUIArchive mainObject, String title, AbstractModel model, ViewValidator validator) {
		this(mainObject, title, model, validator, true);
	}

	public AbstractValidatedView(IUIArchive mainObject, String title, AbstractModel model) {
		this(mainObject, title, model, null, true);
	}

	/**
	 * With build = false the subclass stores its own state first and then calls buildView().
	 */
	protected AbstractValidatedView(IUIArchive mainObject, String title, AbstractModel model, ViewValidator validator,
			boolean build) {
		super(mainObject, title, false);
		this.model = model;
		this.validator = validator;
		if (build) {
			buildView();
		}
	}

	/**
	 * Builds the content, installs the validation annotations and starts validating the model on
	 * each of its changes.
	 */
	@Override
	protected void buildView() {
		super.buildView();
		initComponentAnnotations();
		if (this.model != null && this.validator != null) {
			this.model.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					updateValidationDisplay(AbstractValidatedView.this.validator.validate(AbstractValidatedView.this.model));
				}
			});
		}
	}

	public AbstractModel getModel() {
		return this.model;
	}

	/**
	 * Value model of a property of the model, to bind a component to it.
	 */
	public ValueModel getAttributeValue(String propertyName) {
		return this.model.getPmView().getModel(propertyName);
	}

	/**
	 * Clears the form; subclasses reset their model and components.
	 */
	public void reset() {
	}

	/**
	 * Hook to give the components the message keys of the validation results they show.
	 */
	public void initComponentAnnotations() {
	}

	/**
	 * Shows the result of a validation; by default by colouring the annotated components.
	 */
	public void updateValidationDisplay(ValidationResult result) {
		ValidationComponentUtils.updateComponentTreeSeverityBackground(this, result);
	}

	/**
	 * Runs the query of the form and returns its result; views that query override it.
	 */
	public Object invokeQuery() throws UIArchiveException {
		throw new UIArchiveException("unexpected.error");
	}

	/**
	 * Runs the query of the form after an authentication (flag true) or not.
	 */
	public Object invokeQuery(Boolean postAuthenticated) throws UIArchiveException {
		return invokeQuery();
	}

	/**
	 * Shows the result returned by invokeQuery(); views that query override it.
	 */
	public void createResultViewAssociatedToQuery(Object result) {
	}
}

package esac.archive.pla.cl.ui.view;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractLoginView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.validator.PlaLoginValidator;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Login view that runs the login call in a background worker and stores the returned user.
 */
public class LoginView extends AbstractLoginView {

	private static final long serialVersionUID = -3026015399676083664L;

	private static final Logger logger = Utils.getLogger(LoginView.class);

	private SwingWorker workerTask;

	public LoginView(UIPla mainObject) {
		// Login input is checked by PlaLoginValidator.
		super(mainObject, new PlaLoginValidator(), true);
	}

	/**
	 * it initializes main panel
	 * 
	 * @return generated component taking into account the model in use
	 */
	@Override
	public Component initViewComponent() {
		Component loginPanel = super.initViewComponent();
		// Must follow super.initViewComponent, which builds the buttons this setting controls.
		setShowRegisterButton(false);
		return loginPanel;
	}

	/**
	 * method that invokes to an action done in the higher layer
	 */
	public void doLoginUser() {
		// creates the swing worker object
		workerTask = createSwingWorkerAssociatedToLogin((UserTO) getPopulatedObject());

		// using threads
		PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(),
				"Login user");
	}

	/**
	 * method that invokes to an action done in the higher layer
	 */
	public void doRegisterUser() {
		PlaViewUtils.showInBrowser("http://registration.example/"
				+ "index.php?project=PLANCK&page=UserRegistration",
				getMainObject().getAssociatedFrame());
	}

	@Override
	public PlaUserTO getLoggedUser() {
		// The cast holds because work() only ever stores a PlaUserTO.
		return (PlaUserTO) super.getLoggedUser();
	}

	/**
	 * into this view, this gets the real object to be populated
	 */
	public Object getPopulatedObject() {
		String user = ((LoginModel) super.getModel()).getUsername();
		String passwd = ((LoginModel) super.getModel()).getPassword();
		// The username and password are read from the shared login model.
		return new UserTO(user, passwd);
	}

	protected JLabel createSignInIntroLabel() {
		return ComponentFactory.createBoldLabelXXL("Please sign in");
	}

	/**
	 * this method is in charge of creating the instance reponsible for to
	 * invoke the operation through a thread
	 * 
	 * @param userObject
	 *            object containing information like user and password
	 * @return swing worker instance responsible for logging the user in
	 */
	private SwingWorker createSwingWorkerAssociatedToLogin(
			final UserTO userObject) {
		// it is a local variable
		SwingWorker task = new SwingWorker(
				((UIPla) getMainObject()).getGlobalComponents(), this) {
			// it is executed in forground
			public void init() {
				// The sign-in and sign-up buttons are handed over while the login runs and handed
				// back in finish.
				super.defaultInit(null, new Component[] { signInButton,
						signUpButton });
			}

			public void finish() {
				super.defaultFinish(new Component[] { signUpButton,
						signInButton }, null);
			}

			// it is executed in background
			public void work() throws UIArchiveException {
				// performs the call to the facade in the following layer
				PlaUserTO userReturned = ActionHandler
						.doLoginUser(userObject);

				// If the task was interrupted, the logged user is not stored, so a cancelled login
				// leaves no user behind.
				if (workInterrupted()) {
					return;
				}
				// saves the elements in current component
				LoginView.this.setLoggedUser(userReturned);
			}

			// it is executed in forground
			public void update() {
				// Closes the view before notifying listeners that the login completed.
				LoginView.this.close();
				LoginView.this.doNotify();
			}

			public void showError(Exception e) {
				// Only the username is logged; the password is never written to the log.
				logger.error("Error Login User " + userObject.getUserName());
				PlaViewUtils.showError(e, "Login user", LoginView.this.getParentFrame());
			}
		};
		return task;
	}
}

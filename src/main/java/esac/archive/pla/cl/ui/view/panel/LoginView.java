package esac.archive.pla.cl.ui.view.panel;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.SwingWorker;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractLoginView;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.validator.PlaLoginValidator;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;

import org.apache.log4j.Logger;

/**
 * 
 * Login panel for the PLA user. It extends AbstractLoginView and overrides the
 * doLoginUser listener.
 *
 */
public class LoginView extends AbstractLoginView {

	private static final long serialVersionUID = -3026015399676083664L;

	private static final Logger logger = Utils.getLogger(LoginView.class);

	private SwingWorker workerTask;

	/**
	 * Login panel for the PLA user. It extends AbstractLoginView.
	 * 
	 * @param mainObject
	 *            Main object UIPla
	 */
	public LoginView(UIPla mainObject) {
		// Validates the login fields with the PLA-specific validator.
		super(mainObject, new PlaLoginValidator(), false);
	}

	@Override
	public Component initViewComponent() {
		Component loginPanel = super.initViewComponent();
		// Called after super builds the panel, because the register button exists only then.
		setShowRegisterButton(false);
		return loginPanel;
	}

	/**
	 * Execute the log in: creates a UserTO from the login/password fields and
	 * runs the login task in the thread pool.
	 */
	public void doLoginUser() {
		/* Create SwingWorker and assign the task to the threadpool */
		workerTask = createSwingWorkerAssociatedToLogin((UserTO) getPopulatedObject());
		PlaUtils.assignTaskToThreadPool(workerTask, getParentFrame(),
				"Login User");
	}

	public void doRegisterUser() {
	}

	/**
	 * Returns the PlaUserTO of the user that has been logged into the system.
	 */
	@Override
	public PlaUserTO getLoggedUser() {
		// The cast holds because work() stores the PlaUserTO returned by the login call.
		return (PlaUserTO) super.getLoggedUser();
	}

	/**
	 * Returns an instance of a UserTO

	 * 
	 * @return Object containing the populated log in creds.
	 */
	public Object getPopulatedObject() {
		String user = ((LoginModel)getModel()).getUsername();
		String passwd = ((LoginModel)getModel()).getPassword();
		// Built on every call from the current model, so it reflects what was typed at click time.
		return new UserTO(user, passwd);
	}

	/**
	 * Creates a SwingWorker associated to the Login User task.
	 * 
	 * 
	 * @param userObject
	 *            Credentials of the user to log in.
	 * @return The SwingWorker to perform the task.
	 */
	private SwingWorker createSwingWorkerAssociatedToLogin(final UserTO userObject) {
		// Create the SwingWorker task
		SwingWorker task = new SwingWorker(
				((UIPla) getMainObject()).getGlobalComponents(),
				(LoginView) this) {

			/**
			 * Before executing, disable some components.
			 */
			public void init() {
				// Sign-in and sign-up are disabled while the request runs, so a second login
				// cannot start. finish re-enables both.
				super.defaultInit(null, new Component[] { LoginView.this.signInButton,
						LoginView.this.signUpButton });
			}

			/**
			 * After finishing task, enabled some of the disabled components
			 * during the init method.
			 */
			public void finish() {
				super.defaultFinish(new Component[] { LoginView.this.signUpButton,
						LoginView.this.signInButton }, null);
			}

			/**
			 * Perform a request to login the user.
			 */
			public void work() throws UIArchiveException {
				// If the task was interrupted after the call returned, the result is dropped and
				// no user is set.
				PlaUserTO userReturned = ActionHandler.doLoginUser(userObject);
				// If the work has been interrupted then we end the thread
				if (workInterrupted())
					return;
				// Set the logged user
				LoginView.this.setLoggedUser(userReturned);
			}

			/**
			 * Closes this view and notifies the successful login.
			 */
			public void update() {
				// Closes before notifying, so listeners see a closed view with the logged user
				// already set.
				LoginView.this.close();
				LoginView.this.doNotify();
			}

			/**
			 * Shows an error dialog in case of error.
			 * 
			 * 
			 * @param e
			 *            Exception raised by the login task.
			 */
			public void showError(Exception e) {
				// Only the user name is logged, never the password.
				LoginView.logger.error("Error Login User " + userObject.getUserName());
				PlaViewUtils.showError(e, "Login User", LoginView.this.getParentFrame());
			}
		};
		return task;
	}
}

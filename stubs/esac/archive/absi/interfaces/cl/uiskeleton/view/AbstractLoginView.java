/* Replacement (stand-in) for the archive framework's AbstractLoginView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.model.LoginModel;
import esac.archive.absi.interfaces.cl.uiskeleton.validator.ViewValidator;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AuthenticatedComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Login form: user name and password bound to a {@link LoginModel}, a sign-in button that calls
 * doLoginUser() (also on Enter in the fields) and a sign-up button that calls doRegisterUser(). The
 * subclass logs the user in, stores it with setLoggedUser(..) and notifies the observers; the
 * component that asked for the login is kept as the caller component.
 */
public abstract class AbstractLoginView extends AbstractValidatedView {

	private static final long serialVersionUID = 1L;

	protected JButton signInButton;

	protected JButton signUpButton;

	private boolean showRegisterButton;

	private JLabel messageLabel;

	private UserTO loggedUser;

	private AuthenticatedComponent callerComponent;

	/**
	 * @param showRegisterButton whether the sign-up button is offered
	 */
	public AbstractLoginView(IUIArchive mainObject, ViewValidator validator, boolean showRegisterButton) {
		super(mainObject, "Login", new LoginModel(), validator, false);
		this.showRegisterButton = showRegisterButton;
		buildView();
	}

	public abstract void doLoginUser();

	public abstract void doRegisterUser();

	@Override
	public Component initViewComponent() {
		JTextField userField = BasicComponentFactory.createTextField(getAttributeValue(LoginModel.USERNAME), false);
		JPasswordField passwordField = BasicComponentFactory.createPasswordField(getAttributeValue(LoginModel.PASSWORD),
				false);
		ActionListener signIn = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (AbstractLoginView.this.signInButton.isEnabled()) {
					doLoginUser();
				}
			}
		};
		userField.addActionListener(signIn);
		passwordField.addActionListener(signIn);
		this.signInButton = new JButton("Sign in");
		this.signInButton.addActionListener(signIn);
		this.signUpButton = new JButton("Sign up");
		this.signUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRegisterUser();
			}
		});
		this.signUpButton.setVisible(this.showRegisterButton);
		this.messageLabel = new JLabel(" ");
		this.messageLabel.setForeground(Color.RED);

		CellConstraints cc = new CellConstraints();
		JPanel panel = new JPanel(new FormLayout("right:pref, 4dlu, 120dlu:grow",
				"pref, 10dlu, pref, 4dlu, pref, 6dlu, pref, 8dlu, pref"));
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.add(createSignInIntroLabel(), cc.xyw(1, 1, 3));
		panel.add(ComponentFactory.createLabel("User name"), cc.xy(1, 3));
		panel.add(userField, cc.xy(3, 3));
		panel.add(ComponentFactory.createLabel("Password"), cc.xy(1, 5));
		panel.add(passwordField, cc.xy(3, 5));
		panel.add(this.messageLabel, cc.xyw(1, 7, 3));
		panel.add(ButtonBarFactory.buildRightAlignedBar(new JButton[] { this.signUpButton, this.signInButton }),
				cc.xyw(1, 9, 3));
		return panel;
	}

	protected JLabel createSignInIntroLabel() {
		return ComponentFactory.createBoldLabelL("Sign in");
	}

	public void setShowRegisterButton(boolean show) {
		this.showRegisterButton = show;
		if (this.signUpButton != null) {
			this.signUpButton.setVisible(show);
		}
	}

	/**
	 * Empties the form.
	 */
	@Override
	public void reset() {
		LoginModel model = (LoginModel) getModel();
		model.setUsername("");
		model.setPassword("");
		this.messageLabel.setText(" ");
	}

	/**
	 * Shows the first validation message and allows signing in only without errors.
	 */
	@Override
	public void updateValidationDisplay(ValidationResult result) {
		this.messageLabel.setText(result.hasErrors() ? ((ValidationMessage) result.getErrors().get(0)).formattedText() : " ");
		this.signInButton.setEnabled(!result.hasErrors());
	}

	public UserTO getLoggedUser() {
		return this.loggedUser;
	}

	public void setLoggedUser(UserTO user) {
		this.loggedUser = user;
	}

	public AuthenticatedComponent getCallerComponent() {
		return this.callerComponent;
	}

	public void setCallerComponent(AuthenticatedComponent caller) {
		this.callerComponent = caller;
	}
}

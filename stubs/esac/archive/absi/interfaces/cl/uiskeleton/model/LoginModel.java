/* Replacement (stand-in) for the archive framework's LoginModel, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

/** Model of the login form: user name and password. */
public class LoginModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		String old = this.username;
		this.username = username;
		firePropertyChange(USERNAME, old, username);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		String old = this.password;
		this.password = password;
		firePropertyChange(PASSWORD, old, password);
	}
}

/* Replacement (stand-in) for the archive framework's UserTO, written from how this project calls it. */
package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;

/** An archive user: credentials and e-mail. */
public class UserTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String email;

	public UserTO() {
	}

	public UserTO(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

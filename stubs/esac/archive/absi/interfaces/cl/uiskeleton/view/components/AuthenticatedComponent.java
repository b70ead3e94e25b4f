/* Replacement (stand-in) for the archive framework's AuthenticatedComponent, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Component whose action needs a logged-in user; postAuthentication() resumes it after the login.
 */
public interface AuthenticatedComponent {

	void postAuthentication();
}

/* Replacement (stand-in) for the archive framework's Observer, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Observer of a framework {@link Observable}: told through update(subject) when the subject changes.
 */
public interface Observer {

	void update(Observable subject);
}

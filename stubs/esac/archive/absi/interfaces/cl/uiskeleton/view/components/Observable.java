/* Replacement (stand-in) for the archive framework's Observable, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Subject of the framework observer pattern: doNotify() calls update(this) on every attached observer.
 */
public interface Observable {

	void attach(Observer observer);

	void detach(Observer observer);

	void doNotify();
}

/* Replacement (stand-in) for the archive framework's TabObservable, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Subject telling the observer attached to a tab name whether its tab is the selected one (getState()).
 */
public interface TabObservable {

	void attach(String tabName, TabObserver observer);

	void detach(String tabName);

	void doNotify();

	boolean getState();
}

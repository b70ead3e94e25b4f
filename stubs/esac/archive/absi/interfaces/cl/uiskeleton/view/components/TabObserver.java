/* Replacement (stand-in) for the archive framework's TabObserver, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Observer of the selected tab (a tool bar button that follows the window shown).
 */
public interface TabObserver {

	void update(TabObservable subject);
}

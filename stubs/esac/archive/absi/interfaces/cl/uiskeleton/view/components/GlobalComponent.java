/* Replacement (stand-in) for the archive framework's GlobalComponent, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.Component;

/**
 * A component that a background task starts (doStart) when it begins and stops (doStop) when it ends.
 */
public interface GlobalComponent {

	Component getComponent();

	void doStart();

	void doStop();

	boolean isActive();
}

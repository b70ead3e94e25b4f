/* Replacement (stand-in) for the archive framework's TabWindowChangeListener, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.TabObservable;

import net.infonode.docking.DockingWindowAdapter;

/**
 * Docking window listener of the root window that tells the tab observers which window is shown;
 * subclasses keep the observers and notify them from the docking events they override.
 */
public abstract class TabWindowChangeListener extends DockingWindowAdapter implements TabObservable {
}

package esac.archive.pla.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.TabWindowChangeListener;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.TabObserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.infonode.docking.DockingWindow;

/**
 * List associated to the TabWindowChangeListener in charge of notify
 * to observer when there is a change in the selected window
 */
public class PlaTabWindowChangeListener extends TabWindowChangeListener {
	
	/** Observers list */
	private Map<String, TabObserver> observers;

	/** true if is visible, false otherwise */
	private boolean state;

	/** Selected view title */
	private String tabName;
	
	//CONSTRUCTOR

	/**
	 * Default constructor.
	 */
	public PlaTabWindowChangeListener() {
		// LinkedHashMap keeps attach order, so observers are notified in that order. Attaching a
		// title again replaces the earlier observer.
		observers = new LinkedHashMap<String, TabObserver>();
	}

	//PUBLIC METHOD
	
	/**
	 * Returns true if the selected window is visible, false otherwise.
	 */
	public boolean getState() {
		return state;
	}

	/**
	 * Changes the visibility state of the selected window.
	 * @param state - visibility state
	 */
	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Writes an observer into the observers list
	 * @param tabName - Window title
	 * @param observer - Observer that listen the associated tab
	 */
	public void attach(String tabName, TabObserver observer) {
		observers.put(tabName, observer);
	}

	/**
	 * Removes observer from the observers list
	 * @param tabName - Window title
	 */
	public void detach(String tabName) {
		observers.remove(tabName);
	}

	/**
	 * Notify to the observer in charge to the selected tab
	 * that a tab is selected.
	 */
	public void doNotify() {
		// Nothing is notified until a window has been shown.
		if (this.tabName == null) {
			return;
		}
		String observerName;
		TabObserver observerSelectedTab = null;
		Iterator<String> it = observers.keySet().iterator();
		while (it.hasNext()) {
			observerName = it.next();
			// state is what each observer reads through getState during update. It is false for
			// every observer of a tab that is not selected.
			setState(tabName.equals(observerName));
			if (getState()) {
				observerSelectedTab = observers
						.get(observerName);
			} else {
				observers.get(observerName).update(this);
			}
		}
		// The selected tab's observer is notified last, with state true. If no observer matches,
		// state keeps the value from the last observer checked.
		if (observerSelectedTab != null) {
			this.setState(true);
			observerSelectedTab.update(this);
		}
	}

	/**
	 * Updates component state based on the visible status.
	 */
	@Override
	public void windowShown(DockingWindow window) {
		// The window title must equal the name used in attach for its observer to be selected.
		this.tabName = window.getTitle();
		doNotify();
	}
}

/* Replacement (stand-in) for the archive framework's AbstractObservableComponent, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panel that builds its content in initViewComponent() and notifies attached observers.
 */
public abstract class AbstractObservableComponent extends JPanel implements Observable {

	private static final long serialVersionUID = 1L;

	private final List<Observer> observers = new ArrayList<Observer>();

	/**
	 * Builds the content of the panel.
	 */
	public abstract void initViewComponent();

	public void attach(Observer observer) {
		if (observer != null && !this.observers.contains(observer)) {
			this.observers.add(observer);
		}
	}

	public void detach(Observer observer) {
		this.observers.remove(observer);
	}

	public void doNotify() {
		for (Observer observer : new ArrayList<Observer>(this.observers)) {
			observer.update(this);
		}
	}
}

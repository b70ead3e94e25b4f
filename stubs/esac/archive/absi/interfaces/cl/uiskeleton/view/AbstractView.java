/* Replacement (stand-in) for the archive framework's AbstractView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

/**
 * Dockable view of the client. The constructor builds the content by calling initViewComponent();
 * the view notifies its attached observers (its main object among them) through doNotify().
 */
public abstract class AbstractView extends View implements Observable {

	private static final long serialVersionUID = 1L;

	private final IUIArchive mainObject;

	private final List<Observer> observers = new ArrayList<Observer>();

	public AbstractView(IUIArchive mainObject, String title) {
		this(mainObject, title, true);
	}

	public AbstractView(String title) {
		this(null, title, true);
	}

	/**
	 * For subclasses that must store their own state before the content is built: they pass
	 * build = false and call buildView() themselves.
	 */
	protected AbstractView(IUIArchive mainObject, String title, boolean build) {
		super(title, null, new JPanel());
		this.mainObject = mainObject;
		// A main object that is an Observer is told of the changes of every view made for it,
		// views made again (after a change of skin) included.
		if (mainObject instanceof Observer) {
			attach((Observer) mainObject);
		}
		if (build) {
			buildView();
		}
	}

	/**
	 * Builds the content with initViewComponent() and sets it as the component of the view.
	 */
	protected void buildView() {
		setComponent(initViewComponent());
	}

	/**
	 * Builds and returns the content of the view.
	 */
	public abstract Component initViewComponent();

	/**
	 * Adds a component to the content of the view.
	 */
	public void addComponent(Component component) {
		((Container) getComponent()).add(component);
		getComponent().revalidate();
	}

	/**
	 * A component added to the view goes into its content, through addComponent().
	 */
	@Override
	public Component add(Component component) {
		addComponent(component);
		return component;
	}

	public IUIArchive getMainObject() {
		return this.mainObject;
	}

	/**
	 * The main frame, for dialogs; without a main object, the frame holding this view (or null).
	 */
	public JFrame getParentFrame() {
		if (this.mainObject != null) {
			return this.mainObject.getAssociatedFrame();
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		return window instanceof JFrame ? (JFrame) window : null;
	}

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

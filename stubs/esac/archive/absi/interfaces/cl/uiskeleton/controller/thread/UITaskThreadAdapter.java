/* Replacement (stand-in) for the archive framework's UITaskThreadAdapter, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.util.List;

/**
 * A plain thread seen as a UI task: its global components are started when the adapter is made
 * and stopped when it is removed from {@link UITaskHandler}; interrupting it interrupts the thread.
 */
public class UITaskThreadAdapter implements UITask {

	private final List<GlobalComponent> globalComponents;
	private final Thread thread;
	private boolean finished;

	public UITaskThreadAdapter(List<GlobalComponent> globalComponents, Thread thread) {
		this.globalComponents = globalComponents;
		this.thread = thread;
		UITaskHandler.getInstance().startComponents(globalComponents);
	}

	public void interrupt() {
		thread.interrupt();
	}

	/** Stops the global components (once). */
	public synchronized void finish() {
		if (!finished) {
			finished = true;
			UITaskHandler.getInstance().stopComponents(globalComponents);
		}
	}
}

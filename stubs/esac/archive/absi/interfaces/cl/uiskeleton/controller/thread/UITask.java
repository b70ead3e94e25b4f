/* Replacement (stand-in) for the archive framework's UITask, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

/** A running task that the user interface can cancel. */
public interface UITask {

	/** Asks the task to stop. */
	void interrupt();
}

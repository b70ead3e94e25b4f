/* Replacement (stand-in) for the archive framework's SwingWorker, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Background task run by {@link ThreadPool}: init() on the event thread, work() on the pool
 * thread, then update() (or showError(e) when work() failed) and finish() on the event thread.
 * While it runs it is registered in {@link UITaskHandler} under its owner and its global
 * components are started. Once interrupted, neither update() nor showError() is called.
 */
public abstract class SwingWorker implements UITask {

	private static final Logger logger = Logger.getLogger(SwingWorker.class);

	private final List<GlobalComponent> globalComponents;
	private final Component owner;
	private volatile boolean interrupted;
	private volatile Thread thread;

	public SwingWorker() {
		this(null, null);
	}

	public SwingWorker(List<GlobalComponent> globalComponents) {
		this(globalComponents, null);
	}

	public SwingWorker(List<GlobalComponent> globalComponents, Component owner) {
		this.globalComponents = globalComponents;
		this.owner = owner;
	}

	/** The background work (pool thread). */
	public abstract void work() throws Exception;

	/** Event thread, after work() succeeded. */
	public abstract void update();

	/** Event thread, before work(). */
	public void init() {
	}

	/** Event thread, always at the end. */
	public void finish() {
	}

	/** Event thread, when work() threw. */
	public void showError(Exception e) {
		logger.error("Task failed", e);
	}

	/** Enables toEnable and disables toDisable (either may be null) for the run of the task. */
	public void defaultInit(Component[] toEnable, Component[] toDisable) {
		setEnabled(toEnable, true);
		setEnabled(toDisable, false);
	}

	/** Enables toEnable and disables toDisable (either may be null) at the end of the task. */
	public void defaultFinish(Component[] toEnable, Component[] toDisable) {
		setEnabled(toEnable, true);
		setEnabled(toDisable, false);
	}

	public boolean workInterrupted() {
		return interrupted;
	}

	/** Cancels the task: marks it interrupted and interrupts its thread. */
	public void interrupt() {
		interrupted = true;
		Thread running = thread;
		if (running != null) {
			running.interrupt();
		}
	}

	/** Runs the whole task on the calling pool thread. */
	void run() {
		thread = Thread.currentThread();
		UITaskHandler handler = UITaskHandler.getInstance();
		handler.addTask(owner, this);
		handler.startComponents(globalComponents);
		try {
			onEventThread(this::init);
			Exception failure = null;
			if (!interrupted) {
				try {
					work();
				} catch (Exception e) {
					failure = e;
				}
			}
			Thread.interrupted();
			final Exception error = failure;
			if (!interrupted) {
				onEventThread(() -> {
					if (error == null) {
						update();
					} else {
						showError(error);
					}
				});
			} else if (error != null) {
				logger.debug("Interrupted task ended with " + error);
			}
		} finally {
			Thread.interrupted();
			onEventThread(this::finish);
			handler.stopComponents(globalComponents);
			handler.removeTask(owner, this);
			thread = null;
			Thread.interrupted();
		}
	}

	private static void setEnabled(Component[] components, boolean enabled) {
		if (components != null) {
			for (Component component : components) {
				if (component != null) {
					component.setEnabled(enabled);
				}
			}
		}
	}

	private static void onEventThread(Runnable step) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				step.run();
			} else {
				SwingUtilities.invokeAndWait(step);
			}
		} catch (InvocationTargetException e) {
			logger.error("Task step failed", e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			logger.error("Task step failed", e);
		}
	}
}

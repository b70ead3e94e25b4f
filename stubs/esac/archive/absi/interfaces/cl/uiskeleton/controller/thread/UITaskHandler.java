/* Replacement (stand-in) for the archive framework's UITaskHandler, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Registry of the running UI tasks, grouped by owner (the view that started them, or null). It
 * also starts the global components of running tasks and stops each once no task uses it.
 */
public class UITaskHandler {

	private static final UITaskHandler INSTANCE = new UITaskHandler();

	private final Map<Object, List<UITask>> tasks = new LinkedHashMap<Object, List<UITask>>();
	/** Number of running tasks using each started component; only touched on the event thread. */
	private final Map<GlobalComponent, Integer> users = new IdentityHashMap<GlobalComponent, Integer>();

	public static UITaskHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void addTask(Object owner, UITask task) {
		if (task != null) {
			tasks.computeIfAbsent(owner, k -> new ArrayList<UITask>()).add(task);
		}
	}

	/** Forgets the task; a {@link UITaskThreadAdapter} is finished (its components stopped). */
	public void removeTask(Object owner, UITask task) {
		synchronized (this) {
			List<UITask> list = tasks.get(owner);
			if (list != null) {
				list.remove(task);
				if (list.isEmpty()) {
					tasks.remove(owner);
				}
			}
		}
		if (task instanceof UITaskThreadAdapter) {
			((UITaskThreadAdapter) task).finish();
		}
	}

	public synchronized List<UITask> getTasks(Object owner) {
		List<UITask> list = tasks.get(owner);
		return list == null ? new ArrayList<UITask>() : new ArrayList<UITask>(list);
	}

	public synchronized List<UITask> getAllTasks() {
		List<UITask> all = new ArrayList<UITask>();
		for (List<UITask> list : tasks.values()) {
			all.addAll(list);
		}
		return all;
	}

	/** Interrupts the tasks of the owner. */
	public void stopCurrentTasks(Object owner) {
		for (UITask task : getTasks(owner)) {
			task.interrupt();
		}
	}

	/** Interrupts all tasks. */
	public void stopCurrentTasks() {
		for (UITask task : getAllTasks()) {
			task.interrupt();
		}
	}

	/** Starts (on the event thread) the components not already started by another task. */
	void startComponents(final List<GlobalComponent> components) {
		if (components == null || components.isEmpty()) {
			return;
		}
		final List<GlobalComponent> copy = new ArrayList<GlobalComponent>(components);
		SwingUtilities.invokeLater(() -> {
			for (GlobalComponent component : copy) {
				if (component != null && users.merge(component, 1, Integer::sum) == 1) {
					component.doStart();
				}
			}
		});
	}

	/** Stops (on the event thread) the components that no other running task uses. */
	void stopComponents(final List<GlobalComponent> components) {
		if (components == null || components.isEmpty()) {
			return;
		}
		final List<GlobalComponent> copy = new ArrayList<GlobalComponent>(components);
		SwingUtilities.invokeLater(() -> {
			for (GlobalComponent component : copy) {
				Integer count = component == null ? null : users.get(component);
				if (count == null) {
					continue;
				}
				if (count > 1) {
					users.put(component, count - 1);
				} else {
					users.remove(component);
					component.doStop();
				}
			}
		});
	}
}

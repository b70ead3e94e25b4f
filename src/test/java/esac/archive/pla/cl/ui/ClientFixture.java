package esac.archive.pla.cl.ui;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.view.component.ToolBar;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import standin.server.ArchiveServer;

/**
 * Test fixture shared by the tests: the stand-in archive server started in-process on a free port
 * (once per test run), and the client started the way UIPla.main starts it, against that server,
 * with its session and layout files in a temporary home folder.
 */
public final class ClientFixture {

	private static ArchiveServer server;

	private static UIPla client;

	private ClientFixture() {
	}

	/** Starts the stand-in server (once) and points the client's settings at it. */
	public static synchronized ArchiveServer startServer() throws Exception {
		if (server == null) {
			File home = Files.createTempDirectory("pla-home").toFile();
			home.deleteOnExit();
			System.setProperty("user.home", home.getPath());
			server = ArchiveServer.start(0);
			System.setProperty("pla.server.url", server.getUrl());
			CacheHandler.clear();
		}
		return server;
	}

	/** Starts the client through UIPla.main (once) and returns it. */
	public static synchronized UIPla startClient() throws Exception {
		startServer();
		if (client == null) {
			UIPla.main(new String[0]);
			client = (UIPla) onEdt(() -> {
				for (Frame frame : Frame.getFrames()) {
					ToolBar toolBar = find(frame, ToolBar.class, t -> true);
					if (toolBar != null && frame.isShowing()) {
						return toolBar.getMainObject();
					}
				}
				return null;
			});
		}
		return client;
	}

	/** Logs the user in at the stand-in and makes it the client's current user. */
	public static PlaUserTO logIn(UserTO user) throws Exception {
		final PlaUserTO logged = ActionHandler.doLoginUser(user);
		onEdt(() -> {
			client.setCurrentUser(logged);
			return null;
		});
		return logged;
	}

	/** Runs the call on the Swing event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** The first component of that type under root (root included) that the test accepts, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every component of that type under root (root included) that the test accepts. */
	public static <T extends Component> List<T> findAll(Component root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && test.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(findAll(child, type, test));
			}
		}
		return found;
	}

	/** Waits until the condition holds (checked on the event thread), at most the given seconds. */
	public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(onEdt(condition))) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** A call made on the event thread. */
	public interface Call {
		void run() throws Exception;
	}

	/** Makes the call later on the event thread, for calls that open a modal dialog. */
	public static void later(final Call call) {
		SwingUtilities.invokeLater(() -> {
			try {
				call.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Chooses a new file of that name in the file chooser shown next, and returns the file. */
	public static File chooseFile(String name) throws Exception {
		final File file = new File(Files.createTempDirectory("pla-files").toFile(), name);
		if (!waitFor(() -> shown(JFileChooser.class, c -> true) != null, 20)) {
			throw new AssertionError("No file chooser for " + name);
		}
		onEdt(() -> {
			JFileChooser chooser = shown(JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		return file;
	}

	/** The first component of that type in a showing window that the test accepts, or null. */
	public static <T extends Component> T shown(Class<T> type, Predicate<T> test) {
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Waits for the shown message containing the text, presses its button (or, with no button,
	 * closes its window) and returns the message.
	 */
	public static JOptionPane answer(final String text, final String button) throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		if (!waitFor(() -> (pane[0] = shown(JOptionPane.class, p -> p.getMessage() instanceof Object[]
				? find(p, JTextField.class, f -> f.getText().contains(text)) != null
				: String.valueOf(p.getMessage()).contains(text))) != null, 20)) {
			throw new AssertionError("No message: " + text);
		}
		onEdt(() -> {
			if (button == null) {
				Window dialog = SwingUtilities.getWindowAncestor(pane[0]);
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			} else {
				find(pane[0], JButton.class, b -> button.equals(b.getText())).doClick();
			}
			return null;
		});
		return pane[0];
	}
}

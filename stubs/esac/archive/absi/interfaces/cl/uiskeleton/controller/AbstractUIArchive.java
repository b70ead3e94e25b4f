/* Replacement (stand-in) for the archive framework's AbstractUIArchive, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.modules.cl.widgets.splash.SplashWindow;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.FloatingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;

/**
 * Builds the main frame of the client around an InfoNode root window. The constructor applies the
 * palette of getUIConfig() and then calls, in this order: createMenuBar(), createStatusBar(),
 * createToolBar(), createViewMap() (the view map and root window exist by then),
 * createDockingWindowAdapter() (added as listener of the root window) and setDefaultView(false);
 * the frame (tool bar above, status bar below the root window) is then shown at
 * getUIConfig().getScreenSize() if the subclass has not shown it.
 */
public abstract class AbstractUIArchive implements IUIArchive {

	protected RootWindow rootWindow;

	protected ViewMap viewMap;

	protected JMenuBar menuBar;

	protected JToolBar toolBar;

	protected Component statusBar;

	protected List<View> floatingViews;

	private final JFrame frame;

	public AbstractUIArchive() {
		Object title = Utils.getProperty("archive.name");
		this.frame = new JFrame(title == null ? "" : title.toString());
		this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doLogout();
			}
		});
		try {
			getUIConfig().applyUIColors();
			this.menuBar = createMenuBar();
			this.frame.setJMenuBar(this.menuBar);
			this.statusBar = createStatusBar();
			this.toolBar = createToolBar();
			this.viewMap = new ViewMap();
			this.rootWindow = DockingUtil.createRootWindow(this.viewMap, true);
			this.frame.getContentPane().add(this.toolBar, BorderLayout.NORTH);
			this.frame.getContentPane().add(this.rootWindow, BorderLayout.CENTER);
			this.frame.getContentPane().add(this.statusBar, BorderLayout.SOUTH);
			createViewMap();
			this.rootWindow.addListener(createDockingWindowAdapter());
			this.frame.setSize(getUIConfig().getScreenSize());
			setDefaultView(Boolean.FALSE);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new UIArchiveRuntimeException(e, "unexpected.error");
		}
		if (!this.frame.isVisible()) {
			this.frame.setLocationRelativeTo(null);
			this.frame.setVisible(true);
		}
		SplashWindow.disposeSplash();
	}

	public abstract UIConfig getUIConfig();

	public abstract JMenuBar createMenuBar() throws Exception;

	public abstract Component createStatusBar();

	public abstract JToolBar createToolBar() throws Exception;

	/**
	 * Creates the views: the docked ones go into viewMap, the others into floatingViews.
	 */
	public abstract void createViewMap();

	public abstract DockingWindowAdapter createDockingWindowAdapter() throws Exception;

	/**
	 * Lays the views out in the root window (again, when repaint is true).
	 */
	public abstract void setDefaultView(Boolean repaint);

	public abstract void showDefaultView();

	public abstract void showPostcardView(String postCard, List<String> postCards, ResultBeanItem result,
			Boolean sendPostcard);

	public abstract void showView(String nameView);

	public abstract void update(Observable subject);

	/**
	 * Components a background task starts and stops; a new list the subclass may add to.
	 */
	public List<GlobalComponent> getGlobalComponents() {
		return new ArrayList<GlobalComponent>();
	}

	/**
	 * Older hook that tied the results tool bar to the result view of this name. Nothing is to
	 * register here: the tool bar is the program's, and its docking window adapter follows every view.
	 */
	public void setResultsToolbarListener(String resultViewName) {
	}

	/**
	 * Docks the view (where it was before, if it was) or restores it, and selects it. A view shown
	 * inside another component (a group tab of a results container) stays where it is.
	 */
	public void showView(View view) {
		if (view.getWindowParent() == null && SwingUtilities.getAncestorOfClass(DockingWindow.class, view) != null) {
			return;
		}
		if (view.getRootWindow() == null) {
			DockingUtil.addWindow(view, this.rootWindow);
		} else if (view.isMinimized()) {
			view.restore();
		}
		view.makeVisible();
		view.restoreFocus();
	}

	public JFrame getAssociatedFrame() {
		return this.frame;
	}

	public Component getStatusBar() {
		return this.statusBar;
	}

	/**
	 * Called when the user closes the main window; the application may ask first. Ends it by
	 * default.
	 */
	public void doLogout() {
		closeFrame();
	}

	/**
	 * Closes the frame and ends the application.
	 */
	public void closeFrame() {
		this.frame.dispose();
		System.exit(0);
	}

	public FloatingWindow createArchiveFloatingWindow(FloatingWindow window, View view) {
		return createArchiveFloatingWindow(window, view, null, null);
	}

	/**
	 * Shows the view in a floating window and brings it to the front: in the floating window that
	 * already holds it, else in the given one if still open, else in a new one. A new window is
	 * placed at location (screen coordinates; centred on the frame when null) with the given size
	 * (fitted to the view and its tab when null).
	 */
	public FloatingWindow createArchiveFloatingWindow(FloatingWindow window, View view, Point location,
			Dimension size) {
		FloatingWindow floating = DockingUtil.getFloatingWindowFor(view);
		if (floating == null && window != null && window.getRootWindow() == this.rootWindow) {
			window.setWindow(view);
			floating = window;
		}
		Window dialog;
		if (floating == null) {
			Dimension windowSize = size != null ? size : view.getPreferredSize();
			floating = this.rootWindow.createFloatingWindow(new Point(0, 0), windowSize, view);
			dialog = (Window) floating.getTopLevelAncestor();
			if (size == null) {
				dialog.pack();
			}
			if (location != null) {
				dialog.setLocation(location);
			} else {
				dialog.setLocationRelativeTo(this.frame);
			}
		} else {
			dialog = (Window) floating.getTopLevelAncestor();
			if (location != null) {
				dialog.setLocation(location);
			}
			if (size != null) {
				dialog.setSize(size);
			}
		}
		dialog.setVisible(true);
		dialog.toFront();
		view.restoreFocus();
		return floating;
	}
}

/* Replacement (stand-in) for the archive framework's WaitIndicatorLauncher, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.waitindicator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Busy indicator: a translucent layer with a running progress bar laid over a component; it
 * takes the mouse clicks meant for the component while it is shown.
 */
public final class WaitIndicatorLauncher {

	private static final Map<JComponent, Overlay> OVERLAYS = new WeakHashMap<JComponent, Overlay>();

	private WaitIndicatorLauncher() {
	}

	public static void setWaiting(final JComponent component, final boolean waiting) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setWaiting(component, waiting);
				}
			});
			return;
		}
		Overlay overlay = OVERLAYS.remove(component);
		if (overlay != null) {
			overlay.remove();
		}
		if (waiting) {
			JRootPane rootPane = SwingUtilities.getRootPane(component);
			if (rootPane != null) {
				OVERLAYS.put(component, new Overlay(component, rootPane.getLayeredPane()));
			}
		}
	}

	/** The layer over one component; it follows the component's bounds. */
	private static class Overlay extends JPanel {

		private static final long serialVersionUID = 1L;

		private final JComponent component;
		private final JLayeredPane layeredPane;
		private final ComponentAdapter follower = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				place();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				place();
			}
		};

		Overlay(JComponent component, JLayeredPane layeredPane) {
			super(new GridBagLayout());
			this.component = component;
			this.layeredPane = layeredPane;
			setOpaque(false);
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			bar.setString("Please wait...");
			bar.setStringPainted(true);
			add(bar);
			addMouseListener(new MouseAdapter() {
			});
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			component.addComponentListener(follower);
			layeredPane.add(this, JLayeredPane.PALETTE_LAYER);
			place();
		}

		private void place() {
			setBounds(SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), layeredPane));
			revalidate();
		}

		void remove() {
			component.removeComponentListener(follower);
			layeredPane.remove(this);
			layeredPane.repaint(getBounds());
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(new Color(255, 255, 255, 140));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}

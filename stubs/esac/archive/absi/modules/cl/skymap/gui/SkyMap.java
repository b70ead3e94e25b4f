/* Replacement (stand-in) for the archive framework's SkyMap renderer, written from how this project calls it: a plain window plotting the sources it is given. */
package esac.archive.absi.modules.cl.skymap.gui;

import esac.archive.absi.modules.cl.skymap.interfaces.AbstractResultSet;
import esac.archive.absi.modules.cl.skymap.interfaces.AbstractSkySource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import healpix.essentials.Pointing;
import healpix.essentials.Vec3;

/**
 * All-sky map window: a coordinate grid in the chosen projection and the sources of each result
 * set (one colour per set). The source nearest the mouse, within the highlight distance, is
 * marked and named in the tool bar.
 */
public class SkyMap extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final Color[] LAYER_COLORS = {Color.yellow, Color.cyan, Color.magenta, Color.green,
			Color.orange, Color.pink, Color.white};

	private final List<AbstractResultSet> resultSets = new ArrayList<AbstractResultSet>();
	private MollweideProjection projection = new MollweideProjection();
	private boolean drawEquator;
	private boolean crosshair;
	private double highlightDistance;
	private Color skyBackground = Color.black;
	private Color gridColor = Color.gray;
	private Image toolbarLeft;
	private Image toolbarRight;
	private AbstractSkySource highlighted;

	private final JLabel infoLabel = new JLabel(" ");
	private final SkyPanel skyPanel = new SkyPanel();

	public SkyMap(String title) {
		super(title);
		JToolBar toolBar = new JToolBar() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (toolbarLeft != null) {
					g.drawImage(toolbarLeft, 0, 0, this);
				}
				if (toolbarRight != null) {
					g.drawImage(toolbarRight, getWidth() - toolbarRight.getWidth(this), 0, this);
				}
			}
		};
		toolBar.setFloatable(false);
		toolBar.add(infoLabel);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(skyPanel, BorderLayout.CENTER);
	}

	public void setDrawEquator(boolean draw) {
		drawEquator = draw;
		skyPanel.repaint();
	}

	public void setSkyProjection(MollweideProjection projection) {
		this.projection = projection;
		skyPanel.repaint();
	}

	public void setSkyBackgroundColor(Color color) {
		skyBackground = color;
		skyPanel.repaint();
	}

	public void setSkyGridColor(Color color) {
		gridColor = color;
		skyPanel.repaint();
	}

	public void setDrawSourcesWithCrosshair(boolean crosshair) {
		this.crosshair = crosshair;
		skyPanel.repaint();
	}

	/** Angular distance (radians) within which the source nearest the mouse is highlighted. */
	public void setSourceHighlightDistance(double distance) {
		highlightDistance = distance;
	}

	/** Banner images painted at the left and right ends of the tool bar. */
	public void setToolbarBackground(Image left, Image right) {
		toolbarLeft = left;
		toolbarRight = right;
		repaint();
	}

	/** Shows the window in front (may be called from any thread). */
	public void setVisible() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
				toFront();
			}
		});
	}

	/** Adds sources to the layer of the result set (may be called from any thread). */
	public void addSources(AbstractResultSet resultSet, List<AbstractSkySource> sources) {
		resultSet.addSources(sources);
		synchronized (resultSets) {
			if (!resultSets.contains(resultSet)) {
				resultSets.add(resultSet);
			}
		}
		skyPanel.repaint();
	}

	private List<AbstractResultSet> getResultSets() {
		synchronized (resultSets) {
			return new ArrayList<AbstractResultSet>(resultSets);
		}
	}

	/** The drawing area. */
	private class SkyPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		SkyPanel() {
			setBackground(Color.darkGray);
			addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					highlight(e.getX(), e.getY());
				}
			});
		}

		private double scale() {
			return Math.min((getWidth() - 20) / (2 * MollweideProjection.X_MAX),
					(getHeight() - 20) / (2 * MollweideProjection.Y_MAX));
		}

		/** Panel coordinates of a position in degrees. */
		private Point2D toPanel(double lonDeg, double latDeg) {
			Point2D p = projection.project(Math.toRadians(lonDeg), Math.toRadians(latDeg));
			return new Point2D.Double(getWidth() / 2.0 + p.getX() * scale(), getHeight() / 2.0 - p.getY() * scale());
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			double s = scale();
			Ellipse2D sky = new Ellipse2D.Double(getWidth() / 2.0 - MollweideProjection.X_MAX * s,
					getHeight() / 2.0 - MollweideProjection.Y_MAX * s, 2 * MollweideProjection.X_MAX * s,
					2 * MollweideProjection.Y_MAX * s);
			g2.setColor(skyBackground);
			g2.fill(sky);
			g2.setColor(gridColor);
			g2.draw(sky);
			for (int lon = -150; lon <= 150; lon += 30) {
				g2.draw(line(lon, -90, lon, 90));
			}
			for (int lat = -60; lat <= 60; lat += 30) {
				if (lat != 0 || drawEquator) {
					g2.setStroke(new BasicStroke(lat == 0 ? 2f : 1f));
					g2.draw(line(-179.999, lat, 179.999, lat));
				}
			}
			g2.setStroke(new BasicStroke(1f));
			int layer = 0;
			for (AbstractResultSet resultSet : getResultSets()) {
				g2.setColor(LAYER_COLORS[layer++ % LAYER_COLORS.length]);
				for (AbstractSkySource source : resultSet.getSources()) {
					Point2D p = toPanel(source.getLongitude(), source.getLatitude());
					int x = (int) Math.round(p.getX());
					int y = (int) Math.round(p.getY());
					if (crosshair) {
						g2.drawLine(x - 4, y, x + 4, y);
						g2.drawLine(x, y - 4, x, y + 4);
					} else {
						g2.fillOval(x - 2, y - 2, 5, 5);
					}
				}
			}
			if (highlighted != null) {
				Point2D p = toPanel(highlighted.getLongitude(), highlighted.getLatitude());
				g2.setColor(Color.red);
				g2.drawOval((int) Math.round(p.getX()) - 7, (int) Math.round(p.getY()) - 7, 14, 14);
			}
		}

		/** A curve of constant longitude or latitude between two points (degrees). */
		private GeneralPath line(double lon1, double lat1, double lon2, double lat2) {
			GeneralPath path = new GeneralPath();
			for (int i = 0; i <= 90; i++) {
				Point2D p = toPanel(lon1 + (lon2 - lon1) * i / 90, lat1 + (lat2 - lat1) * i / 90);
				if (i == 0) {
					path.moveTo(p.getX(), p.getY());
				} else {
					path.lineTo(p.getX(), p.getY());
				}
			}
			return path;
		}

		/** Marks the source nearest the panel point, if within the highlight distance. */
		private void highlight(int x, int y) {
			double s = scale();
			Point2D pos = projection.inverse((x - getWidth() / 2.0) / s, (getHeight() / 2.0 - y) / s);
			AbstractSkySource nearest = null;
			String layerName = null;
			if (pos != null) {
				double best = highlightDistance;
				for (AbstractResultSet resultSet : getResultSets()) {
					for (AbstractSkySource source : resultSet.getSources()) {
						double d = distance(pos.getX(), pos.getY(), Math.toRadians(source.getLongitude()),
								Math.toRadians(source.getLatitude()));
						if (d <= best) {
							best = d;
							nearest = source;
							layerName = resultSet.getName();
						}
					}
				}
			}
			if (nearest != highlighted) {
				highlighted = nearest;
				infoLabel.setText(nearest == null ? " " : String.format("%s (%s)  lon %.4f  lat %.4f",
						nearest.getName(), layerName, nearest.getLongitude(), nearest.getLatitude()));
				repaint();
			}
		}

		/** Angular distance between two positions in radians. */
		private double distance(double lon1, double lat1, double lon2, double lat2) {
			return new Vec3(new Pointing(Math.PI / 2 - lat1, lon1)).angle(new Vec3(new Pointing(Math.PI / 2 - lat2, lon2)));
		}
	}
}

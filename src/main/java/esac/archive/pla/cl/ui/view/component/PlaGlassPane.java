/*
 * Covers a window with a translucent white layer and shows a busy spinner beside a message,
 * centered by a FormLayout grid. Empty listeners on mouse, motion and keys consume those events
 * while the pane is visible, and focus-traversal keys are disabled. Both indicators start hidden.
 * setActive shows or hides them together, optionally replacing the message first.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.BusyPainter;

/**
 * Custom GlassPane. It covers the window with a translucent layer, blocks user input
 * and shows a busy indicator with a message.
 *          
 */
public class PlaGlassPane extends JComponent{


	private static final long serialVersionUID = -3580037443897719218L;
	private static final String DEF_MESSAGE = "Loading data...";
	private static final Dimension BUSY_LABEL_DIM = new Dimension(100, 84);
	private JXBusyLabel busyLabel;
	private JLabel msgLabel;
	private String message;
	private static CellConstraints cc = new CellConstraints();


	public PlaGlassPane(){		
		// The growing outer columns and rows push the spinner (column 2) and the message (column
		// 4) into the middle cell, 5dlu apart.
		setLayout(new FormLayout("50dlu:grow, pref, 5dlu, pref, 50dlu:grow",
				                 "50dlu:grow, pref, 50dlu:grow"));
		add(busyLabel = createBusyLabel(), cc.xy(2,2));
		add(msgLabel = createMessageLabel(), cc.xy(4,2));

		// Eat all mouse and key events.
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseMotionAdapter() {});
		addKeyListener(new KeyAdapter() {});
		// Without this, Tab and Shift+Tab could move focus to components underneath the pane.
		setFocusTraversalKeysEnabled(false);

		// Request requestFocusInWindow when this component is visible.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent evt) {
				// Taking focus when shown sends keystrokes to the empty key listener rather than
				// to the component that held focus before.
				requestFocusInWindow();
			}
		});		
		
		// paintComponent blends this white at 60% opacity to produce the translucent wash.
		setBackground(Color.WHITE);

	}
	
	private JXBusyLabel createBusyLabel() {

		JXBusyLabel busy = new JXBusyLabel(BUSY_LABEL_DIM);

		BusyPainter painter = new BusyPainter(
			    new Rectangle2D.Float(0, 0, 13.500001f, 1f),
			    new RoundRectangle2D.Float(12.5f, 12.5f, 59f, 59f, 10.0f, 10.0f));

		painter.setTrailLength(5);
		painter.setPoints(31);
		painter.setFrame(1);
		busy.setPreferredSize(BUSY_LABEL_DIM);		
		busy.setIcon(new EmptyIcon(BUSY_LABEL_DIM.width, BUSY_LABEL_DIM.height));
		busy.setBusyPainter(painter);
		// Hidden at first, so a new pane shows only the translucent layer until setActive(true) is
		// called.
		busy.setVisible(false);
		return busy;

	}
	
	
	private JLabel createMessageLabel() {
		
		// The message field is still null when the constructor calls this, so the label starts
		// with DEF_MESSAGE.
		JLabel label = new JLabel(this.message==null?DEF_MESSAGE:this.message);
		label.setFont(new Font("Default", Font.BOLD | Font.ITALIC, 25));
		label.setForeground(Color.lightGray);
		label.setVisible(false);
		return label;
		
	}

	public void setActive(Boolean active){
		setActive(active, null);
	}
	
	public void setActive(Boolean active, String message){
		
		// A null message keeps the label's current text, and any text set here stays after
		// deactivation.
		if (message != null)
			msgLabel.setText(message);
		
		msgLabel.setVisible(active);
		// setBusy starts or stops the spinner animation, separately from whether the label is
		// visible.
		busyLabel.setBusy(active);
		busyLabel.setVisible(active);
		
	}

	/**
	 * Paints the component with a translucent background.
	 * @param g
	 */
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    // Filling only the clip bounds repaints just the region Swing asked for.
	    Rectangle r = g.getClipBounds();
        AlphaComposite ac1 = AlphaComposite.SrcOver.derive(0.6f);
        Composite save = g2.getComposite();
        g2.setComposite(ac1);
        g2.setColor(getBackground());
        g2.fillRect(r.x, r.y, r.width, r.height);
        // Restoring the saved composite keeps the 60% alpha from applying to the child labels
        // painted afterwards.
        g2.setComposite(save);

	}



}

package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

/**
 * Custom (auxiliary) panel with an AnimatedComponent (ImageViewer) inside.
 * This AnimatedComponent may display two different images, through a fixed
 * alpha transition.
 * 
 */
public class PlaFaddingButton extends JPanel{

	private static final long serialVersionUID = -7773475223743192901L;
	
	CellConstraints cc = new CellConstraints();    

	/** Border stroke size*/
	protected int strokeSize = 1;
	
	/** Shadow color*/
	protected Color shadowColor = Color.black;

	/* Rounded corner sizes */
	protected Dimension arcs = new Dimension(40, 40);
	
	/** Gap between component size and shadow. Shadow size.*/
	protected int shadowGap = 5;
	
	/** Shadow offset */
	protected int shadowOffset = 4;
	
	/** Shadow transparency (0 - 255) */
	protected int shadowAlpha = 150;

	/** Activate gradient into component */
	protected boolean gradient = true;
	
	/* The direction around which the gradient paint will change its color */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int DIAGONAL_LEFT = 2;
	public static final int DIAGONAL_RIGHT = 3;
	
	/*Gradient background orientation */
	private int direction = VERTICAL;
	
	/*Gradient paint cycle setting (gradient start&end point color mix) */
	private boolean cyclic = false;
	
	/*Gradient background length in pixels. 0 or less : fill component full extension*/
	private int maxLength;
	
	private ImageViewer imageViewer;

	private String image1;
	
	private String image2;
	
	private String text;
	
	private MouseListener mouseListener;
	
	
	/**
	 * Default constructor
	 * @param image1 Resource path of the image shown by default.
	 * @param image2 Resource path of the image shown while the mouse is over the button.
	 * @param text Optional text displayed above the images.
	 * @param mouseListener Listener notified when the images are clicked.
	 * @param backgroundColor Component background. It is used as start point color in gradient mode.
	 */
	public PlaFaddingButton(String image1,String image2,String text,MouseListener mouseListener,Color backgroundColor){
		super();
		this.image1 = image1;
		this.image2 = image2;
		this.text = text;
		this.mouseListener = mouseListener;
		
		setBackground(backgroundColor);
		setForeground(Color.WHITE);		
		setLayout(new FormLayout("fill:pref:grow", "fill:pref:grow"));
		// image1, image2, text and mouseListener must be assigned before this call, because
		// createComponent and the ImageViewer constructor read them.
		add(createComponent(), cc.xy(1,1, "center,center"));
		// Not opaque, so super.paintComponent does not fill the whole rectangle and the rounded
		// shape and shadow stay visible at the corners.
		setOpaque(false);
		
	}
	
	
	/**
	 * paintComponent - Component renderer
	 * @param g Graphics context to render on
	 */
	protected void paintComponent(Graphics g){
		
		int width = getWidth();
		int height = getHeight();
		GradientPaint gradPaint  = null;
		Color sc = getBackground();
		Color ec = getForeground();
		
		
		switch(direction){
			case HORIZONTAL:
				gradPaint = new GradientPaint(0, height/2, sc, width, height/2, ec, cyclic);
				break;
			case VERTICAL:
				// A positive maxLength ends the gradient at that many pixels. For example, with
				// maxLength 30 and height 100 the colour runs from the background at y=0 to white
				// at y=30; with cyclic false it stays white below that.
				gradPaint = new GradientPaint(width/2, 0, sc, width/2, maxLength>0 ? (float) maxLength : height, ec, cyclic);
				break;
			case DIAGONAL_LEFT:
				gradPaint = new GradientPaint(0, 0, sc, width, height, ec, cyclic);
				break;
			case DIAGONAL_RIGHT:
				gradPaint = new GradientPaint(width, 0, sc, 0, height, ec, cyclic);
				break;
		}
		
		// Reached only when direction is outside HORIZONTAL..DIAGONAL_RIGHT (0..3).
		if (gradPaint == null)
			throw new RuntimeException("Invalid direction specified in GradientPanel");
		
		int sg = shadowGap;
		// The shadow keeps the RGB of shadowColor with shadowAlpha as opacity, so 150 gives about
		// 59%. Values outside 0..255 make the Color constructor throw.
		Color shadowColorA = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), shadowAlpha);
		Graphics2D g2d = (Graphics2D) g;
		
		//Store default r2d paint:
		Paint oldPaint = g2d.getPaint();
		if (this.gradient){
			g2d.setPaint(gradPaint);
		}
		
		//Background fill. Shadow:		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// setColor replaces any paint set above, so the shadow is always this flat translucent
		// colour and never the gradient.
		g2d.setColor(shadowColorA);
		// With width 200, strokeSize 1 and shadowOffset 4, the shadow spans x=4..199, so it stays
		// inside the component.
		g2d.fillRoundRect(shadowOffset, shadowOffset, width - strokeSize - shadowOffset, height - strokeSize - shadowOffset,
				       arcs.width, arcs.height);
		
		//Main background
		if (this.gradient){
			g2d.setPaint(gradPaint);
		}
		else {
			g2d.setColor(sc);
		}
		// The body is shadowGap smaller than the component. At width 200 it ends at x=195, which
		// leaves the shadow's right and bottom band showing.
		g2d.fillRoundRect(0, 0, width - sg, height - sg, arcs.width, arcs.height);
		
		//Border
		g2d.setStroke(new BasicStroke(strokeSize));
		g2d.drawRoundRect(0, 0, width - sg, height - sg, arcs.width, arcs.height);
		
		//Reset default r2d paint:
		g2d.setStroke(new BasicStroke());
		// Stroke and paint are put back so painting that follows on this Graphics is not drawn
		// with them.
		g2d.setPaint(oldPaint);
	    
	    
	    super.paintComponent(g);		

	}

	/**
	 * Create main component to display all panel content.
	 * 
	 * @return Component
	 */
	private Component createComponent() {

		// The label row, "pref" plus a 4dlu gap, exists only when text is non-empty. That is why
		// the viewer goes in row 4 in one branch and row 2 in the other.
		JPanel main = new JPanel(new FormLayout("2dlu, fill:pref:grow, 2dlu", 
				                        Utils.isEmpty(text)?"2dlu, fill:pref:grow, 2dlu":"2dlu, pref, 4dlu, fill:pref:grow, 2dlu"));	
		if (!Utils.isEmpty(text)){
			JLabel textLabel = new JLabel(this.text);
			textLabel.setFont(new Font("Verdana", Font.PLAIN, 18));
			textLabel.setForeground(Color.WHITE);
			main.add(textLabel, cc.xy(2,2, "center, center"));
			main.add(buildImageViewer(), cc.xy(2,4, "center, center"));			
		}
		else{
			main.add(buildImageViewer(), cc.xy(2,2, "center, center"));			
		}
		
		main.setOpaque(false);
		return main;
	}
	
	private JComponent buildImageViewer() {
		imageViewer = new ImageViewer();
	    imageViewer.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
				imageViewer.previous();
			}

			public void mouseEntered(MouseEvent e) {
				imageViewer.next();				
			}

			public void mouseClicked(MouseEvent e) {
				// mouseListener must not be null. Only clicks reach it; enter and exit drive the
				// fade here.
				mouseListener.mouseClicked(e);
			}
	    	
	    });
	        
	        
	    return imageViewer;
	}
	
	
	/**
	 * 
	 * Custom AnimatedComponent to provide animation (alpha transition)
	 */
	public class ImageViewer extends JComponent {

		private static final long serialVersionUID = -2222238574975768278L;
		private BufferedImage firstImage;
	    private BufferedImage secondImage;
	    private float alpha = 0;
	    private int width;
	    private int height;

	    private ImageViewer() {
	        try {
	            // If either image fails to load, the exception is only printed. The preferred size
	            // then stays 0x0 and the image fields may be null when painting.
	            firstImage = PlaUtils.loadCompatibleImage(getClass().getResource(image1));
	            secondImage = PlaUtils.loadCompatibleImage(getClass().getResource(image2));
	            // The preferred size uses the larger value on each axis so both centred images
	            // fit. For example, 64x32 and 48x40 give 64x40.
	            width = Math.max(firstImage.getWidth(), secondImage.getWidth());
	            height = Math.max(firstImage.getHeight(), secondImage.getHeight());

	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }

	    public Dimension getPreferredSize() {
	        return new Dimension(width, height);
	    }

	    /* 
	     * Show secondImage
	     */
	    public void next() {
	        Animator animator = new Animator(1000);
	        // PropertySetter reaches the property by the name "alpha", so setAlpha and getAlpha
	        // must keep those names. With a single target value it animates from the current
	        // alpha.
	        animator.addTarget(new PropertySetter(this, "alpha",1.0f));
	        // Over 1000 ms the first 20% speeds up and the last 40% slows down. Acceleration plus
	        // deceleration must not exceed 1.
	        animator.setAcceleration(0.2f);
	        animator.setDeceleration(0.4f);
	        animator.start();
	    }

	    /*
	     * Show firstImage
	     */
	    public void previous() {
	        Animator animator = new Animator(1000);
	        animator.addTarget(new PropertySetter(this, "alpha",0.0f));
	        animator.setAcceleration(0.2f);
	        animator.setDeceleration(0.4f);
	        animator.start();
	    }

	    /**
	     * Transparency setter. It is only for ImageViewerInternal purposes.
	     *
	     * @param alpha New transparency value.
	     */
	    public void setAlpha(float alpha) {
	        this.alpha = alpha;
	        repaint();
	    }

	    /**
	     *  Transparency getter. It is only for ImageViewerInternal purposes.
	     */
	    public float getAlpha() {
	        return alpha;
	    }

	    protected void paintComponent(Graphics g) {
	        // Works on a copy so the composite and hint do not leak to other painting.
	        Graphics2D g2 = (Graphics2D) g.create();
	        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
	                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	        // Cross-fade: the first image is drawn at 1-alpha and the second at alpha. At alpha
	        // 0.25 they show at 75% and 25%.
	        g2.setComposite(AlphaComposite.SrcOver.derive(1 - alpha));
	        // Centred: in a 64-wide component a 48-wide image gets x=8.
	        int x = (getWidth() - firstImage.getWidth()) / 2;
	        int y = (getHeight() - firstImage.getHeight()) / 2;
	        g2.drawImage(firstImage, null, x, y);
	        g2.setComposite(AlphaComposite.SrcOver.derive(alpha));
	        int x1 = (getWidth() - secondImage.getWidth()) / 2;
	        int y2 = (getHeight() - secondImage.getHeight()) / 2;
	        g2.drawImage(secondImage, null, x1, y2);
	        g2.dispose();
	    }
	}

	


}

/*
 * Downloads an image with the given login and password while the panel is constructed, decodes it,
 * and paints it centred and scaled to fit the panel with bilinear interpolation. If the download
 * or decoding fails, an error is shown and the panel paints only its background.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.pla.cl.ui.view.PlaViewUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImageContainer extends JPanel {

	private static final long serialVersionUID = -8409439087593810292L;
	private Integer OFFSET = 1; // Margin subtracted from the available size when scaling the image.
	private BufferedImage bkgImage;

	public ImageContainer(String imageUrl, Dimension dimension, String login, String pwd) {
		super();
		this.setPreferredSize(dimension);
		// The error dialog in downloadImage gets a null parent, because the panel has not yet been
		// added to a container.
		downloadImage(imageUrl, login, pwd);
	}
	
	
	private void downloadImage(String imageUrl, String login, String pwd) {
		try {
			byte[] imageInBytes = DataDownloadHandler.getInstance().downloadDataIntoBytes(imageUrl, login, pwd);
			// ImageIO.read returns null for an unrecognised format, which leaves bkgImage null so
			// that only the background is painted.
			bkgImage = ImageIO.read(new ByteArrayInputStream(imageInBytes));
		} catch (Exception e) {
			PlaViewUtils.showError(new UIArchiveException("unexpected.error"), "Downloading image", this.getParent());
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int width = this.getWidth();
		int height = this.getHeight();
		g.setColor(this.getBackground());
		g.fillRect(0, 0, width, height);
		
		if(bkgImage == null)
			return;
		
		
		// The target size is the panel size minus OFFSET.
		Dimension dimensionNew = Utils.calculateImgDimension(bkgImage, new Dimension( width - OFFSET, height - OFFSET ));
		
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Centres the scaled image; for example, a 200-pixel-wide panel with a 150-pixel-wide
		// image draws it at x = 25.
		g2.drawImage(bkgImage, ((width-dimensionNew.width)/2), ((height-dimensionNew.height)/2), dimensionNew.width, dimensionNew.height ,null);
		g2.dispose();
		
	}

}

/* Replacement (stand-in) for the archive framework's PostCardView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.DataDownloadHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Floating view showing one postcard (image URL) of an item at the given size, with buttons to go
 * through the item's other postcards and to save the one shown. The popup menu factory of the view
 * also serves the right click on the image.
 */
public class PostCardView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(PostCardView.class);

	private final Dimension postcardDimension;

	private final JLabel imageLabel = new JLabel("", SwingConstants.CENTER);

	private final JLabel positionLabel = new JLabel();

	private final JButton previousButton = new JButton("<");

	private final JButton nextButton = new JButton(">");

	/** Downloaded images of the item shown, by URL. */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	private List<String> postCards = new ArrayList<String>();

	private String currentPostcard;

	private String userName;

	private String password;

	public PostCardView(IUIArchive mainObject, Dimension postcardDimension) {
		super(mainObject, "Postcard", false);
		this.postcardDimension = postcardDimension;
		buildView();
	}

	@Override
	public Component initViewComponent() {
		this.imageLabel.setPreferredSize(this.postcardDimension);
		this.imageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		this.previousButton.addActionListener(stepListener(-1));
		this.nextButton.addActionListener(stepListener(1));
		JButton saveButton = new JButton("Save postcard...");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (PostCardView.this.currentPostcard != null) {
					savePostcard(PostCardView.this.currentPostcard);
				}
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(this.previousButton);
		buttons.add(this.positionLabel);
		buttons.add(this.nextButton);
		buttons.add(saveButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.imageLabel, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Shows postCard, one of the postcards of item itemId, downloaded with the given credentials.
	 */
	public void updatePanel(String postCard, List postCards, String itemId, String userName, String password) {
		this.images.clear();
		this.postCards = new ArrayList<String>();
		if (postCards != null) {
			for (Object card : postCards) {
				this.postCards.add((String) card);
			}
		}
		this.userName = userName;
		this.password = password;
		getViewProperties().setTitle(MessageFormat.format("Postcard of item {0}", itemId));
		showPostcard(postCard);
	}

	/**
	 * URL of the postcard shown.
	 */
	public String getCurrentPostcard() {
		return this.currentPostcard;
	}

	/**
	 * Asks for a file and writes the postcard image into it.
	 */
	public void savePostcard(String postCard) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(fileName(postCard)));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			byte[] image = this.images.get(postCard);
			if (image == null) {
				image = download(postCard, this.userName, this.password);
			}
			Files.write(chooser.getSelectedFile().toPath(), image);
		} catch (Exception e) {
			logger.error("Error saving the postcard " + postCard, e);
			ViewUtils.showErrorMessage("The postcard could not be saved:\n" + e.getMessage(), "Save postcard",
					getParentFrame());
		}
	}

	private void showPostcard(final String postCard) {
		this.currentPostcard = postCard;
		int index = this.postCards.indexOf(postCard);
		this.positionLabel.setText(index < 0 ? "" : (index + 1) + " / " + this.postCards.size());
		this.previousButton.setEnabled(index > 0);
		this.nextButton.setEnabled(index >= 0 && index < this.postCards.size() - 1);
		this.imageLabel.setIcon(null);
		this.imageLabel.setText(postCard == null ? "" : "Loading...");
		if (postCard == null) {
			return;
		}
		final String user = this.userName;
		final String pwd = this.password;
		new Thread(new Runnable() {
			public void run() {
				final ImageIcon icon = loadIcon(postCard, user, pwd, PostCardView.this.postcardDimension,
						PostCardView.this.images);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (postCard.equals(PostCardView.this.currentPostcard)) {
							PostCardView.this.imageLabel.setIcon(icon);
							PostCardView.this.imageLabel.setText(icon == null ? "Postcard not available" : "");
						}
					}
				});
			}
		}, "postcard").start();
	}

	private ActionListener stepListener(final int step) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = PostCardView.this.postCards.indexOf(PostCardView.this.currentPostcard) + step;
				if (index >= 0 && index < PostCardView.this.postCards.size()) {
					showPostcard(PostCardView.this.postCards.get(index));
				}
			}
		};
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && getPopupMenuFactory() != null && this.currentPostcard != null) {
			JPopupMenu menu = getPopupMenuFactory().createPopupMenu(this);
			if (menu != null) {
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	static byte[] download(String url, String userName, String password) throws Exception {
		return new DataDownloadHandler().downloadDataIntoBytes(url, userName, password);
	}

	/**
	 * The image at url scaled to fit in size, or null when it cannot be had; the downloaded bytes
	 * are kept in cache (if not null).
	 */
	static ImageIcon loadIcon(String url, String userName, String password, Dimension size, Map<String, byte[]> cache) {
		try {
			byte[] bytes = download(url, userName, password);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image == null) {
				logger.warn("Not an image: " + url);
				return null;
			}
			if (cache != null) {
				cache.put(url, bytes);
			}
			Dimension scaled = Utils.calculateImgDimension(image, size);
			return new ImageIcon(image.getScaledInstance(scaled.width, scaled.height, Image.SCALE_SMOOTH));
		} catch (Exception e) {
			logger.error("Error loading the postcard " + url, e);
			return null;
		}
	}

	/**
	 * Last part of the URL path, the name to save it under.
	 */
	static String fileName(String url) {
		try {
			String path = new URL(url).getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			return name.isEmpty() ? "postcard.png" : name;
		} catch (Exception e) {
			return "postcard.png";
		}
	}
}

/* Replacement (stand-in) for the archive framework's AbstractResultDetailsView, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

/**
 * Details of one result item: the metadata panel the subclass builds and the item's postcards as
 * thumbnails of the given size (a click shows the postcard, the popup trigger its menu). Observers
 * are told after each update. The "Detach" button of the tab shows a copy of the view (createClone())
 * in a floating window and closes this one.
 */
public abstract class AbstractResultDetailsView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(AbstractResultDetailsView.class);

	private final Dimension postcardDimension;

	private final JPanel content = new JPanel(new BorderLayout());

	private ResultBeanItem itemToShow;

	private List postcards;

	/** Number of the update, so that thumbnails of an earlier item are not shown. */
	private int generation;

	public AbstractResultDetailsView(IUIArchive mainObject, Dimension postcardDimension) {
		super(mainObject, "Details", false);
		this.postcardDimension = postcardDimension;
		buildView();
		JButton detach = new JButton("Detach");
		detach.setToolTipText("Show these details in their own window");
		detach.setMargin(new Insets(0, 4, 0, 4));
		detach.setFocusable(false);
		detach.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detachClone();
			}
		});
		getCustomTabComponents().add(detach);
	}

	public abstract void doPostDetaching();

	public abstract View createClone() throws ActionException, BuildingException;

	public abstract JPanel createMetadataDetailsPanel() throws BuildingException;

	public abstract String getItemId();

	public abstract Boolean isProprietaryData();

	public abstract void doShowWindowPostCard(String postCard);

	public abstract void doShowPopuMenuPostCard(MouseEvent e, String postCard);

	@Override
	public Component initViewComponent() {
		this.content.add(new JLabel("No item selected", SwingConstants.CENTER), BorderLayout.CENTER);
		return new JScrollPane(this.content);
	}

	public ResultBeanItem getItemToShow() {
		return this.itemToShow;
	}

	/**
	 * Postcard URLs (Strings) of the item shown.
	 */
	public List getPostcards() {
		return this.postcards;
	}

	public void updatePanel(ResultBeanItem item, List postcards) {
		updatePanel(item, postcards, null, null);
	}

	/**
	 * Shows the item and its postcards, downloaded with the given credentials (may be null).
	 */
	public void updatePanel(ResultBeanItem item, List postcards, String userName, String password) {
		this.itemToShow = item;
		this.postcards = postcards;
		this.content.removeAll();
		try {
			this.content.add(createMetadataDetailsPanel(), BorderLayout.NORTH);
		} catch (BuildingException e) {
			logger.error("Error building the details of the item", e);
			this.content.add(new JLabel("The details of this item cannot be shown"), BorderLayout.NORTH);
		}
		JPanel thumbnails = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final int update = ++this.generation;
		if (postcards != null) {
			for (Object postcard : postcards) {
				thumbnails.add(createThumbnail((String) postcard, userName, password, update));
			}
		}
		this.content.add(thumbnails, BorderLayout.CENTER);
		this.content.revalidate();
		this.content.repaint();
		doNotify();
	}

	private JLabel createThumbnail(final String postcard, final String userName, final String password,
			final int update) {
		final JLabel label = new JLabel("Loading...", SwingConstants.CENTER);
		label.setPreferredSize(this.postcardDimension);
		label.setToolTipText(PostCardView.fileName(postcard));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					doShowPopuMenuPostCard(e, postcard);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					doShowPopuMenuPostCard(e, postcard);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					doShowWindowPostCard(postcard);
				}
			}
		});
		new Thread(new Runnable() {
			public void run() {
				final ImageIcon icon = PostCardView.loadIcon(postcard, userName, password,
						AbstractResultDetailsView.this.postcardDimension, null);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (update == AbstractResultDetailsView.this.generation) {
							label.setIcon(icon);
							label.setText(icon == null ? "Not available" : "");
						}
					}
				});
			}
		}, "postcard thumbnail").start();
		return label;
	}

	private void detachClone() {
		try {
			View clone = createClone();
			getMainObject().createArchiveFloatingWindow(null, clone, null, null);
			close();
			doPostDetaching();
		} catch (Exception e) {
			logger.error("Error detaching the details view", e);
			ViewUtils.showErrorMessage("These details cannot be detached.", "Detach details", getParentFrame());
		}
	}
}

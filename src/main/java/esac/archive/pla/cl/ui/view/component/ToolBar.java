/*
 * Builds the application's toolbar. Its buttons are set up by the AbstractToolBar base class and
 * drawn over a painted gradient band with two logos in the bottom-right corner. The public methods
 * taking an ActionEvent forward button clicks to the UIPla controller, and the cancel handler
 * first asks for confirmation through a dialog. setButtonsAsObservers subscribes most buttons to a
 * TabObservable by button name. The two logo fields are only filled by the three-argument
 * constructor, and paintComponent checks them for null before drawing.
 */
package esac.archive.pla.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ButtonTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.AbstractToolBar;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.TabObservable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.TabObserver;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ToolBar extends AbstractToolBar {

	private static final long serialVersionUID = 1162122935292744774L;

	final static private Logger logger = Utils.getLogger(ToolBar.class);
	
	private Image _logoImage;
	private Image _logoPlanckImage;

	/**
	 * Leaves both logo fields null, so paintComponent draws only the gradient band.
	 */
	public ToolBar(UIPla mainObject) throws Exception {
		super(mainObject);
	}

	/**
	 * Only this constructor loads the two logo images that paintComponent draws when present.
	 */
	public ToolBar(UIPla mainObject, Image left, Image right) throws Exception {
		// The literal 0 is passed to the base class unchanged; its meaning is set in
		// AbstractToolBar.
		super(left, right, 0, mainObject);
		
		// Buttons are transparent
		for (int i=0; i<this.getButtons().getChildren().size(); i++)
			((JButton)((ButtonTreeNode)this.getButtons().getChildren().get(i)).getValue()).setOpaque(false);
			
		// ESA and Planck logo images
		this._logoImage = Utils.readImageIcon(
				this.getPathImages() + "toolbar-esa-logo.png").getImage();
		this._logoPlanckImage = Utils.readImageIcon(
				this.getPathImages() + "planck_logo.png").getImage();
				
	}


	/**
	 * The same image is given for both icon states and the label is empty, so the button shows
	 * only the icon and its tooltip.
	 */
	public JButton createToolbarHelpButton() {
		JButton button = ComponentFactory.createIconButton(
				PlaUtils.getPathImage("toolbar-help.png"),
				PlaUtils.getPathImage("toolbar-help.png"),
				"",
				"Go to help panel",
				null,
				null,
				new Object[] {});

		// If help cannot be attached, the error is logged and the button is still returned, just
		// without help behaviour.
		try {
			PlaUtils.getHelpFactory().enableHelpOnButton(button);
		} catch (UIArchiveException e) {
			logger.error("Error building the help button", e);
		}
		return button;
	}

	/**
	 * Path where the toolbar images are.
	 */
	@Override
	public String getPathImages() {
		return "/esac/archive/pla/cl/ui/resource/image/";
	}

	/**
	 * Load the XML file containing all the toolbar buttons.
	 */
	public Document loadToolBarDescriptor() throws Exception {
		// Getting the input stream of the XML file.
		String file = "/esac/archive/pla/cl/ui/resource/toolBarDescriptor.xml";
		// If the resource is missing, getResourceAsStream returns null and DocumentBuilder.parse
		// throws IllegalArgumentException.
		InputStream is = this.getClass().getResourceAsStream(file);
		// The parsing of the descriptor, without resolving external entities
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(is);

	}

	public void setButtonsAsObservers(TabObservable subject) {

		ButtonTreeNode buttons = this.getButtons();

		// With no child nodes there is nothing to subscribe.
		if (!buttons.hasChildren())
			return;

		for (int i = 0; i < buttons.getChildren().size(); i++) {
			if (!(buttons.getChildren().get(i) instanceof TabObserver))
				continue;

			// Before adding a toolbar button as observer, it must be controlled
			// it is not a non interested button, then, we need to get the
			// javax.swing.JButton
			String buttonName = ((JButton) ((ButtonTreeNode) buttons
					.getChildren().get(i)).getValue()).getName();

			// These buttons are not attached, so tab changes never reach them; a button with a
			// null or empty name is skipped too, since its name is used as the subscription key.
			if (Utils.isEmpty(buttonName)
					|| buttonName.equals("Close all results")
					|| buttonName.equals("Cancel Tasks")
					|| buttonName.equals("Session Back")
					|| buttonName.equals("Session Next"))
				continue;

			// Subscribing the button as observer
			subject.attach(buttonName,
					(TabObserver) buttons.getChildren().get(i));

		}

	}


	public void closeAllResults(ActionEvent e) {
		((UIPla) this.getMainObject()).closeAllResults();

	}

	/**
	 * false asks the controller for the previous query in the session and true asks for the next
	 * one.
	 */
	public void loadLastSessionQuery(ActionEvent e) {
		((UIPla) this.getMainObject()).loadAdjacentSessionQuery(false);
	}

	public void loadNextSessionQuery(ActionEvent e) {
		((UIPla) this.getMainObject()).loadAdjacentSessionQuery(true);
	}

	/**
	 * The action command of the clicked button is passed on as the name of the view to show.
	 */
	public void showView(ActionEvent e) {
		((UIPla) this.getMainObject()).showView(e.getActionCommand());
	}

	public void showSupplementaryData(ActionEvent e) {
		((UIPla) this.getMainObject()).showSupplementaryData(e);
	}

	public void showCosmologyProducts(ActionEvent e) {
		((UIPla) this.getMainObject()).showCosmologyProducts(e);
	}

	public void cancelTasks(ActionEvent e) {
		// Ask user confirmation
		int answer = ViewUtils
				.showConfirmDialog(
						MessageFormat
								.format("There are {0} active task(s). Do you really want to cancel them.",
										UITaskHandler
												.getInstance()
												.getAllTasks()
												.size()),
						"Cancel active task(s)",
						this);

		// Any answer other than Yes, including closing the dialog, leaves the tasks running.
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}

		// The task count is read again here, so it can differ from the number shown in the dialog
		// if tasks finished in the meantime.
		logger.info("About to cancel " + UITaskHandler.getInstance().getAllTasks().size() + " task(s).");

		UITaskHandler.getInstance().stopCurrentTasks();
	}
	
	

	/**
	 * The button starts disabled and is wrapped as a GlobalComponent.
	 */
	public GlobalComponent getCancelTasksButton() {
		JButton button = this.getButton("Cancel Tasks");
		button.setEnabled(false);
		return ViewUtils.createButtonAsGlobalComponent(button);
	}
	

	@Override
	protected void paintComponent(Graphics g) {
		
		/*** Blue band ***/
		Graphics2D g2 = (Graphics2D) g.create();
		int width = this.getWidth();
		int height = this.getHeight();
		// The gradient runs diagonally, from white at the top-left corner to the dark azure colour
		// at the bottom-right corner.
		g2.setPaint(new GradientPaint(0.0f, 0.0f, Color.WHITE, width,
				height, Constants.ESA_COLOR_DARK_AZURE, false));
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2.dispose();
		
		/*** Planck logo ***/
		Graphics2D newg2 = (Graphics2D) g.create();
		// Draws this logo at 50% opacity so that it blends into the band.
		newg2.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.5f));
		// Pixels kept between this logo's right edge and the toolbar's right edge. For example,
		// with a toolbar 800x60 and an image 200x40, the image is drawn at x=800-200-50=550,
		// y=60-40=20, so it touches the bottom edge.
		int offset = 50;
		if (this._logoPlanckImage != null)
			newg2.drawImage(this._logoPlanckImage, width
				- this._logoPlanckImage.getWidth(this) - offset, height
				- this._logoPlanckImage.getHeight(this), 
				this._logoPlanckImage.getWidth(this), 
				this._logoPlanckImage.getHeight(this),		
				this);
		// Disposing only this copy keeps the alpha composite off the Graphics g that is used for
		// the last logo.
		newg2.dispose();
		
		/*** Logo ***/
		if (this._logoImage != null)
			g.drawImage(this._logoImage, width - this._logoImage.getWidth(this),
				height - this._logoImage.getHeight(this), this._logoImage
						.getWidth(this), this._logoImage.getHeight(this), this);
		
	}

}

/* Replacement (stand-in) for the archive framework's AbstractToolBar, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.IUIArchive;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ButtonTreeNode;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;

import java.awt.Graphics;
import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tool bar built from the XML descriptor that the subclass loads. Each element under the root is
 * either &lt;separator/&gt; or
 * <pre>
 * &lt;button name="Maps" icon="maps.png" rolloverIcon="maps-over.png" text="" tooltip="Sky maps"
 *         action="showView" command="Maps"/&gt;
 * </pre>
 * Icons are image files in getPathImages(); rolloverIcon, text, tooltip and command are optional
 * (the action command defaults to the name). A click calls action(ActionEvent) on this tool bar, or
 * on the main object when the tool bar has no such method. Each button is a node of getButtons()
 * that follows the selected tab: it is shown selected (and filled) while the window titled as its
 * name is.
 */
public abstract class AbstractToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	private final IUIArchive mainObject;

	private final Image left;

	private final Image right;

	private final ButtonTreeNode buttons;

	public AbstractToolBar(IUIArchive mainObject) throws Exception {
		this(null, null, HORIZONTAL, mainObject);
	}

	/**
	 * @param left image painted at the left end of the background (may be null)
	 * @param right image painted at the right end (may be null)
	 * @param orientation JToolBar.HORIZONTAL (0) or VERTICAL (1)
	 */
	public AbstractToolBar(Image left, Image right, int orientation, IUIArchive mainObject) throws Exception {
		super(orientation);
		this.mainObject = mainObject;
		this.left = left;
		this.right = right;
		setFloatable(false);
		setRollover(true);
		this.buttons = new ButtonTreeNode(this);
		Document descriptor = loadToolBarDescriptor();
		for (Node n = descriptor.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals("separator")) {
				addSeparator();
			} else if (n.getNodeName().equals("button")) {
				JButton button = createButton((Element) n);
				this.buttons.addChild(new TabButtonNode(button));
				add(button);
			}
		}
		JButton help = createToolbarHelpButton();
		if (help != null) {
			add(help);
		}
	}

	/**
	 * Classpath folder of the tool bar images, ending with '/'.
	 */
	public abstract String getPathImages();

	/**
	 * The XML descriptor of the buttons.
	 */
	public abstract Document loadToolBarDescriptor() throws Exception;

	/**
	 * Help button added after the buttons of the descriptor; none by default.
	 */
	public JButton createToolbarHelpButton() {
		return null;
	}

	public IUIArchive getMainObject() {
		return this.mainObject;
	}

	/**
	 * Root of the button tree; each child holds a JButton.
	 */
	public ButtonTreeNode getButtons() {
		return this.buttons;
	}

	/**
	 * The button of that name, or null.
	 */
	public JButton getButton(String name) {
		for (Object child : this.buttons.getChildren()) {
			JButton button = (JButton) ((ButtonTreeNode) child).getValue();
			if (name.equals(button.getName())) {
				return button;
			}
		}
		return null;
	}

	public void setEnableButton(boolean enabled, String buttonName) {
		JButton button = getButton(buttonName);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (this.left != null) {
			g.drawImage(this.left, 0, 0, this);
		}
		if (this.right != null) {
			g.drawImage(this.right, getWidth() - this.right.getWidth(this), 0, this);
		}
	}

	private JButton createButton(Element e) {
		String name = e.getAttribute("name");
		String action = e.getAttribute("action");
		Object target = hasMethod(this, action) ? this : this.mainObject;
		String rollover = e.getAttribute("rolloverIcon");
		JButton button = ComponentFactory.createIconButton(e.hasAttribute("icon") ? getPathImages() + e.getAttribute("icon") : null,
				rollover.isEmpty() ? null : getPathImages() + rollover, e.getAttribute("text"), e.getAttribute("tooltip"),
				action.isEmpty() ? null : target, action.isEmpty() ? null : action, new Object[0]);
		button.setName(name);
		button.setActionCommand(e.hasAttribute("command") ? e.getAttribute("command") : name);
		return button;
	}

	private static boolean hasMethod(Object target, String name) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Button node that shows its button selected while the tab of its name is the selected one.
	 */
	private static class TabButtonNode extends ButtonTreeNode implements TabObserver {

		TabButtonNode(JButton button) {
			super(button);
		}

		public void update(TabObservable subject) {
			JButton button = (JButton) getValue();
			button.setSelected(subject.getState());
			button.setContentAreaFilled(subject.getState());
		}
	}
}

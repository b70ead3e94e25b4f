/* Replacement (stand-in) for the archive framework's ButtonTreeNode, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.ArrayList;
import java.util.List;

/** Node of the tool bar button tree: a payload (e.g. a JButton) and child nodes. */
public class ButtonTreeNode {

	private final Object value;
	private final List<ButtonTreeNode> children = new ArrayList<ButtonTreeNode>();

	public ButtonTreeNode(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** The live list of child nodes. */
	public List getChildren() {
		return children;
	}

	public void addChild(ButtonTreeNode child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}
}

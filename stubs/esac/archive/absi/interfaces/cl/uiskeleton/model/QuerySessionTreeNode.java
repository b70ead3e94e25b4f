/* Replacement (stand-in) for the archive framework's QuerySessionTreeNode, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node of a stored query: the tag (the search model's class name; none for the root of a stored
 * query), the model's values as text, and the nodes of its child models.
 */
public class QuerySessionTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String tagName;
	private final HashMap<Object, Object> values = new HashMap<Object, Object>();
	private final List<QuerySessionTreeNode> children = new ArrayList<QuerySessionTreeNode>();

	/** A root node without tag. */
	public QuerySessionTreeNode() {
		this(null, null);
	}

	public QuerySessionTreeNode(String tagName, Map<?, ?> values) {
		this.tagName = tagName;
		if (values != null) {
			this.values.putAll(values);
		}
	}

	public String getTagName() {
		return tagName;
	}

	/** The live, modifiable map of values. */
	public Map getValues() {
		return values;
	}

	public List<QuerySessionTreeNode> getChildren() {
		return children;
	}

	public void addChild(QuerySessionTreeNode child) {
		children.add(child);
	}
}

/* Replacement (stand-in) for the archive framework's SessionHandler, written from how this project calls it. */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The session file: the queries the user ran, each as a {@link QuerySessionTreeNode} tree, stored
 * as a serialised list, newest first.
 */
public class SessionHandler {

	/** Adds the query in front of those already stored. */
	public static synchronized void storeQuery(String sessionFile, QuerySessionTreeNode node) throws Exception {
		List<QuerySessionTreeNode> queries = loadQueries(sessionFile);
		queries.add(0, node);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sessionFile))) {
			out.writeObject(new ArrayList<QuerySessionTreeNode>(queries));
		}
	}

	/** The stored queries, newest first (index 0 is the last one stored); empty without a file. */
	@SuppressWarnings("unchecked")
	public static synchronized List<QuerySessionTreeNode> loadQueries(String sessionFile) throws Exception {
		if (!new File(sessionFile).isFile()) {
			return new ArrayList<QuerySessionTreeNode>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sessionFile))) {
			return (List<QuerySessionTreeNode>) in.readObject();
		}
	}

	public static int getNumberOfQueries(String sessionFile) throws Exception {
		return loadQueries(sessionFile).size();
	}

	/** Deletes the session file, if there is one. */
	public static synchronized void removeSessionFile(String sessionFile) {
		new File(sessionFile).delete();
	}
}

/*
 * Reads an SML document with SimpleMLReader and mirrors its node hierarchy as a Swing JTree of
 * DefaultMutableTreeNode objects, each holding its SimpleNode as user object. While building,
 * every node with an ID is indexed by its TYPE attribute and then its ID. Callers can then find a
 * tree node through getNodes().get(type).get(id).
 */
package hana.beans.sml.tree;

import hana.beans.sml.SimpleMLReader;
import hana.beans.sml.SimpleNode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SimpleNodetoTree {

	private JTree tree = null;
	private Hashtable nodes = null;

	public SimpleNodetoTree(String fileName) throws Exception {
		this(new FileInputStream(fileName));
	}

	public SimpleNodetoTree(InputStream in) throws Exception {
		
		// Must exist before makeNode runs, since addNode writes into it.
		nodes = new Hashtable();

		SimpleMLReader reader = new SimpleMLReader(in);
		reader.read();

		SimpleNode root = reader.getRoot();
		tree = new JTree(makeNode(root));
	}

	/**
	 * Depth-first: the node is indexed first, then each child's subtree is built and added in the
	 * order getNextChild returns them.
	 */
	public DefaultMutableTreeNode makeNode(SimpleNode node) {
		DefaultMutableTreeNode treeNode = addNode(node);

		while (node.hasMoreChildren()) {
			SimpleNode cNode = node.getNextChild();
			DefaultMutableTreeNode child = makeNode(cNode);
			treeNode.add(child);
		}

		return treeNode;
	}

	public DefaultMutableTreeNode addNode(SimpleNode node) {
		
		String type = node.getAttribute("TYPE");
		if (type == null) type = ""; // nodes without a TYPE, such as a category set's root
		String id = node.getAttribute("ID");

		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
		Hashtable data = (Hashtable) nodes.get(type);

		if (data == null) {
			data = new Hashtable();
			nodes.put(type, data);
		}
		// A node without an ID stays in the tree but can't be looked up; a repeated type and ID
		// keeps only the last node.
		if (id != null) {
			data.put(id, treeNode);
		}

		return treeNode;
	}

	public JTree getTree() {
		return tree;
	}

	public Hashtable getNodes() {
		return nodes;
	}
}

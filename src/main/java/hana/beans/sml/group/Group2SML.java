/*
 * Converts group rows into nested markup in which each element is named after its group and the
 * outer element after the product title. Rows with PARENT_ID "0" become roots in row order. Every
 * other group is attached to its parent after all rows are stored in a map. If APPLET_CHARSET is
 * non-blank, the text is URL-encoded with it. Any failure in that step leaves getSML returning
 * null.
 */
package hana.beans.sml.group;

import hana.beans.repository.Request;
import hana.beans.util.URLEncoder;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Group2SML {
	private String sml = null;

	public Group2SML(RowSet rs) {
		this(null, null, rs);
	}

	public Group2SML(String productName, String productVersion, RowSet rs) {
		Hashtable data = new Hashtable();
		ArrayList list = new ArrayList();

		ArrayList rootList = new ArrayList();

		if (productName == null)
			productName = "MAXPACE";
		if (productVersion == null)
			productVersion = "";

		String title = productName + " " + productVersion;

		for (int i = 0; i < rs.size(); i++) {
			Row row = rs.getRow(i);
			GroupNode node = new GroupNode(row);
			String id = row.getString("GROUP_ID");
			String parent = row.getString("PARENT_ID");

			// A duplicate GROUP_ID replaces the earlier node in the map, while rootList keeps
			// both.
			data.put(id, node);
			list.add(node);
			// A null PARENT_ID throws NullPointerException here.
			if (parent.equals("0")) {
				rootList.add(node);
			}
		}

		// link each group node to its parent
		Enumeration e = data.keys();
		// Walks Hashtable keys, so siblings are added, and later written, in the table's key order
		// rather than row order; a group with a missing parent is dropped.
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			GroupNode node = (GroupNode) data.get(key);

			String parent = node.getParentID();
			GroupNode pNode = (GroupNode) data.get(parent);

			if (!parent.equals("0") && pNode != null)
				pNode.addChild(node);
		}

		StringBuffer buffer = new StringBuffer();

		// The title itself is the root element name, with fixed TYPE ROOT and ID 0.
		buffer.append("<" + title + " TYPE=\"ROOT\" ID=\"0\">");
		for (int i = 0; i < rootList.size(); i++) {
			GroupNode node = (GroupNode) rootList.get(i);
			node.toSML(buffer);
		}
		buffer.append("</" + title + ">");

		try {
			String charSet = (String) Request.request(Request.SYSTEM,
					"APPLET_CHARSET", null);

			if ((charSet != null) && (charSet.trim().length() != 0))
				sml = URLEncoder.encode(buffer.toString(), charSet);
			else
				this.sml = buffer.toString();

		} catch (Exception e1) {
			Log.error(e1.getMessage());
		}
	}

	public String getSML() {
		return sml;
	}
}

/*
 * Wraps one group row and the children added to it, and writes itself then each child recursively
 * as an element named after the group.
 */
package hana.beans.sml.group;

import hana.fw.sql.Row;

import java.util.ArrayList;

public class GroupNode {
	private ArrayList list = null;
	/**
	 * Equals the size of list; list is created only on the first addChild, so a leaf with num 0
	 * never reads it.
	 */
	private int num = 0;

	private String name = null;
	private String id = null;
	private String parent = null;
	private String type = null;

	public GroupNode(Row row) {
		this.name = row.getString("NAME");
		this.id = row.getString("GROUP_ID");
		this.parent = row.getString("PARENT_ID");
		this.type = row.getString("STATUS");
	}

	public void addChild(GroupNode child) {
		if (this.list == null)
			this.list = new ArrayList();

		this.list.add(child);
		num++;
	}

	public String getID() {
		return id;
	}

	public String getParentID() {
		return parent;
	}

	public void toSML(StringBuffer buffer) {
		buffer.append("<");
		buffer.append(name);
		buffer.append(" TYPE=\"");
		// STATUS "A" in either case gives ACTIVE, any other value INACTIVE; a null STATUS throws.
		if (type.equalsIgnoreCase("A"))
			buffer.append("ACTIVE\"");
		else
			buffer.append("INACTIVE\"");
		buffer.append(" ID=\"");
		// Name and ID are appended without escaping.
		buffer.append(id);
		buffer.append("\">");

		for (int i = 0; i < num; i++) {
			GroupNode child = (GroupNode) list.get(i);
			child.toSML(buffer);
		}

		buffer.append("</");
		buffer.append(name);
		buffer.append(">");
	}
}

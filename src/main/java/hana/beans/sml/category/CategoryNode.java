/*
 * Holds one site or category from a database row, collects its children with a sort key each, and
 * writes itself and its subtree as markup. Children must be added through addChild before toSML
 * runs. toSML asks sortingChild for the child IDs in numeric order of their keys and recurses into
 * each child. All attribute text goes through escapeAttribute.
 */
package hana.beans.sml.category;

import hana.fw.sql.Row;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CategoryNode {
	/**
	 * Maps child ID to child node; childData maps the same ID to its sort key.
	 */
	private Hashtable childList = new Hashtable();
	private Hashtable childData = new Hashtable();

	/**
	 * Sort keys in the order children were added; one entry per accepted addChild call, even for a
	 * repeated ID.
	 */
	private ArrayList childSequence = new ArrayList();

	/**
	 * Fallback sort key for a child without SEQUENCE; 1-based and raised on every addChild call.
	 */
	private int num = 1;

	private String name = null;
	private String id = null;
	private String parent = null;
	private String site = null;
	private String type = null;
	private String sequence = null;
	private String folderType = null;
	private String iconType = null;

    public CategoryNode(Row row, String type) {
        String desc = row.getString("COMMENT");
		// A non-empty COMMENT is appended in parentheses, e.g. NAME "Docs" and COMMENT "old" give
		// "Docs (old)".
		if ( (desc == null) || desc.equals("")) {
            name = row.getString("NAME");
		} else {
			name = row.getString("NAME") + " (" + row.getString("COMMENT") + ")";
		}
		this.type = type;
		id = row.getString("ID");
		// For SITE the ID comes from SITE_ID; any other type keeps ID and leaves the category
		// fields null.
		if (type.equals("CATEGORY")) {
			// A blank ID or the text "null" falls back to CATEGORY_ID.
			if (id == null || id.equals("") || id.equals("null")) {
                id = row.getString("CATEGORY_ID");
			}
			parent = row.getString("PARENT_ID");
			site = row.getString("SITE_ID");
			sequence = row.getString("SEQUENCE");
			folderType = row.getString("FOLDER_TYPE");
			iconType = row.getString("ICON_TYPE");
		} else if (type.equals("SITE")) {
			id = row.getString("SITE_ID");
		}

	}

	public void addChild(CategoryNode child) {
        String sequence = child.getSequence();
        String id = child.getID();

		// A child without an ID is ignored, yet num still rises, so the next fallback key skips a
		// number.
		if (id != null && !id.equals("")) {
			childList.put(id, child);

			// A missing SEQUENCE gets the arrival count instead, e.g. the third child added gets
			// "3".
			if ( (sequence != null && !sequence.equals("")) && !sequence.equals("null")) {
                childSequence.add(sequence);
                childData.put(id, sequence);
            } else {
                childSequence.add(num + "");
                childData.put(id, num + "");
            }

		}
		num++;
	}

	public String getID() {
		return id;
	}

	public String getSiteID() {
		return site;
	}

	public String getParentID() {
		return parent;
	}

	public String getSequence() {
		return sequence;
	}

	/**
	 * Null fields are written as the text "null" through escapeAttribute.
	 */
	public void toSML(StringBuffer buffer) {
		buffer.append("<");
		buffer.append(type);
		buffer.append(" NAME=\"");
		buffer.append(escapeAttribute(name));
		buffer.append("\"");

		buffer.append(" ID=\"");
        buffer.append(escapeAttribute(id));
        buffer.append("\"");

		if (type.equals("CATEGORY")) {
            buffer.append(" PARENT=\"");
            buffer.append(escapeAttribute(parent));
            buffer.append("\"");

            buffer.append(" SITE=\"");
            buffer.append(escapeAttribute(site));
            buffer.append("\"");

            buffer.append(" SEQUENCE=\"");
            buffer.append(escapeAttribute(sequence));
            buffer.append("\"");

			buffer.append(" FOLDER_TYPE=\"");
			buffer.append(escapeAttribute(folderType));
			buffer.append("\"");

			buffer.append(" ICON_TYPE=\"");
			buffer.append(escapeAttribute(iconType));
			buffer.append("\"");
		}
		buffer.append(" >");

		ArrayList sortedChild = sortingChild();

		for (int i = 0; i < sortedChild.size(); i++) {
			String key = (String) sortedChild.get(i); 

			// Keys come from sortingChild, so each names a child in childList.
			CategoryNode child = (CategoryNode) childList.get(key);
			child.toSML(buffer);
		}

		buffer.append("</");
		buffer.append(type);
		buffer.append(">");
	}

	public static String escapeAttribute(String value) {
		// String.valueOf turns null into "null"; each of the five markup-special characters
		// becomes an entity, e.g. a<b gives a&lt;b.
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Insertion-sorts the keys as integers into sortedList and builds the matching list of child
	 * IDs. A non-numeric key makes Integer.parseInt throw NumberFormatException. IDs that share a
	 * key come in Hashtable key order. For keys "3" then "1": "3" gives [3] and [c3]. "1" is then
	 * placed at j=0, giving [1,3] and [c1,c3].
	 */
	public ArrayList sortingChild() {

		ArrayList sortedList = new ArrayList(childSequence.size());
		ArrayList sortIdList = new ArrayList();

		if (childSequence != null && childSequence.size() > 0) {

			for (int i = 0; i < childSequence.size(); i++) {
                String value = (String) childSequence.get(i);

				// The first key goes in directly, together with every ID stored under it.
				if (sortedList.size() != 0) {

					boolean isAdd = false;
					int j = 0;
					for (; j < sortedList.size(); j++) {

						String compareValue = (String) sortedList.get(j);

						int compareValueInt = Integer.parseInt(compareValue);
						int valueInt = Integer.parseInt(value);

						isAdd = false;
						// Equal keys are passed over, so a new key lands after any equal ones.
						if (compareValueInt <= valueInt) {
							continue;
						} else {
							sortedList.add(j, value);
							isAdd = true;
							break;
						}
					}

					// A key larger than all before it is appended, and so are its IDs.
					if (!isAdd) {
						sortedList.add(value);
						Enumeration e = childData.keys();

						while (e.hasMoreElements()) {

							String key = (String) e.nextElement();
							String childValue = (String) childData.get(key);

							if (value.equals(childValue)) {
								// An ID already listed is skipped, so a repeated key adds no ID
								// twice.
								boolean check = true;
								for (int k = 0; k < sortIdList.size(); k++) {
									if (key.equals(sortIdList.get(k))) {
										check = false;
									}
								}
								if (check) {
									sortIdList.add(key);
								}
							}
						}
					} else {

						Enumeration e = childData.keys();
						int k = 0;
						while (e.hasMoreElements()) {
							String key = (String) e.nextElement();
							String childValue = (String) childData.get(key);

							if (value.equals(childValue)) {

								boolean check = true;
								for (int h = 0; h < sortIdList.size(); h++) {
									if (key.equals(sortIdList.get(h))) {
										check = false;
									}
								}
								if (check) {
									// IDs under this key are inserted from index j, the key's
									// place in sortedList, onward, with k counting matching IDs.
									sortIdList.add(j + k, key);
								}

								k++;
							}
						}
					}
				} else {
					sortedList.add(value);

					Enumeration e = childData.keys();

					while (e.hasMoreElements()) {

						String key = (String) e.nextElement();
						String childValue = (String) childData.get(key);

						if (value.equals(childValue)) {
							boolean check = true;
							for (int k = 0; k < sortIdList.size(); k++) {
								if (key.equals(sortIdList.get(k))) {
									check = false;
								}
							}
							if (check) {
								sortIdList.add(key);
							}
						}
					}
				}
			}
		}
		
		// Returns child IDs, not keys.
		return sortIdList;
	}
}

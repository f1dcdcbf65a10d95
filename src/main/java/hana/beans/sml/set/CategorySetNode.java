/*
 * Builds one node of a category tree from a database row and writes it, with its children, as
 * nested SML elements into a shared StringBuffer. The constructor fills fields by the given type:
 * "ROOT" rows take their id from ROOT_ID, while "CATEGORY" rows also carry parent, site and sort
 * id. addChild stores each child under a unique "sequence:num" key, sortingChild orders those keys
 * by their numeric prefix, and toSML walks the sorted keys recursively.
 */
package hana.beans.sml.set;

import hana.beans.sml.category.CategoryNode;
import hana.fw.sql.Row;

import java.util.ArrayList;
import java.util.Hashtable;

public class CategorySetNode {
	
	/**
	 * Children by key; the running counter in the key's suffix keeps two children with one sort id
	 * from overwriting each other.
	 */
	private Hashtable childList = new Hashtable();
	/**
	 * Child keys in the order they were added; only sortingChild puts them in output order.
	 */
	private ArrayList childSequence = new ArrayList();	
	/**
	 * Suffix counter, starting at 1 and raised once per addChild call, whichever branch runs.
	 */
	private int num = 1;
	
	private String name = null;
	private String id = null;
	private String parent = null;
	private String site = null;
	
	private String type = null;
	private String sequence = null;
	private String folderType = null;
	
	
	public CategorySetNode(Row row , String type) {
		String desc = row.getString("DESCRIPTION");
		
		// A non-empty description is appended in parentheses, e.g. NAME "News" with DESCRIPTION
		// "daily" gives "News (daily)".
		if(desc != null && !desc.equals("")) {
			name = row.getString("NAME") + " ("+row.getString("DESCRIPTION")+")";
		} else {
			name = row.getString("NAME");
		}
		
		this.type = type;
		id = row.getString("SET_CATEGORY_ID");
		
		if (type.equals("CATEGORY")) {
			parent = row.getString("PARENT_ID");
			site = row.getString("ROOT_ID");
			sequence = row.getString("SORT_ID");
			folderType = "M";
		} else if (type.equals("ROOT")) {
			// A root replaces the SET_CATEGORY_ID value with ROOT_ID, the value that category rows
			// carry as their site id.
			id = row.getString("ROOT_ID");
		}
		
	}
	
	public void addChild(CategorySetNode child) { 		
		String sequence = child.getSequence();
		
		// keys are "sequence:num", so children with one sort id all stay; the sort reads the sequence
		if(sequence != null && !sequence.equals("")) {
			childList.put(sequence + ":" + num, child);
			childSequence.add(sequence + ":" + num);
		} else {
			childList.put(num + ":" + num, child);
			childSequence.add(num + ":" + num);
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
	 * Writes the start tag with escaped attributes, then each child's whole subtree in sorted
	 * order, then the end tag; only CATEGORY nodes get the parent, site, sequence and folder-type
	 * attributes.
	 */
	public void toSML(StringBuffer buffer) {
		buffer.append("<");
		buffer.append(type);
		
		buffer.append(" NAME=\"");
		buffer.append(CategoryNode.escapeAttribute(name));
		buffer.append("\"");
		buffer.append(" ID=\"");
		buffer.append(CategoryNode.escapeAttribute(id));
		buffer.append("\"");
		
		if(type.equals("CATEGORY")) {
			buffer.append(" PARENT=\"");
			buffer.append(CategoryNode.escapeAttribute(parent));
			buffer.append("\"");
			
			buffer.append(" SITE=\"");
			buffer.append(CategoryNode.escapeAttribute(site));
			buffer.append("\"");
			
			buffer.append(" SEQUENCE=\"");
			buffer.append(CategoryNode.escapeAttribute(sequence));
			buffer.append("\"");
			
			buffer.append(" FOLDER_TYPE=\"");
			buffer.append(CategoryNode.escapeAttribute(folderType));
			buffer.append("\"");
		}
		
		buffer.append(" >");
		
		ArrayList sortedChild = sortingChild();  
		
		for (int i = 0; i < sortedChild.size(); i++) {
			String key = (String) sortedChild.get(i);
			CategorySetNode child = (CategorySetNode) childList.get(key);
			child.toSML(buffer);
		}
		
		buffer.append("</");
		buffer.append(type);
		buffer.append(">");
	}
	
	/**
	 * Insertion sort: each key goes before the first placed key with a strictly greater numeric
	 * prefix, so equal prefixes keep their add order. Keys "2:1", "1:2", "2:3" become "1:2",
	 * "2:1", "2:3". A non-numeric prefix makes Integer.parseInt throw NumberFormatException.
	 */
	public ArrayList sortingChild() {		
		ArrayList sortedList = new ArrayList(childSequence.size());
		String	value = null, compareValue = null;	
		boolean isAdd = false;
		int compareValueInt,valueInt;
		
		if (childSequence != null && childSequence.size() > 0) {
			
			for (int i = 0 ; i < childSequence.size(); i++) {
				value = (String)childSequence.get(i);		
				
				if (sortedList.size() != 0) {
					for(int j = 0; j < sortedList.size(); j++) {
						
						compareValue = (String)sortedList.get(j);
						compareValueInt = Integer.parseInt(compareValue.split(":")[0]);
						valueInt = Integer.parseInt(value.split(":")[0]);
						// Reset on each comparison so only the last pass decides whether the key
						// was placed.
						isAdd = false;
						
						if(compareValueInt > valueInt)	{
							sortedList.add(j, value);
							isAdd = true;
							break;
						}		
					}
					// No placed key had a greater prefix, so this one goes last.
					if(!isAdd) {
						sortedList.add(value);
					}
				} else {
					sortedList.add(value);
				}				
			}
		} 
		
		return sortedList;					
	}
}

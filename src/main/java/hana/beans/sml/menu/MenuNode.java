/*
 * Holds one node of the menu tree, filled from a database row; main and sub nodes read different
 * columns. Menu code adds children with addChild, and toSML writes the node as an element with
 * escaped attributes. Its children follow, ordered by their numeric sequence, then the closing
 * tag.
 */
package hana.beans.sml.menu;

import hana.beans.sml.category.CategoryNode;
import hana.fw.sql.Row;

import java.util.ArrayList;
import java.util.Hashtable;

public class MenuNode
{
	/**
	 * Maps each child key ("sequence:num") to its node.
	 */
	private Hashtable childList = new Hashtable();
	/**
	 * Child keys in the order the children were added; sortingChild reorders them.
	 */
	private ArrayList childSequence = new ArrayList();
	/**
	 * Counter appended to each key, starting at 1 and rising per child, so every key in one node
	 * is unique.
	 */
	private int num = 1;

	private String name = null;
	private String id = null;
	private String parent = null;
	private String mainID = null;
	private String type = null;
	private String sequence = null;

	private String targetURL = null;
	private String mainIcon = null;

	public MenuNode(Row row, String type)
	{

		// Both kinds read these columns first; for a sub node the branch below overwrites name and
		// id. TARGET_URL becomes "" when null, but MAIN_ICON may stay null.
		name = row.getString("MAIN_MENU_NAME");
		this.type = type;
		id = row.getString("MAIN_ID");
		
		targetURL = (row.getString("TARGET_URL") == null ) ? "" : row.getString("TARGET_URL");
		mainIcon = row.getString("MAIN_ICON");

		if(type.equals("SUB_MENU"))
		{
			name = row.getString("SUB_MENU_NAME");
			id = row.getString("SUB_ID");
			parent = row.getString("PARENT_ID");
			mainID = row.getString("MAIN_ID");
			sequence = row.getString("SEQUENCE");
		}
	}

	/**
	 * Builds the key from the child's sequence and the counter. For example, a second child with
	 * SEQUENCE "3" gets "3:2", and a fourth child with no sequence gets "4:4", so it sorts as if
	 * its sequence were its position.
	 */
	public void addChild(MenuNode child)
	{
		String sequence = child.getSequence();
		// keys are "sequence:num", so children with one SEQUENCE all stay; the sort reads the sequence
		if(sequence != null && !sequence.equals(""))
		{
			childList.put(sequence + ":" + num, child);
			childSequence.add(sequence + ":" + num);
		}
		else
		{
			childList.put(num + ":" + num, child);
			childSequence.add(num + ":" + num);
		}

		num++;
	}

	public String getID()
	{
		return id;
	}

	public String getMainID()
	{
		return mainID;
	}

	public String getParentID()
	{
		return parent;
	}

	public String getSequence()
	{
		return sequence;
	}

	/**
	 * Recursive. PARENT, MAIN_ID and SEQUENCE attributes are written only for sub menus, and every
	 * attribute value passes through CategoryNode.escapeAttribute.
	 */
	public void toSML(StringBuffer buffer)
	{
		buffer.append("<");
		buffer.append(type);
		buffer.append(" NAME=\"");
		buffer.append(CategoryNode.escapeAttribute(name));
		buffer.append("\"");

		buffer.append(" ID=\"");
		buffer.append(CategoryNode.escapeAttribute(id));
		buffer.append("\"");

		buffer.append(" TARGET_URL=\"");
		buffer.append(CategoryNode.escapeAttribute(targetURL));
		buffer.append("\"");

		buffer.append(" MAIN_ICON=\"");
		buffer.append(CategoryNode.escapeAttribute(mainIcon));
		buffer.append("\"");

		if( type.equals("SUB_MENU") )
		{
			buffer.append(" PARENT=\"");
			buffer.append(CategoryNode.escapeAttribute(parent));
			buffer.append("\"");

			buffer.append(" MAIN_ID=\"");
			buffer.append(CategoryNode.escapeAttribute(mainID));
			buffer.append("\"");

			buffer.append(" SEQUENCE=\"");
			buffer.append(CategoryNode.escapeAttribute(sequence));
			buffer.append("\"");
		}

		buffer.append(" >");
		
		ArrayList sortedChild = sortingChild();
		
		for(int i=0; i < sortedChild.size(); i++)
		{
			String key = (String) sortedChild.get(i);
			MenuNode child = (MenuNode) childList.get(key);
			child.toSML(buffer);
		}

		buffer.append("</");
		buffer.append(type);
		buffer.append(">");
	}

	// insertion sort of the child sequence keys by their numeric value
	public ArrayList sortingChild(){
		ArrayList sortedList = new ArrayList(childSequence.size());
		
		if( childSequence != null &&  childSequence.size() > 0)
		{
			for(int i = 0; i < childSequence.size(); i++)
			{
				String value = (String) childSequence.get(i);
				if(sortedList.size() != 0)
				{
					boolean isAdd = false; 				
					for(int j=0; j < sortedList.size(); j++)
					{
						String compareValue = (String) sortedList.get(j);

						int compareValueInt = Integer.parseInt(compareValue.split(":")[0]);
						int valueInt = Integer.parseInt(value.split(":")[0]);					
										
						isAdd = false;
						if(compareValueInt > valueInt)
						{
							sortedList.add(j, value);
							isAdd = true;
							break;
						}
					}
					if(!isAdd)
					{
						sortedList.add(value);
					}
				}
				else
				{
					sortedList.add(value);
				}
			}
		}
		
		return sortedList;
	}
}

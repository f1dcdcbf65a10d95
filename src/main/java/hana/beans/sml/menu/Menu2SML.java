/*
 * Builds a menu markup string from two row sets. Main rows become top-level nodes under MENU_ROOT,
 * and sub rows are linked under a main or sub node by their IDs. The tree is then written
 * depth-first into one buffer and, when a system charset is configured, URL-encoded. The
 * constructor does all the work and stores the result, which getSML returns.
 */
package hana.beans.sml.menu;

import hana.beans.repository.Request;
import hana.beans.util.URLEncoder;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class Menu2SML
{
	/**
	 * Stays null when the charset lookup or the encoding throws, because the catch only logs.
	 */
	private String sml = null;

	public Menu2SML(RowSet site, RowSet category)
	{
		this(null,null,site,category);
	}

	/**
	 * With no product name or version the title is "Maxpace " (trailing space), since the two
	 * parts are always joined by a blank.
	 */
	public Menu2SML(String productName, String productVersion, RowSet main, RowSet sub)
	{
		Hashtable mainData = new Hashtable();
		Hashtable subData = new Hashtable();
		ArrayList mainList = new ArrayList();
		ArrayList subList = new ArrayList();

		if(productName == null)
		{
			productName = "Maxpace";
		}
		if(productVersion == null)
		{
			productVersion = "";
		}
		String title = productName + " " + productVersion;

		// Lists keep row order for output, while the hashtables index nodes by ID for parent
		// lookup; a repeated ID replaces the earlier map entry, but both nodes stay in the list.
		if(main != null)
		{
			for(int i=0; i<main.size(); i++)
			{
				Row row = main.getRow(i);
				MenuNode node = new MenuNode(row,"MAIN_MENU");
				mainList.add(node);
				mainData.put(node.getID(), node);
			}
		}
	
		if(sub != null)
		{
			for(int i=0; i<sub.size(); i++)
			{
				Row row = sub.getRow(i);
				MenuNode node = new MenuNode(row,"SUB_MENU");
				subList.add(node);
				subData.put(node.getID(), node);
			}
		}

		// attach each sub menu to its parent: a main menu when PARENT_ID is "0", otherwise another sub menu
		for(int i=0; i<subList.size(); i++)
		{
			MenuNode node = (MenuNode) subList.get(i);
			
			MenuNode pNode = null;
			String parent = node.getParentID();
			if(parent.equals("0"))
			{
				String mainID = node.getMainID();
				pNode = (MenuNode) mainData.get(mainID);
			}
			else
			{
				pNode = (MenuNode) subData.get(parent);
			}

			// Linking runs only after every sub row is read, so a parent may come after its child
			// in the row set; a sub node whose parent ID matches nothing is never attached and so
			// never appears in the output.
			if(pNode != null)
			{
				pNode.addChild(node);
			}
		}

		// Only main nodes are written here; each writes its own children recursively.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<MENU_ROOT NAME=\""+title + "\">");
		for(int i=0; i<mainList.size(); i++)
		{
			MenuNode node = (MenuNode) mainList.get(i);
			node.toSML(buffer);
		}

		buffer.append("</MENU_ROOT>");
		try {
			// A missing or blank charset leaves the markup unencoded.
			String charSet = (String)Request.request(Request.SYSTEM, "APPLET_CHARSET", null);
			if ((charSet != null) && (charSet.trim().length() != 0))
				sml = URLEncoder.encode(buffer.toString(), charSet);
			else
				sml = buffer.toString();
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
	}
	
	public String getSML()
	{ 
		return sml; 
	}
}

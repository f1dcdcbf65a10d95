/*
 * Turns site and category row sets into one SML string held for getSML. Each site row becomes a
 * ROOT node and each category row a CATEGORY node. Each category is attached to its parent
 * category, or to its site when PARENT_ID is "0". The sites are then serialized in row order
 * inside an outer titled ROOT element. The result is URL-encoded when the system's APPLET_CHARSET
 * setting is non-blank.
 */
package hana.beans.sml.set;

import hana.beans.repository.Request;
import hana.beans.util.URLEncoder;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class CategorySetSML {

	private String sml = null;

	/**
	 * Passing nulls gives the default product name and an empty version.
	 */
	public CategorySetSML(RowSet site, RowSet category) {
		this(null, null, site, category);
	}

	public CategorySetSML(String productName, String productVersion,
			RowSet site, RowSet category) {
		Hashtable siteData = new Hashtable();
		Hashtable categoryData = new Hashtable();
		ArrayList siteList = new ArrayList();
		ArrayList categoryList = new ArrayList();

		CategorySetNode node = null;
		CategorySetNode pNode = null;
		Row row = null;

		// default Maxpace
		if (productName == null)
			productName = "Maxpace";
		if (productVersion == null)
			productVersion = "";

		// With the defaults the title is "Maxpace " with a trailing space, since the empty version
		// is still joined by a space.
		String title = productName + " " + productVersion;

		for (int i = 0; i < site.size(); i++) {
			row = site.getRow(i);

			node = new CategorySetNode(row, "ROOT");
			siteList.add(node);

			// Keyed by the ROOT_ID the node took as its id; a repeated id replaces the map entry,
			// though both nodes stay in siteList.
			siteData.put(node.getID(), node);
		}

		for (int i = 0; i < category.size(); i++) {
			row = category.getRow(i);

			node = new CategorySetNode(row, "CATEGORY");
			categoryList.add(node);

			categoryData.put(node.getID(), node);
		}

		// Linking runs only after every node exists, so a child row may come before its parent
		// row. A category whose parent or site isn't found is left out of the output.
		for (int i = 0; i < categoryList.size(); i++) {
			node = (CategorySetNode) categoryList.get(i);
			pNode = null;

			String parent = node.getParentID();

			if (parent.equals("0")) {
				String site_id = node.getSiteID();
				pNode = (CategorySetNode) siteData.get(site_id);
			} else {
				pNode = (CategorySetNode) categoryData.get(parent);
			}

			if (pNode != null)
				pNode.addChild(node);
		}

		StringBuffer buffer = new StringBuffer();
		// The outer element wraps every site's subtree.
		buffer.append("<ROOT NAME=\"" + title + "\">");

		for (int i = 0; i < siteList.size(); i++) {
			node = (CategorySetNode) siteList.get(i);
			node.toSML(buffer);
		}

		buffer.append("</ROOT>");
		
        try {
	        String charSet = (String)Request.request(Request.SYSTEM,"APPLET_CHARSET",null);

	        if ((charSet != null) && (charSet.trim().length() != 0))
	        	sml = URLEncoder.encode(buffer.toString(), charSet);
	        else
	        	sml = buffer.toString();
        } catch(Exception e) {
        	// On failure only the message is logged and sml stays null.
        	Log.error(e.getMessage());
        }
	}

	public String getSML() {
		return sml;
	}
}

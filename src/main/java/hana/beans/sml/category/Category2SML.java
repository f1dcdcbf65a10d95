/*
 * Turns site and category rows into one nested markup string. Each row becomes a CategoryNode,
 * which the constructors link under its parent and then serialize, starting from the roots, inside
 * a ROOT element whose NAME is the product name and version. With sites, a category whose parent
 * ID is "0" hangs under the site matching its SITE_ID. Without sites, such categories are the
 * roots. The site-free form also URL-encodes the text when a non-blank APPLET_CHARSET is
 * configured. getSML returns the result.
 */
package hana.beans.sml.category;

import hana.beans.repository.Request;
import hana.beans.util.URLEncoder;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class Category2SML {
	/**
	 * Stays null if a step inside a try block throws, since the exception is only logged.
	 */
	private String sml = null;

	public Category2SML(RowSet site, RowSet category) {
		this(null, null, site, category);
	}

	public Category2SML(String productName, String productVersion, RowSet site,
			RowSet category) {

		Hashtable siteData = new Hashtable();
		Hashtable categoryData = new Hashtable();

		ArrayList siteList = new ArrayList();
		ArrayList categoryList = new ArrayList();

		// A null name falls back to a fixed default and a null version to empty, so the title then
		// ends in a space, e.g. "Name ".
		if (productName == null)
			productName = "Maxpace";
		if (productVersion == null)
			productVersion = "";

		String title = productName + " " + productVersion;

		for (int i = 0; i < site.size(); i++) {
			Row row = site.getRow(i);
			CategoryNode node = new CategoryNode(row, "SITE");

			siteList.add(node);
			// Hashtable rejects a null key, so a site row without SITE_ID throws here; a duplicate
			// ID replaces the map entry while both nodes stay in siteList.
			siteData.put(node.getID(), node);
		}

		for (int i = 0; i < category.size(); i++) {
			Row row = category.getRow(i);
			CategoryNode node = new CategoryNode(row, "CATEGORY");

			categoryList.add(node);
			categoryData.put(node.getID(), node);
		}

		// Linking starts only after both maps are full, so a category may appear before its parent
		// or its site in the rows.
		for (int i = 0; i < categoryList.size(); i++) {
			CategoryNode node = (CategoryNode) categoryList.get(i);

			CategoryNode pNode = null;
			String parent = node.getParentID();

			// Parent "0" marks a top-level category, which is attached to its site; a null
			// PARENT_ID throws here.
			if (parent.equals("0")) {
				String site_id = node.getSiteID();

				pNode = (CategoryNode) siteData.get(site_id);

			} else {
				pNode = (CategoryNode) categoryData.get(parent);
			}

			// A category whose parent is not found stays unlinked and is never written, since only
			// sites are serialized from the top.
			if (pNode != null)
				pNode.addChild(node);
		}

		StringBuffer buffer = new StringBuffer();

		buffer.append("<ROOT NAME=\"" + title + "\">");
		for (int i = 0; i < siteList.size(); i++) {
			CategoryNode node = (CategoryNode) siteList.get(i);
			// Each site writes its whole subtree recursively into the shared buffer.
			node.toSML(buffer);
		}
		buffer.append("</ROOT>");

		try {
			this.sml = buffer.toString();
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
	}

	// Builds the tree from categories only; top-level categories are the roots
	public Category2SML(String productName, String productVersion,
			RowSet category) {

		Hashtable categoryData = new Hashtable();

		ArrayList categoryList = new ArrayList();
		ArrayList laterParent = new ArrayList();

		if (productName == null)
			productName = "Maxpace";
		if (productVersion == null)
			productVersion = "";

		String title = productName + " " + productVersion;

		// Reads and links in one pass; a top-level category becomes a root in row order.
		for (int i = 0; i < category.size(); i++) {
			Row row = category.getRow(i);
			CategoryNode node = new CategoryNode(row, "CATEGORY");
			CategoryNode pNode = null;
			String parent = node.getParentID();

			// every category is kept, so a deeper one finds its parent
			categoryData.put(node.getID(), node);
			if (!parent.equals("0")) {
				pNode = (CategoryNode) categoryData.get(parent);
				if (pNode != null)
					pNode.addChild(node);
				else
					laterParent.add(node);
			} else {
				categoryList.add(node);
			}
		}
		// a category listed before its parent joins it once every row is read
		for (int i = 0; i < laterParent.size(); i++) {
			CategoryNode node = (CategoryNode) laterParent.get(i);
			CategoryNode pNode = (CategoryNode) categoryData.get(node.getParentID());
			// If the parent is still absent after all rows are read, the category is left out of
			// the output.
			if (pNode != null)
				pNode.addChild(node);
		}

		StringBuffer buffer = new StringBuffer();

		buffer.append("<ROOT NAME=\"" + title + "\">");

		for (int i = 0; i < categoryList.size(); i++) {
			CategoryNode node = (CategoryNode) categoryList.get(i);
			node.toSML(buffer);
		}

		buffer.append("</ROOT>");

		String charSet;
		try {
			// Any exception from the lookup or the encoding is logged and leaves sml null.
			charSet = (String) Request.request(Request.SYSTEM,
					"APPLET_CHARSET", null);

			if ((charSet != null) && (charSet.trim().length() != 0))
				this.sml = URLEncoder.encode(buffer.toString(), charSet);
			else
				this.sml = buffer.toString();

		} catch (Exception e) {
			Log.error(e.getMessage());
		}

	}

	public String getSML() {
		return sml;
	}
}

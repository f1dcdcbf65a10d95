/*
 * Moves request values between Hashtables by key, renaming keys through a Properties map where one
 * is given.
 */
package hana.beans.repository;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public final class Filter implements RequestReference {

	/**
	 * Each key is looked up in dataMap and stored under the mapped name, or under itself when
	 * unmapped. For example, with title mapped to DOC_TITLE, {title=x, id=1} becomes {DOC_TITLE=x,
	 * id=1}. If two keys map to the same name, the one enumerated last wins. params itself is left
	 * unchanged.
	 */
	public static final Hashtable convertKeys(Properties dataMap, Hashtable params, boolean bSearch)
	{
		Hashtable result = new Hashtable();

		Enumeration keys = params.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String mappedKey = dataMap.getProperty(key);
			if(mappedKey == null) mappedKey = key;
			result.put(mappedKey, params.get(key));
		}
		
		return result;
	}

	public static final Hashtable getBaseData(int targetLang, Hashtable data) {
		Hashtable hash = new Hashtable();

		return hash;
	}

	private static final void filter(
			Hashtable src, Hashtable dest, String src_key, String dest_key) {
		Object value    = src.get(src_key);

		if (value != null && dest_key != null) {
			dest.put(dest_key, value);
		}
	}

	public static final String getIDColName(int targetLang) {
		String strID = null;
		return strID;
	}

	private static final void move(Hashtable src, Hashtable dest, String key) {
		Object value = src.remove(key);

		if (value != null) {
			dest.put(key, value);
		}
	}

	private static final void copy(Hashtable src, Hashtable dest, String key) {
		Object value = src.get(key);

		if (value != null) {
			dest.put(key, value);
		} else {
			dest.put(key, key);
		}
	}
}

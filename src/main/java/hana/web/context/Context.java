/*
 * Holds per-session string attributes in a map and answers login and role checks from them. Keys
 * are upper-cased when stored, and the login check for authors also consults a system work list.
 */
package hana.web.context;

import hana.beans.repository.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

public class Context implements Serializable {
	
	private HashMap elements = new HashMap();
	
	public void setElement(String attribute, String value) {
		elements.put(attribute.toUpperCase(), value);
	}
	
	/**
	 * Lookups and removals use the key as given, so only an upper-case key finds a value stored
	 * through setElement.
	 */
	public String getElement(String attribute) {
		return (String)elements.get(attribute);
	}
	
	public String removeElement(String attribute) {
		return (String)elements.remove(attribute);
	}
	
	public void clearElements() {
		elements.clear();
	}
	
	public boolean isLogin() {
		
		String userType = (String)elements.get("USER_TYPE");
		
		if(userType == null)
			return false;
		
		if(userType.equals("ADMIN")) {
			return (elements.get("LOGIN_ID") !=null);
			
		} else if(userType != null && userType.equals("AUTHOR")) {
			Hashtable params = new Hashtable();
			params.put("TARGET", "GET_LIST");
			// Any entry in the system work list marks an AUTHOR as not logged in, whatever
			// LOGIN_ID holds; SUPER_AUTHOR takes the last branch instead.
			Hashtable workTable = (Hashtable)Request.request(Request.SYSTEM, "SYSTEM_WORK", params);
			if(workTable.size()!=0)	{
				return false;
			} else {
				return (elements.get("LOGIN_ID") !=null);
			}
		} else {
			return (elements.get("LOGIN_ID") !=null);
		}
	}
	
	public boolean isAuthor() {
		return ("AUTHOR".equals(elements.get("USER_TYPE")) || "SUPER_AUTHOR".equals(elements.get("USER_TYPE")));
	}
	
	public boolean isAdmin() {
		return ("ADMIN".equals(elements.get("USER_TYPE")) || "SUPER_ADMIN".equals(elements.get("USER_TYPE")));
	}
}

/*
 * Declares a string key-value store with defaulted lookup, removal, clearing and access to the
 * whole set as Properties.
 */
package hana.web.context;

import java.util.Properties;

public interface Property {
	
	public void setProperty(String key, String value);
	
	public String getProperty(String key);
	
	public String getProperty(String key, String defaultValue);
	
	public String removeProperty(String key);
	
	public Properties getProperties();
	
	public void clearProperties();
}

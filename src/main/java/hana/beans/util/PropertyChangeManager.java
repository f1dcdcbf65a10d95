package hana.beans.util;

import hana.fw.logger.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This is the entity class of <code>FileChangeManager</code> for properties.
 *
 */
public class PropertyChangeManager extends FileChangeManager {
    /**
     * the properties object.
     */
    private Properties props;

    /**
     * Constructs a <code>PropertyChangeManager</code> object.
     *
     * @param fileName the properties file name.
     */
    public PropertyChangeManager(String fileName) {
        super(fileName);
        props = new Properties();

        // Loaded once here, and again on every fileChanged call.
        loadProperties();
    }

    /**
     * Returns properties.
     *
     * @return  the properties.
     */
    public Properties getProperties() {
        return props;
    }

    /**
     * Loads properties from the given file.
     */
    private void loadProperties() {
        try {
            InputStream is = FileUtil.getInputStreamOfConfFile(fileName);
            // Loading into the same Properties merges keys. Keys removed from the file stay. After a
            // failed load the next one starts afresh.
            if (props == null) props = new Properties();
            props.load(is);
            is.close();
        }
        catch (FileNotFoundException fne) {
            System.err.println("Usage: PropertyChangeManager.java Constructor FileNotFoundException - " + fileName);
            // After a failed load, getProperties returns null.
            props = null;
        }
        catch (IOException ie) {
            System.err.println("Usage: PropertyChangeManager.java Constructor IOException");
            props = null;
        }
		catch (Exception e) {
			Log.error(e.getMessage());
			props = null;
		}
    }

    /**
     * Invoked when properties are changed. Reloads them.
     */
    public void fileChanged() {
        loadProperties();
    }
}

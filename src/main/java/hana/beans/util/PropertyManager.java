package hana.beans.util;

import hana.fw.logger.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Use the {@link PropertyMonitor} for automatically loading and synchronizing property files
 *
 */
public class PropertyManager implements PropertyFileListener {

    /** the period of each task */
    private long checkPeriod = 300;

    /** The hashtable */
    private Hashtable fileEntries;

    /**
     * Constructs <code>PropertyManager</code>.
     *
     * @param entries  properties
     */
    public PropertyManager(Hashtable entries) {
        // Keys are file names. The values are replaced by freshly loaded Properties.
        fileEntries = (entries == null) ? new Hashtable() : entries;

        // Monitoring is registered before the first load. PropertyMonitor keeps only the first
        // listener per file name, so a second manager for the same file gets no events.
        createPropertyMonitor();
        loadProperties();
    }

    /**
     * Returns the period of each task.
     *
     * @return the period time.
     */
    public long getCheckPeriod() {
        return checkPeriod;
    }

    /**
     * Set the period of each task.
     *
     * @param period  the period time.
     */
    public synchronized void setCheckPeriod(long period) {
        checkPeriod = period;
    }

    /**
     * Creates monitor property file.
     *
     */
    private void createPropertyMonitor() {
        Enumeration e = fileEntries.keys();

        while (e.hasMoreElements()) {
            String fileName = (String) e.nextElement();

            try {
                // The file must exist on disk or as a classpath resource. Otherwise it is logged
                // and never monitored.
                PropertyMonitor.getInstance().addPropertyFileListener(this, fileName, checkPeriod);
            }
            catch (FileNotFoundException fne) {
				Log.error(fne.getMessage());
            }
        }
    }

    /**
     * Returns properties.
     *
     * @param fileName  the properties file name.
     * @return  the properties.
     */
    public Properties getProperties(String fileName) {
        return (Properties) fileEntries.get(fileName);
    }

    /**
     * Loads properties file.
     *
     */
    private void loadProperties() {
        Enumeration e = fileEntries.keys();

        while (e.hasMoreElements()) {
            String fileName = (String) e.nextElement();
            Properties props = new Properties();

            try {
                InputStream in = new FileInputStream(fileName);
                props.load(in);
                // The entry is replaced only on success. On failure the previous value stays.
                fileEntries.put(fileName, props);
                in.close();
            }
            catch (IOException ie) {
				Log.error(ie.getMessage());
            }
        }
    }

    /**
     * Reloads properties file.
     *
     * @param fileName  the properties file name.
     */
    private void reloadProperties(String fileName) {
        // Reloads into the existing object, so holders of it see new values, and removed keys
        // persist.
        Properties props = (Properties) fileEntries.get(fileName);

        if (props == null) {
            props = new Properties();
        }

        try {
            InputStream in = new FileInputStream(fileName);
            props.load(in);
            fileEntries.put(fileName, props);
            in.close();
        }
        catch (IOException e) {
			Log.error(e.getMessage());
        }
    }

    /**
     * Reloads properties file.
     *
     * @param fileName  the properties file name.
     */
    public void fileChanged(String fileName) {
        reloadProperties(fileName);
    }

    public static void main(String[] args) throws Exception {
        Hashtable entries = new Hashtable();
        entries.put("example.properties", new Properties());
        new PropertyManager(entries);
        // The timer is a daemon, so main sleeps to let the monitor run for 60 s.
        Thread.sleep(60000);
    }
}

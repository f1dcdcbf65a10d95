package hana.beans.util;

import java.io.File;

/**
 * A utility class for monitoring file changes.
 *
 */
public abstract class FileChangeManager implements FileChangeListener {
    /**
     * the file name.
     */
    public String fileName;

    /**
     * the last modified date.
     */
    public long lastModified;

    /**
     * Constructs a <code>FileChangeManager</code> object.
     *
     * @param fileName  the file name.
     */
    public FileChangeManager(String fileName) {
        this.fileName = fileName;
        lastModified = 0;

        try {
            File file = new File(fileName);
            // lastModified is 0 for a missing file. A file that appears later therefore counts as
            // a change.
            lastModified = file.lastModified();
        }
        catch (NullPointerException npe) {
            System.err.println("Usage: FileChangeMonitor.java FileChangeMonitorTask run() NullPointerException - fileName");
        }
    }

    /**
     * Invoked when file changes are investigated.
     */
    abstract public void fileChanged();
}

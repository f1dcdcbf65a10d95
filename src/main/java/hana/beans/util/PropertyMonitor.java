package hana.beans.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Use the PropertyMonitor for automatically monitoring changes in property files, so file
 * owners dont need to add code for synchronizing properties.
 * 
 */
public class PropertyMonitor {
	private static PropertyMonitor instance = null;
	private Timer timer;
	private Hashtable timerEntries;

	/**
	 * Lazily created. synchronized ensures only one instance is built.
	 */
	public final static synchronized PropertyMonitor getInstance() {
		if (instance == null) {
			instance = new PropertyMonitor();

			return instance;
		}
		else {
			return instance;
		}
	}

	private PropertyMonitor() {
		// Daemon timer, so monitoring does not keep the JVM alive.
		timer = new Timer(true);
		timerEntries = new Hashtable();
	}

	/**
	 * Use this method to register a class implementing the PropertyFileListener
	 * interface into the PropertyMonitor For being informed when a change in
	 * the property file Is detected.
	 * 
	 * @param listener
	 *            PropertyFileListener
	 * @param fileName
	 *            String
	 * @param period
	 *            long
	 */
	public void addPropertyFileListener(PropertyFileListener listener,
			String fileName, long period) throws FileNotFoundException {
		// Only the first registration per file name counts. Later calls with another listener or
		// period are ignored.
		if (!timerEntries.containsKey(fileName)) {
			// Can throw FileNotFoundException before anything is stored or scheduled.
			PropertyMonitorTask task = new PropertyMonitorTask(listener,
					fileName);
			timerEntries.put(fileName, task);
			timer.schedule(task, period, period);
		}
	}

	/**
	 * Remove the FileListener from the PropertyMonitor for the passed in file
	 * name.
	 * 
	 * @param listener
	 *            PropertyFileListener
	 * @param fileName
	 *            String
	 */
	public void removePropertyFileListener(PropertyFileListener listener,
			String fileName) {
		// Removal is by file name alone. cancel stops future runs of the task.
		PropertyMonitorTask task = (PropertyMonitorTask) timerEntries
				.remove(fileName);

		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Inform the Listeners in the change.
	 * 
	 * @param listener
	 *            PropertyFileListener
	 * @param fileName
	 *            String
	 */
	protected void fireFileChangeEvent(PropertyFileListener listener,
			String fileName) {
		listener.fileChanged(fileName);
	}

	/**
	 * This class represents a single property file that is being monitored for changes
	 *
	 */
	class PropertyMonitorTask extends TimerTask {
		PropertyFileListener listener;
		String fileName;
		File monitoredFile;
		long lastModified;

		/**
		 * Constructor
		 * @param listener PropertyFileListener
		 * @param fileName String
		 */
		public PropertyMonitorTask(PropertyFileListener listener,
				String fileName) throws FileNotFoundException {
			this.listener = listener;
			this.fileName = fileName;
			lastModified = 0;
			monitoredFile = new File(fileName);

			// Falls back to a resource from the listener's class loader. URL.getFile yields a
			// usable file path only for file: URLs.
			if (!monitoredFile.exists()) {
				URL fileURL = listener.getClass().getClassLoader().getResource(
						fileName);

				if (fileURL == null) {
					throw new FileNotFoundException(
							"Usage: java FileMonitor File Not Found - "
									+ fileName);
				}

				monitoredFile = new File(fileURL.getFile());
			}
			// The starting timestamp is recorded so the first run fires only on a real change.
			lastModified = monitoredFile.lastModified();
		}

		/**
		 * If the file has been modified inform the listener
		 */
		public void run() {
			// This local shadows the field. The comparison is against the stored field value.
			long lastModified = monitoredFile.lastModified();

			if (lastModified != this.lastModified) {
				this.lastModified = lastModified;
				fireFileChangeEvent(listener, fileName);
			}
		}
	}
}

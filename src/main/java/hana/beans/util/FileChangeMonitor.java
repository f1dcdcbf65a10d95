package hana.beans.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is for TimerTask to investigate modification history of a file.
 * Whenever the file is modified, notify all of the registered <code>FileChangeListener</code>.
 *
 */
public class FileChangeMonitor {

    /**
     * The file monitor variable.
     */
    private static FileChangeMonitor monitor = null;

    /**
     * The timer variable.
     */
    private Timer timer;

    /**
     * the period of TimerTask.
     */
    private int period;

    /**
     * A list of {@link FileChangeListener}.
     */
    private ArrayList listenerList;

    /**
     * Returns the file change monitor.
     *
     * @return  the file change monitor.
     */
    public final static synchronized FileChangeMonitor getInstance() {

        if (monitor == null) {
            monitor = new FileChangeMonitor();
        }

        return monitor;
    }

    /**
     * Constructs the file change monitor.
     */
    private FileChangeMonitor() {
        // Daemon timer, so polling does not keep the JVM alive.
        timer = new Timer(true);
        // Poll every 5000 ms. The first check runs 5 s after startTimer.
        period = 5000;
        listenerList = new ArrayList();
    }

    /**
     * Starts TimerTask.
     */
    public void startTimer() {
        // Each call schedules another task, so calling twice polls twice per period.
        FileChangeMonitorTask task = new FileChangeMonitorTask();
        timer.schedule(task, period, period);
    }

    /**
     * Adds a <code>FileChangeListener</code>.
     *
     * @param listener the listener is added to listenerList
     */
    public void addFileChangeListener(FileChangeListener listener) {
        listenerList.add(listener);
    }

    /**
     * <code>FileChangeMonitorTask</code> extends <code>TimerTask</code> to
     * investigate modification history of a file.
     * Whenever the file is modified, notify all of the
     * <code>FileChangeListener</code> registered.
     *
     */
    class FileChangeMonitorTask extends TimerTask {

        /**
         * Constructs <code>FileChangeMonitorTask</code>.
         */
        public FileChangeMonitorTask() {
        }

        /**
         * The action to be performed by this timer task.
         */
        public void run() {

            for (int i = 0; i < listenerList.size(); i++) {
                long current = 0;
                // Only a FileChangeManager names a file to watch; other listeners are passed over.
                if (!(listenerList.get(i) instanceof FileChangeManager)) continue;
                FileChangeManager manager = (FileChangeManager) listenerList.get(i);

                try {
                    File file = new File(manager.fileName);
                    current = file.lastModified();
                }
                catch (NullPointerException fne) {
                    System.err.println("Usage: FileChangeMonitor.java FileChangeMonitorTask run() NullPointerException - fileName");
                }

                // Any difference fires, including deletion, which reads as 0. The stored time is
                // updated before the callback.
                if (manager.lastModified != current) {
                    manager.lastModified = current;
                    manager.fileChanged();
                }
            }
        }
    }
}

package hana.fw.loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <code>FileMonitor</code>\uc740 등록된 File 의 변경을 주기적으로 확인하고
 * 변경된 경우 <code>FileChangeListener</code> 에 알려준다.
 */

public class FileMonitor {
	/**
	 * java.util.Timer의 Instance
	 */
	private Timer m_timer = new Timer(true);
	/**
	 * <code>Timer</code>에 등록된 <code>TimerTask</code>의 집합 -- Key = fileName + listener hashCode, Value = TimerTask Instance
	 */
	private Hashtable m_timerEntries = new Hashtable();

	/**
	 * The single instance data member
	 */
	private static FileMonitor m_instance;
	/**
	 * Zero-length array used only as the monitor for creating the single instance.
	 */
	private static byte[] m_lock = new byte[0];

	/**
	 * <code>FileMonitor</code>의 Instance를 구한다.
	 * @return FileMonitor
	 */
	public static FileMonitor getInstance() {
		// The outer test skips locking once the instance exists; the inner test stops two threads
		// that both saw null from each creating one.
		if (m_instance == null) {
			synchronized (m_lock) {
				if (m_instance == null)
					m_instance = new FileMonitor();
			}
		}
		return m_instance;
	}

	/**
	 * <code>FileMonitor</code>\uc758 외부 생성을 막기 위함.
	 */
	private FileMonitor() {
	}

	/**
	 * <code>FileMonitor</code>\uc5d0 FileEvent Listener를 추가 시킨다.
	 * @param listener - <code>FileChangeListener</code>
	 * @param fileName - File 이름
	 * @param period - Event Check Period
	 */
	public void addFileChangeListener(FileChangeListener listener, String fileName, long period) throws FileNotFoundException {
		// Cancels any task already registered for this file and listener, so adding again replaces
		// the polling instead of running it twice.
		removeFileChangeListener(listener, fileName);
		FileMonitorTask task = new FileMonitorTask(listener, fileName);
		// Key is the file name followed by the listener hash code, e.g. "a.xml" and 123 give
		// "a.xml123".
		m_timerEntries.put(fileName + listener.hashCode(), task);
		// The first check runs one period after registration, then every period milliseconds, on
		// the daemon timer thread. The period must be positive or Timer rejects it.
		m_timer.schedule(task, period, period);
	}

	/**
	 * <code>FileMonitor</code>에 등록된 FileEvent Listener를 삭제 시킨다.
	 * @param listener - <code>FileChangeListener</code>
	 * @param fileName - File 이름
	 */
	public void removeFileChangeListener(FileChangeListener listener, String fileName) {
		FileMonitorTask task = (FileMonitorTask) m_timerEntries.remove(fileName + listener.hashCode());
		if (task != null)
			task.cancel();
	}

	/**
	 * <code>File</code> 의 Event 가 발생한 경우 listener 를 call 하기 위함.
	 * @param listener - <code>FileChangeListener</code>
	 * @param fileName - File 이름
	 */
	protected void fireFileChangeEvent(FileChangeListener listener, String fileName) {
		listener.fileChanged(fileName);
	}

	/**
	 * File Event Check를 수행하기 위해 등록되고 수행하는 Class
	 * java.util.TimerTask를 상속 받고 java.util.TimerTask의 run을 Override를 한다.
	 */
	class FileMonitorTask extends TimerTask {
		FileChangeListener m_listener;
		String m_fileName;
		File m_file;
		long m_lastModified;

		/**
		 * Throws before the task is stored or scheduled when neither the path nor a class loader
		 * resource exists.
		 */
		public FileMonitorTask(FileChangeListener listener, String fileName) throws FileNotFoundException {
			m_listener = listener;
			m_fileName = fileName;
			m_lastModified = 0;
			m_file = new File(fileName);
			if (!m_file.exists()) {
				// try classloader
				URL fileURL = listener.getClass().getClassLoader().getResource(fileName.startsWith("/") ? fileName.substring(1) : fileName);
				if (fileURL == null)
					throw new FileNotFoundException("File Not Found: " + fileName);

				// Use URL to build a file
				m_file = new File(fileURL.getFile());
			}
			// 최초 File에 대한 Time Stamp를 받아 둠.
			m_lastModified = m_file.lastModified();
		}

		/**
		 * java.util.TimerTask의 run method override
		 *
		 * <p>File의 Time Stamp 와 현재 File의 Time Stamp를 비교한다.
		 * 다를 경우 <code>FileMonitor.fireFileChangeEvent</code> user class call
		 */
		public void run() {
			// File.lastModified returns 0 for a missing file, so deleting the file also counts as
			// a change.
			long lastModified = m_file.lastModified();
			// Any different stamp fires, including an older one.
			if (lastModified != m_lastModified) {
				// Fire a Change, new stamp found.
				m_lastModified = lastModified;
				// Call File Change
				fireFileChangeEvent(m_listener, m_fileName);
			}
		}

	} // File Monitor Task

} // Class FileMonitor

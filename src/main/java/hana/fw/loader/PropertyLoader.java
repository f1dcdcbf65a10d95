/*
 * Loads Java properties files into a cache keyed by the name given, and registers each loaded name
 * with the shared FileMonitor, whose timestamp poll calls fileChanged and forces a reload that
 * replaces the cached entry. getProperties serves cached entries and loads on a miss, using
 * "/server.properties" when the name is null. A name is first opened as a filesystem path and, if
 * that fails, as a classpath resource relative to this class.
 */
package hana.fw.loader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class PropertyLoader implements Loader, FileChangeListener {
  private Map m_caches;
  private FileMonitor m_monitor;
  /**
   * Polling period in milliseconds, handed to FileMonitor as both the first delay and the repeat
   * interval.
   */
  private long m_interval = 2000;
  private String m_resource = "/server.properties";

  private static byte[] m_lock = new byte[0];
  private static PropertyLoader m_reader;
  private boolean isDebug = false;

  public static PropertyLoader getInstance() {
    if (m_reader == null) {
      synchronized (m_lock) {
        if (m_reader == null)
          m_reader = new PropertyLoader();
      }
    }

    return m_reader;
  }

  private PropertyLoader() {
    m_caches = new Hashtable();
    m_monitor = FileMonitor.getInstance();
  }

  public void fileChanged(String fileName) {
    log("File Changed -> " + fileName);
    load(fileName, true);
  }

  public void load(String fileName) {
    load(fileName, false);
  }

  public void load(String fileName, boolean isReload) {
    log("####### 1-> " + fileName + " @ " + isReload);

    InputStream inputstream = null;
    if (m_caches == null) {
      System.out.println("^^");
    }
    Properties properties = (Properties) m_caches.get(fileName);
    if (isReload || properties == null) {
      synchronized (m_lock) {
        if (isReload || properties == null) {
          log("####### 2-> " + fileName + " @ " + isReload);
          try {
            try {
              inputstream = new FileInputStream(fileName);
            }
            catch (FileNotFoundException fnfe) {
              log("####### 3-> " + fnfe);
              // If getResourceAsStream also finds nothing, Properties.load fails, the exception is
              // printed by the catch below and nothing is cached.
              inputstream = PropertyLoader.class.getResourceAsStream(fileName);
            }

            properties = new Properties();
            properties.load(inputstream);
            m_caches.put(fileName, properties);
            // Registering again on each reload replaces the earlier timer task, because
            // addFileChangeListener first removes the entry keyed by the name plus this object's
            // hash code.
            m_monitor.addFileChangeListener(this, fileName, m_interval);
            inputstream.close();
          }
          catch (Exception e) {
            System.out.println(e);
          }
        }
      }
    }
    log(properties);
  }

  /**
   * 기본 resource 의 <code>Properties</code> 를 반환하는 Method
   */
  public Properties getProperties() {
    return getProperties(m_resource);
  }

  public Properties getProperties(String fileName) {
    if (fileName == null)
      fileName = m_resource;
    Properties properties = (Properties) m_caches.get(fileName);
    if (properties == null) {
      // 해당 Properties File Loading
      load(fileName);
      // The cache is read again after load and stays null when loading failed.
      properties = (Properties) m_caches.get(fileName);
    }
    return properties;
  }

  protected void log(Object obj) {
    // log에 남길 것인지 말것인지에 대한 처리
    if (isDebug) {
      System.out.println(obj.toString());
    }
  }

  protected void finalize() throws java.lang.Throwable {
    m_caches.clear();
    m_caches = null;
  }
}

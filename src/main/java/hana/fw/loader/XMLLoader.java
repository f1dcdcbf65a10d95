package hana.fw.loader;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <code>XMLLoader</code> -- XML을 Loading할 수 있도록 지원하는 Class.
 * <p><ul><li><code>File</code>에 대한 Event Monitoring 기능 제공.</li></ul>
 * @see hana.fw.loader.FileMonitor
 */
public class XMLLoader implements Loader, FileChangeListener {
// variables
  /**
   * File Cache를 위한 member variable
   */
  private Map m_caches;
  /**
   * File Monitoring Interval : default -- 2000
   */
  private long m_interval = 2000;
  /**
   * File Event Monitor 사용을 위한 member variable
   */
  private FileMonitor m_monitor;

  /**
   * Thread Synchronization을 위한 member variable
   */
  private static byte[] m_lock = new byte[0];

  /**
   * 단 하나만 생성되는 것을 보장하기 위한 member variable
   */
  private static XMLLoader m_loader;

  /**
   * <code>XMLLoader</code> default <code>resource</code>
   */
  private String m_resource = "/framework.xml";

  /**
   * Debug Message 를 Console 에 Print 하기 위한 Flag.
   */
  private boolean isDebug = true;

// methods
  /**
   * Constructor - <ul>
   *               <li>File Cache의 생성</li>
   *               <li>File Monitor 의 Instance 생성</li>
   *               <li>oc4j.home의 경로를 Loading 해야 하는 file path 에 붙여줌.</li>
   *               </ul>
   */
  private XMLLoader() {
    // The cache and the monitor must exist before the load call below uses them.
    m_caches = new Hashtable();
    m_monitor = FileMonitor.getInstance();

    // oc4j.home 의 경로를 Loading 해야 하는 file path 에 붙여줌.
    Properties props = System.getProperties();
    // Only when the oc4j.home system property is set does the default become
    // <oc4j.home>/config/framework.xml, loaded right away. Otherwise "/framework.xml" is loaded on
    // first getDocument.
    if (props.containsKey("oc4j.home")) {
      m_resource = props.getProperty("oc4j.home") + "/config/framework.xml";
      // getInstance holds m_lock while this runs, and load locks the same object again. Java
      // monitors are reentrant, so this does not block.
      load(m_resource);
    }
  }

  /**
   * <code>XMLLoader</code>의 Instance 를 얻음.
   * @return XMLLoader
   */
  public static XMLLoader getInstance() {
    if (m_loader == null) {
      synchronized (m_lock) {
        if (m_loader == null)
          m_loader = new XMLLoader();
      }
    }

    return m_loader;
  }

  /**
   * File 의 Event 가 발생한 경우 Call 되는 Method
   * @param fileName - File 의 이름
   */
  public void fileChanged(String fileName) {
    log("File Changed -> " + fileName);
    load(fileName, true);
  }

  /**
   * Guide Line 을 위한 method
   * @param fileName - File 의 이름
   */
  public void load(String fileName) {
    load(fileName, false);
  }

  /**
   * <code>XMLLoader</code>에 XML 파일을 Loading 시키기 위함.
   * @param fileName - File 의 이름
   * @param isReload - Cache 에 있더라도 다시 Loading 할지 여부.
   * @return Document
   */
  public Document load(String fileName, boolean isReload) {
    // Returns the cached document unless isReload is set.
    Document document = (Document) m_caches.get(fileName);
    if (isReload || document == null) {
      synchronized (m_lock) {
        if (isReload || document == null) {
          try {
            // Non-validating parse.
            SAXBuilder builder = new SAXBuilder(false);
            log("************* XMLLoader.load() 1->" + fileName);
            // Reads only a file path. Unlike PropertyLoader there is no classpath fallback.
            document = builder.build(new File(fileName));
            log("************* XMLLoader.load() 2->" + document);
            m_caches.put(fileName, document);
            // Registered only after a successful parse, so the monitor always finds the file on
            // disk.
            m_monitor.addFileChangeListener(this, fileName, m_interval);
          }
          catch (JDOMException je) {
            // On failure the cache is unchanged and the method returns the earlier document: null
            // on a first load, the previous version on a reload.
            log("[JDOMException]" + "XMLLoader.load(String fileName)" + je.getMessage());
          }
          catch (Exception e) {
            log("[Exception]" + "XMLLoader.load(String fileName)" + e.getMessage());
          }
        }
      }
    }
    return document;
  }

  /**
   * <code>XMLLoader</code> getDocument() 실행 Method
   */
  public Document getDocument() {
    return getDocument(m_resource);
  }

  /**
   * <ol>
   * <li>파라미터가 들어온 파일명이 m_caches 에 있는 경우 그 파일에 대한 Document 객체를 반환.</li>
   * <li>파라미터가 들어온 파일명이 m_caches 에 없는 경우 파일을 로딩하고 그 파일에 대한 Document 객체를 반환.</li>
   * </ol>
   * @param fileName - 문서 객체를 가져오고자 하는 파일의 파일명.
   */
  public Document getDocument(String fileName) {
    if (fileName == null)
      fileName = m_resource;
    Document document = (Document) m_caches.get(fileName);
    if (document == null) {
      // 해당 XML File Loading
      load(fileName);
      // Still null if the load failed.
      document = (Document) m_caches.get(fileName);
    }
    return document;
  }

  /**
   * 로그출력 method
   * @param obj - 출력 인자, Object type.
   */
  protected void log(Object obj) {
    // isDebug is true here, so every load and change is printed to the console.
    if (isDebug) {
      System.out.println(obj.toString());
    }
  }

  /**
   * Destructor and memory cleanup
   */
  protected void finalize() throws java.lang.Throwable {
    m_caches.clear();
    m_caches = null;
    m_resource = null;
  }
}

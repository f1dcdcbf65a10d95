/*
 * Builds a pool setting from a list of JDOM elements. Each element's name and text go into a
 * Properties table, and the typed fields are then read from it by fixed keys. A field keeps its
 * previous value when its key is absent or an int won't parse. A null or text-less element counts
 * as an error: it stops loading and makes isValid false from then on. Ints that no element sets
 * stay at -1.
 */
package hana.fw.sql.dbconfig;

import hana.fw.logger.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class DBPoolConfigImpl extends DBConfigImpl implements DBPoolConfig
{
  /**
   * Element names must equal these keys exactly, since Properties lookups are case-sensitive; an
   * element named "Max" is stored but never read.
   */
  public static final String M_ALIAS                = "alias";
  public static final String M_USERNAME             = "username";
  public static final String M_PASSWORD             = "password";
  public static final String M_URL                  = "url";
  public static final String M_DRIVER               = "driver";
  public static final String M_MAX                  = "max";
  public static final String M_MIN                  = "min";
  public static final String M_INCREMENT            = "increment";
  public static final String M_QUERY_TIMEOUT        = "query_timeout";
  public static final String M_MAX_ROW              = "max_row";
  public static final String M_FETCH_SIZE           = "fetch_size";
  public static final String M_IDLE_TIMEOUT         = "idle_timeout";
  public static final String M_LOGIN_TIMEOUT        = "login_timeout";

  /**
   * These shadow DBConfigImpl's private fields of the same names. The inherited setters still
   * write the parent's copies, while the getters overridden below read these, so values given to
   * setAlias, setMax and the like don't show here.
   */
  private String        m_alias;
  private String        m_username;
  private String        m_password;
  private String        m_url;
  private String        m_driver;
  private int           m_max;
  private int           m_min;
  private int           m_increment;
  private int           m_query_timeout;
  private int           m_max_row;
  private int           m_fetch_size;
  private int           m_idle_timeout;
  private int           m_login_timeout;

  private int           m_error_count;
  private byte[]        m_byte = new byte[0];
  private Properties    m_props;

  public 	DBPoolConfigImpl()
	{
      this( null);
  }

  public 	DBPoolConfigImpl(List elementList)
	{
      m_max             = -1;
      m_min             = -1;
      m_increment       = -1;
      m_query_timeout   = -1;
      m_max_row         = -1;
      m_fetch_size      = -1;
      m_idle_timeout    = -1;
      // init reads no login_timeout key, so getLoginTimeout returns 30 for every instance.
      m_login_timeout   = 30;
      m_error_count = 0;

      // Only this path tolerates a null list; load(null) reaches list.iterator() in setProperty
      // and throws NullPointerException.
      if (elementList != null) {
        init(elementList);
      }
  }


  public void load(List elementList) {
    init(elementList);
  }

  private void init( List elementList) {
    // The table is made once and reused, so a second load merges into the first. For example, a
    // load with max=10 followed by a load without max leaves getMax at 10.
    if (m_props == null) {
      m_props = new Properties();
    }
    setProperty( elementList);

    // Each field's current value serves as its default, and the alias is stored as given, not
    // upper-cased as DBConfigImpl.setAlias does.
    m_alias           = getString (M_ALIAS, m_alias);
    m_username        = getString (M_USERNAME, m_username);
    m_password        = getString (M_PASSWORD, m_password);
    m_url             = getString (M_URL, m_url);
    m_driver          = getString (M_DRIVER, m_driver);
    m_max             = getInt    (M_MAX, m_max);
    m_min             = getInt    (M_MIN, m_min);
    m_increment       = getInt    (M_INCREMENT, m_increment);
    m_query_timeout   = getInt    (M_QUERY_TIMEOUT, m_query_timeout);
    m_max_row         = getInt    (M_MAX_ROW, m_max_row);
    m_fetch_size      = getInt    (M_FETCH_SIZE, m_fetch_size);
    m_idle_timeout    = getInt    (M_IDLE_TIMEOUT, m_idle_timeout);
  }

  public 
  void setProperty(List list) 	
  {
    Element element = null;
    // Each item is cast to Element, so any other type throws ClassCastException. The loop stops at
    // the first invalid element, and elements before it are already stored.
    for (Iterator itr = list.iterator(); itr.hasNext();) {
      element = (Element)itr.next();
      if( !isValid( element)) {
        break;
      }
      m_props.setProperty( element.getName(), element.getText());
    }
  }

  private
  String getString( String key, String defaultValue) {
    String value = m_props.getProperty( key);
    if( value == null) {
      return defaultValue;
    }
    return value;
  }

  private 
  int getInt( String key, int defaultValue) {
    // A value Integer.parseInt rejects is dropped without logging; for example, max="ten" leaves
    // max at its previous value, -1 on a fresh instance.
    String value = m_props.getProperty( key);
    int result = defaultValue;
    if( value != null) {
      try {
        result = Integer.parseInt(value);
      } 
      catch( Exception e) {
      }
    }
    return result;
  }

  private
  boolean getBoolean( String key, boolean defaultValue) {
    String value = m_props.getProperty( key);
    boolean result = defaultValue;
    if( value != null) {
      result = Boolean.valueOf(value).booleanValue();
    }
    return result;
  }

  public  
  String getAlias() 		
  {
	  return m_alias; 
  }
  
  public  
  String getUserName() 	
  {
	  return m_username; 
  }
  
  public  
  String getPassword() 	
  {
	  return m_password;
  }
  
  public  
  String getURL() 		
  {
	  return m_url; 
  }
  
  public  
  int  getMin() 		
  {
	  return m_min;
  }
  
  public  
  int  getMax() 		
  {
	  return m_max;
  }


  public
  String getDriver()
  {
	  return m_driver;
  }

  public
  String getJdbcDriver()
  {
    return getDriver();
  }
  
  public  
  int  getIdleTimeout() 	
  {
	  return m_idle_timeout;
  }

  public
  int getLoginTimeout()
  {
      return m_login_timeout;
  }

  public
  int getQueryTimeout()
  {
      return m_query_timeout;
  }

  public
  int getMaxRows()
  {
      return m_max_row;
  }

  public
  int getFetchSize()
  {
      return m_fetch_size;
  }

  public
  int getIncrement()
  {
      return m_increment;
  }

  public boolean
  isValid()
  {
    // Nothing lowers m_error_count, so after one error this stays false.
    return m_error_count <= 0;
  }

  private boolean
  isValid(Element element) {
    // Once any error is recorded, every later element, in this load or a later one, is rejected
    // without another log line.
    if( m_error_count > 0) {
      return false;
    }
    if( element == null) {
      error( "element is null");
    } else if( element.getText() == null) {
      error( element.getName() + " is null");
    }
    return m_error_count <= 0;
  }

  private void error( String msg) {
    m_error_count++;
    Log.error( "[ERROR]" +  "DBPoolConfigImpl.error(" + "String " + msg + ")");
  }
}

package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity whose attributes live in a map keyed by upper-cased names. It is loaded and saved through
 * Persistable objects built by the subclass.
 */
public abstract class AbstractPersistent
                          implements Persistent
{
  private int           m_operation;
  private int           m_loadState;
  private boolean       isModified;
  private Map           m_map;
  private PersistentHandler m_handler;

  public 
  AbstractPersistent(){
	  // The default map is synchronized. A map passed to the other constructor or to setMap is
	  // used as given.
	  m_map = Collections.synchronizedMap( new HashMap());
  }

  public
  AbstractPersistent(Map map)
  {
	  m_map = map;
  }

  /**
   * replace Attribute Map Object
   * @param map map Object
   */
  public void setMap(Map map) {
    // The current map is emptied before it is replaced, so anyone still holding it from getMap
    // sees it cleared.
    clear();
    m_map = map;
  }

  /**
   * get Attribute Map Object
   * @return Attribute Map Object
   */
  public Map  getMap() {
    return m_map;
  }

  /**
   * set Attribute 
   * @param key Attribute Name
   * @param value Attribute Value
   */
  public void set(String key, Object value) {
    if( key != null) {
      // Keys are upper-cased on write and on read, so "name" and "NAME" are one attribute. A null
      // key is ignored and does not mark the object modified.
      m_map.put(key.toUpperCase(), value);
      setModified( true);
    }
  }
  
  /**
   * get String Value
   * @param key Attribute Name
   * @return String Value
   */
  public String get(String key) {
    // The cast expects a String value; a value of another type throws ClassCastException.
    return (key != null) ? (String)m_map.get(key.toUpperCase()) : null;
  }

  /**
   * get Integer Value
   * @param key Attribute Name
   * @return Integer Value
   */
  public int getInt(String key)	{
	  // Returns Integer.MIN_VALUE for a null or missing key, a non-String value or non-numeric
	  // text. The error is printed, not thrown.
	  int i = Integer.MIN_VALUE;
	  try {
		  i = Integer.parseInt((String)m_map.get(key.toUpperCase()));
	  }catch (Exception e) {
		  System.out.println("[Exception]Content.getInt()..."+e);
	  }finally{
		  return i;
	  }
  }

  /**
   * get java.util.Date Value
   * @param key Attribute Name
   * @return java.util.Date Value
   */
  public Date getDate(String key) {
    return (key != null) ? (Date)m_map.get(key.toUpperCase()) : null;
  }

  
  /**
   * get Attribute Obeject Value
   * @param key Attribute Name
   * @return Attribute Obeject Value
   */
  public Object getObject(String key) {
    return (key != null) ? m_map.get(key.toUpperCase()) : null;
  }

  /**
   * get get Number Of Attributes
   * @return get Number Of Attributes
   */
  public int size() {
    return (m_map != null) ? m_map.size() : 0;
  }

  /**
   * clear all attributes
   */
  public void clear() {
    if( m_map != null) {
      m_map.clear();
    }
  }

  public void
  setModified( boolean isModified){
    this.isModified = isModified;
  }

  public boolean
  getModified(){
    return isModified;
  }

  /**
   * set Operation Mode 
   * @param operation Operation Mode(INSERT,UPDATE,DELETE,LOAD)
   */
  public void setOperation(int operation)  {
    m_operation = operation;
  }

  /**
   * get Operation Mode
   * @return Operation Mode
   */
  public int getOperation() {
    return m_operation;
  }

  /**
   * set State Load Value
   * @param loadState State Load Value
   */
  private void setLoadState(int loadState)  {
    m_loadState = loadState;
  }

  /**
   * get State Load Value
   * @return State Load Value
   */
  private int getLoadState() {
    return m_loadState;
  }

  public PersistentHandler getPersistentHandler() throws FWException
  {
    // Created on first call as a TrxPersistentHandlerImpl and reused afterwards.
    if ( m_handler == null)
    {
      synchronized( this)
      {
        m_handler = new TrxPersistentHandlerImpl();
      }
    }
    return m_handler;
  }

  /**
   * save Attributes Value to Database
   * @throws FWException
   */
  public void save() throws FWException
  {
    // Runs the statement for the current operation mode; an unknown mode throws FWException from
    // getPersisable.
    PersistentHandler handler = getPersistentHandler();
    handler.execute( getPersisable( getOperation()));
  }

  /**
   * load Attributes Value from Database
   * @throws FWException
   */
  public void load() throws FWException
  {
    // Runs only from NOT_LOADED, so once LOADED later calls do nothing. An empty result goes back
    // to NOT_LOADED so load can be tried again, and so does a load that throws.
    if( getLoadState() == NOT_LOADED) {
      synchronized( this) {
        setLoadState( LOADING);
        System.out.println("AbstractPersistent : 1");
        RowSet rowSet;
        try { rowSet = getPersistentHandler().execute(getPersisable(LOAD)); }
        catch (FWException | RuntimeException e) { setLoadState( NOT_LOADED); throw e; }
        System.out.println("AbstractPersistent : 2"+rowSet);
        if (rowSet.size() > 0) {
          setLoadState( LOADED);
          populate( rowSet);
        } else {
          setLoadState( NOT_LOADED);
        }
      }
    }
  }

  /**
   * load Attributes Value from Database
   * @param map search condition
   * @throws FWException
   */
  public void load(Map map) throws FWException {
    // Same state rules as load(), but the query comes from select(map).
    if (getLoadState() == NOT_LOADED) {
      synchronized( this) {
        setLoadState( LOADING);
        RowSet rowSet;
        try { rowSet = getPersistentHandler().execute( select( map)); }
        catch (FWException | RuntimeException e) { setLoadState( NOT_LOADED); throw e; }
        if (rowSet.size() > 0)  {
          setLoadState( LOADED);
          populate( rowSet);
        }else  {
          setLoadState( NOT_LOADED);
        }
      }
    }
  }

  public abstract String getPK();

  /**
   * Maps an operation constant from Persistent to the subclass method that builds its statement;
   * any other value throws FWException.
   */
  public Persistable getPersisable( int operation)
                     throws FWException
  {
    Persistable p = null;
    switch ( operation )
    {
      case LOAD:
    	p = select();
        break;
      case INSERT:
    	p = insert();
        break;
      case UPDATE:
    	p = update();
          break;
      case DELETE:
    	p = delete();
        break;
      default:
    	throw new FWException("Invaild Operation "+operation);
    }

    return p;
  }

  public abstract Persistable select() throws FWException;
  public abstract Persistable insert() throws FWException;
  public abstract Persistable update() throws FWException;
  public abstract Persistable delete() throws FWException;
  public abstract Persistable select(Map map) throws FWException;

  

  /**
   * get Map from Row information
   * @param row Row Object
   * @return Map
   */
  public Map getMap( Row row) {
    // Column names are used exactly as the Row gives them, while get() looks up upper-cased keys.
    // A null row gives a null map.
    Map map = null;
    if( row != null) {
      map = new HashMap();
      for( int i = 0; i < row.size(); i++) {
        map.put( row.getColumn(i).getName(), row.getObject(i));
      }
    }
    return map;
  }

  public void
  populate( RowSet rowSet)
  throws FWException {
    // Only the first row is used; a null or empty RowSet leaves the attributes unchanged.
    if( rowSet != null && rowSet.size() > 0) {
      populate( rowSet.getRow( 0));
    }
  }

  public void
  populate( Row row)
  throws FWException {
    // Replaces the whole attribute map, clearing the old map first.
    setMap( getMap( row));
  }
}

package hana.fw.sql.persistent;

import hana.fw.base.FWException;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Entity held as named attributes that can be loaded from the database and saved to it.
 */
public interface Persistent extends Serializable {

  /**
   * Operation modes passed to setOperation; save uses the mode to pick which statement to run.
   */
  static final int LOAD   = 0;
  static final int INSERT = 1;
  static final int UPDATE = 2;
  static final int DELETE = 3;

  /**
   * Load states; AbstractPersistent uses only NOT_LOADED, LOADING and LOADED.
   */
  static final int NOT_LOADED       = 0;
  static final int LOADING          = 1;
  static final int LOADED           = 2;
  static final int DELETED          = 3;
  static final int PARTIALLY_LOADED = 4;

  /**
   * set Operation Mode 
   * @param operation Operation Mode(INSERT,UPDATE,DELETE,LOAD)
   */
  public void   setOperation( int operation);
  public int    getOperation();

  public void   setModified( boolean isModified);
  public boolean getModified();

  /**
   * save Attributes Value to Database
   * @throws FWException
   */
  public void   save() throws FWException;
  /**
   * load Attributes Value from Database
   * @throws FWException
   */
  public void   load() throws FWException;

  /**
   * load Attributes Value from Database
   * @param map search condition
   * @throws FWException
   */
  public void   load(Map map) throws FWException;

  /**
   * getPK Attribute Name   
   * @return Primary Key Attribute Name
   */
  public String getPK();

  /**
   * replace Attribute Map Object
   * @param map map Object
   */
  public void   setMap(Map map);

  /**
   * get Attribute Map Object
   * @return Attribute Map Object
   */
  public Map    getMap();

  /**
   * set Attribute 
   * @param key Attribute Name
   * @param value Attribute Value
   */
  public void   set(String key, Object value);

  /**
   * AbstractPersistent returns Integer.MIN_VALUE when the value is missing or not numeric.
   */
  public int    getInt(String key);

  /**
   * get String Value
   * @param key Attribute Name
   * @return String Value
   */
  public String get(String key);

  /**
   * get java.util.Date Value
   * @param key Attribute Name
   * @return java.util.Date Value
   */
  public Date   getDate(String key);

  /**
   * get Attribute Obeject Value
   * @param key Attribute Name
   * @return Attribute Obeject Value
   */
  public Object getObject(String key);

  /**
   * get get Number Of Attributes
   * @return get Number Of Attributes
   */
  public int    size();

  /**
   * clear all attributes
   */
  public void   clear();
}

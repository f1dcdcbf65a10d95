/*
 * Describes a statement for PersistentHandler.execute: its SQL text, input and output parameters,
 * an operation code, and result limits.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;

import java.util.List;

public interface Persistable {
  /**
   * Codes returned by getOperation. Each shown subclass passes one to its constructor;
   * PersistableDML, for example, uses PERSISTABLE_DML.
   */
  public static final int PERSISTABLE_QUERY           = 0;
  public static final int PERSISTABLE_DML             = 1;
  public static final int PERSISTABLE_CALL            = 2;
  public static final int PERSISTABLE_DDL             = 3;
  public static final int PERSISTABLE_BATCH_DML       = 4;

  public String
  getStatement();

  public void
  setStatement( String stmt);

  public List
  getParameters();

  public void
  addParameter( int value) throws FWException;

  public void
  addParameter( Object value) throws FWException;

  public List
  getOutParameters();

  public void
  addOutParameter( Object value) throws FWException;

  public void
  setOperation( int operation);

  public int
  getOperation(); 

  public void
  setFetchSize( int size) throws FWException;

  public int
  getFetchSize() throws FWException;

  public void
  setMaxRows( int n);

  public int
  getMaxRows();

  public void
  setQueryTimeout( int timeout);

  public int
  getQueryTimeout();


  /**
   * In AbstractPersistable this clears the SQL and drops both parameter lists.
   */
  public void
  clear();
}

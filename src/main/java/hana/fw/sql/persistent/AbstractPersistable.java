/*
 * Holds what a statement needs before it runs: SQL text, input and output parameter lists, an
 * operation type code, and per-statement fetch size, max rows and query timeout. Subclasses choose
 * the type in their constructor and override the methods they refuse.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.util.NullObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPersistable
                          implements Persistable
{
  private String        m_sql;
  private List          m_inParams;
  private List          m_outParams;
  private int           m_type;
  private int           m_fetchSize;
  private int           m_maxRow;
  private int           m_queryTimeout;

  public
  AbstractPersistable( int type)
  {
    m_type		= type;
    m_fetchSize		= 100;
    m_maxRow		= 500;
    m_queryTimeout	= 300;
  }

  public void
  setStatement( String stmt)
  {
    m_sql = stmt;
  }

  public String
  getStatement()
  {
    return m_sql;
  }

  public void
  addParameter( int value) throws FWException
  {
    // Boxes the int and goes through addParameter(Object), so a subclass override of that method
    // also handles ints.
    addParameter( new Integer( value));
  }

  public void
  addParameter( Object value) throws FWException
  {
    // The list is created on first add, so getParameters returns null until then and again after
    // clear.
    if( m_inParams == null) {
      m_inParams = new ArrayList( 5);
    }
    // Null is stored as a NullObject so the slot keeps its position; adding "a", null and 7 gives
    // three entries.
    if( value == null) {
      m_inParams.add( new NullObject());
    } else {
      m_inParams.add( value);
    }
  }

  public List
  getParameters()
  {
    return m_inParams;
  }

  public void
  addOutParameter( Object value) throws FWException {
    if( m_outParams == null) {
      m_outParams = new ArrayList( 5);
    }
    // Unlike input parameters, null is stored here as given.
    m_outParams.add( value);
  }

  public List
  getOutParameters()
  {
    return m_outParams;
  }

  public int
  getOperation() {
    return m_type;
  }

  public void
  setOperation( int operation)
  {
    m_type = operation;
  }

  public void
  setFetchSize( int size) throws FWException
  {
    m_fetchSize = size;
  }

  public int
  getFetchSize() throws FWException
  {
    return m_fetchSize;
  }

  public int
  getQueryTimeout()
  {
    return m_queryTimeout;
  }

  public void
  setQueryTimeout( int timeout)
  {
    m_queryTimeout = timeout;
  }

  public void
  setMaxRows( int n)
  {
    m_maxRow = n;
  }

  public int
  getMaxRows()
  {
    return m_maxRow;
  }

  /**
   * Unlike recycle, this drops the lists, so getParameters and getOutParameters then return null
   * rather than empty lists.
   */
  public void clear() {
    recycle();
    m_inParams = null;
    m_outParams = null;
  }

  /**
   * Clears the SQL and both parameter lists but keeps the operation type, fetch size, max rows and
   * query timeout.
   */
  public void recycle() {
    m_sql = null;
    if( m_inParams != null) {
      m_inParams.clear();
    }
    if( m_outParams != null) {
      m_outParams.clear();
    }
  }
}

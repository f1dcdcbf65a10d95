/*
 * Batch DML whose input parameters are grouped into numbered sets, one list per set. The inherited
 * single-list calls go to set 0, including addParameter(int) through the overridden
 * addParameter(Object). Output parameters and fetch size are refused with FWException.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.util.NullObject;

import java.util.ArrayList;
import java.util.List;

public class PersistableBatchDML extends AbstractPersistable
{
  /**
   * Index i holds the parameter list of set i; clear and recycle from the base class leave it
   * untouched.
   */
  List  m_list;
  /**
   * Starts at 1 and is only stored and returned here.
   */
  int   m_batchSize;

  public
  PersistableBatchDML()
  {
    super( PERSISTABLE_BATCH_DML);
    setBatchSize( 1);
    m_list = new ArrayList( 1);
  }

  public void
  setBatchSize( int n)
  {
    m_batchSize = n;
  }

  public int
  getBatchSize()
  {
    return m_batchSize;
  }

  public void
  addOutParameter( Object value) throws FWException
  {
    throw new FWException( "FW-1002",
                           "PersistableBatchDML:you should not set Output Paramter");
  }

  /**
   * This takes an argument, so it doesn't replace the inherited no-argument getOutParameters,
   * which returns null here because addOutParameter always throws.
   */
  public List
  getOutParameters( Object value) throws FWException
  {
    throw new FWException( "FW-1003",
                           "PersistableBatchDML:you should not get Output Paramter");
  }

  public void
  setFetchSize( int size) throws FWException
  {
    throw new FWException( "FW-1012",
                           "PersistableBatchDML:you should not set fetch Size");
  }

  public int
  getFetchSize() throws FWException
  {
    throw new FWException( "FW-1013",
                           "PersistableBatchDML:you should not get fetch Size");
  }

  public List
  getParameterList()
  {
    return m_list;
  }

  public void
  addParameter( Object value) throws FWException
  {
    addParameter( 0, value);
  }

  public List
  getParameters()
  {
    return getParameters( 0);
  }

  public void
  addParameter( int set, Object value)
  throws FWException
  {
    List list = null;
    // Sets must be created in order, because add(set, list) needs set <= size. For example, on an
    // empty batch addParameter(2, x) throws IndexOutOfBoundsException, while adding to set 0 then
    // set 1 works.
    if( m_list.size() > set) {
      list = (List)m_list.get( set);
    }
    if( list == null) {
      list = new ArrayList( 5);
      m_list.add( set, list);
    }
    if( value == null) {
      list.add(new NullObject());
    } else {
      list.add(value);
    }
  }

  public List
  getParameters( int set)
  {
    List list = null;
    // Returns null for a set not yet created.
    if( m_list.size() > set) {
      list = (List)m_list.get( set);
    }
    return list;
  }
}

/*
 * A DML statement that refuses output parameters and fetch size by throwing FWException. Its
 * inputs, SQL text, max rows and timeout work as in AbstractPersistable.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;

import java.util.Vector;

public class PersistableDML
       extends AbstractPersistable
{
  public
  PersistableDML()
  {
    super( PERSISTABLE_DML);
  }

  public void
  addOutParameter( Object value)
  throws FWException
  {
    throw new FWException( "FW-1002",
                           "PersistableDML:you should not set Output Paramter");
  }

  /**
   * This overload takes an argument, so the inherited no-argument getOutParameters still runs and
   * returns null, since addOutParameter always throws.
   */
  public Vector
  getOutParameters( Object value)
  throws FWException
  {
    throw new FWException( "FW-1003",
                           "PersistableDML:you should not get Output Paramter");
  }

  public void
  setFetchSize( int size)
  throws FWException
  {
    throw new FWException( "FW-1012",
                           "PersistableDML:you should not set fetch Size");
  }

  public int
  getFetchSize()
  throws FWException
  {
    throw new FWException( "FW-1013",
                           "PersistableDML:you should not get fetch Size");
  }
}

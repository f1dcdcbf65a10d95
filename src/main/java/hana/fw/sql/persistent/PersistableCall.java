/*
 * A callable statement that adds indexed input parameters and output parameters registered by
 * index, SQL type and an optional type name.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;

public interface PersistableCall
                 extends Persistable 
{
  public void
  addOutParameter( int paramIndex, int sqlType)
  throws FWException;

  public void
  addOutParameter( int paramIndex, int sqlType, String typeName)
  throws FWException;

  public void
  addParameter( int paramIndex, Object value)
  throws FWException;
}

/*
 * Records call parameters as index-tagged holders. Inputs are wrapped in InParamType and go to the
 * inherited input list; outputs are wrapped in OutParamType and go to the output list. The
 * one-argument addParameter only forwards ready-made OutParamType holders.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;

public class PersistableCallImpl
               extends AbstractPersistable
               implements PersistableCall

{
  /**
   * typeName is null when the two-argument addOutParameter is used.
   */
  public static class OutParamType {
    public int paramIndex;
    public int sqlType;
    public String typeName;

    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    protected OutParamType(int index, int type, String name) {
      paramIndex = index;
      sqlType = type;
      typeName = name;
    }
  }

  public static class InParamType {
    public int paramIndex;
    public Object obj;

    protected InParamType(int index, Object o) {
      paramIndex = index;
      obj = o;
    }
  }

  public
  PersistableCallImpl()
  {
    super( PERSISTABLE_CALL);
  }

  public void
  addOutParameter( int paramIndex, int sqlType)
  throws FWException
  {
    addOutParameter( paramIndex, sqlType, null);
  }

  public void
  addOutParameter( int paramIndex, int sqlType, String typeName)
  throws FWException
  {
    // The holder goes to the inherited output list unchanged, so getOutParameters yields
    // OutParamType objects in call order.
    super.addOutParameter( new OutParamType( paramIndex, sqlType, typeName));
  }

  public void
  addParameter( int paramIndex, Object value)
  throws FWException
  {
    // Because the value is wrapped, the base class never sees null; a null value stays null inside
    // the holder instead of becoming a NullObject.
    super.addParameter( new InParamType( paramIndex, value));
  }

  public void
  addParameter( Object value)
  throws FWException
  {
    // Only OutParamType objects are accepted here, and they go to the out-parameter list. Any other
    // value throws FWException, including the Integer that addParameter(int) passes in.
    if( value instanceof OutParamType) {
      super.addOutParameter( value);
    } else {
      throw new FWException( "FW-xxxx",
                             "Invalid parameter type in CallableStatement");
    }
  }

  public void
  finalize() throws Throwable 
  {
	  super.finalize();
  }
}

/*
 * A statement marked PERSISTABLE_DDL, with all other behavior inherited from AbstractPersistable.
 */
package hana.fw.sql.persistent;

public class PersistableDDL extends AbstractPersistable
{
  public
  PersistableDDL()
  {
    super( PERSISTABLE_DDL);
  }
}

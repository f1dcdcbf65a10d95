/*
 * A statement marked PERSISTABLE_QUERY that prints a trace line when constructed.
 */
package hana.fw.sql.persistent;

public class PersistableQuery
       extends AbstractPersistable
{
  public
  PersistableQuery()
  {
    super( PERSISTABLE_QUERY);
    System.out.println("PersistableQuery : 0");
  }
}

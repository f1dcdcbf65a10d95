/*
 * Adds to the connection setting loading from a list of elements, a validity check, and statement
 * limits: idle, query and login timeouts, max rows and fetch size.
 */
package hana.fw.sql.dbconfig;

import java.util.List;

public interface DBPoolConfig extends DBConfig
{

  public void 		load(List elementList);
  public boolean	isValid();

  public String		getDriver();

  public int 		getIdleTimeout();
  public int 		getQueryTimeout();
  public int 		getLoginTimeout();
  public int 		getMaxRows();
  public int 		getFetchSize();
}

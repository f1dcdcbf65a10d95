/*
 * Declares the accessors for one database connection setting: an alias, user name, password, URL,
 * JDBC driver class, pool minimum and maximum, an increment and a timeout.
 */
package hana.fw.sql.dbconfig;

public interface DBConfig
{

  public void			setAlias(String alias);
  public String			getAlias();

  public void			setUserName(String username);
  public String			getUserName();

  public void			setPassword(String password);
  public String			getPassword();

  public void			setURL(String url);
  public String			getURL();

  public void			setMin(int min);
  public int			getMin();

  public void			setMax(int max);
  public int			getMax();

  public void			setJdbcDriver(String driver);
  public String			getJdbcDriver();

  public void			setTimeout(int time);
  public int			getTimeout();

  public void			setIncrement(int increment);
  public int			getIncrement();
}

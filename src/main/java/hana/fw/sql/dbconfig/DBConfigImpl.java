/*
 * Holds one connection setting in plain fields behind matching getters and setters. The alias
 * setter is the only one that checks or changes its input.
 */
package hana.fw.sql.dbconfig;

public class DBConfigImpl implements DBConfig
{
  private String	m_alias;
  private String	m_username;
  private String	m_password;
  private String	m_url;
  private int		m_min;
  private int		m_max;
  private int		m_timeout;
  private int           m_incrementNum;
  private String	m_jdbcDriver;

  /**
   * No defaults are set, so the int values start at 0 and the strings at null until a setter runs.
   */
  public	DBConfigImpl()
	{
		
  }
  
  
  public  
  void setAlias(String alias) 	
  {
	  // A null alias is ignored and the earlier value stays. Any other alias is stored
	  // upper-cased, so "main" is kept as "MAIN".
	  if(alias!=null){
		  m_alias = alias.toUpperCase();
	  }
  }
  
  public  
  String getAlias() 		
  {
	  return m_alias; 
  }
  
  public  
  void setUserName(String username)   
  {
	  m_username=username; 
  }
  
  public  
  String getUserName() 	
  {
	  return m_username; 
  }
  
  public  
  void setPassword(String password)  
  {
	  m_password = password; 
  }
  
  public  
  String getPassword() 	
  {
	  return m_password;
  }
  
  public  
  void   setURL(String url) 	
  {
	  m_url = url;
  }
  
  public  
  String getURL() 		
  {
	  return m_url; 
  }
  
  public  
  void setMin(int min)   	
  {
	  m_min = min; 
  }
  
  public  
  int  getMin() 		
  {
	  return m_min;
  }
  
  public  
  void setMax(int max) 	
  {
	  m_max = max; 
  } 
  
  public  
  int  getMax() 		
  {
	  return m_max;
  }
  
  public  
  void setJdbcDriver(String driver)   
  {
	  m_jdbcDriver = driver; 
  }
  
  public  
  String  getJdbcDriver() 
  {
	  return m_jdbcDriver;
  }
  
  public  
  void setTimeout(int time)    
  {
	  m_timeout = time;
  }
  
  public  
  int  getTimeout() 	
  {
	  return m_timeout;
  }
  
  public
  void setIncrement(int increment)
  {
	  m_incrementNum = increment;
  }
  
  public
  int getIncrement()
  {
	  return m_incrementNum;
  }

}

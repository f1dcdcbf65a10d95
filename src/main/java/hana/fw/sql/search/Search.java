package hana.fw.sql.search;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds a SQL statement, its parameters and query options.
 */
public interface Search 
	extends Serializable
{	
	
	/**
	 * Set a list of objects that contains parameters for bulk processing.
	 * @param params
	 */
	public void setBatchList(List params);
	
	
	/**
	 * Get List
	 * @return
	 */
	public List getBatchList();
	
	
	/**
	 * set SQL statement
	 * @param sql  SQL String statement
	 */
	public void setStatement(String sql);
	
	/**
	 * Get sql statement
	 * @return SQL String
	 */
	public String getStatement();
	
	/**
	 * Add SQL parameter
	 * @param value int
	 */
	public void addParameter(int value);
		
	
	/**
	 * Add SQL parameter
	 * @param param  object parameter
	 */
	public void addParameter(Object param);
	
	
	/**
	 * Get all the parameters added by addParameter method.
	 * @return  List that contains parameters.
	 * @see Search.addParameter
	 */
	public List getParameters();
	
	
	/**
	 * If you don't set pool name, FW uses default connection pool instead.
	 * Set Connection Pool Name.
	 * @param poolName
	 */
	public void setPoolName(String poolName);
	
	
	/**
	 * Get Pool Name
	 */
	public String getPoolName();
	
	/**
	 * Set fetchsize of Query
	 * @param size
	 */
	public void setFetchSize(int size);
	
	
	/**
	 * Get fetchsize of Query
	 * @return
	 */
	public int getFetchSize();
	
	/**
	 * Set max retrieve rows of Query
	 * @param size
	 */
	public void setMaxrow(int size);
	
	
	/**
	 * Get max row of Query
	 * @return
	 */
	public int getMaxrow();
	
	
	/**
	 * Set query timeout in second.  
	 * @param queryTimeout
	 */
	public void setQueryTimeout(int queryTimeout);	
	
	
	/**
	 * Returns the timeout given to setQueryTimeout, in seconds. Because the interface extends
	 * Serializable, implementations are meant to carry the statement, parameters, batch list and
	 * clob column table between tiers.
	 */
	public int getQueryTimeout();
	
	/**
	 * Set clob column list
	 * @param list
	 */
	public void setClobColumns(Hashtable list);	
	
	/**
	 * Get a list of clob column list
	 * */
	public Hashtable getClobColumns();
		
	/**
	 * Clear contents of this object including binding objects.
	 */
	public void clear();
	
	
}

package hana.fw.sql.query;

import hana.fw.base.FWException;
import hana.fw.sql.RowSet;

/**
 * This class represents SQL Query command.
 * QueryObject is neither persistant nor transportable.  
 * 
 *  
 * @see RowSet
 */	

public interface QueryObject {
	/**
	 * Represents a query that returns rowsets.
	 */
	public static int QUERY = 0;
	
	/**
	 * Represents a procedure that returns rowsets.
	 */
	public static int CALL = 1;
		
	
	/**
	 * Execute query.
	 * @return  RowSet.
	 * @see RowSet
	 */
	public RowSet execute() throws FWException;
	
	
	/**
	 * Set SQL statements
	 * @param sql SQL statement
	 */
	public void setStatement(String sql);
	
	
	/**
	 * Add SQL parameters
	 * @param obj Object
	 */
	public void addParameter(Object obj);
	
	/**
	 * Add SQL parameters
	 * @param value Object value
	 */
	public void addParameter(int value);	
	
	/**
	 * Set client fetch size of the DB.
	 * The default is 50
	 */
	public void setFetchSize(int fetchSize);
	
	
	/**
	 * Set query timeout in second. 
	 * The default is 300 
	 * @param queryTimeout
	 */
	public void setQueryTimeout(int queryTimeout);	

	/**
	 * Set maximum retrieve row. if maxRows is zero, no row limit.
	 */	
	public void setMaxRows(int maxRows);
	
	
	/**
	 * If you don't set pool name, FW uses current connection pool instead.
	 * Set Connection Pool Name.
	 * @param poolName
	 */
	public void setPoolName(String poolName);
	

	/**
	 * Clear contents of this object including binding objects.
	 */
	public void clear();
		
}

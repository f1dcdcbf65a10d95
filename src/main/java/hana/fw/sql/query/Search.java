package hana.fw.sql.query;

import java.util.List;

/**
 * Holds a statement, its parameters, a pool name and an optional search control for
 * SearchMgr.search.
 */
public interface Search {
	
	
	/**
	 * Set Connection Pool Name.
	 * If you don't set pool name, FW uses default connection pool instead.
	 * @param poolName
	 */
	public void setPoolName(String poolName);
	/**
	 * Null means no pool was set. SearchMgr then leaves the query object's pool name untouched.
	 */
	public String getPoolName();
	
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
	 * Set searching control.
	 * @param control search control
	 */
	public void setSearchControl(SearchControl control);
	
	/**
	 * Get searching control.
	 * @return Search control
	 */
	public SearchControl getSearchControl();
	
	
	/**
	 * return state of the the object is valid or not.
	 * @return boolean
	 */
	public boolean isValid();
	
	
	/**
	 * Clear contents of this object including binding objects.
	 */
	public void clear();
	
	/**
	 * Clear contents of this object except binding objects.
	 */
	public void recycle();
	
	

}

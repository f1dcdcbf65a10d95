package hana.fw.sql.search;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class implements Transferable SQL Statement Object.
 * <p>
 * 
 */
public class SearchImpl implements Search {
	private List m_params;
	private String m_sql;
	private String m_poolName;
	private Hashtable clobColumns;
	
	/**
	 * Defaults are 100 rows per fetch, a max row of 0 and a 300 second timeout.
	 */
	private int m_fetchSize = 100;
	private int m_maxRow = 0;
	private int m_queryTimeout = 300;
	private List m_batchList;
     
    /** @see Search#setBatchList*/
    public void setBatchList(List params){
    	// The list is stored as given, so later changes by the caller are seen here.
    	m_batchList = params;
    }
    
    /** @see Search#getBatchList*/
    public List getBatchList() {
    	return m_batchList;
    }
	
	
	/** Set connection Pool Name */
	public void setPoolName(String name) {
		m_poolName = name;
	}
	
	/** Get Pool Name */
	public String getPoolName() {
		return m_poolName;
	}
	
	
	/** @see Search#setStatement(String) */
	public void setStatement(String sql) {
		m_sql = sql;
	}
	
	/** @see Search#setClobColumns(Hashtable)*/
	public void setClobColumns(Hashtable columns){
		clobColumns = columns;
	}
	
	/** @see Search#getClobColumns()*/
	public Hashtable getClobColumns(){
		return clobColumns;
	}
	
	/** @see Search#getStatement() */
	public String getStatement() {
		return m_sql;
	}	
	
	/** @see Search#getParameters() */
	public List getParameters() {
		// With no parameters this returns a new empty list, so adding to it does not change this
		// object.
		if (m_params == null) return new ArrayList(0);		
		return m_params;
	}
	
	
	/** @see Search#addParameter(int) */
	public void addParameter(int value) {
		addParameter(new Integer(value));
	}
	
	/** @see Search#addParameter(Object) */
	public void addParameter(Object obj) {
		if (m_params == null) m_params = new  ArrayList();		
		// Nulls are stored as they are, with no substitution.
		m_params.add(obj);				
	}
	
	/** @see Search#clear()	*/
	public void clear() {		
		// Only the statement and parameters reset. The pool name, fetch size, max row, timeout,
		// clob columns and batch list keep their values, and the parameter list object is reused.
		m_sql =null;		
		if (m_params != null) m_params.clear();						
	}

	/** @see Search#setFetchSize(int) */
	public void setFetchSize(int fetchSize) {
		m_fetchSize = fetchSize;
	}
	
	/** @see Search#getFetchSize()*/
	public int getFetchSize() {
		return m_fetchSize;
	}
	
	/**
	 * @see Search#setMaxrow(int)
	 */
	public void setMaxrow(int maxRow) {
		m_maxRow = maxRow;
	}
	
	/**
	 * Get max row of Query
	 * @return int
	 */
	public int getMaxrow() {
		return m_maxRow;
	}
	
	/**
	 * @see Search#setQueryTimeout(int)
	 */
	public void setQueryTimeout(int queryTimeout) {
		m_queryTimeout = queryTimeout;
	}	
	
	/**
	 * @see Search#getQueryTimeout()
	 */
	public int getQueryTimeout() {
		return m_queryTimeout;
	}
}

package hana.fw.sql.query;

import hana.fw.base.FWException;
import hana.fw.factory.RowSetFactory;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;
import hana.fw.sql.pool.ConnectionPoolManager;
import hana.fw.util.NullObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements SQL Query functionality.
 * 
 */
public class QueryEngine
	implements QueryObject 
{
	private String m_poolName;
	private String m_sql;
	private List m_parameters; 
	private int m_operation;
	private int m_fetchSize;
	private int m_maxRow;
	private int m_queryTimeout;
	
	/**
	 * One pool manager is shared by every instance and fetched once, when the class loads.
	 */
	private static ConnectionPoolManager m_poolMgr = ConnectionPoolManager.getInstance();	
	
	/**
	 * Create an instance.
	 */
	public QueryEngine() {
		// Defaults are 50 rows per fetch, at most 500 rows, and a 300 second timeout.
		m_fetchSize = 50;
		m_maxRow = 500;	
		m_queryTimeout = 300;
	}
	
	/**
	 * Execute query.
	 * @return  RowSet.
	 * @see RowSet
	 */
	public RowSet execute() throws FWException {
		// recycle runs only after query returns normally. If query throws, the statement and
		// parameters stay set on this object.
		RowSet rowset = query();
		recycle();
		return rowset;		
	}
	
	private RowSet query() throws FWException {		
		trace();		
		RowSet rowset = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		//Execute Query
		try {
			conn = m_poolMgr.getConnection(m_poolName);			
			pstmt = conn.prepareStatement(m_sql);
			pstmt.setFetchSize(m_fetchSize);
			pstmt.setMaxRows(m_maxRow);
			pstmt.setQueryTimeout(m_queryTimeout);
			Object obj = null;
			// Parameters bind in list order to JDBC's 1-based indices. A null list binds nothing.
			for (int i = 0; (m_parameters != null) && (i < m_parameters.size()); i++) {				
				obj = m_parameters.get(i);
				// addParameter stores nulls as NullObject.NULL. They are bound with setNull and
				// the carried SQL type, because setObject gets no type from a bare null.
				if (obj instanceof NullObject) {
					pstmt.setNull(i +1, ((NullObject) obj).getType());
				} else {
					pstmt.setObject(i +1, obj);
				}
			}
			// The RowSet is built while the result set is still open. The statement and connection
			// are closed just below.
			rowset = RowSetFactory.getRowSet(pstmt.executeQuery());
			
			//Release resource
			pstmt.close();
			conn.close();
			// Nulling both after closing keeps the finally block from closing them a second time.
			pstmt = null;
			conn = null;	
			
		} catch (SQLException se){
			Log.debug(se);
			StringBuffer sb = new StringBuffer();			
			sb.append("SQL = ").append(m_sql);
			if (m_parameters != null) 
				sb.append("\nParameter=").append(m_parameters);
			else
				sb.append("\nNo Binding Object");			
			// The SQLException is wrapped as FW-2000, with the SQL text and parameters in the
			// message.
			throw new FWException("FW-2000", sb.toString(), se);					
		} finally {
			// This only closes what the normal path left open. Close errors are dropped so they
			// cannot replace the FW-2000 exception.
			try{
				if (pstmt != null ) pstmt.close();
				if (conn != null) conn.close();		
			} catch (SQLException se){}
		}
		return rowset;
	}
	
	/**
	 * Set SQL statements
	 * @param sql  SQL statement
	 */
	public void setStatement(String sql) {
		m_sql = sql;
	}
	
	/**
	 * Get SQL statements
	 * @return sql  sql statement
	 */
	public String getStatement() {
		return m_sql;
	}
	
	/**
	 * Add SQL parameters
	 * @param value Object value
	 */
	public void addParameter(int value) {
		addParameter(new Integer(value));
	}
	
	/**
	 * Add SQL parameters
	 * @param obj Object
	 */
	public void addParameter(Object obj) {
		// The list is created on the first add. It is kept, not replaced, by recycle.
		if (m_parameters == null) m_parameters = new ArrayList();
		if (obj == null) {
			m_parameters.add(NullObject.NULL);
		} else {
			m_parameters.add(obj);
		}	
	}
	
	
	/**
	 * Get all the parameters added by addParameter method.
	 * @return  List that contains parameters.
	 * @see QueryEngine.addParameter
	 */
	public List getParameters() {
		return m_parameters;
	}
	
	
	/**
	 * Set client fetch size of the DB.
	 * The default is 50
	 */
	public void setFetchSize(int fetchSize) {
		m_fetchSize = fetchSize;	
	}
	
	/**
	 * Get client fetch size of the DB.
	 */
	public int getFetchSize() {		
		return m_fetchSize;
	}
	
	public int getQueryTimeout() {
		return m_queryTimeout;
	}
	
	/**
	 * Set query timeout in second. 
	 * The default is 300  
	 * @param queryTimeout
	 */
	public void setQueryTimeout(int queryTimeout) {
		m_queryTimeout = queryTimeout;
	}
	
	/**
	 * Set maximum retrieve row. if maxRows is zero, no row limit.
	 */
	public void setMaxRows(int maxRows) {
		m_maxRow = maxRows;
	}
	
	/**
	 * Get maximum retrieve row. if maxRows is zero, no row limit.
	 */
	public int getMaxRows() {
		return m_maxRow;
	}
	
	
	/**
	 * Set Connection Pool Name.
	 * If you don't set pool name, FW uses current connection pool instead.
	 * @param poolName
	 */
	public void setPoolName(String poolName) {
		m_poolName = poolName;
	}	

	
	private void trace() {
		StringBuffer sb = new StringBuffer();		
		sb.append(m_sql);
		if (m_parameters != null) 
			sb.append("\n(SQL)Parameter=").append(m_parameters);
		else
			sb.append("\n(SQL)No Binding Object");					
		Log.trace("(SQL)" + sb);		
	}
	
	/**
	 * Clear contents of this object including binding objects.
	 */
	public void clear() {
		this.recycle();
		// recycle empties the list; clear also drops it, so the next add builds a new one.
		m_parameters = null;
	}
	
	/**
	 * Clear contents of this object except binding objects.
	 */
	public void recycle() {
		m_sql = null;
		if(m_parameters != null) m_parameters.clear();
	}
	
	/**
	 * Overrides the finalize method for garbage collection effect. 
	 */
	protected void finalize() throws Throwable {
		clear();
		super.finalize();
	}
		
	
}

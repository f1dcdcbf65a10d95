/*
 * Runs Persistable work against JDBC connections drawn from a named pool. execute dispatches on
 * the operation code to load, save, call or ddl. Each of these validates the statement, binds its
 * parameters, runs it and wraps any SQLException in an FWException that carries the SQL text. All
 * four get their connection from getConnection, which caches it in m_conn, and hand it back
 * through closeConnection, which closes it unless batch mode is on. addBatch queues Persistables
 * and turns batch mode on; executeBatch runs the queue on the one cached connection with
 * auto-commit off, commits or rolls back as a unit, then calls clear to reset the handler.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.factory.RowSetFactory;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;
import hana.fw.sql.pool.ConnectionPoolManager;
import hana.fw.util.NullObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of PersistentHandler
 * </p>
 * Default PersistentHandlerImpl executes Persistable objects in Sequetial order.
 * because all those Persistable objects are processed in the same datasource
 * that has a same connection, application can rollback all work in case FWException caught.
 */
public class PersistentHandlerImpl implements PersistentHandler
{
	/**
	 * Pool name passed to the pool manager each time getConnection has to fetch a new connection.
	 */
	private String m_pool;
	/**
	 * Connection shared by every operation until closeConnection or clear sets it back to null; in
	 * batch mode this is what keeps all queued statements in one transaction.
	 */
	private java.sql.Connection m_conn;
	/**
	 * While true, closeConnection called with clear=false leaves the connection open.
	 */
	private boolean m_batch;
	/**
	 * Queue filled by addBatch and drained by executeBatch; it is created lazily and set back to
	 * null by clear.
	 */
	private List m_persistables;
	
	/**
	 * Static, so every handler instance shares one pool manager.
	 */
	private static ConnectionPoolManager m_PoolMgr = ConnectionPoolManager.getInstance();

	/**
	 * constructor
	 */
	public PersistentHandlerImpl()
	{
	}

	/**
	 * execute Persistable object
	 * @param p target persistable object
	 * @throws FWException
	 */
    public RowSet execute(Persistable p) throws FWException
    {
    	RowSet rs = null;
    	
    	// Operation codes as in Persistable: 0 query (load), 1 DML (save), 2 call, 3 ddl; save and
    	// ddl return null, so executeBatch collects no result for them.
    	switch(p.getOperation())
    	{
    		case Persistable.PERSISTABLE_QUERY:	rs = load(p);	break;
    		case Persistable.PERSISTABLE_DML:	save(p);	break;
    		case Persistable.PERSISTABLE_CALL:	rs = call(p);	break;
    		case Persistable.PERSISTABLE_DDL:	ddl(p);	break;
    		default:
		    	throw new FWException("Invalid Persistable Operation type-" + p.getOperation());
    	}
    	
    	return rs;
    }

	/**
	 * Runs an INSERT/UPDATE/DELETE-style statement. List index i is bound to JDBC position i+1.
	 * NullObject entries become setNull with their own SQL type, Strings go through setString,
	 * Timestamps through setTimestamp, and anything else through setObject.
	 */
	protected void save(Persistable p) throws FWException
	{
        final String sql = p.getStatement();
        hana.fw.base.Validation.validate(sql);

        final List params = p.getParameters();
        trace(sql);
        traceParam(params, false);

        java.sql.Connection conn = null;
        java.sql.PreparedStatement pstmt = null;
        // Set only once the parameters are actually counted. If prepareStatement fails first, it
        // is still 0 and the error text says "No Binding Object".
        int param_cnt = 0;
        
		try
		{
            conn = getConnection();
            pstmt = conn.prepareStatement(sql);
            
            if(params != null && (param_cnt = params.size()) > 0)
            {
                Object obj = null;
            	for(int i = 0; i < param_cnt; i++)
                {
            		obj = params.get(i);
                	if(obj instanceof NullObject)
                		pstmt.setNull(i+1, ((NullObject)obj).getType());
                    else if(obj instanceof String)
                        setString((String)obj, pstmt, i+1);
                    else if(obj instanceof Timestamp)
                        pstmt.setTimestamp(i+1, (Timestamp)obj);
                    else
                    	pstmt.setObject(i+1, obj);
                }
            }
            
            // The update count is not returned; callers get nothing back from a save.
            pstmt.executeUpdate();
            pstmt.close();
            
            // Outside batch mode this closes the connection. Nulling the locals afterwards stops
            // the finally block from closing it a second time.
            closeConnection(conn, false);
            pstmt = null;
            conn = null;
		}
		catch(java.sql.SQLException se)
		{
			// The FW-2000 message lists the SQL, then one "pos=N,value=..." line per bound
			// parameter; for example, params ["a", 5] give "pos=1,value=a" and "pos=2,value=5".
			final StringBuffer buffer = new StringBuffer();
            buffer.append(sql);
            if(param_cnt > 0)
            {
            	buffer.append("\nBinding object");
            	for(int pos = 0; pos < param_cnt; pos++)
                {
                	buffer.append("\npos=" + (pos+1) + ",value=" + params.get(pos).toString());
            	}
            }
            else buffer.append("\nNo Binding Object");
			buffer.append("\n");
            throw new FWException("FW-2000", buffer.toString(), se);
		}
        finally
        {
        	// Reached on both paths. After a success both locals are null, so only the failure
        	// path closes here, and in batch mode closeConnection still keeps the connection open
        	// so the batch can roll back.
        	if(pstmt != null)
        		try {pstmt.close();} catch(java.sql.SQLException se) { ;}
        	if(conn != null)
                try {closeConnection(conn, false);} catch(java.sql.SQLException se) { ;}
        }
	}
	
	/**
	 * Runs a parameterless statement through a plain Statement. The log line goes straight to
	 * Log.trace without the "(SQL)" prefix, and the error text holds only the SQL.
	 */
	protected void ddl(Persistable p) throws FWException
	{
        final String sql = p.getStatement();
        hana.fw.base.Validation.validate(sql);
        hana.fw.logger.Log.trace(sql);

        java.sql.Connection conn = null;
        java.sql.Statement stmt = null;
        
		try
		{
            conn = getConnection();
            stmt = conn.createStatement();
            stmt.execute(sql);
            stmt.close();
            
            closeConnection(conn, false);
            stmt = null;
            conn = null;
		}
		catch(java.sql.SQLException se)
		{
			final StringBuffer buffer = new StringBuffer();
            buffer.append(sql);
			buffer.append("\n");
            throw new FWException("FW-2000", buffer.toString(), se);
		}
        finally
        {
        	if(stmt != null)
        		try {stmt.close();} catch(java.sql.SQLException se) { ;}
        	if(conn != null)
                try {closeConnection(conn, false);} catch(java.sql.SQLException se) { ;}
        }
	}
	
	/**
	 * Runs a stored-procedure call. Input parameters are InParamType entries bound by their own
	 * paramIndex rather than their list position, and null entries are skipped. Non-null
	 * OutParamType entries are registered as outputs, with the type-name overload used when
	 * typeName is set. The returned RowSet holds one row of outputs, or no rows when none were
	 * registered.
	 */
	protected RowSet call(Persistable p) throws FWException
	{
        final String sql = p.getStatement();
        hana.fw.base.Validation.validate(sql);

        final List params = p.getParameters();
        final List out_params = p.getOutParameters();
        PersistableCallImpl.OutParamType[] r_params = null;
        trace(sql);
        traceParam(params, true);

        java.sql.Connection conn = null;
        java.sql.CallableStatement cstmt = null;
        // Created up front, so a call with no output parameters still returns this RowSet, and
        // executeBatch collects it as a result.
        RowSet rs = (RowSet)hana.fw.factory.ObjectFactory.getInstance("RowSet", true);
        // Counts non-null output parameters; only when it is above zero is the output row built.
        int result_cnt = 0;
        
        int param_cnt;
        int out_param_cnt;
        
		try
		{
            conn = getConnection();
            cstmt = conn.prepareCall(sql);
            
            if(params != null && (param_cnt = params.size()) > 0)
            {
            	PersistableCallImpl.InParamType in_param = null;
                for(int pos=0; pos < param_cnt; pos++)
                {
                	in_param = (PersistableCallImpl.InParamType)params.get(pos);
                	if(in_param != null)
                	{
                        if(in_param.obj instanceof NullObject)
                        	cstmt.setNull(in_param.paramIndex, ((NullObject)in_param.obj).getType());
                        else if(in_param.obj instanceof String)
                        	setString((String)in_param.obj, cstmt, in_param.paramIndex);
                        else
                        	cstmt.setObject(in_param.paramIndex, in_param.obj);
                	}
                }
            }
            
            if(out_params != null && (out_param_cnt = out_params.size()) > 0)
            {
            	r_params = new PersistableCallImpl.OutParamType[out_param_cnt];
            	// Copies the list into an array so the same entries can be walked again after
            	// execute to read the values back.
            	out_params.toArray(r_params);
            	PersistableCallImpl.OutParamType param = null;
            	
            	for(int i=0; i < out_param_cnt; i++)
            	{
            		param = r_params[i];
            		if(param != null)
            		{
            			result_cnt++;
            			if(param.typeName != null)
            				cstmt.registerOutParameter(param.paramIndex, param.sqlType, param.typeName);
            			else cstmt.registerOutParameter(param.paramIndex, param.sqlType);
            		}
            	}
            }
            
            cstmt.execute();
            
            // Each output value is read from its own paramIndex and named by it; null entries are
            // skipped.
            if(result_cnt > 0)
            {
            	Row row = rs.newRow();
            	for(int i=0; i< r_params.length; i++)
                {
                    if(r_params[i] != null) addColumn(row, cstmt, r_params[i].paramIndex, r_params[i].sqlType);
            	}
            	rs.addRow(row);
            }
            
            cstmt.close();
            
            closeConnection(conn, false);
            cstmt = null;
            conn = null;
            r_params = null;
		}
		catch(java.sql.SQLException se)
		{
			final StringBuffer buffer = new StringBuffer();
            buffer.append(sql);
            // Computed here from params itself, so the bound values are listed even when the
            // failure came before binding started.
            final int param_size = params == null ? 0 : params.size();
            if(param_size > 0)
            {
            	buffer.append("\nBinding object");
            	for(int pos = 0; pos < param_size; pos++)
                {
                	buffer.append("\npos=" + (pos+1) + ",value=" + params.get(pos).toString());
            	}
            }
            else buffer.append("\nNo Binding Object");
			buffer.append("\n");
            throw new FWException("FW-2000", buffer.toString(), se);
		}
        finally
        {
        	r_params = null;
        	if(cstmt != null)
        		try {cstmt.close();} catch(java.sql.SQLException se) { ;}
        	if(conn != null)
                try {closeConnection(conn, false);} catch(java.sql.SQLException se) { ;}
        }
        
		return rs;
	}

	/**
	 * Runs a query. Fetch size, max rows and query timeout come from the Persistable and follow
	 * the JDBC meaning, where 0 for max rows or timeout means no limit. Strings are bound with
	 * plain setObject here, not through setString.
	 */
	protected RowSet load(Persistable p) throws FWException
	{
        final String sql = p.getStatement();
        hana.fw.base.Validation.validate(sql);

        final List params = p.getParameters();
        trace(sql);
        traceParam(params, false);

        java.sql.Connection conn = null;
        java.sql.PreparedStatement pstmt = null;
        // This factory instance is replaced by the RowSet built from the ResultSet; a failure
        // throws instead of returning it.
        RowSet rs = (RowSet)hana.fw.factory.ObjectFactory.getInstance("RowSet", true);
        int param_cnt = 0;
        
		try
		{
            conn = getConnection();
            pstmt = conn.prepareStatement(sql);
            
            pstmt.setFetchSize(p.getFetchSize());
            pstmt.setMaxRows(p.getMaxRows());
            pstmt.setQueryTimeout(p.getQueryTimeout());
            
            if(params != null && (param_cnt = params.size()) > 0)
            {
            	Object obj = null;
            	for(int i = 0; i < param_cnt; i++)
                {
            		obj = params.get(i);
                	if(obj instanceof NullObject)
                		pstmt.setNull(i+1, ((NullObject)obj).getType());
                	else pstmt.setObject(i+1, obj);
                }
            }
            
            // The ResultSet is turned into a RowSet before the statement and connection are
            // closed, so the caller never depends on the open cursor.
            rs = RowSetFactory.getRowSet(pstmt.executeQuery());
            pstmt.close();
            
            closeConnection(conn, false);
            conn = null;
            pstmt = null;
		}
		catch(java.sql.SQLException se)
		{
			StringBuffer buffer = new StringBuffer();
            buffer.append(sql);
            
            if(param_cnt > 0)
            {
            	buffer.append("\nBinding object");
            	for(int pos = 0; pos < param_cnt; pos++)
                {
                	buffer.append("\npos=" + (pos+1) + ",value=" + params.get(pos).toString());
            	}
            }
            else buffer.append("\nNo Binding Object");
			buffer.append("\n");
            throw new FWException("FW-2000", buffer.toString(), se);
		}
        finally
        {
        	if(pstmt != null)
        		try {pstmt.close();} catch(java.sql.SQLException se) { ;}
        	if(conn != null)
                try {closeConnection(conn, false);} catch(java.sql.SQLException se) { ;}
        }
        
		return rs;
	}
	
	/**
	 * Fetches a connection from the pool only when none is cached. Later calls return the same
	 * instance, which is how the batch operations end up sharing one connection.
	 */
	private java.sql.Connection getConnection() throws FWException
	{
        if(m_conn == null)
        {
            hana.fw.base.Validation.validate(m_PoolMgr);
            m_conn = m_PoolMgr.getConnection(m_pool);
            hana.fw.base.Validation.validate(m_conn);
        }
        
        return m_conn;
	}
	
	/**
	 * With clear=false the condition reduces to "batch mode is on", so only non-batch calls close.
	 * With clear=true it always closes.
	 */
	private void closeConnection(java.sql.Connection conn, boolean clear) throws java.sql.SQLException
	{
		if(conn == null) return;
        // in batch mode the connection is kept open unless explicitly cleared
        if(!clear && (clear || m_batch)) return;
        
        // Restores auto-commit before closing, so the connection goes back to the pool as
        // executeBatch found it.
        conn.setAutoCommit(true);
        conn.close();
        if(conn.equals(m_conn))
        	m_conn = null;
        // Clearing the cache makes the next getConnection fetch a fresh connection from the pool.
        m_conn = null;
	}
	
	/**
	 * Each call appends to the queue, the same Persistable may be queued twice, and batch mode is
	 * forced on so that the operations' closeConnection calls keep the shared connection open.
	 */
	public void addBatch(Persistable p) throws FWException
	{
        hana.fw.base.Validation.validate(p, "Persistable is null");
        setBatchMode(true);
        if(m_persistables == null)
        	m_persistables = new ArrayList(4);
        m_persistables.add(p);
	}

	/**
	 * execute a series of SQL statements or Procedure calls in Batch Mode.
	 * Batch mode will be turned to false automatically after executing all SQL.
     * <p>
     * @return RowSet[]    the results of the statements that returned a RowSet
	 */
    public RowSet[] executeBatch() throws FWException
    {
    	// Also throws if batch mode was turned off with setBatchMode(false) after queuing.
    	if(m_batch == false || m_persistables == null || m_persistables.size() == 0)
    		throw new FWException("FW-xxxx", "There is no Persistable to be executed in batch mode");
    	
    	java.sql.Connection conn = null;
    	List rs_list = new ArrayList(m_persistables.size());
    	
    	try
        {
    		conn = getConnection();
    		// Turning auto-commit off on the cached connection that every queued operation reuses
    		// makes the whole queue one transaction.
    		conn.setAutoCommit(false);
    		RowSet rs = null;
    		for(int i=0; i<m_persistables.size(); i++)
    		{
    		    // Results keep queue order but include only non-null RowSets; for example, a queue
    		    // of [query, DML, call] yields two entries, because save returns null.
    		    rs = execute((Persistable)m_persistables.get(i));
    		    if(rs != null)
    		    	rs_list.add(rs);
    		}
    		conn.commit();
        }
    	catch(Exception se)
        {
            // Any exception, including an FWException from one of the operations, rolls back
            // everything done so far; a failing rollback is ignored so that the original cause is
            // the one rethrown.
            try
            {
            	if(conn != null)
            		conn.rollback();
            }
            catch(java.sql.SQLException se2) { ;}
            throw new FWException("FW-xxxx", "Can not execute Persistable in batch mode", se);
        }
        finally
        {
            try
            {
            	// clear=true closes even though batch mode is still on; clear() then empties the
            	// queue and turns batch mode off, so the handler can be reused whether the batch
            	// succeeded or failed.
            	closeConnection(conn, true);
            }
            catch(Exception e) {;}
            clear();
        }
    	
    	if(rs_list == null) 
    		return new RowSet[0];
        
        final RowSet[] results = new RowSet[rs_list.size()];
        rs_list.toArray(results);
        rs_list.clear();
        rs_list = null;
        
        return results;
    }

    public String getPoolName()
    {
    	return m_pool;
    }

    public void setPoolName(String pool)
    {
    	m_pool = pool;
    }

    /**
     * Normally set through addBatch and reset by clear.
     */
    public void setBatchMode(boolean batch)
    {
    	m_batch = batch;
    }

    public boolean isBatchMode()
    {
    	return m_batch;
    }

    /**
     * Closes any cached connection, calls clear on each queued Persistable, and resets batch mode.
     * A second call finds nothing left to release.
     */
    public void clear()
    {
    	if(m_conn != null)
        {
    		try
            {
    			m_conn.setAutoCommit(true);
                m_conn.close();
        	}
    		catch(java.sql.SQLException se) { ;}
    		finally { m_conn = null; }
    	}
    	
    	if(m_persistables != null)
        {
    		for(int i=0; i<m_persistables.size(); i++)
                ((Persistable)m_persistables.get(i)).clear();
    		m_persistables.clear();
    		m_persistables = null;
    	}
    	
    	m_batch = false;
    }
    
    /**
     *  Row should be renewed whenever call this method
     */
    private void addColumn(Row row, java.sql.ResultSetMetaData rsmd, java.sql.ResultSet rs, int pos) throws java.sql.SQLException
    {
        final int type = rsmd.getColumnType(pos);
        switch(type)
        {
		    case java.sql.Types.CHAR:
	        case java.sql.Types.VARCHAR:
	        case java.sql.Types.LONGVARCHAR:
	        	String text = rs.getString(pos);
	        	if(rs.wasNull())
	        		row.addColumn(rsmd.getColumnName(pos), (String)null, java.sql.Types.VARCHAR);
	        	else
	        		row.addColumn(rsmd.getColumnName(pos), text, java.sql.Types.VARCHAR);
	            break;
	        case java.sql.Types.DATE:
	        case java.sql.Types.TIME:
	        case java.sql.Types.TIMESTAMP:
	        	java.util.Date date = rs.getTimestamp(pos);
	        	if(rs.wasNull())
	            	row.addColumn(rsmd.getColumnName(pos), (java.util.Date)null, java.sql.Types.TIMESTAMP);
	            else
	            	row.addColumn(rsmd.getColumnName(pos), date, java.sql.Types.TIMESTAMP); 
	        	break;
            default:
        	    Object value = rs.getObject(pos);
                if(rs.wasNull())
                	row.addColumn(rsmd.getColumnName(pos), (String)null, java.sql.Types.VARCHAR);
                else
                	row.addColumn(rsmd.getColumnName(pos), value.toString(), java.sql.Types.VARCHAR); 
	    }
    }

    /**
     *  Row should be renewed whenever call this method
     */
    private void addColumn(Row row, java.sql.CallableStatement cstmt, int pos, int type) throws java.sql.SQLException
    {
        switch(type)
        {
        	case java.sql.Types.CHAR:
	        case java.sql.Types.VARCHAR:
	        case java.sql.Types.LONGVARCHAR:
	        	String text = cstmt.getString(pos);
	        	if(cstmt.wasNull())
	        		row.addColumn("" + pos, (String)null, java.sql.Types.VARCHAR);
	        	else
	        		row.addColumn("" + pos, text, java.sql.Types.VARCHAR);
	            break;
	        case java.sql.Types.DATE:
	        case java.sql.Types.TIME:
	        case java.sql.Types.TIMESTAMP:
	        	java.util.Date date = cstmt.getTimestamp(pos);
	        	if(cstmt.wasNull())
	        		row.addColumn("" + pos, (java.util.Date)null, java.sql.Types.TIMESTAMP);
	        	else
	        		row.addColumn("" + pos, date, java.sql.Types.TIMESTAMP); 
	            break;
            default:
                Object value = cstmt.getObject(pos);
                if(cstmt.wasNull())
                	row.addColumn("" + pos, (String)null, java.sql.Types.VARCHAR);
                else row.addColumn("" + pos, value.toString(), java.sql.Types.VARCHAR); 
	    }
    }
    
    /**
     * Logs parameters as "param = {1=..., 2=...}" numbered from 1. For calls the entries are
     * InParamType, whose obj is printed with String.valueOf so a null value shows as "null", and
     * null entries are skipped. Other lists are printed with toString on each entry.
     */
    private static void traceParam(List params, boolean isCall)
    {
        if(params == null)
            return;
            
        StringBuffer buffer = new StringBuffer();
        buffer.append("param = {");

		PersistableCallImpl.InParamType tmp = null;
        
        if(isCall)
        {
	        for(int i=0; i<params.size(); i++)
            {
	            tmp = (PersistableCallImpl.InParamType)params.get(i);
	            if(tmp != null)
                {
		            buffer.append((i+1) + "=" + String.valueOf(tmp.obj) + ", ");
		        }
		    }
        }
        else
        {
        	for(int i=0; i<params.size(); i++)
                buffer.append((i+1) + "=" + params.get(i).toString() + ", ");
        }
        // drop the trailing ", "
        buffer.setLength(buffer.length() - 2);
        buffer.append("}");
        
        trace(buffer.toString());
        
        buffer = null;
    }

    /**
     * Strings of at least 1422 bytes in the platform default charset are bound as a character
     * stream of value.length() characters, not bytes. Because a CallableStatement is also a
     * PreparedStatement, call uses this too.
     */
    private void setString(String value, java.sql.PreparedStatement pstmt, int index) throws java.sql.SQLException
    {
        final int size = value.getBytes().length;
        // long strings are bound as a character stream
        if(size >= 1422)
        {
            final java.io.StringReader reader = new java.io.StringReader(value);
            pstmt.setCharacterStream(index, reader, value.length());
        }
        else
        {
            pstmt.setString(index, value);
        }
    }

	private static void trace(String msg)
	{
		hana.fw.logger.Log.trace("(SQL)" + msg);
	}
	
    private static void trace(Object msg)
    {
    	hana.fw.logger.Log.trace("(SQL)" + msg.toString());
	    hana.fw.logger.Log.trace(msg);
	}

	/**
	 * Releases any connection and queued Persistables still held when the handler is
	 * garbage-collected.
	 */
	public void finalize() throws Throwable
	{
		clear();
		super.finalize();
	}

    
}

/*
 * Runs SQL described by a Search object over JDBC connections taken from ConnectionManager: single
 * statements with bound parameters that return an RS wrapper, batches that return per-row update
 * counts, unparameterised inserts that return a generated key, and per-column CLOB writes through
 * SELECT ... FOR UPDATE. Methods taking a Search or pool name open a connection and delegate to
 * the overloads that take a Connection, which prepare, bind each parameter by its runtime type,
 * execute and log failures. The current SQL and parameter list live in the fields m_sql and
 * m_parameters, so every call on an instance overwrites them, and the error, debug and trace
 * helpers print whatever the last call left there. Failures are logged and returned as null or 0
 * rather than thrown, except in both searchClob overloads.
 */
package hana.fw.sql.search;

import hana.beans.repository.ConnectionManager;
import hana.beans.repository.Request;
import hana.db.SqlTemplate;
import hana.fw.logger.Log;
import hana.fw.sql.RS;
import hana.fw.sql.RSImpl;
import hana.fw.sql.RowSet;
import hana.fw.util.NullObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * SearchEngine implementation class.
 *
 */
public class SearchEngineImpl implements SearchEngine
{
    /**
     * SQL of the most recent call, including the SELECT ... FOR UPDATE text that searchClob
     * rebuilds for each column; error(), debug() and trace() print it.
     */
    private String m_sql;
    /**
     * Parameter list being bound; in batch it points at the current row's list, so an error logged
     * mid-batch shows that row.
     */
    private List m_parameters;
    /**
     * Rows of a batch, each element a List of parameters for one addBatch call, in placeholder
     * order.
     */
    private List m_batchList;
    
    /**
     *	Flag that determines whether query statements are written to the log.
     *	Queries are logged only when the SHOW_QUERY property is "TRUE".
     */
    private String ShowLog = Request.getProperty("SHOW_QUERY");

    /**
     * Uses the pool name carried by the Search itself.
     */
    @Override
    public int[] batch(Search search) {
    	return batch(search,search.getPoolName());
    }
    
	/**
	 * Opens a connection from the named pool and hands it to batch(Search, Connection), which
	 * closes it. Anything thrown while getting the connection is logged here and the result stays
	 * null.
	 */
	@Override
	public int[] batch(Search search, String dsName)
    {
    	Connection              conn    = null;
    	int[]                   updated = null;
    	
    	try {
	    	try {
		        ConnectionManager pool = new ConnectionManager();
	    		conn = pool.getConnection(dsName);
	    		
	    		updated    = batch(search, conn);
	    	}
	        catch (SQLException se) {
	            Log.error("*******************************************************************");
	            Log.error("Usage: SearchEngineImpl.java batch() SQLException");
	            Log.error("*******************************************************************");
	            Log.error(se);
	            Log.error(se.getMessage());
	        }
	        catch (Exception e) {
	            Log.error("*******************************************************************");
	            Log.error("Usage: SearchEngineImpl.java batch() Exception");
	            Log.error("*******************************************************************");
	            Log.error(e);
	            Log.error(e.getMessage());
	        }
    	}
		finally {
		}
		
		return updated;
    }

    /**
     * Prepares the statement once, binds every row of the batch list in turn, adds each to the
     * batch and runs executeBatch a single time. The result is the driver's array of per-row
     * counts, or null on any SQLException or other exception. The connection passed in is always
     * closed before returning, so a caller cannot reuse it afterwards.
     */
    @Override
	public int[] batch(Search search, Connection conn)
    {
        m_sql           = search.getStatement();
        m_batchList      = search.getBatchList();
        
        // Only the first row of the batch is logged, so with logging on the batch list needs at
        // least one row for get(0).
        if("TRUE".equals(ShowLog.trim())){
	        Log.info("*******************************************************************");
	        Log.info("query:::::::::::::::::::\n"		+ m_sql);
	        Log.info("m_parameters::::::::::::\n"		+ m_batchList.get(0));
	        Log.info("*******************************************************************");
        }
        
        int[]                   updated = null;
        PreparedStatement       pstmt   = null;
        // Streams handed to the driver are collected here because the driver reads them during
        // executeBatch, after binding has finished.
        ArrayList<InputStream> arrIS = new ArrayList<InputStream>();
        
        try {
            // Keys are zero-based parameter positions (the int i is autoboxed for containsKey);
            // key 2, for example, marks the third placeholder as a CLOB.
            Hashtable clobcolumn = search.getClobColumns();
            
        	// When preparing on the supplied connection fails, that connection is closed; only a
        	// null connection reaches the retry branch below.
        	if (conn != null) {
                try {
                    pstmt = conn.prepareStatement( m_sql );
                }
                catch (SQLException sqle) {
                    Log.error("*******************************************************************");
                    Log.error("Usage: SearchEngineImpl.java batch() SQLException");
                    Log.error("*******************************************************************");
                    Log.error(sqle);
                    error();
                    try { conn.close();}
                    catch(Exception e) {Log.error(e.getMessage()); conn=null;}
                }
            }
            // With no usable connection, one comes from getRetryConnection; if preparing on it
            // fails too, it is closed and null is returned.
            if (conn == null) {
                ConnectionManager pool = new ConnectionManager();
                conn = pool.getRetryConnection();
                try {
                    pstmt = conn.prepareStatement( m_sql );
                }
                catch (SQLException sqle) {
                    Log.error("*******************************************************************");
                    Log.error("Usage: SearchEngineImpl.java search() SQLException");
                    Log.error("*******************************************************************");
                    Log.error(sqle);
                    error();
                    try { conn.close(); return null; }
                    catch(Exception e) {Log.error(e.getMessage()); conn=null; return null;}
                }
            }

        	// In forward-only mode the fetch size is set to Integer.MIN_VALUE and no row limit is
        	// applied; otherwise the Search supplies both fetch size and max rows.
        	if(SqlTemplate.forwardOnly)
        		pstmt.setFetchSize(Integer.MIN_VALUE);
        	else {
        		pstmt.setFetchSize(search.getFetchSize());
            
        		pstmt.setMaxRows(search.getMaxrow());
        	}
            
            
            Object obj    = null;
            // One iteration per batch row: bind all of its values, then addBatch.
            for(int k=0 ;k<m_batchList.size() ; k++) {
            	
            	m_parameters =  (List)m_batchList.get(k);
            	m_parameters.size();
            	
            	// JDBC placeholders are 1-based, so list index i binds placeholder i+1. Type
            	// checks run in a fixed order: CLOB positions first, then NullObject, File,
            	// byte[], Integer, Long, Float, Double, java.sql.Date, String, and anything else
            	// goes to setObject.
            	for ( int i = 0; m_parameters != null && i < m_parameters.size(); ++i ) {
            		obj = m_parameters.get( i );
            		
            		// At a CLOB position a NullObject becomes the empty string, a String becomes a
            		// reader over its bytes in the platform charset, and a File becomes a reader
            		// over the file with its byte length; any other type there is not bound at
            		// all. A failure closes that reader and stream and is only logged, leaving the
            		// placeholder unbound.
            		if(clobcolumn != null && clobcolumn.containsKey(i)) {
            			InputStream is  = null;
                    	InputStreamReader isr = null;
            			try {
            				if(obj instanceof NullObject) {
            					obj = "";
            				}
            				if(obj instanceof String) {
            					is = new ByteArrayInputStream(((String)obj).getBytes());
            					isr = new InputStreamReader(is);
            					// The length passed is the String's char count, so "abc" declares
            					// 3 characters.
            					pstmt.setCharacterStream(i+1,isr,((String)obj).length());
            					arrIS.add(is);
            				}
            				else if(obj instanceof File) {
            					is = new FileInputStream((File)obj);
            					isr = new InputStreamReader(is);
            					pstmt.setCharacterStream(i+1,isr,((File)obj).length());
            					arrIS.add(is);
            				}
            			}
            			catch(Exception ee) {
            				try{if(isr != null)isr.close();} catch(Exception eee){}
            				try{if(is != null)is.close();} catch(Exception eee){}
            				Log.error(ee.getMessage());
            			}
            		}
            		else if(obj instanceof NullObject) {
            			// NullObject carries the SQL type code that setNull requires.
            			pstmt.setNull( i+1, ((NullObject)obj).getType()  );
            		}
            		else if(obj instanceof File) {
            			InputStream is  = null;
            			try {
	            			is = new FileInputStream((File)obj);
	            			pstmt.setBinaryStream(i+1,is,((File)obj).length());
	            			arrIS.add(is);
            			}
            			catch(Exception ee) {
            				try{if(is != null)is.close();} catch(Exception eee){}
            				StringWriter sw = new StringWriter();
            				ee.printStackTrace(new PrintWriter(sw));
            				String exceptionAsStrting = sw.toString();
            				Log.error(exceptionAsStrting);
            			}
            		}
            		else if(obj instanceof byte[]) {
            			try {
	            			byte[] data = (byte[])obj;
	            			InputStream is = new ByteArrayInputStream(data);
	            			pstmt.setBinaryStream(i+1, is, data.length);
	            			is.close();
	                    }
            			catch(Exception ee) {
            				StringWriter sw = new StringWriter();
            				ee.printStackTrace(new PrintWriter(sw));
            				String exceptionAsStrting = sw.toString();
            				Log.error(exceptionAsStrting);
            			}
            		}
            		else if ( obj instanceof Integer ) {
            			pstmt.setInt( i+1, ((Integer)obj).intValue() );
            		}
            		else if ( obj instanceof Long ) {
            			pstmt.setLong( i+1, ((Long)obj).longValue() );
            		}
            		else if ( obj instanceof Float ) {
            			pstmt.setFloat( i+1, ((Float)obj).floatValue() );
            		}
            		else if ( obj instanceof Double ) {
            			pstmt.setDouble( i+1, ((Double)obj).doubleValue() );
            		}
            		else if ( obj instanceof java.sql.Date ) {
            			pstmt.setDate( i+1, (java.sql.Date)obj );
            		}
            		else if ( obj instanceof String ) {
            			pstmt.setString( i+1, (String)obj );
            		}
            		else {
            			pstmt.setObject( i+1, obj );
            		}
            	}
            	// JDBC keeps bound values until they are overwritten, so a row shorter than an
            	// earlier one reuses that row's values for its missing trailing positions.
            	pstmt.addBatch();
            }
            // Returns one entry per row added, in the same order as the batch list.
            updated = pstmt.executeBatch();
        }
        catch (SQLException se) {
            Log.error("*******************************************************************");
            Log.error("Usage: SearchEngineImpl.java search() SQLException");
            Log.error("*******************************************************************");
            Log.error(se);
            error();
            Log.error(se.getMessage());
            updated = null;
        }
        catch (Exception e) {
            Log.error("*******************************************************************");
            Log.error("Usage: SearchEngineImpl.java search() Exception");
            Log.error("*******************************************************************");
            Log.error(e);
            error();
            Log.error(e.getMessage());
            updated = null;
        }
        
        // The driver reads the streams when the batch runs, so they are closed only now.
        for(int i=0 ; i<arrIS.size() ; i++) {
        	try{arrIS.get(i).close();}catch(Exception ee) {}
        }
        // Statement and connection are closed on success and failure alike.
        try{if(pstmt!=null) pstmt.close();}catch(Exception ee) {}
        try{if(conn!=null) conn.close();}catch(Exception ee) {}
        
        return updated;
    }

    /**
     * Takes a connection from the Search's pool; any exception while doing so is logged and null
     * is returned.
     */
    @Override
    public RS search(Search search)
    {
        Connection conn = null;
        RS rs = null;
        try
        {
            try {
                ConnectionManager pool = new ConnectionManager();
                conn = pool.getConnection(search.getPoolName());
                // release closes the RS at once when there is no result set to read, so only a
                // SELECT's RS stays open for the caller.
                rs = release(this.search(search, conn));
            }
            catch (SQLException se) {
                Log.error("*******************************************************************");
                Log.error("Usage: SearchEngineImpl.java search() SQLException");
                Log.error("*******************************************************************");
                Log.error(se);
            }
            catch (Exception e) {
                Log.error("*******************************************************************");
                Log.error("Usage: SearchEngineImpl.java search() Exception");
                Log.error("*******************************************************************");
                Log.error(e);
            }
        }
        finally
        {
        }
        return rs;
    }

    /**
     * Prepares, binds and executes one statement and returns an RS holding the count, the result
     * set, the statement and the connection; the caller reads from it and closes it to release
     * them. The statement kind is taken from the trimmed, upper-cased SQL prefix: INSERT requests
     * generated keys, SELECT runs through execute, and any other text, such as one starting with
     * WITH or a comment, runs through executeUpdate. On failure the resources are closed through
     * an RSImpl and null is returned.
     */
    @Override
	public RS search(Search search, Connection conn)
    {
        m_sql           = search.getStatement();
        m_parameters    = search.getParameters();

        if("TRUE".equals(ShowLog.trim())){
	        Log.info("*******************************************************************");
	        Log.info("query:::::::::::::::::::\n"		+ m_sql);
	        Log.info("m_parameters::::::::::::\n"		+ m_parameters);
	        Log.info("*******************************************************************");
        }

        RS  rs        	= null;
        PreparedStatement pstmt = null;
        ResultSet resSet = null;
        ArrayList<InputStream> arrIS = new ArrayList<InputStream>();
        // Rows affected by a non-SELECT; for an INSERT, replaced by the first generated key when
        // one is returned.
        long  count=0;

        try {
            // Keys are zero-based parameter positions whose values are sent as character streams.
            Hashtable clobcolumn = search.getClobColumns();
            
  
            if (conn != null) {
            	
                try {
                	// Generated keys are requested only for INSERT so they can be read after
                	// executeUpdate; a forward-only, read-only cursor is used for SELECT only when
                	// SqlTemplate.forwardOnly is set.
                	if(m_sql.trim().toUpperCase().startsWith("INSERT")) {
                		pstmt = conn.prepareStatement(m_sql,Statement.RETURN_GENERATED_KEYS);
                	}
                	else if(m_sql.trim().toUpperCase().startsWith("SELECT") && SqlTemplate.forwardOnly) {
                		pstmt = conn.prepareStatement(m_sql,ResultSet.TYPE_FORWARD_ONLY , ResultSet.CONCUR_READ_ONLY);
                	}
                	else {
                		pstmt = conn.prepareStatement( m_sql);
                	}
                    
                }
                catch (SQLException sqle) {
                    Log.error("*******************************************************************");
                    Log.error("Usage: SearchEngineImpl.java search() SQLException");
                    Log.error("*******************************************************************");
                    Log.error(sqle);
                    error();
                    Log.error(sqle.getMessage());
                    try { conn.close();}
                    catch(Exception e) {Log.error(e.getMessage()); conn=null;}
                }
            }
            // Retry path: if preparing fails here as well, the connection is closed and null is
            // returned, which the finally block does not replace.
            if (conn == null) {
                ConnectionManager pool = new ConnectionManager();
                conn = pool.getRetryConnection();
            	
                try {
                	if(m_sql.trim().toUpperCase().startsWith("INSERT")) {
                        pstmt = conn.prepareStatement(m_sql,Statement.RETURN_GENERATED_KEYS);
                	}
                	else if(m_sql.trim().toUpperCase().startsWith("SELECT") && SqlTemplate.forwardOnly) {
                		pstmt = conn.prepareStatement(m_sql,ResultSet.TYPE_FORWARD_ONLY , ResultSet.CONCUR_READ_ONLY);
                	}
                	else {
                		pstmt = conn.prepareStatement( m_sql);
                	}
                }
                catch (SQLException sqle) {
                    Log.error("*******************************************************************");
                    Log.error("Usage: SearchEngineImpl.java search() SQLException");
                    Log.error("*******************************************************************");
                    Log.error(sqle);
                    error();
                    Log.error(sqle.getMessage());
                    try { conn.close(); return null;}
                    catch(Exception e) {Log.error(e.getMessage()); conn=null; return null;}
                }
            }

        	// Forward-only mode sets the fetch size to Integer.MIN_VALUE and applies no row limit;
        	// otherwise both values come from the Search.
        	if(SqlTemplate.forwardOnly) {
        		pstmt.setFetchSize(Integer.MIN_VALUE);
        	}
        	else {
        		pstmt.setFetchSize(search.getFetchSize());
                
        		pstmt.setMaxRows(search.getMaxrow());
        	}
        	
            Object obj    = null;
            m_parameters.size();
            
            // Binding follows the same type order as batch, with InputStream added for both CLOB
            // and binary positions; placeholder number is i+1.
            for ( int i = 0; m_parameters != null && i < m_parameters.size(); ++i ) {
                obj = m_parameters.get( i );
                // At a CLOB position a NullObject becomes "", a String is read through a
                // StringReader that needs no closing, a File or InputStream is read in the
                // platform charset, and a byte[] is decoded the same way with its byte count as
                // the length. Other types at a CLOB position stay unbound.
                if(clobcolumn != null && clobcolumn.containsKey(i)) {
                	InputStream is  = null;
                	InputStreamReader isr = null;
                	try {
	                	if(obj instanceof NullObject) {
	                		obj = "";
	                	}
	                	// The driver reads the streams when the statement runs, so they are closed
	                	// with arrIS after execution, not here.
	                	if(obj instanceof String) {
	                		pstmt.setCharacterStream(i+1,new StringReader((String)obj),((String)obj).length());
	                	}
	                	else if(obj instanceof File) {
	                		is = new FileInputStream((File)obj);
	                		isr = new InputStreamReader(is);
	                		pstmt.setCharacterStream(i+1,isr,((File)obj).length());
	                		arrIS.add(is);
	                	}
						else if(obj instanceof InputStream) {
	                		is = (InputStream)obj;
	                		isr = new InputStreamReader(is);
	                		// No length is given for a caller's stream; that stream is added to
	                		// arrIS, so this method closes it after a non-SELECT runs or on
	                		// failure.
	                		pstmt.setCharacterStream(i+1,isr);
	                		arrIS.add(is);
	                	}
						else if(obj instanceof byte[]) {
							byte[] data = (byte[])obj;
	                		is = new ByteArrayInputStream(data);
	                		isr = new InputStreamReader(is);
	                		pstmt.setCharacterStream(i+1, isr, data.length);
	                		arrIS.add(is);
	                    }
                	}catch(Exception ee) {
                		try{if(isr != null)isr.close();} catch(Exception eee){}
                		try{if(is != null)is.close();} catch(Exception eee){}
                		Log.error(ee.getMessage());
                	}
                }
                else if(obj instanceof NullObject) {
                	pstmt.setNull( i+1, ((NullObject)obj).getType()  );
                }
                else if(obj instanceof File) {
                	InputStream is  = null;
                	is = new FileInputStream((File)obj);
                	pstmt.setBinaryStream(i+1,is,((File)obj).length());
                	arrIS.add(is);
                }
                else if(obj instanceof InputStream) {
                	InputStream is = (InputStream)obj;
            		// A plain InputStream is not added to arrIS, so outside CLOB positions the
            		// caller keeps it and must close it.
            		pstmt.setBinaryStream(i+1, is);
                }
                else if(obj instanceof byte[]) {
                	byte[] data = (byte[])obj;
                	InputStream is = new ByteArrayInputStream(data);
                	pstmt.setBinaryStream(i+1, is, data.length);
                	arrIS.add(is);
                }
                else if ( obj instanceof Integer ) {
                    pstmt.setInt( i+1, ((Integer)obj).intValue() );
                }
                else if ( obj instanceof Long ) {
                    pstmt.setLong( i+1, ((Long)obj).longValue() );
                }
                else if ( obj instanceof Float ) {
                    pstmt.setFloat( i+1, ((Float)obj).floatValue() );
                }
                else if ( obj instanceof Double ) {
                    pstmt.setDouble( i+1, ((Double)obj).doubleValue() );
                }
                else if ( obj instanceof java.sql.Date ) {
                    pstmt.setDate( i+1, (java.sql.Date)obj );
                }
                else if ( obj instanceof String ) {
                    pstmt.setString( i+1, (String)obj );
                }
                else {
                    pstmt.setObject( i+1, obj );
                }
            }
            
            // For a SELECT the result set, statement and connection are left open inside the
            // returned RS.
            if(m_sql.trim().toUpperCase().startsWith("SELECT")) {
            
	            boolean hasRS = pstmt.execute();

	            if (hasRS) {
	            	resSet = pstmt.getResultSet();
	            }else{
	            	resSet = null;
	            }
                
            }
            else {
            	// The driver has consumed the streams once executeUpdate returns, so they can be
            	// closed here.
            	count = pstmt.executeUpdate();
            	
            	for(int i=0 ; i<arrIS.size() ; i++) {
            		try{arrIS.get(i).close();}catch(Exception ee) {}
            	}
            	arrIS.clear();
            	
            	// The first generated-key column is read as BigDecimal; inserting one row that
            	// gets key 1052 makes count 1052 instead of 1. With no key row, count keeps the
            	// affected-row figure.
            	if(m_sql.trim().toUpperCase().startsWith("INSERT")) {
	            	ResultSet rset = pstmt.getGeneratedKeys();
	                if (rset.next()){
	                	BigDecimal bigdec = rset.getBigDecimal(1);
	                	count = bigdec.longValue();
	                	rset.close();
	                }
            	}
            	resSet = null;
            }
        }
        catch (SQLException se) {
        	
        	// Streams are closed before deciding how to log, whatever the error.
        	for(int i=0 ; i<arrIS.size() ; i++) {
        		try{arrIS.get(i).close();}catch(Exception ee) {}
        	}
        	arrIS.clear();
        	
        	// duplicate key errors on INSERT are logged at debug level and reported as count -1
        	if(m_sql.trim().toUpperCase().startsWith("INSERT") 
        			&&	(se.getMessage().toUpperCase().indexOf("ORA-00001")>=0
        			|| 	se.getMessage().toUpperCase().indexOf("DUPLICAT")>=0
        			|| 	se.getMessage().toUpperCase().indexOf("\ubb34\uacb0\uc131")>=0
        			|| 	se.getMessage().toUpperCase().indexOf("PRIMARY KEY")>=0
        			|| 	se.getMessage().toUpperCase().indexOf("UNIQUE CONSTRAINT")>=0
        			|| 	se.getMessage().toUpperCase().indexOf("UNIQUE INDEX")>=0)  ) {
        		// An INSERT failing with one of the listed message fragments (matched
        		// case-insensitively) is logged at debug level with count -1; every other
        		// SQLException is logged as an error. The -1 is held only by the RSImpl that is
        		// built and closed below, since this branch returns null.
        		count = -1;
                Log.debug("*******************************************************************");
                Log.debug("Usage: SearchEngineImpl.java search() SQLException");
                Log.debug("*******************************************************************");
                Log.debug(se);
                debug();
        	}
        	else {
	            Log.error("*******************************************************************");
	            Log.error("Usage: SearchEngineImpl.java search() SQLException");
	            Log.error("*******************************************************************");
	            Log.error(se);
	            error();
        	}
            

            // The RSImpl serves only to close the statement and connection through one call before
            // null is returned.
            rs = new RSImpl();
            rs.setCount(count);
            rs.setResultSet(resSet);
            rs.setPreparedStatement(pstmt);
            rs.setConnection(conn);
            rs.close();
            rs=null;

            return null;
        }
        catch (Exception e) {
        	
        	for(int i=0 ; i<arrIS.size() ; i++) {
        		try{arrIS.get(i).close();}catch(Exception ee) {}
        	}
        	arrIS.clear();
        	
            Log.error("*******************************************************************");
            Log.error("Usage: SearchEngineImpl.java search() Exception");
            Log.error("*******************************************************************");
            Log.error(e);
            error();
            Log.error(e.getMessage());
            Log.error(e.getMessage());
            
            // Same cleanup as the SQLException branch: the statement and connection are closed
            // through a throwaway RSImpl and the caller receives null.
            rs = new RSImpl();
            rs.setCount(count);
            rs.setResultSet(resSet);
            rs.setPreparedStatement(pstmt);
            rs.setConnection(conn);
            rs.close();
            rs=null;

            return null;
        }
        finally
        {
            // This runs on every path, but a return from a catch block or the retry branch still
            // wins, so only normal completion returns this RS.
            rs = new RSImpl();
            rs.setCount(count);
            rs.setResultSet(resSet);
            rs.setPreparedStatement(pstmt);
            rs.setConnection(conn);
        }
        return rs;
    }
    
    /**
     * Runs m_sql as an unparameterised Statement asking for generated keys and returns the first
     * key as a long, or 0 when no key is produced, no connection is available or anything fails.
     * With logging on the query goes to standard output rather than the log. The finally block
     * closes whatever the success path did not.
     */
    public long insert(Search search) {    
        this.m_sql = search.getStatement();
        long id = 0;
        Connection conn = null;
        Statement stmt = null;
        
        if("TRUE".equals(ShowLog.trim())){
	        System.out.println("*******************************************************************");
	        System.out.println("query:::::::::::::::::::\n" + m_sql);
	        System.out.println("*******************************************************************");
        }
        
        try {
            try {
                ConnectionManager pool = new ConnectionManager();
                conn = pool.getConnection(search.getPoolName());
                
                if(conn == null) return id;
                
                stmt = conn.createStatement();
                stmt.setFetchSize(search.getFetchSize());
                stmt.executeUpdate(m_sql, Statement.RETURN_GENERATED_KEYS);
                ResultSet keys = stmt.getGeneratedKeys();
                // Only the first column of the first key row is read; a multi-row insert still
                // returns one key.
                if (keys.next()) id = keys.getLong(1);
                keys.close();
                stmt.close();
                conn.close();
                stmt = null;
                conn = null;
            }
            catch (SQLException se) {
                // For INSERT the banner and exception are not logged, but error() below still
                // writes the SQL and parameters at error level.
                if(!m_sql.trim().toUpperCase().startsWith("INSERT"))
                {
                	Log.error("*******************************************************************");
                	Log.error("Usage: SearchEngineImpl.java search() SQLException");
                	Log.error("*******************************************************************");
                	Log.error(se);
                }
                error();
            }
            catch (Exception e) {
                Log.error(e);
                error();
            }
            
        }
        finally {
        	
        	try { if(stmt != null){stmt.close();stmt=null;} } catch( Exception se ) { Log.error(se.getMessage()); }
            try { if(conn != null){conn.close();conn=null;} } catch( Exception se ) { Log.error(se.getMessage()); }
        }
        return id;
    }

    /**
     * Same as insert(Search) but takes the named pool, falling back to the Search's pool when
     * dsName is null. Only SQLException is caught here, so other runtime exceptions propagate
     * after the finally block has closed the statement and connection.
     */
    public long insert(Search search,String dsName) {
        this.m_sql = search.getStatement();
        long id = 0;
        Connection conn = null;
        Statement stmt = null;
        try {
            try {
                ConnectionManager pool = new ConnectionManager();
                if (dsName != null) {
                    conn = pool.getConnection(dsName);
                } else {
                    conn = pool.getConnection(search.getPoolName());
                }
                stmt = conn.createStatement();
                stmt.setFetchSize(search.getFetchSize());
                stmt.executeUpdate(m_sql, Statement.RETURN_GENERATED_KEYS);
                ResultSet keys = stmt.getGeneratedKeys();
                if (keys.next()) id = keys.getLong(1);
                keys.close();
                
                stmt.close();
                conn.close();
                stmt = null;
                conn = null;
            }
            catch (SQLException se) {
                if(!m_sql.trim().toUpperCase().startsWith("INSERT"))
                {
                	Log.error("*******************************************************************");
                	Log.error("Usage: SearchEngineImpl.java search() SQLException");
                	Log.error("*******************************************************************");
                	Log.error(se);
                }
                error();
            }            
        }
        finally {
        	try { 
            	if(stmt!=null) {
            		stmt.close();
            		stmt = null;
            	}
        	}
        	catch( SQLException se ) { Log.error(se.getMessage()); }
            try { 
            	if(conn!=null) {
                    conn.close();
                    conn = null;
            	}
            }
            catch( SQLException se ) { Log.error(se);}
        }
        
        return id;
    }

    /**
     * A null dsName falls back to the Search's pool; a failure to get a connection is logged and
     * returns null.
     */
    @Override
    public RS search(Search search, String dsName)
    {
        Connection      conn   = null;
        try {
            ConnectionManager pool = new ConnectionManager();
            if (dsName != null) {
                conn = pool.getConnection(dsName);
            } else {
                conn = pool.getConnection(search.getPoolName());
            }
        }
        catch (Exception e) {
            Log.error(e);
            return null;
        }
        return release(this.search(search, conn));
    }

    /**
     * A statement with no result set (insert, update, delete) leaves only its count to read, so
     * the connection this engine opened for it goes back at once.
     */
    private static RS release(RS rs)
    {
        if (rs != null && rs.getResultSet() == null)
            rs.close();
        return rs;
    }

    /**
     * Formats the current SQL followed by "\r\n(SQL)Parameter=" and the list's toString, or a
     * no-binding note when the list is null, and logs it at trace level.
     */
    private void trace()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(m_sql);
        if(m_parameters != null)
            sb.append("\r\n(SQL)Parameter=").append(m_parameters);
        else
            sb.append("\r\n(SQL)No Binding Object");
        Log.trace(sb);
    }

    /**
     * Same format at error level, for example "<sql>\r\n(SQL)Parameter=[1, abc]"; it shows
     * whatever the last call stored in the fields.
     */
    private void error()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(m_sql);
        if(m_parameters != null)
            sb.append("\r\n(SQL)Parameter=").append(m_parameters);
        else
            sb.append("\r\n(SQL)No Binding Object");
        Log.error(sb);
    }

    /**
     * Same format at debug level; search uses it for duplicate-key INSERT failures.
     */
    private void debug()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(m_sql);
        if(m_parameters != null)
            sb.append("\r\n(SQL)Parameter=").append(m_parameters);
        else
            sb.append("\r\n(SQL)No Binding Object");
        Log.debug(sb);
    }

    /**
     * Empties the referenced parameter list in place rather than dropping the reference, so any
     * other holder of that list object sees it emptied too.
     */
    @Override
    public void clear()
    {
        m_sql = null;
        if(m_parameters != null)
            m_parameters.clear();
    }

    /**
     * Runs clear() when the instance is finalized, then the superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable
    {
        clear();
        super.finalize();
    }

    /**
     * Writes text into CLOB columns of one row. The map holds "_PK" mapped to the key column's
     * name, that name mapped to the key value, and "_TABLE" mapped to the table; every other entry
     * maps a column to the text it should hold. For each column the previous statement is closed,
     * the row is selected FOR UPDATE, the Clob is overwritten from position 1 and truncated to the
     * new length, and the work is committed. The caller's map loses its control entries, the
     * connection is left open with auto-commit on, and SQL or IO errors propagate.
     */
    public void searchClob(Search search, Hashtable clobcolumn, Connection conn, PreparedStatement pstmt) throws SQLException, IOException {
		
        BufferedWriter  writer   = null;

        conn.setAutoCommit(false);
				
			// Order matters: "_PK" must be removed first because its value names the entry that
			// holds the key value.
			String pk = (String) clobcolumn.remove("_PK");
			String pkValue = (String) clobcolumn.remove(pk);
			String tableName = (String) clobcolumn.remove("_TABLE");
                // Only column entries remain after the three removals, and their values must be
                // Strings for the cast below.
                Enumeration e = clobcolumn.keys();
                while(e.hasMoreElements())
                {
					String clobColumn       = (String)e.nextElement();
					String clobValue        = (String)clobcolumn.get(clobColumn);

					if (pstmt != null) {
						pstmt.close();
					}
					pstmt = null;
					conn.setAutoCommit(false); // each column commits below and takes its own lock
                  
					// Column, table and key names are placed into the SQL text as given; only the
					// key value is bound. With {_PK: ID, ID: 7, _TABLE: DOC, BODY: hello} this
					// becomes SELECT BODY FROM DOC WHERE ID = ? for update with 7 bound.
					m_sql = "SELECT " + clobColumn + " FROM " + tableName + " WHERE " + pk + " = ? for update";

					pstmt = conn.prepareStatement( m_sql );
					pstmt.setString(1, pkValue);
			        ResultSet rs = pstmt.executeQuery();
				
                    BufferedReader  reader   = null;
					char[] buffer = clobValue.toCharArray();
					
					// With no matching row nothing is written, but the commit below still runs.
					if (rs.next()) {
						try {
							Clob jcl = null;
							jcl = rs.getClob(clobColumn);
							reader   = new BufferedReader(jcl.getCharacterStream());
					        // Writing starts at the first character, and truncate then drops
					        // leftover old text: replacing 10 characters with 4 leaves 4.
					        writer   = new BufferedWriter(jcl.setCharacterStream(1));
							writer.write(buffer);
				            reader.close();
				            writer.close();
				            jcl.truncate(buffer.length);
						} 
			        	catch (NullPointerException npe) {
				            System.out.println("#######################################################");
				            System.out.println("rs:::::::::::::::::::::::::::::::::::::"+rs);
				            System.out.println("getOracleResultSet(clobColumn):::::::::::::::::::"+clobColumn);
				            System.out.println("#######################################################");
				            Log.error(npe.getMessage());
				        }
					}
				
		            // Committing ends the transaction, releasing the row lock taken by FOR UPDATE
		            // before the next column is handled.
		            conn.commit();
					conn.setAutoCommit(true);

					try{
						
						if (rs != null) {
							rs.close();
							rs = null;
						}
						if (pstmt != null) {
							pstmt.close();
							pstmt = null;
						}
						
					}
					catch( SQLException se ) { 
						Log.error(se.getMessage()); 
					}
                }
    }
    
    
    /**
     * Same CLOB update as the PreparedStatement overload, but stmt must be non-null because the
     * first iteration closes it unconditionally. Each new PreparedStatement is stored in stmt so
     * the next iteration closes it, and no NullPointerException is caught, so every failure
     * propagates.
     */
    public void searchClob(Search search, Hashtable clobcolumn, Connection conn, Statement stmt) throws SQLException,IOException{
		
        BufferedWriter  writer   = null;

        conn.setAutoCommit(false);
				
			String pk = (String) clobcolumn.remove("_PK");
			String pkValue = (String) clobcolumn.remove(pk);
			String tableName = (String) clobcolumn.remove("_TABLE");
              Enumeration e = clobcolumn.keys();
              while(e.hasMoreElements())
              {
					String clobColumn       = (String)e.nextElement();
					String clobValue        = (String)clobcolumn.get(clobColumn);
									
					stmt.close();
					stmt = null;
					conn.setAutoCommit(false); // each column commits below and takes its own lock
                  
					m_sql = "SELECT " + clobColumn + " FROM " + tableName + " WHERE " + pk + " = ? for update";

					PreparedStatement pstmt = conn.prepareStatement(m_sql);
					pstmt.setString(1, pkValue);
					// Keeps the new statement in stmt so the next iteration's close releases it.
					stmt = pstmt;
			        ResultSet rs = pstmt.executeQuery();
				
					char[] buffer = clobValue.toCharArray();
                    BufferedReader  reader   = null;
					
					if (rs.next()) {
						Clob jcl = null;
						jcl = rs.getClob(clobColumn);
						reader   = new BufferedReader(jcl.getCharacterStream());
				        writer   = new BufferedWriter(jcl.setCharacterStream(1));
						writer.write(buffer);
						reader.close();
						writer.close();
						jcl.truncate(buffer.length);
			        }

					try{
						if (rs != null) {
							rs.close();
							rs = null;
						}
					}
					catch( SQLException se ) { 
						Log.error(se.getMessage()); 
					}

		            // The result set is closed before the commit, which then releases the row lock
		            // for this column.
		            conn.commit();
					conn.setAutoCommit(true);
              }
    }
    
    
}

/*
 * Turns data-access calls into Request.request invocations, each naming an operation constant, a
 * target that is a table name, a query key or raw SQL text, and a Hashtable of parameters. Read
 * calls come in pairs: the RS form returns the cursor object and the RowSet form converts it with
 * toRowSet, returning null when no RS came back. Write calls close the returned RS and report its
 * count. Batch calls pack the row list and optional data source name under reserved keys and
 * expect an int array of per-statement counts. init and shutdown bracket use of Request.
 */
package hana.db;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.sql.RS;
import hana.fw.sql.RowSet;

import java.io.Reader;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlTemplate implements RequestReference {

	/**
	 * Shared static flag written through setForwarOnly; it is not read anywhere in this class.
	 */
	public static boolean forwardOnly = false;

	public static void setForwarOnly(boolean b) { forwardOnly = b; }

 	public static void truncate(String tableName, Hashtable params) {
		Request.request(Request.TRUNCATE, tableName, params);
	}
        
	public static RS selectRS(String tableName, Hashtable params) {
		// Only select substitutes an empty map for null; truncate, insert, delete and update pass
		// a null map through unchanged.
		if (params == null) params = new Hashtable();
		return (RS) Request.request(Request.SELECT, tableName, params);
	}

	public static RowSet select(String tableName, Hashtable params) {
		RS rs = selectRS(tableName, params);
		if (rs == null) return null;
		return rs.toRowSet();
	}
        
	public static RS queryRS(String queryKey, Hashtable data, ArrayList params) {
		if (data == null) data = new Hashtable();
		// The caller's own data map is changed here: the positional parameter list is stored under
		// _PARAM, so reusing the map for a later call carries the list along.
		if (params != null) data.put("_PARAM", params);
		return (RS) Request.request(Request.QUERY, queryKey, data);
	}

	public static RowSet query(String queryKey, Hashtable data, ArrayList params) {
		RS rs = queryRS(queryKey, data, params);
		if (rs == null) return null;
		return rs.toRowSet();
	}
        
	public static RS queryRawRS(String query, Hashtable data, ArrayList params) {
		if (data == null) data = new Hashtable();
		if (params != null) data.put("_PARAM", params);
		return (RS) Request.request(Request.QUERY_RAW, query, data);
	}

	public static RowSet queryRaw(String query, Hashtable data, ArrayList params) {
		RS rs = queryRawRS(query, data, params);
		if (rs == null) return null;
		return rs.toRowSet();
	}
        
	public static long insert(String tableName, Hashtable params) {
		RS rs = (RS) Request.request(Request.INSERT, tableName, params);
		// The count is read after close; a failure while closing is reported as 0 rows, the same
		// as a missing RS.
		if (rs != null) {
                    try { rs.close(); }
                    catch (Exception ee) { return 0; }
                    return rs.getCount();
		} else return 0;
	}

	public static long delete(String tableName, Hashtable params) {
		RS rs = (RS) Request.request(Request.DELETE, tableName, params);
		if (rs != null) {
                    try { rs.close(); }
                    catch (Exception ee) { return 0; }
                    return rs.getCount();
                } else return 0;
	}

	public static long update(String tableName, Hashtable params) {
		RS rs = (RS) Request.request(Request.UPDATE, tableName, params);
		if (rs != null) {
                    try { rs.close(); }
                    catch (Exception ee) { return 0; }
                    return rs.getCount();
                } else return 0;
	}

	public static String stringFromClob(Clob clob) throws Exception {
		// The clob must not be null; its characters are appended in chunks of at most 1024, so
		// 2500 characters take at least three reads before read returns -1.
		Reader reader = clob.getCharacterStream();
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		int readcnt;
		while ((readcnt = reader.read(buf,0,1024)) != -1) sb.append(buf,0,readcnt);
		if (reader != null) reader.close();
		String str = sb.toString();

		return str;
	}
	

	////////////////////////////////////////////////////////////////
	//  전처리된 statement 재사용 쿼리 배치 수행
	////////////////////////////////////////////////////////////////

	public static int[] batchUpdate(String queryKey, ArrayList batchList, String dsName) {
		int[] batchUpdateCount = null;

		Hashtable params = new Hashtable();
		params.put("_BATCH", batchList);
		// Without a data source name the _DATA_SOURCE key is left out entirely, since Hashtable
		// rejects a null value.
		if (dsName != null) params.put("_DATA_SOURCE", dsName);
		batchUpdateCount = (int[]) Request.request(Request.BATCH, queryKey, params);

		return batchUpdateCount;
	}

	public static int[] batchInsert(String queryKey, ArrayList batchList, String dsName) {
		// Insert batches go through the same BATCH request as updates; the two names differ only
		// for callers.
		return batchUpdate(queryKey, batchList, dsName);
	}

	/////////////////////////////////////////////////////////////////////
	//  전처리된 statement 재사용 쿼리 배치 수행 (raw 쿼리)
	/////////////////////////////////////////////////////////////////////

	public static int[] batchUpdateRaw(String query, ArrayList batchList, String dsName) {
		int[] batchUpdateCount = null;

		Hashtable params = new Hashtable();
		params.put("_BATCH", batchList);
		if (dsName != null) params.put("_DATA_SOURCE", dsName);
		batchUpdateCount = (int[]) Request.request(Request.BATCH_RAW, query, params);

		return batchUpdateCount;
	}
	
	public static int[] batchInsertRaw(String query, ArrayList batchList, String dsName) {
		return batchUpdateRaw(query, batchList, dsName);
	}

    public static void init() { Request.init(); }
    public static void shutdown() { Request.unloadDatabaseDrivers(); }
}

package hana.fw.sql.search;

import hana.fw.sql.RS;

import java.sql.Connection;

/**
 * Static entry points that delegate each call to a new SearchEngineImpl.
 * 
 */
public class SearchManager {
	/**
	 * search
	 * @param search
	 * @return
	 */
	public static RS search(Search search) {
		// Each call creates its own SearchEngineImpl, so no engine state is shared between calls.
		SearchEngine engine = new SearchEngineImpl();
		return engine.search(search);
	}
	
	/**
	 * search
	 * @param search
	 * @param conn
	 * @return
	 */
	public static RS search(Search search, Connection conn) {
		// The connection is handed to the engine unchanged and stays the caller's: the RS closes
		// its statement but neither closes nor hands on the connection.
		SearchEngine engine = new SearchEngineImpl();
		RS rs = engine.search(search, conn);
		if (rs != null) rs.setConnection(null);
		return rs;
	}

	
	/**
	 * search
	 * @param search
	 * @param dsName
	 * @return
	 */
	public static RS search(Search search, String dsName) {
		// dsName is passed to the engine as the connection pool name.
		SearchEngine engine = new SearchEngineImpl();
		return engine.search(search, dsName);
	}
	
	/**
	 * batch 
	 * @param search
	 * @return
	 */
	public static int[] batch(Search search) {
		SearchEngine engine = new SearchEngineImpl();
		return engine.batch(search);
	}
	
	/**
	 * batch
	 * @param search
	 * @param conn
	 * @return
	 */
	public static int[] batch(Search search, Connection conn) {
		SearchEngine engine = new SearchEngineImpl();
		return engine.batch(search, conn);
	}
	
	/**
	 * batch
	 * @param search
	 * @param dsName
	 * @return
	 */
	public static int[] batch(Search search, String dsName) {
		SearchEngine engine = new SearchEngineImpl();
		return engine.batch(search, dsName);
	}

}

package hana.fw.sql.search;

import hana.fw.sql.RS;

import java.sql.Connection;

/**
 * This is interface of search engine. 
 * 
 */
public interface SearchEngine {	
	
	
	/**
	 * Search with the statement held by the search object.
	 * @param search search object
	 * @return Returns RS 
	 */
	public RS search(Search search);
	
	/**
	 * Search with the statement held by the search object.
	 * @param search search object
	 * @param dsName connection pool name
	 * @return Returns RS 
	 */
	public RS search(Search search, String dsName);
	
	/**
	 * Search with the statement held by the search object.
	 * @param search search object
	 * @param conn JDBC connection
	 * @return Returns RS 
	 */
	public RS search(Search search, Connection conn);
	
	
	/**
	 * Execute the statement held by the search object with bulk operation.
	 * @param search search object
	 * @return Returns int[] 
	 */
	public int[] batch(Search search);

	/**
	 * Execute the statement held by the search object with bulk operation.
	 * @param search search object
	 * @param poolName connection pool name
	 * @return Returns int[]
	 */	
	public int[] batch(Search search, String poolName);
	
	
	/**
	 * Execute the statement held by the search object with bulk operation.
	 * @param search search object
	 * @param conn JDBC connection
	 * @return Returns int[]  
	 */
	public int[] batch(Search search, Connection conn);
	
	
	/**
	 * Clear contents of this object including binding objects.
	 */
	public void clear();
}

/*
 * Mutable holder of a row limit and fetch size that SearchMgr copies onto the query before running
 * it; by default it allows 500 rows and 10 rows per fetch.
 */
package hana.fw.sql.query;

/**
 * Searching
 * 
 */
public class SearchControlImpl implements SearchControl {
	private int m_MaxRows;
	private int m_FetchSize;
	
	public SearchControlImpl() {
		m_MaxRows=500;
		m_FetchSize=10;
	}
	
	/**
	 * Both values are stored as given, with no range check.
	 */
	public SearchControlImpl(int maxRows, int fetchSize) {
		m_MaxRows=maxRows;
		m_FetchSize=fetchSize;
	}
	
	/**
	 * Set maximum retrieve rows
	 */
	 public void setMaxRows(int maxRows) {
	 	m_MaxRows=maxRows;
	 }

	/**
	 * @see SearchControl#getMaxRows()
	 */
	public int getMaxRows() {
		return m_MaxRows;
	}
	
	
	/**
	 * Get fetch size
	 * @return int
	 */
	public int getFetchSize() {
		return m_FetchSize;
	}
	
	public void setFetchSize(int fetchSize) {
		m_FetchSize = fetchSize;
	}

}

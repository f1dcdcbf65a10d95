package hana.fw.sql.query;

/**
 * This class is used as a Query command including searching control information.
 * 
 */
public interface SearchControl {
	/**
	 * Get maximum retrieve rows
	 * @return
	 */
	public int getMaxRows();
	
	/**
	 * Get fetch size
	 * @return
	 */
	public int getFetchSize();
}

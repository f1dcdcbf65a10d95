/*
 * Holds a SQL statement, its bound parameters, an optional pool name and search control, plus a
 * validity flag that SearchMgr checks before running anything. Callers fill it through the setters
 * and addParameter, and clear or recycle resets it for reuse.
 */
package hana.fw.sql.query;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements Transferable SQL Statement Object.
 * <p>
 * 
 */
public class SearchImpl implements Search {
	private boolean m_valid;
	private List m_params;
	private String m_sql;
	private String m_poolName;
	private SearchControl m_searchControl;
	
	
	public SearchImpl() {
		m_valid = true;
	}
	
	public SearchImpl(SearchControl searchControl) {
		m_valid = true;
		setSearchControl(searchControl);
	}
	
	/**
	 * Set connection Pool Name
	 */
	public void setPoolName(String poolName) {
		m_poolName = poolName;
	}
	
	/**
	 * Get Pool Name
	 */
	public String getPoolName() {
		return m_poolName;
	}
	
	/**
	 * @see Search#setStatement(String)
	 */
	public void setStatement(String sql) {
		m_sql = sql;
	}
	
	/**
	 * @see Search#getStatement()
	 */
	public String getStatement() {
		return m_sql;
	}
	
	
	/**
	 * @see Search#getParameters()
	 */
	public List getParameters() {
		// When nothing was added this returns a fresh empty list rather than null, so callers can
		// loop without a null check; anything added to that list is not kept.
		if (m_params == null) return new ArrayList(0);		
		return m_params;
	}
	
	/**
	 * @see Search#addParameter(int)
	 */
	public void addParameter(int value) {
		addParameter(new Integer(value));
	}
	
	/**
	 * @see Search#addParameter(Object)
	 */
	public void addParameter(Object param) {
		// A null value is stored as is and keeps its position in the list.
		if (m_params == null) m_params = new  ArrayList();
		m_params.add(param);			
	}

	
	/**
	 * @see Search#getSearchControl()
	 */
	public SearchControl getSearchControl() {
		return m_searchControl;
	}
	
	
	/**
	 * @see Search#setSearchControl(SearchControl)
	 */
	public void setSearchControl(SearchControl searchControl) {
		m_searchControl = searchControl;
	}

	
	/**
	 * @see Search#isValid()
	 */
	public boolean isValid() {
		return m_valid;
	}
	
	public void setValid(boolean valid) {
		m_valid = valid;
	}	
	
	/**
	 * @see Search#clear()
	 */
	public void clear() {	
		this.recycle();
		m_params = null;
	}
	
	/**
	 * @see Search#recycle()
	 */
	public void recycle() {
		// Recycling marks the object valid again and empties the parameter list in place; clear
		// then also drops the list itself.
		m_valid = true;		
		m_sql =null;		
		if (m_params != null) m_params.clear();						
	}


}

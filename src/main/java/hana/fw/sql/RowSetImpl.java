/*
 * Stores rows in an ArrayList and takes the column count from the first non-null row added after
 * construction or clear, using m_first as a latch. The bulk setters go through addRow so the count
 * is kept. clear resets the latch but leaves the old count until another row arrives. Success,
 * total count and total page are plain fields, not tied to the rows.
 */
package hana.fw.sql;

import hana.fw.factory.ObjectFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RowSetImpl implements RowSet,Serializable {

    
	private static final int DEFAULT_SIZE = 5;  
    private boolean m_first;
	/**
	 * 结果集列的个数
	 */
	private int m_columnSize;

	
	private List      m_rows;
	
	private int m_totalcount;
	
	private int m_totalpage;
	
	private boolean m_isSuccess = false;

	public RowSetImpl(){
		this(DEFAULT_SIZE);
	}

	public RowSetImpl(int initSize){
		m_rows = new ArrayList(DEFAULT_SIZE);
		m_first = true;
	}
	
	public Row newRow(){
		return (Row)ObjectFactory.getInstance("Row",true);
	}

	public void addRow(Row row){
		// Example: adding a 3-column row and then a 5-column row leaves getColumnSize at 3. A null
		// row is stored but does not set the count.
		if (row != null && m_first){
			m_first = false;
			m_columnSize = row.size();
		}
		m_rows.add(row);
	}
	
	public Row[] getRows(){
		// Returns null, not an empty array, when no rows are held.
		if (m_rows == null || m_rows.size() == 0)
			return null;
		final Row[] rows  =  new Row[m_rows.size()];
		for(int i = 0; i<m_rows.size(); i++){
			rows[i] = (Row)m_rows.get(i);
		}
		return rows;
	}
	
	public void addRows(Row[] rows){
		if(rows != null){
			for(int i = 0; i < rows.length; i++){
				addRow(rows[i]);
			}
		}
	}
	
	public void setRows(Row[] rows){
		this.clear();
		addRows(rows);
	}
	
	public Row getRow(int position){
		return (Row)m_rows.get(position);
	}

	public void setRow(int position, Row row){
		m_rows.set(position, row);
	}

	public Column getColumn(int row, int col){
		final Row rowset = getRow(row);
		// The null branch covers a null row stored through addRow. An index out of range has
		// already thrown in getRow.
		if (rowset != null)
			return rowset.getColumn(col);
		else
			return null;
	}
	public Column getColumn(int row, String name){
		final Row rowset = getRow(row);
		if (rowset != null)
			return rowset.getColumn(name);
		else
			return null;
	}

	public int size(){
    	if(m_rows == null){
    		return 0;    		
    	}
    	return m_rows.size();
	}
	
	public int getColumnSize(){
		return m_columnSize;
	}
	
	public void clear(){
		if (m_rows != null)
			m_rows.clear();
		m_first = true;
	}
	
	protected void finalize() throws Throwable {
		clear();
		m_rows = null;
		m_columnSize = 0;
		super.finalize();
	}
	
	public String toString(){
		// A full dump is produced only once a row has set the column count. Otherwise only the
		// flag is shown, for example "[RowSet: false]".
		if (m_columnSize > 0){
		  return RowSetUtility.getRowSet(this);
		}else{
			return "[RowSet: "+m_isSuccess+"]";
		}
	}

	public boolean getSuccess() {
		return m_isSuccess;
	}

	public void setSuccess(boolean success) {
		m_isSuccess = success;
	}
	
	public void setTotalCount(int totalCount){
		this.m_totalcount = totalCount;
	}
	
	public int getTotalCount(){
		return this.m_totalcount;
	}
	
	public void setTotalPage(int totalPage){
		this.m_totalpage = totalPage;
	}
	
	public int getTotalPage(){
		return this.m_totalpage;
	}
}

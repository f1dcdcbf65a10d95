/*
 * Gathers JDBC query resources through setters and turns them into a RowSet when first asked.
 * toRowSet converts at most once, keeps the outcome in rowSet, and then closes the resources. Each
 * RowSet method goes through rows(), so the first RowSet call triggers that conversion. A null
 * outcome is replaced by an empty RowSetImpl.
 */
package hana.fw.sql;

import hana.beans.repository.DBConnectionContainer;
import hana.fw.factory.ObjectFactory;
import hana.fw.factory.RowSetFactory;
import hana.fw.logger.Log;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds a query's result set together with the statement and connection behind it; close()
 * releases all three. Callers that treat the result as a RowSet read the rows that toRowSet copies
 * out once.
 */
public class RSImpl implements RS,RowSet,Serializable {
	
	private RowSet rowSet = null;
	/**
	 * Set before the conversion runs, so every later toRowSet call returns the cached rowSet, even
	 * when that is null.
	 */
	private boolean converted = false;

	private long count= 0;
	private ResultSet resSet = null;
	private Connection conn = null;
	private PreparedStatement pstmt =null;
	
	
	public void setCount(long count){
		this.count = count;
	}
	
	public void setResultSet(ResultSet resSet){
		this.resSet = resSet;
	}
	
	public void setConnection(Connection conn){
		this.conn = conn;
	}
	
	public void setPreparedStatement(PreparedStatement pstmt){
		this.pstmt= pstmt;
	}
	
	public long getCount(){
		return this.count;
	}
	
	public ResultSet getResultSet(){
		return this.resSet;
	}
	
	public Connection getConnection(){
		return this.conn;
	}
	
	public PreparedStatement getPreparedStatement(){
		return this.pstmt;
	}
	
	public RowSet toRowSet(){
		if (converted) return rowSet;
		converted = true;
		
		try {
			if(this.resSet!=null){
				rowSet =RowSetFactory.getRowSet(this.resSet);
			}else if(this.count>0){
				rowSet= (RowSet)ObjectFactory.getInstance("RowSet",true);
				rowSet.setSuccess(true);
				rowSet.clear();	
			}
			// Runs after the rows have been copied, so the ResultSet cannot be read again once
			// conversion has happened.
			close();
		} catch (Exception e) {
			// Any failure during conversion yields null, and the result set is still released.
			Log.error(e.getMessage());
			rowSet = null;
			close();
		}
		return rowSet;
	}
	
	public void close(){
		// Each resource is closed in its own try, so a failure on one is logged and the next is
		// still attempted.
		if(this.resSet!=null){
			try {
				this.resSet.close();
				
			} catch (Exception e) {
				Log.error(e.getMessage());
				this.resSet=null;
			}
		}
		
		if(this.pstmt!=null){
			try {			
				this.pstmt.close();
				
			} catch (Exception e) {
				Log.error(e.getMessage());
				this.pstmt=null;
			}
		}
		
		if(this.conn!=null){			
			try {
				// When a DBConnectionContainer instance exists, the connection is handed to its
				// putConnection instead of being closed here.
				if(DBConnectionContainer.getInstance()!=null)
					DBConnectionContainer.getInstance().putConnection(this.conn);
				else
					this.conn.close();
			} catch (Exception e) {		
				this.resSet = null;
				this.pstmt =null;
				this.conn=null;
			}finally{
				// Whenever a connection was held, all three references are cleared on every path.
				this.resSet = null;
				this.pstmt =null;
				this.conn=null;
			}
			
		}
	}

	/**
	 * The converted rows, or an empty RowSet when there are none.
	 */
	private RowSet rows(){
		// Example: with no ResultSet and a count of 0, toRowSet yields null, this builds an empty
		// RowSetImpl, and size() returns 0. Later toRowSet calls return that same empty set.
		if (toRowSet() == null) rowSet = new RowSetImpl();
		return rowSet;
	}

	public Row newRow(){ return rows().newRow(); }

	public void addRow(Row row){ rows().addRow(row); }

	public Row[] getRows(){ return rows().getRows(); }

	public void addRows(Row[] rows){ rows().addRows(rows); }

	public void setRows(Row[] rows){ rows().setRows(rows); }

	public Row getRow(int position){ return rows().getRow(position); }

	public void setRow(int position, Row row){ rows().setRow(position, row); }

	public Column getColumn(int row, int col){ return rows().getColumn(row, col); }

	public Column getColumn(int row, String name){ return rows().getColumn(row, name); }

	public int getColumnSize(){ return rows().getColumnSize(); }

	public void clear(){ rows().clear(); }

	public int size(){ return rows().size(); }

	public boolean getSuccess(){ return rows().getSuccess(); }

	public void setSuccess(boolean success){ rows().setSuccess(success); }

	public void setTotalCount(int totalCount){ rows().setTotalCount(totalCount); }

	public int getTotalCount(){ return rows().getTotalCount(); }

	public void setTotalPage(int totalPage){ rows().setTotalPage(totalPage); }

	public int getTotalPage(){ return rows().getTotalPage(); }
}

/*
 * Keeps a row's columns twice: an ordered list for access by position, and a map keyed by column
 * name for access by name. addColumn, setColumns and setColumn write to both. The typed getters
 * find a Column and call its matching getter. Text, Map and Hashtable views are built by
 * RowSetUtility.
 */
package hana.fw.sql;

import hana.fw.factory.ObjectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RowImpl implements Row {

	/**
	 * List order defines positions 0 to size-1. If two columns share a name, both stay in the
	 * list, but the map keeps only the one added last.
	 */
	private List m_list;

	private Map m_map;

	/**
	 * 列数大小
	 */
	private static final int DEFAULT_SIZE = 5;

	/**
	 * 空构造方法
	 *
	 */
	public RowImpl(){
		this(DEFAULT_SIZE);
	}

	/**
	 * 根据列数构造行对象
	 * @param size 列数
	 */
	public RowImpl(int size){
		// A size of zero or less falls back to 5. The size is only an initial capacity, not a
		// limit.
		if (size <= 0)
			size = DEFAULT_SIZE;
		m_list = new ArrayList(size);
		m_map = new HashMap(size);
	}
	public Column newColumn(){
		return (Column)ObjectFactory.getInstance("Column",true);
	}

	public void addColumn(String name, Object value, int type){
		addColumn(new ColumnImpl(name, value, type));
	}

	public void addColumn(Column column){
		m_list.add(column);
		// The map key is getName() as stored. ColumnImpl upper-cases names, which lets
		// getColumn(String) find them.
		m_map.put(column.getName(), column);
	}

	public void setColumns(Column columns[]){
		if (columns == null)
			throw new IllegalArgumentException("column values are null");
		this.clear();
		for(int i = 0, size = columns.length; i < size; i++){
			m_list.add(columns[i]);
			m_map.put(columns[i].getName(), columns[i]);
		}
	}

	public Column[] getColumns(){
		Column[] columns = null;
		if (m_list == null)
			columns = new Column[0];
		else
			columns = (Column[])m_list.toArray(new Column[m_list.size()]);
		return columns;
	}
	public Column getColumn(int position){
		// Only the upper bound is checked here; the list itself rejects a negative position.
		if (position >= m_list.size())
			throw new IndexOutOfBoundsException("position = " + position + ", column count = " + m_list.size());
		return (Column)m_list.get(position);
			
	}
	public void setColumn(int position, Column column){
		if (position >= m_list.size())
			throw new IndexOutOfBoundsException("position = " + position + ", column count = " + m_list.size());
		m_list.set(position, column);
		m_map.put(column.getName(), column);
	}
	public boolean isNull(int position){
		return getColumn(position).isNull();
	}
	public boolean getBoolean(int position){
		return getColumn(position).getBoolean();
	}
	public int getInt(int position){
		return getColumn(position).getInt();
	}
	public String getString(int position){
		return getColumn(position).getString();
	}
	public Date getDate(int position){
		return getColumn(position).getDate();
	}
	public Object getObject(int position){
		return getColumn(position).getValue();
	}
	
	public Column getColumn(String name){
		// The given name is upper-cased before lookup, so "id" and "ID" find the same column. An
		// unknown name returns a new factory Column rather than null.
		if (m_map.containsKey(name.toUpperCase()))
			return (Column)m_map.get(name.toUpperCase());
		else
			return newColumn();
	}
	public boolean isNull(String name){
		return getColumn(name).isNull();
	}
	public boolean getBoolean(String name){
		return getColumn(name).getBoolean();
	}
	public int getInt(String name){
		return getColumn(name).getInt();
	}
	public String getString(String name){
		return getColumn(name).getString();
	}
	public Date getDate(String name){
		return getColumn(name).getDate();
	}

	public Object getObject(String name){
		return getColumn(name).getValue();
	}
	

	public int size(){
		return this.m_list.size();
	}
	
	public void clear(){
		if (m_list != null){
			m_list.clear();
			m_map.clear();
		}
	}
	
	protected void finalize() throws Throwable {
		clear();
		m_list = null;
		m_map = null;
		super.finalize();
	}
	public String toString(){
		return RowSetUtility.getRow(this);
	}
    public Map getMap(){
    	return RowSetUtility.getMap(this);
    }
    public Hashtable getHashtable(){
    	return RowSetUtility.getHashtable(this);
    }
    
    public Hashtable getHashtable(int type){
    	return RowSetUtility.getHashtable(this,type);
    }
    
}

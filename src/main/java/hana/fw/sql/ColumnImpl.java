/*
 * Holds one column's upper-cased name, its raw value and a JDBC type code, and converts the value
 * on read. The typed getters read the stored Object in different ways: getBoolean and getInt parse
 * it as a String, getString uses String.valueOf, and getDate casts it. The static getType maps a
 * java.sql.Types code to a short type word.
 */
package hana.fw.sql;

import java.util.Date;

public class ColumnImpl implements Column {
    
	/**
	 * 列的类型，对应于java.sql.Type定义
	 */
	private int m_type;
    
	
	private String m_name;
    
	/**
	 * 列的值
	 */
	private Object m_value;
	/**
	 * 空构造方法
	 *
	 */
	public ColumnImpl(){
		
	}
	/**
	 * 根据列的名称、值、类型构造一个列对象
	 * @param name 名称
	 * @param value 值
	 * @param type 类型
	 */
	public ColumnImpl(String name, Object value, int type){
		// The name must be non-null. It is upper-cased so that it matches RowImpl's lookup by
		// name, which also upper-cases its key.
		this.m_name = name.toUpperCase(); 
		this.m_value = value;
		this.m_type = type;
		// A null value forces the type to 0, whatever type was passed in; setValue does not repeat
		// this check.
		check(m_value);
	}
	/**
	 * 检测列所对应的列值类型
	 * @param value
	 */
	private void check(Object value){
		if (value == null){
			this.m_type = 0;
		}
	}
	public void setType(int type){
		this.m_type = type;
	}
	public int getType(){
		return m_type;
	}
	public String getName(){
		return m_name;
	}
	public void setName(String name){
		m_name = name.toUpperCase();
	}
	public Object getValue(){
		return m_value;
	}
	public void setValue(Object value){
		m_value = value;
	}
	public boolean isNull(){
		return m_value == null;
	}
	public boolean getBoolean(){
		boolean rtn = false;
		try{
			// A value that is not a String fails the cast and ends in false. So do null and any
			// String other than "true" (in any case).
			rtn = Boolean.parseBoolean((String)m_value);
		}
		catch(Exception e){}
		catch(Throwable t){}
		return rtn;
	}
	public int getInt(){
		int rtn = 0;
		try{
			// "42" gives 42. A value that is not a String, such as an Integer, or a String that
			// does not parse, is caught and leaves 0.
			rtn = Integer.parseInt((String)m_value);
		}
		catch(Exception e){}
		catch(Throwable t){}
		return rtn;
	}
	public String getString(){
		return (m_value != null ? String.valueOf(m_value) : null);
	}
	public Date getDate(){
		return (m_value != null ? (Date)m_value : null);
	}

	/**
	 * LONGVARCHAR and VARCHAR give "String", DECIMAL gives "int" and TIMESTAMP gives "Date"; every
	 * other code also falls back to "String".
	 */
	public static String getType(int type){
		String rtn = "String";
		switch(type){
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.VARCHAR:
			rtn = "String";
			break;
		case java.sql.Types.DECIMAL:
			rtn = "int";
			break;
		case java.sql.Types.TIMESTAMP:
			rtn = "Date";
			break;
		}
		return rtn;
	}
	
	protected void finalize() throws Throwable {
		m_type = 0;
		m_name = null;
		m_value = null;
		super.finalize();
	}
	public String toString(){
		return RowSetUtility.getColumn(this);
	}
}

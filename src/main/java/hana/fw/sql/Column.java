package hana.fw.sql;

import java.io.Serializable;
import java.util.Date;

/**
 * A named value with an integer type code. ColumnImpl keeps the name in upper case, and its typed
 * getters convert the stored value.
 */
public interface Column extends Serializable {
    
    /**
     * 获取Column的名称
     * @return
     */
	public String getName();
    
	/**
	 * 设置Column名称
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * 获取Column的值
	 * @return
	 */
	public Object getValue();
	
	/**
	 * 设置Column的值
	 * @param value
	 */
	public void setValue(Object value);
    
	/**
	 * 判断Column的值为执行空
	 * @return
	 */
	public boolean isNull();
    
	/**
	 * 获取boolean型值
	 * @return
	 */
	public boolean getBoolean();
	
	/**
	 * 获取int型值
	 * @return
	 */
	public int getInt();
	
	/**
	 * 以字符串的形式获取值
	 * @return
	 */
	public String getString();
	
	/**
	 * 以Date型获取值
	 * @return
	 */
	public Date getDate();
	
	/**
	 * 获取 Column的类型
	 * @return
	 */
	public int getType();
	
	/**
	 * 设置列的类型
	 * @param type
	 */
	public void setType(int type);
	
}

/*
 * Declares a row of named columns that can be read by zero-based position or by name. Its typed
 * getters mirror Column's conversions, and the row can be exported as a Map or a Hashtable. The
 * two constants choose the key case for getHashtable(int).
 */
package hana.fw.sql;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public interface Row extends Serializable {

    /**
     * 列名转换为小写
     */
    public static final int COLUMN_TO_LOWER_CASE = 0;

    /**
     * 列名转换为大写
     */
    public static final int COLUMN_TO_UPPER_CASE = 1;

    public Column newColumn();

    public void addColumn(String name, Object value, int type);

    public void addColumn(Column column);

    public Column[] getColumns();

    public void setColumns(Column columns[]);

    public Column getColumn(int position);

    public void setColumn(int position, Column column);

    public boolean isNull(int position);

    public boolean getBoolean(int position);

    public int getInt(int position);

    public String getString(int position);

    public Date getDate(int position);

    public Object getObject(int position);

    public Column getColumn(String name);

    public boolean isNull(String name);

    public boolean getBoolean(String name);

    public int getInt(String name);

    public String getString(String name);

    public Date getDate(String name);

    public Object getObject(String name);

    public int size();

    public void clear();

    public Map getMap();

    public Hashtable getHashtable();

    public Hashtable getHashtable(int columnCaseType);

}

/*
 * Builds and runs SELECT statements over one table; each entry left in the data map becomes an
 * equality condition joined by AND and bound as a parameter. Control entries are removed first:
 * TABLE_COUNT turns the call into a row count, SORTING_COLUMN and SORTING_TYPE add an ORDER BY,
 * and _COLUMNS replaces the default "*". Because these entries are removed, the caller's map is
 * changed. Overloads without a connection or data source pass null or an empty name.
 */
package hana.beans.repository;

import hana.fw.sql.RS;
import hana.fw.sql.RSImpl;
import hana.fw.sql.RowSet;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Select implements RequestReference
{
    public static final RS select(String table, Hashtable data)
    {
        return select(table, data, null, "");
    }

    public static final RS select(String table, Hashtable data, String dsName)
    {
        return select(table, data, null, dsName);
    }

    public static final RS select(String table, Hashtable data, Connection conn)
    {
        return select(table, data, conn, "");
    }

    public static final RS select(String table, Hashtable data, Connection conn, String dsName)
    {
	    // Only the key's presence matters; the count path does not use conn.
	    if(data.remove("TABLE_COUNT") != null) // selectCount: only the number of rows
	    {
		    RS count = new RSImpl();
		    count.setCount(selectTableCount(table, data, dsName));
		    return count;
	    }

	    String sortingColumn = (String)data.remove("SORTING_COLUMN");
	    String sortingType = (String)data.remove("SORTING_TYPE");

	    if(sortingColumn != null)
	    {
		    return selectSorted(table, data, sortingColumn, sortingType, conn, dsName);
	    }

	    String columns = (String)data.remove("_COLUMNS");

	    if(columns == null) columns = "*";

        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(columns);
        query.append(" FROM ");
        query.append(table);

        // Parameters are appended in the same pass that writes the placeholders, so the i-th "?"
        // matches the i-th list element whatever order Hashtable yields; e.g. {A=1, B=x} gives "
        // WHERE A=? AND B=?" with [1, x], or the reverse pair. An empty map adds no WHERE clause.
        ArrayList list = new ArrayList();
        query.append(createExpression(data, list, table));

	        if(conn != null)
	        	return Query.query(query.toString(), list, conn, dsName);
	    	else
            	return Query.query(query.toString(), list, dsName);
    }

    private static long selectTableCount(String table, Hashtable params)
    {
	return selectTableCount(table, params, "");
    }

    private static long selectTableCount(String table, Hashtable params, String dsName)
    {
	StringBuffer query = new StringBuffer();
	query.append("SELECT count(*) CNT FROM ");
	query.append(table);

	ArrayList list = new ArrayList();
	query.append(createExpression(params, list, table));

	RS rs = Query.query(query.toString(), list, dsName);
	
	// A missing result set or row set counts as zero rows.
	if(rs == null) return 0;
	
	RowSet rowSet = rs.toRowSet();

	if(rowSet == null) return 0;
	return rowSet.getRow(0).getInt("CNT");
    }

    private static RS selectSorted(String table, Hashtable params, String columnName, String type)
    {
	return selectSorted(table, params, columnName, type, null, "");
    }

    private static RS selectSorted(String table, Hashtable params, String columnName, String type, Connection conn, String dsName)
    {
	    String columns = (String)params.remove("_COLUMNS");

	    if(columns == null) columns = "*";
	    
        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(columns);
        query.append(" FROM ");
        query.append(table);

        // The sort column must be one or more comma-separated identifiers such as "NAME,
        // CREATE_DATE"; anything else, like "NAME DESC", returns null, after _COLUMNS has already
        // been removed from params.
        if(!isColumnList(columnName)) return null;

        ArrayList list = new ArrayList();
        query.append(createExpression(params, list, table));
	    query.append(" ORDER BY " + columnName + " " + sortDirection(type));
	
        if(conn != null)
            return Query.query(query.toString(), list, conn, dsName);
        return Query.query(query.toString(), list, dsName);
    }

    private static boolean isColumnList(String columnName)
    {
	return columnName != null
	    && columnName.trim().matches("[A-Za-z_][A-Za-z0-9_.$#]*(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.$#]*)*");
    }

    private static String sortDirection(String type)
    {
	// Only "DESC", in any letter case and trimmed of surrounding blanks, sorts descending; null or
	// any other text sorts ascending.
	return (type != null && type.trim().equalsIgnoreCase("DESC")) ? "DESC" : "ASC";
    }

    /**
     * Builds the same clause as the table-aware version, but binds every value unchanged.
     */
    private static String createExpression(Hashtable data, ArrayList params)
    {
        StringBuffer expression = new StringBuffer();

		boolean hasFirst = false;

		Enumeration e = data.keys();

		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();

			Object value = data.get(key);

			if(hasFirst)
			{
			    expression.append(" AND ");
			}
			else
			{
			    expression.append(" WHERE ");
			}

			expression.append(key);
			expression.append("=?");

			params.add(value);

			hasFirst = true;
		}

		return expression.toString();
    }

    /**
     *  WHERE 절을 생성한다.
     *  DB_VENDOR가 SYBASE인 경우 COLUMN_TYPE_LIST의 컬럼 타입(INT, NUMERIC)에 따라
     *  String 값을 숫자형으로 변환하여 바인딩한다. 타입이 없으면 VARCHAR로 취급한다.
     */
    private static String createExpression(Hashtable data, ArrayList params, String table)
    {
        StringBuffer expression = new StringBuffer();

		boolean hasFirst = false;

        // The vendor setting is read once per call, so all keys of one clause share it.
        String DB_VENDOR = Request.getProperty("METADATA_DB_VENDOR");
        String COLUMN_TYPE ="";
        
		Enumeration e = data.keys();

		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();

			Object value = data.get(key);

			if(hasFirst)
			{
			    expression.append(" AND ");
			}
			else
			{
			    expression.append(" WHERE ");
			}

	    	if(DB_VENDOR.equals("SYBASE"))
			{
	      	// Types are looked up by "table.column", e.g. "CONTENT.CONTENT_ID"; an absent entry
	      	// counts as VARCHAR and the value is bound unchanged.
	      	COLUMN_TYPE = Request.COLUMN_TYPE_LIST.getProperty(table + "." + key);
			
	      	if(COLUMN_TYPE == null || COLUMN_TYPE.equals(""))
	      		COLUMN_TYPE = "VARCHAR";
	      	
			    expression.append(key);
			    expression.append("=?");
				
          // Only String values are converted: INT gives an Integer and NUMERIC a Long, e.g. "42"
          // becomes 42; a non-numeric string throws NumberFormatException to the caller.
          if(COLUMN_TYPE.equals("INT") && value instanceof String)
          {
              params.add(new Integer(Integer.parseInt((String) value)));
		  }
          else if(COLUMN_TYPE.equals("NUMERIC") && value instanceof String )
          {
			  params.add(new Long(Long.parseLong((String) value)));
			
	      }
	      else 
	      {
	      	  params.add(value);
	      }
		}
		else
		{
			expression.append(key);
			expression.append("=?");
			
			params.add(value);
		}

			hasFirst = true;
		}

		return expression.toString();
    }
}

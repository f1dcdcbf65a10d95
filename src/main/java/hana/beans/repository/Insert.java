/*
 * Builds and runs a parameterized INSERT from a Hashtable of column values, with columns and ?
 * placeholders in enumeration order and a bind list kept in step. Columns named in _CLOB_COLUMNS
 * are also recorded by bind position so Query can pass them to the search as CLOBs. On Oracle,
 * when no primary key column is supplied, the key is filled with the table's maximum plus one.
 */
package hana.beans.repository;

import hana.fw.util.NullObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Insert implements RequestReference {

	public static final Object insert(String tableName, Hashtable params, String primaryKey) {
		return insert(tableName, params, primaryKey, null, "");
	}

	public static final Object insert(String tableName, Hashtable params, String primaryKey, String dsName) {
		return insert(tableName, params, primaryKey, null, dsName);
	}

	public static final Object insert(String tableName, Hashtable params, String primaryKey, Connection conn) {
		return insert(tableName, params, primaryKey, conn, "");
	}

	public static final Object insert(String tableName, Hashtable params, String primaryKey, Connection conn, String dsName) {
		ArrayList clobColumns = null;
		// _CLOB_COLUMNS is removed from the caller's params so it never becomes a column. It may
		// be a list or a string split on "|", so "BODY | NOTE" gives BODY and NOTE.
		Object obj = params.remove("_CLOB_COLUMNS");
		if(obj != null) {
			if(obj instanceof ArrayList) {
				clobColumns = (ArrayList)obj;
			} else if(obj instanceof String) {
				String[] arr = ((String)obj).split("[|]");
				clobColumns = new ArrayList();
				for(int i=0; i<arr.length; i++) {
					clobColumns.add(arr[i].trim());
				}
			}
		}
		
		StringBuffer insert  = new StringBuffer("INSERT INTO ");
		insert.append(tableName);
		insert.append(" (");
		StringBuffer values  = new StringBuffer(") VALUES (");
		ArrayList list = new ArrayList();
		Hashtable clobValues = new Hashtable();
		boolean isFirst = true;
		boolean bPrimaryKeySet = false;
		String DB_VENDOR = Request.getProperty("METADATA_DB_VENDOR");
		String COLUMN_TYPE = "";
		// index counts placeholders from 0 and is advanced in every branch, so each position
		// stored in clobValues matches the value's place in list.
		int index = 0;
		for (Enumeration en = params.keys(); en.hasMoreElements(); ) {
			String key = (String) en.nextElement();
			Object value = params.get(key);

			// primaryKey must not be null and may list several columns. Spaces are dropped and
			// commas wrap both sides, so "ID, SEQ" becomes ",ID,SEQ," and key SEQ matches while SE
			// does not.
			if(!bPrimaryKeySet && ("," + primaryKey.replaceAll(" ", "") + ",").indexOf("," + key + ",") != -1) {
				bPrimaryKeySet = true;
			}
			
			if ( !isFirst) {
				insert.append(", ");
				values.append(", ");
			}

			if(clobColumns != null && clobColumns.contains(key)) {
				insert.append(key);
				values.append("?");
				clobValues.put(index, value);
				list.add(value);
				index++;
			}else if(DB_VENDOR.equals("SYBASE")) {
				COLUMN_TYPE = Request.COLUMN_TYPE_LIST.getProperty(tableName+'.'+key);
				insert.append(key);
				values.append("?");
				if ( COLUMN_TYPE == null || COLUMN_TYPE.equals("") ) {
					COLUMN_TYPE = "VARCHAR";
				}
				// An empty string for a numeric column binds NullObject.NUMERIC instead, because
				// parsing "" would throw.
				if ( (COLUMN_TYPE.equals("INT") || COLUMN_TYPE.equals("NUMERIC")) && "".equals(value)) {
					list.add(NullObject.NUMERIC);
				}else if ( COLUMN_TYPE.equals("INT") && value instanceof String) {
					list.add(new Integer(Integer.parseInt((String)value)));
				}else if ( COLUMN_TYPE.equals("NUMERIC") && value instanceof String) {
					list.add(new Long(Long.parseLong((String)value)));
				}else{
					list.add(value);
				}
				index++;
			}else{
				insert.append(key);
				values.append("?");
				list.add(value);
				index++;
			}
			isFirst = false;
		}
		
		if(!bPrimaryKeySet) {
			if(DB_VENDOR.equals("ORACLE")) {
				insert.append("," + primaryKey);
				// The union with 1 from dual makes an empty table, whose MAX is null, start at 1,
				// while a table whose highest key is 41 gets 42.
				values.append(" , (SELECT MAX(A.maxID) from (SELECT  MAX(" + primaryKey+")+1 maxID  from " + tableName + " union all SELECT 1 maxID from dual ) A ) ");
			}
		}
		values.append(")");
		insert.append(values.toString());

		if (conn != null) {
			return Query.query(insert.toString(), list, clobValues, conn, dsName);
		} else {
			return Query.query(insert.toString(), list, clobValues, dsName);
		}
	}
}

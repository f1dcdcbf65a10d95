/*
 * Builds and runs a parameterized DELETE whose WHERE clause ANDs one column=? test per entry of
 * params, with the bind values collected in the same order. The shorter overloads pass a null
 * Connection or an empty data source name, which Query replaces with its default pool.
 */
package hana.beans.repository;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Delete implements RequestReference {

	public static final Object delete(String tableName, Hashtable params) {
		return delete(tableName, params, null, "");
	}
	public static final Object delete(String tableName, Hashtable params, String dsName) {
		return delete(tableName, params, null, dsName);
	}

	public static final Object delete(String tableName, Hashtable params, Connection conn) {
		return delete(tableName, params, conn, "");
	}
	public static final Object delete(String tableName, Hashtable params, Connection conn, String dsName) {
		StringBuffer delete  = new StringBuffer("DELETE FROM ");
		delete.append(tableName);
		ArrayList list = null;
		list = new ArrayList();
		String DB_VENDOR = Request.getProperty("METADATA_DB_VENDOR");
		String COLUMN_TYPE = "";
		boolean hasFirst = false;
		// With empty params no WHERE clause is added, so the statement matches every row of the
		// table.
		if ( !params.isEmpty() ) {
			delete.append(" WHERE ");
			Enumeration en = params.keys();
			while ( en.hasMoreElements() ) {
				String    key   = (String) en.nextElement();
				Object value = params.get(key);
				// Values other than String, Integer or Long are bound as an empty string.
				String strValue = "";
				if ( value instanceof String ) {
					strValue = (String)value;
				}else if ( value instanceof Integer ) {
					strValue = ""+((Integer)value).intValue();
				}else if ( value instanceof Long ) {
					strValue = ""+((Long)value).longValue();
				}
				
				if (hasFirst) {
					delete.append(" AND ");
				}

				// METADATA_DB_VENDOR must be set, because equals is called on it. For SYBASE the
				// column type is looked up as "table.column" and the text is parsed to match, so
				// "42" for an INT column binds Integer 42, and text that is not a number throws
				// NumberFormatException.
				if(DB_VENDOR.equals("SYBASE")){
					COLUMN_TYPE = Request.COLUMN_TYPE_LIST.getProperty(tableName+'.'+key);
					if ( COLUMN_TYPE == null || COLUMN_TYPE.equals("") ) {
						COLUMN_TYPE = "VARCHAR";
					}
					
					delete.append(key);
					delete.append("=?");

					if ( COLUMN_TYPE.equals("INT") ) {
						list.add(new Integer(Integer.parseInt(strValue)));
					}else if ( COLUMN_TYPE.equals("NUMERIC") ) {
						list.add(new Long(Long.parseLong(strValue)));
					}else{
						list.add(strValue);
					}
				}else{
					delete.append(key);
					delete.append("=?");
					list.add(strValue);
				}

				hasFirst = true;
			}
		}
		
		if (conn != null) {
			return Query.query(delete.toString(), list, conn, dsName);
		}else {
			return Query.query(delete.toString(), list, dsName);
		}
	}
}

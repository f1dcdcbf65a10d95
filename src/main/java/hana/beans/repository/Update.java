/*
 * Builds a parameterised SQL UPDATE from a Hashtable of column values and hands the text and bind
 * values to Query.query. Keys not named in the comma-separated primaryKey become SET clauses.
 * Primary-key columns become WHERE conditions joined by AND, with values taken from a nested "_PK"
 * table when present and otherwise from data itself. When the METADATA_DB_VENDOR property is
 * "SYBASE", INT and NUMERIC columns listed in Request.COLUMN_TYPE_LIST have their string values
 * converted. The shorter overloads only fill in a null connection or an empty data source name.
 */
package hana.beans.repository;

import hana.fw.util.NullObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Update implements RequestReference {

  // *******************************************************************
  // UPDATE
  // *******************************************************************
  public final static Object update(String table, String user, Hashtable data, String primaryKey) {

    // With no connection, the six-argument form calls the Query.query overload that takes only the
    // data source name.
    return update(table, user, data, primaryKey, null, "");
  }

  public final static Object update(String table, String user, Hashtable data, String primaryKey, String dsName) {

    return update(table, user, data, primaryKey, null, dsName);
  }

  public final static Object update(String table, String user, Hashtable data, String primaryKey, Connection conn) {

    return update(table, user, data, primaryKey, conn, "");
  }

  public final static Object update(String table, String user, Hashtable data, String primaryKey, Connection conn, String dsName) {

    ArrayList columns = null;
    // Removing the entry changes the caller's table and keeps the marker out of the SET clause. An
    // ArrayList is used as is, and a String is split on "|" ("A| B" gives [A, B]). Any other type
    // leaves columns null.
    Object o = data.remove("_CLOB_COLUMNS");

    if (o != null) {
      if (o instanceof ArrayList) {
        columns = (ArrayList)o;
      } else if (o instanceof String) {
        // "[|]" makes the pipe literal, because a bare "|" is regex alternation.
        String[] aa = ((String)o).split("[|]");

        columns = new ArrayList();
        for (int i=0; i<aa.length; i++) {
          columns.add(aa[i].trim());
        }
      }
    }

    StringBuffer sqlBuffer = new StringBuffer("UPDATE ");
    sqlBuffer.append(table);
    sqlBuffer.append(" SET ");
    ArrayList bindData = new ArrayList();
    Hashtable clobData = new Hashtable();

    String DB_VENDOR = Request.getProperty("METADATA_DB_VENDOR");
    String COLUMN_TYPE = "";
    Hashtable pk = null;
    boolean first = false;
    String key = null;
    Object value = null;
    int index = 0;

    Enumeration e = data.keys();
    while (e.hasMoreElements()) {
      key = (String)e.nextElement();

      // Wrapping the space-stripped list in commas matches only whole names. For example, "ID,
      // SEQ" becomes ",ID,SEQ,", so key "SEQ" matches but "SE" does not. With a null primaryKey,
      // every key except "_PK" goes into SET.
      if ((primaryKey == null || ("," + primaryKey.replaceAll(" ", "") + ",").indexOf("," + key + ",") < 0) && !key.equals("_PK")) {
        value = data.get(key);

        // Hashtable enumeration order is unspecified, so column order can vary. Each "col=?" and
        // its bind value are appended in the same step, so their positions stay aligned.
        if (first) {
          sqlBuffer.append(",");
        }

        if (columns != null && columns.contains(key)) {
          sqlBuffer.append(key);
          sqlBuffer.append("=?");

          // The key is the bind position: index counts only SET columns, and SET values come first
          // in bindData, so index equals the value's position there.
          clobData.put(index, value);
          bindData.add(value);

          index++;
        } else {
          if (DB_VENDOR.equals("SYBASE")) {
            // Type lookup uses "TABLE.COLUMN". When no type is found, it defaults to VARCHAR and
            // the value is bound unchanged.
            COLUMN_TYPE = Request.COLUMN_TYPE_LIST.getProperty(table + "." + key);
            if (COLUMN_TYPE == null || COLUMN_TYPE.equals("")) {
              COLUMN_TYPE = "VARCHAR";
            }

            sqlBuffer.append(key);
            sqlBuffer.append("=?");

            // 데이터 타입별 처리
            if ((COLUMN_TYPE.equals("INT") || COLUMN_TYPE.equals("NUMERIC")) && "".equals(value)) {
              bindData.add(NullObject.NUMERIC);
            } else if (COLUMN_TYPE.equals("INT") && value instanceof String) {
              bindData.add(new Integer(Integer.parseInt((String)value)));
            } else if (COLUMN_TYPE.equals("NUMERIC") && value instanceof String) {
              bindData.add(new Long(Long.parseLong((String)value)));
            } else {
              bindData.add(value);
            }
          } else {
            sqlBuffer.append(key);
            sqlBuffer.append("=?");

            bindData.add(value);
          }

          index++;
        }

        first = true;
      }
    }

    pk = (Hashtable)data.get("_PK");

    if (primaryKey != null && primaryKey.trim().length() > 0) {
      StringTokenizer st = new StringTokenizer(primaryKey, ",");
      // first is reset so it now tracks the WHERE clause: the first condition written gets " WHERE
      // ".
      first = false;

      while (st.hasMoreTokens()) {
        key = st.nextToken();

        value = null;
        if (pk == null) {
          value = data.get(key.trim());
        } else {
          value = pk.get(key.trim());
        }

        if (first) {
          sqlBuffer.append(" AND ");
        }

        // A key whose value is null gets no "key=?" and no bind value. If every key is null, the
        // statement has no WHERE clause. Unlike SET, an empty string is not mapped to
        // NullObject.NUMERIC here.
        if (DB_VENDOR.equals("SYBASE") && value != null) {
          COLUMN_TYPE = Request.COLUMN_TYPE_LIST.getProperty(table + "." + key);
          if (COLUMN_TYPE == null || COLUMN_TYPE.equals("")) {
            COLUMN_TYPE = "VARCHAR";
          }

          if (!first) {
            sqlBuffer.append(" WHERE ");
          }

          sqlBuffer.append(key);
          sqlBuffer.append("=?");

          // 데이터 타입별 처리
          if (COLUMN_TYPE.equals("INT") && value instanceof String) {
            bindData.add(new Integer(Integer.parseInt((String)value)));
          } else if (COLUMN_TYPE.equals("NUMERIC") && value instanceof String) {
            bindData.add(new Long(Long.parseLong((String)value)));
          } else {
            bindData.add(value);
          }

          first = true;
        } else if (value != null) {
          if (!first) {
            sqlBuffer.append(" WHERE ");
          }

          sqlBuffer.append(key);
          sqlBuffer.append("=?");

          bindData.add(value);

          first = true;
        }
      }
    }

    // A supplied connection is passed through. Otherwise only dsName selects where the statement
    // runs.
    if (conn != null) {
      return Query.query(sqlBuffer.toString(), bindData, clobData, conn, dsName);
    } else {
      return Query.query(sqlBuffer.toString(), bindData, clobData, dsName);
    }
  }

}

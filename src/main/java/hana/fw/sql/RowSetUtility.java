/*
 * Renders Column, Row and RowSet contents as text, prints them to streams, and converts rows into
 * maps. getColumn formats one column, getRow joins columns, and getRowSet joins rows. The print
 * methods write through a PrintWriter and flush it. getMap and getHashtable turn one row into
 * name-to-value entries. getRowSetMap and getRowSetHashtable key each row's map by that row's "id"
 * column.
 */
package hana.fw.sql;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RowSetUtility {

    public static final String getRowSet(RowSet rowset) {
        if (rowset == null) {
            return "RowSet is Null";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rowset.size(); i++) {
            // Only the last row gets the closing brace. Two rows holding A=1 give
            // "ROWSET(0)={A=1", a line break, then "ROWSET(1)={A=1}". An empty set gives just "}".
            sb.append("ROWSET(").append(i).append(")={");
            sb.append(getRow(rowset.getRow(i)));
            sb.append("\r\n");
        }
        // drop the trailing line separator
        if (sb.length() >= 2) {
            sb.setLength(sb.length() - 2);
        }
        sb.append("}");
        return sb.toString();
    }

    public static final String getRow(Row row) {
        StringBuffer sb = new StringBuffer();
        // Example: columns NAME="x" and AGE=null render as "NAME=x, AGE=null".
        for (int i = 0; i < row.size(); i++) {
            sb.append(getColumn(row.getColumn(i))).append(", ");
        }
        // drop the trailing ", "
        if (sb.length() >= 2) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

    public static final String getColumn(Column column) {
        StringBuffer sb = new StringBuffer();
        if (column == null) {
            sb.append("Column is null ");
        } else if (column.isNull()) {
            sb.append(column.getName()).append("=null");
        } else {
            sb.append(column.getName()).append("=").append(column.getString());

        }
        return sb.toString();
    }

    public static final void printRowSet(RowSet rowset, PrintStream printStream) {
        // The delegate flushes the PrintWriter, which pushes the text through to printStream.
        printRowSet(rowset, new PrintWriter(printStream));
    }

    public static final void printRowSet(RowSet rowset, PrintWriter writer) {
        int count = rowset.size();
        for (int index = 0; index < count; index++) {
            writer.print(index + " =>");
            printRow(rowset.getRow(index), writer);
            writer.println();
        }
        writer.flush();
    }

    public static final void printRow(Row row, PrintStream printStream) {
        PrintWriter writer = new PrintWriter(printStream);
        printRow(row, writer);
        writer.flush();
    }

    public static final void printRow(Row row, PrintWriter writer) {
        int count = row.size();
        // Each row starts with a four-space indent and each column ends with a space. No line
        // break is written here; printRowSet adds one.
        writer.print("    ");
        for (int index = 0; index < count; index++) {
            printColumn(row.getColumn(index), writer);
        }
    }

    public static final void printColumn(Column column, PrintStream printStream) {
        PrintWriter writer = new PrintWriter(printStream);
        printColumn(column, writer);
        writer.flush();
    }

    public static final void printColumn(Column column, PrintWriter writer) {
        if (column == null) {
            writer.print("Column is null ");
        } else if (column.isNull()) {
            writer.print(column.getName() + "=null ");
        } else {
            // For ColumnImpl, isNull being false means getValue is non-null, so toString can be
            // called here.
            writer.print(column.getName() + "=" + column.getValue().toString() + " ");
        }
    }

    public static final Map getMap(Row row) {
        Map map = new HashMap();
        if (row != null && row.size() > 0) {
            int size = row.size();
            for (int i = 0; i < size; i++) {
                // Null values are kept as null. A later column with the same name overwrites an
                // earlier entry.
                map.put(row.getColumn(i).getName(), row.getObject(i));
            }
        }
        return map;
    }

    public static final Map getRowSetMap(RowSet rowset) {
        if (rowset == null) {
            return null;
        }
        Map map = new LinkedHashMap();
        for (int i = 0; i < rowset.size(); i++) {
            Row row = rowset.getRow(i);
            Map rowMap = getMap(row);
            // RowImpl looks up "id" as "ID". The LinkedHashMap keeps row order, and rows with the
            // same id collapse into the last one.
            map.put(row.getString("id"), rowMap);
        }
        return map;
    }

    public static final Hashtable getHashtable(Row row) {
        // 0 is COLUMN_TO_LOWER_CASE, so this overload produces lower-case keys.
        return RowSetUtility.getHashtable(row, 0);
    }

    public static final Hashtable getHashtable(Row row, int keyCaseType) {
        Hashtable map = new Hashtable();
        if (row != null && row.size() > 0) {
            int size = row.size();
            for (int i = 0; i < size; i++) {

                // Any keyCaseType other than 0 gives upper-case keys. Null values become ""
                // because Hashtable rejects null values.
                if (keyCaseType == Row.COLUMN_TO_LOWER_CASE) {
                    map.put(row.getColumn(i).getName().toLowerCase(), (row.getObject(i) != null ? row
                            .getObject(i) : ""));
                } else {
                    map.put(row.getColumn(i).getName().toUpperCase(), (row.getObject(i) != null ? row
                            .getObject(i) : ""));
                }

            }
        }
        return map;
    }

    public static final Hashtable getRowSetHashtable(RowSet rowset) {
        if (rowset == null) {
            return null;
        }
        Hashtable rowsetHashtable = new Hashtable();
        // Hashtable also rejects null keys, so putAll throws NullPointerException if any row's id
        // string is null.
        rowsetHashtable.putAll(getRowSetMap(rowset));
        return rowsetHashtable;
    }

}

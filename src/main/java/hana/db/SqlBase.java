/*
 * Gives table-bound data classes a common base: each instance holds a table name and forwards
 * select, insert, update, delete and truncate calls to the static SqlTemplate helpers with that
 * name, while query calls pass through by key or raw SQL without it. Subclasses supply the two
 * fromRow methods that fill themselves from a framework Row or a JDBC ResultSet. getMax and
 * getCount build raw SQL against the real table name resolved through Request, so setTableName
 * must be called before any table-bound method.
 */
package hana.db;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.sql.RS;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;

import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

public abstract class SqlBase implements RequestReference {

	/**
	 * Table name or nickname used by every table-bound call; it stays null until setTableName
	 * runs.
	 */
	protected String tableName;
        
        public abstract void fromRow(Row row);
	
	public abstract void fromRow(ResultSet rs) throws Exception;

	public void setTableName(String tableName) { this.tableName = tableName; }
	public String getTableName() { return tableName; }

        public void truncate() {
            // Truncate passes no parameter map, so only the table name reaches Request.
            SqlTemplate.truncate(tableName, null);
        }
        
        public RS selectRS(Hashtable params) {
            return SqlTemplate.selectRS(tableName, params);
        }
        
        public RowSet select(Hashtable params) {
            return SqlTemplate.select(tableName, params);
        }
        
        public RS queryRS(String queryKey, Hashtable data, ArrayList params) {
            return SqlTemplate.queryRS(queryKey, data, params);
        }
        
    	public RowSet query(String queryKey, Hashtable data, ArrayList params) {
            return SqlTemplate.query(queryKey, data, params);
        }
        
        public RS queryRawRS(String query, Hashtable data, ArrayList params) {
            return SqlTemplate.queryRawRS(query, data, params);
        }
        
        public RowSet queryRaw(String query, Hashtable data, ArrayList params) {
            return SqlTemplate.queryRaw(query, data, params);
        }
        
    	public long insert(Hashtable params) {
            return SqlTemplate.insert(tableName, params);
        }
        
        public long delete(Hashtable params) {
            return SqlTemplate.delete(tableName, params);
        }
        
        public long update(Hashtable params) {
            return SqlTemplate.update(tableName, params);
        }
        
        public String stringFromClob(Clob clob) throws Exception {
            return SqlTemplate.stringFromClob(clob);
        }
    
    /**
     * The table that tableName names in table_list, or tableName itself when it is no nickname.
     */
    private String tableNameInDb() {
        Hashtable table = Request.getTable(tableName);
        return table != null ? (String) table.get("NAME") : tableName;
    }

    /**
     * Any failure to read or parse the ID value yields 0, as does a null or empty result, so a
     * table with no rows and one whose largest ID is 0 both return 0.
     */
    public long getMax() {
        RowSet rowset = queryRaw("select MAX(ID) as ID from " + tableNameInDb(), null, null);
            
        if (rowset != null && rowset.size() > 0) {
            try { return Long.parseLong(rowset.getRow(0).getString("ID")); }
            catch (Exception ignore) { return 0L; }
        }
        else return 0L;
    }

    /**
     * Counts with the same name resolution and fallback as getMax; a null or unreadable count
     * reads as 0.
     */
    public long getCount() {
        RowSet rowset = queryRaw("select COUNT(*) as CNT from " + tableNameInDb(), null, null);
            
        if (rowset != null && rowset.size() > 0) {
            try { return Long.parseLong(rowset.getRow(0).getString("CNT")); }
            catch (Exception ignore) { return 0L; }
        }
        else return 0L;
    }
        
}

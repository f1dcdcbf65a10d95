/*
 * Runs SQL through the framework search layer. The public methods take a vendor name and hand the
 * statement to the matching vendor class, rewriting a #LIMIT marker first for MySQL. The protected
 * methods wrap the SQL, its bind parameters and any CLOB columns in a SearchImpl, choose the pool,
 * and run it through SearchManager, on a given Connection when one is passed. A data source name
 * that is null, empty or the text "null" falls back to the DATA_SOURCE property.
 */
package hana.beans.repository;

import hana.fw.sql.RS;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class Query {

	/**
	 * Read once, when the class is initialized.
	 */
	static final String defalutDsName = Request.getProperty("DATA_SOURCE");

	/**
	 * 데이터베이스 질의 수행
	 * @param query 질의문
	 * @return ResultSet
	 */
	public static final RS query(String query) {
		return query(query, new ArrayList(), "");
	}

	/**
	 * 데이터베이스 질의 수행
	 * @param query 질의문
	 * @param dsName 데이터소스명
	 * @return ResultSet
	 */
	public static final RS query(String query, String dsName) {
		return query(query, new ArrayList(), dsName);
	}

	/**
	 * 데이터베이스 질의 수행
	 * @param DB_VENDOR 데이터베이스명
	 * @param query 질의문
	 * @param param 매개변수
	 * @return ResultSet
	 */
	public static final RS query(String DB_VENDOR, String query, Hashtable param) {
		return query(DB_VENDOR, query, param, "");
	}

	/**
	 * 데이터베이스 질의 수행
	 * @param DB_VENDOR 데이터베이스명
	 * @param query 질의문
	 * @param param 매개변수
	 * @param dsName 데이터소스명
	 * @return ResultSet
	 */
	public static final RS query(String DB_VENDOR, String query, Hashtable param, String dsName) {
		RS rs = null;
		ArrayList parameters = new ArrayList();
		if (query == null) {
			return null;
		}
		// parameters becomes whatever _PARAM holds, which is null when that key is absent; a null
		// param keeps the empty list.
		if(param != null){
			parameters = (ArrayList)param.get("_PARAM");
		}

		if (DB_VENDOR != null && DB_VENDOR.equals("MSSQL")) {
			rs = MSSQLQuery.query(query, parameters, dsName);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("SYBASE")) {
			rs = SYSQLQuery.query(query, parameters, dsName);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("MYSQL")) {
			Object o = null;
			// The last two bind values are taken as 1-based first and last row numbers, removed
			// from the list and turned into LIMIT offset, count. Rows 11 to 20 give beginNum 10
			// and endNum 19, so the marker becomes "LIMIT 10, 10 ". They may be Integers or
			// numeric strings. The list is the one stored under _PARAM, so the caller sees it
			// shortened.
			if(query.indexOf("#LIMIT") >= 0){
				String beginNum = "";
				String endNum = "";
				o = parameters.remove(parameters.size() - 2);
				if(o instanceof Integer) {
					beginNum = Integer.toString(((Integer)o).intValue() - 1);
					endNum = Integer.toString(((Integer)parameters.remove(parameters.size() - 1)).intValue() - 1);
				} else {
					beginNum = Integer.toString(Integer.parseInt((String)o) - 1);
					endNum = Integer.toString(Integer.parseInt((String)parameters.remove(parameters.size() - 1)) - 1);
				}
				// A first row of 0 would give offset -1, so it is clamped to 0, and the count uses
				// the clamped offset: rows 0 to 10 give LIMIT 0, 10.
				if(Integer.parseInt(beginNum) < 0) beginNum = "0";
				String perPage = Integer.toString(Integer.parseInt(endNum) - Integer.parseInt(beginNum) + 1);
				query = query.replaceAll("#LIMIT", "LIMIT " + beginNum + ", " + perPage + " ");
			}
			rs = MYSQLQuery.query(query, parameters, dsName);
		}else{
			rs = ORACLEQuery.query(query, parameters, dsName);
		}
		return rs;
	}

	/**
	 * 데이터베이스 질의 수행
	 * @param DB_VENDOR 데이터베이스명
	 * @param query 질의문
	 * @param param 매개변수
	 * @param conn 커넥션
	 * @return ResultSet
	 */
	public static final RS query(String DB_VENDOR, String query, Hashtable param, Connection conn) {
		return query(DB_VENDOR, query, param, conn, "");
	}

	/**
	 * 데이터베이스 질의 수행
	 * @param DB_VENDOR 데이터베이스명
	 * @param query 질의문
	 * @param param 매개변수
	 * @param conn 커넥션
	 * @param dsName 데이터소스명
	 * @return ResultSet
	 */
	public static final RS query(String DB_VENDOR, String query, Hashtable param, Connection conn, String dsName) {
		RS rs = null;
		ArrayList parameters = new ArrayList();
		if (query == null) {
			return null;
		}
		if(param != null){
			parameters = (ArrayList)param.get("_PARAM");
		}

		// This overload has no SYBASE branch, so SYBASE, like any vendor other than MSSQL and
		// MYSQL, is handled by ORACLEQuery.
		if (DB_VENDOR != null && DB_VENDOR.equals("MSSQL")) {
			rs = MSSQLQuery.query(query, parameters, conn, dsName);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("MYSQL")) {
			Object o = null;
			if(query.indexOf("#LIMIT") >= 0){
				String beginNum = "";
				String endNum = "";
				o = parameters.remove(parameters.size() - 2);
				if(o instanceof Integer) {
					beginNum = Integer.toString(((Integer)o).intValue() - 1);
					endNum = Integer.toString(((Integer)parameters.remove(parameters.size() - 1)).intValue() - 1);
				} else {
					beginNum = Integer.toString(Integer.parseInt((String)o) - 1);
					endNum = Integer.toString(Integer.parseInt((String)parameters.remove(parameters.size() - 1)) - 1);
				}
				if(Integer.parseInt(beginNum) < 0) beginNum = "0";
				String perPage = Integer.toString(Integer.parseInt(endNum) - Integer.parseInt(beginNum) + 1);
				query = query.replaceAll("#LIMIT", "LIMIT " + beginNum + ", " + perPage + " ");
			}
			rs = MYSQLQuery.query(query, parameters, conn, dsName);
		}else{
			rs = ORACLEQuery.query(query, parameters, conn, dsName);
		}
		return rs;
	}

	protected static RS query(String query, ArrayList parameters) {
		return query(query, parameters, "");
	}

	/**
	 * Parameters are added in list order, so they bind to the ? markers left to right; a null or
	 * empty list adds none.
	 */
	protected static RS query(String query, ArrayList parameters, String dsName) {
		RS rs = null;
		if (query == null) {
			return null;
		}
		Search search = new SearchImpl();
		search.setStatement(query);
		if(dsName == null || dsName.equals("") || dsName.equals("null")) {
			dsName = defalutDsName;
		}
		search.setPoolName(dsName);
		if (parameters != null && parameters.size() > 0) {
			for (int i = 0; i< parameters.size(); i++) {
				search.addParameter(parameters.get(i));
			}
		}
		rs = SearchManager.search(search);
		return rs;
	}

	protected static RS query(String query, ArrayList parameters, Connection conn) {
		return query(query, parameters, conn, "");
	}

	protected static RS query(String query, ArrayList parameters, Connection conn, String dsName) {
		RS rs = null;
		if (query == null) {
			return null;
		}
		Search search = new SearchImpl();
		search.setStatement(query);
		if(dsName == null || dsName.equals("") || dsName.equals("null")) {
			dsName = defalutDsName;
		}
		search.setPoolName(dsName);
		if (parameters != null && parameters.size() > 0) {
			for (int i = 0; i< parameters.size(); i++) {
				search.addParameter(parameters.get(i));
			}
		}
		// A null conn falls back to a pooled search on dsName.
		if(conn != null) {
			rs = SearchManager.search(search, conn);
		} else {
			rs = SearchManager.search(search);
		}
		return rs;
	}

	protected static RS query(String query, ArrayList parameters, Hashtable clobColumns) {
		return query(query, parameters, clobColumns, "");
	}

	protected static RS query(String query, ArrayList parameters, Hashtable clobColumns, String dsName) {
		RS rs = null;
		if (query == null) {
			return null;
		}
		Search search = new SearchImpl();
		search.setStatement(query);
		// As Insert builds it, clobColumns maps each CLOB value's bind position to that value.
		search.setClobColumns(clobColumns);
		if(dsName == null || dsName.equals("") || dsName.equals("null")) {
			dsName = defalutDsName;
		}
		search.setPoolName(dsName);
		if (parameters != null && parameters.size() > 0) {
			for (int i = 0; i< parameters.size(); i++) {
				search.addParameter(parameters.get(i));
			}
		}
		rs = SearchManager.search(search);
		return rs;
	}

	protected static RS query(String query, ArrayList parameters, Hashtable clobColumns, Connection conn) {
		return query(query, parameters, clobColumns, conn, "");
	}

	protected static RS query(String query, ArrayList parameters, Hashtable clobColumns, Connection conn, String dsName) {
		RS rs = null;
		if (query == null) {
			return null;
		}
		Search search = new SearchImpl();
		search.setStatement(query);
		search.setClobColumns(clobColumns);
		if(dsName == null || dsName.equals("") || dsName.equals("null")) {
			dsName = defalutDsName;
		}
		search.setPoolName(dsName);
		if (parameters != null && parameters.size() > 0) {
			for (int i = 0; i< parameters.size(); i++) {
				search.addParameter(parameters.get(i));
			}
		}
		// Unlike the non-CLOB Connection overload, this one passes conn on without a null check;
		// Insert calls it only with a non-null conn.
		rs = SearchManager.search(search, conn);
		return rs;
	}

	/**
	 * 질의문 수행
	 * @param queryName
	 * @param params
	 * @param queryList
	 * @return ResultSet
	 */
	public static final Object query(String queryName, ArrayList params, Properties queryList) {
		// An unknown queryName yields a null query, for which the two-argument query returns null.
		// Otherwise the statement runs on the default data source.
		String query = queryList.getProperty(queryName);
		return query(query, params);
	}

	/**
	 * Dispatches a Hashtable request to a vendor class. Unlike the raw-SQL dispatchers above,
	 * which fall back to ORACLEQuery, a null or unknown vendor goes to MYSQLQuery here.
	 */
	public static final Object query(String DB_VENDOR, Hashtable data, String type) {
		if (DB_VENDOR != null && DB_VENDOR.equals("MSSQL")) {
			return MSSQLQuery.query(data, type);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("SYBASE")) {
			return SYSQLQuery.query(data, type);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("MYSQL")) {
			return MYSQLQuery.query(data, type);
		}else if (DB_VENDOR != null && DB_VENDOR.equals("ORACLE")) {
			return ORACLEQuery.query(data, type);
		}else{ //default : mysql
			return MYSQLQuery.query(data, type);
		}
	}

	protected static boolean isSqlName(String name) {
		// Accepts one or more letters, digits, underscores or dots, so DOC.TITLE passes while an
		// empty name or one with a space or quote fails.
		return name != null && name.matches("[A-Za-z0-9_.]+");
	}

	protected static boolean isSortType(String sortType) {
		// Accepts ASC or DESC in any case, or an empty string for no direction; null fails.
		return sortType != null && (sortType.length() == 0
				|| sortType.equalsIgnoreCase("ASC") || sortType.equalsIgnoreCase("DESC"));
	}

	/** An ORDER BY of one column name, the whole sort text a list request may carry, or nothing. */
	protected static boolean isOrderBy(String text) {
		// The whole text must match, ignoring case, with single spaces. For example, order by
		// title passes, as does an empty string, while ORDER BY a, b and ORDER BY title DESC fail.
		return text != null && text.matches("(?i)(ORDER BY [A-Za-z0-9_.]+)?");
	}
}

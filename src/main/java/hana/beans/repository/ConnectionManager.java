/*
 * Returns JDBC connections by data-source name. It tries the DBCP driver URL first, then a JNDI
 * lookup whose form depends on the SERVLET_CONTAINER property. A separate method hands out
 * connections from the DBConnectionContainer singleton pool, creating the pool the first time. The
 * close helpers skip null arguments and swallow SQLException, so callers can use them freely in
 * cleanup code.
 */
package hana.beans.repository;

import hana.fw.logger.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connection 객체를 생성한다. Connection관련 객체의 Close함수를 지원한다.
 */
public class ConnectionManager {

	/**
	 * Read once per instance; getRetryConnection trims it, so the property must be present.
	 */
	private String ShowQuery = Request.getProperty("SHOW_QUERY");
	
	/**
	 * Connection Object를 반환한다. 
	 * 
	 * @return Connection Object
	 * @exception java.sql.SQLException
	 */
	public Connection getConnection() throws SQLException {
		// A null name selects the DATA_SOURCE property, or "HanaDS" when that property is absent.
		return getConnection(null);
	}

	/**
	 * Connection Object를 반환한다. 
	 *  
	 * 웹 어플리케이션 컨테이너와는 별개의 Connection Pool(DBConnectionContainer)로부터
	 * Connection Object를 반환한다.
	 * 
	 * @return Connection Object
	 * @exception java.sql.SQLException
	 */
	public Connection getRetryConnection() throws NamingException, SQLException {

		// The banner prints only when SHOW_QUERY is exactly "TRUE" after trimming.
		if(ShowQuery.trim().equals("TRUE")){
			System.out.println("*******************************************************************");
			System.out.println("SearchEngineImpl.java : WAS(Tomcat etc...) Connection is disable !!!");
			System.out.println(">>>getRetryConnection() : Connecting to Private Connection Pool...");
			System.out.println("*******************************************************************");
		}
			
			// The pool is built only on the first call; later calls reuse it, sized by
			// DATA_CONNECTION_SIZE.
			if(DBConnectionContainer.getInstance() == null){

				try{
					DBConnectionContainer.createInstance(Integer.valueOf(Request.getProperty("DATA_CONNECTION_SIZE"))) ;
				}
				catch(NumberFormatException ne)
				{
					System.out.println("[DATA_CONNECTION_SIZE definition error]...");
					Log.error(ne.getMessage());
				}
				catch(Exception e)
				{
					// Any creation failure other than a bad number returns null to the caller.
					Log.error(e.getMessage());
					return null;
				}
			}

			// Blocks while the pool has no idle connection.
			return DBConnectionContainer.getInstance().getConnection();
	}

	/**
	 * Connection Object를 반환한다. <br>
	 * Connection Pool로부터 Connection Object를 반환한다. <br>
	 * 호출 컨테이너 별로 Context를 구분하여 연결한다. <br>
	 * 컨테이너 정보는 property에 명시 <br>
	 * 
	 * @param dsname
	 *            dsName config파일에 명시될 데이타소스 명칭
	 * @return Connection Object
	 * @exception java.sql.SQLException
	 */
	public Connection getConnection(String dsname) throws SQLException {
		Context initCtx = null;
		Context envCtx = null;
		DataSource ds = null;
		Connection conn = null;

		try {
			String dataSourceName = null;

			// An empty name is treated the same as null.
			if (dsname == null || "".equals(dsname)) {
				dataSourceName = Request.getProperty("DATA_SOURCE");
				if (dataSourceName == null)
					dataSourceName = "HanaDS";
			} else {
				dataSourceName = dsname;
			}

			String servletContainer = Request.getProperty("SERVLET_CONTAINER");
			if (servletContainer == null)
				servletContainer = "TOMCAT";

			// DBCP is tried first; its failure is only logged, and conn stays null so the JNDI
			// path below runs.
			try {
				conn = DriverManager.getConnection(
						"jdbc:apache:commons:dbcp:/" + dataSourceName);
			} catch (Exception ce) {
				StringWriter sw = new StringWriter();
				ce.printStackTrace(new PrintWriter(sw));
				String exceptionAsStrting = sw.toString();
				Log.error("[DriverManager.getConnection()] : "
						+ exceptionAsStrting);
			}

			if (conn == null) { // 실패하면
				// Matching ignores case; Tomcat resolves through "java:comp/env", while the other
				// containers look up "jdbc/<name>" directly.
				if (servletContainer.equalsIgnoreCase("TOMCAT")) {
					initCtx = new InitialContext();
					envCtx = (Context) initCtx.lookup("java:comp/env");
					ds = (DataSource) envCtx.lookup("jdbc/" + dataSourceName);
				} else if (servletContainer.equalsIgnoreCase("JEUS")) {
					initCtx = new InitialContext();
					ds = (DataSource) initCtx.lookup("jdbc/" + dataSourceName);
				} else if (servletContainer.equalsIgnoreCase("WEBSHPERE")) {
					// IBM WebSphere
					Hashtable sprops = new Hashtable();
					// WebSphere needs its own initial context factory, passed through the
					// environment table.
					sprops
							.put(
									"java.naming.factory.initial",
									"com.ibm.websphere.naming.WsnInitialContextFactory");
					initCtx = new InitialContext(sprops);
					ds = (DataSource) initCtx.lookup("jdbc/" + dataSourceName);
				} else if (servletContainer.equalsIgnoreCase("WEBLOGIC")) {
					// BEA WebLogic
					initCtx = new InitialContext();
					ds = (DataSource) initCtx.lookup("jdbc/" + dataSourceName);
				} else if (servletContainer.equalsIgnoreCase("OC4J")) {
					// Oracle OC4J
					initCtx = new InitialContext();
					ds = (DataSource) initCtx.lookup("jdbc/" + dataSourceName);
				}
			}

			// The data source is used only when DBCP gave nothing and a lookup succeeded.
			if (conn == null && ds != null)
				conn = ds.getConnection();
		} catch (NamingException ne) {
			Log.error("*******************************************************************");
			Log.error("Usage: SearchEngineImpl.java getConnection() NamingException - "
					+ dsname);
			Log.error("*******************************************************************");
			Log.error(ne);
		} catch (SQLException se) {
			Log.error("*******************************************************************");
			Log.error("Usage: SearchEngineImple.java getConnection() SQLException");
			Log.error("*******************************************************************");
			Log.error(se);
		}

		return conn;
	}

	/**
	 * Null is ignored and close errors are discarded.
	 */
	public void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	public void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	public void close(ResultSet rset) {
		if (rset != null) {
			try {
				rset.close();
			} catch (SQLException e) {
			}
		}
	}
}

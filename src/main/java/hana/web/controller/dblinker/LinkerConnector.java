package hana.web.controller.dblinker;

import hana.fw.logger.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a JDBC connection to an external ORACLE or MSSQL database; callers must handle a null
 * return and close the connection.
 */
public class LinkerConnector {

    /**
     * DBLinker
     *
     * @param vendor ORACLE or MSSQL
     * @param ip ip
     * @param port port
     * @param conn_sid sid (oracle sid, mssql db name)
     * @param conn_id user id
     * @param conn_pass password
     * @return Connection 디비커넥션, null on failure
     */
    public static Connection getLinkerConnection(String vendor, String ip, String port,
            String conn_sid, String conn_id, String conn_pass) {
        Connection conn = null;

        String driver_name = "";
        String db_name = "";

        // Vendor is matched case-sensitively. Any other value leaves driver and URL empty, so
        // loading fails and null is returned.
        if (vendor != null && !vendor.equals("")) {
            if (vendor.equals("ORACLE")) {
                driver_name = "oracle.jdbc.driver.OracleDriver";
                // Example: host "db1", port "1521", sid "ORCL" gives
                // jdbc:oracle:thin:@db1:1521:ORCL.
                db_name = "jdbc:oracle:thin:@" + ip + ":" + port + ":" + conn_sid;
            } else if (vendor.equals("MSSQL")) {
                // The SQL Server 2000 driver is served nowhere; its successor, mssql-jdbc, takes this
                // URL form.
                driver_name = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
                db_name = "jdbc:sqlserver://" + ip + ":" + port + ";databaseName=" + conn_sid;
            }
        }

        try {

            Class.forName(driver_name);

            conn = DriverManager.getConnection(db_name, conn_id, conn_pass);

        } catch (Exception e) {
            Log.error(e.getMessage());
            return null;
        }

        return conn;
    }
}

/*
 * Declares a holder for a query's ResultSet, PreparedStatement and Connection, plus a row count. A
 * caller can read the ResultSet directly or call toRowSet to copy the rows out, and close releases
 * the held resources.
 */
package hana.fw.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 在使用HSQL、QDO及集合方法对ROW或RowSet进行查询操作时，存在使用ResultSet和不使用ResultSet两种方式可供选择时，
 * 此时需要将检索结果、CONNECTION、PREPAREDSTATEMENT封装成此实现类进行返回。 当使用RowSet对象存储检索结果时，需要调用
 *                                                   toRowSet方法。
 */

public interface RS extends Serializable {

    public void setResultSet(ResultSet resSet);

    public void setConnection(Connection conn);

    public void setPreparedStatement(PreparedStatement pstmt);

    public void setCount(long count);

    public ResultSet getResultSet();

    public Connection getConnection();

    public PreparedStatement getPreparedStatement();

    public long getCount();

    public RowSet toRowSet();

    public void close();

}

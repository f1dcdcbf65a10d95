/*
 * Declares the parameter setters and execution calls a pooled prepared statement exposes. A caller
 * binds every parameter by position, then runs the statement with executeQuery, executeUpdate or
 * execute, or queues the bound set with addBatch.
 */
package hana.fw.sql.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Redeclares PreparedStatement methods with the same contract; parameterIndex is always the 1-based
 * parameter position.
 */
public interface ManagedPreparedStatement extends PreparedStatement {

    /**
     * Under the JDBC contract it throws SQLException when the statement yields no ResultSet, so it
     * suits only queries.
     */
    public abstract ResultSet executeQuery() throws SQLException;

    /**
     * Returns the row count for INSERT, UPDATE or DELETE, and 0 for statements that return
     * nothing, such as DDL.
     */
    public abstract int executeUpdate() throws SQLException;

    /**
     * sqlType is a java.sql.Types code; the driver needs it because a null carries no type.
     */
    public abstract void setNull(int parameterIndex, int sqlType) throws SQLException;

    public abstract void setBoolean(int parameterIndex, boolean x) throws SQLException;

    public abstract void setByte(int parameterIndex, byte x) throws SQLException;

    public abstract void setShort(int parameterIndex, short x) throws SQLException;

    public abstract void setInt(int parameterIndex, int x) throws SQLException;

    public abstract void setLong(int parameterIndex, long x) throws SQLException;

    public abstract void setFloat(int parameterIndex, float x) throws SQLException;

    public abstract void setDouble(int parameterIndex, double x) throws SQLException;

    public abstract void setBigDecimal(int parameterIndex, BigDecimal bigdecimal)
            throws SQLException;

    public abstract void setString(int parameterIndex, String x) throws SQLException;

    public abstract void setBytes(int parameterIndex, byte[] x) throws SQLException;

    public abstract void setDate(int parameterIndex, Date date) throws SQLException;

    public abstract void setTime(int parameterIndex, Time time) throws SQLException;

    public abstract void setTimestamp(int parameterIndex, Timestamp timestamp)
            throws SQLException;

    /**
     * length is the number of bytes to read from the stream.
     */
    public abstract void setAsciiStream(int parameterIndex, InputStream inputstream, int length)
            throws SQLException;

    public abstract void setBinaryStream(int parameterIndex, InputStream inputstream, int length)
            throws SQLException;

    /**
     * Bound values persist across executions until they are replaced or cleared here. Reusing the
     * statement without clearing leaves earlier values in any position the caller does not set
     * again.
     */
    public abstract void clearParameters() throws SQLException;

    /**
     * targetSqlType is the target java.sql.Types code; scaleOrLength is the scale for NUMERIC and
     * DECIMAL and ignored otherwise.
     */
    public abstract void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException;

    public abstract void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException;

    /**
     * With no target type, the driver picks the SQL type from the Java class of x by the standard
     * JDBC mapping.
     */
    public abstract void setObject(int parameterIndex, Object x) throws SQLException;

    /**
     * Returns true when the first result is a ResultSet and false when it is an update count or
     * there is no result. The caller then reads it through getResultSet or getUpdateCount.
     */
    public abstract boolean execute() throws SQLException;

    /**
     * Copies the currently bound values into the batch. Statement.executeBatch later runs each
     * copied set and returns one update count per set.
     */
    public abstract void addBatch() throws SQLException;

    /**
     * Here, unlike setAsciiStream, length counts characters rather than bytes.
     */
    public abstract void setCharacterStream(int parameterIndex, Reader reader, int length)
            throws SQLException;

    public abstract void setRef(int parameterIndex, Ref ref) throws SQLException;

    public abstract void setBlob(int parameterIndex, Blob blob) throws SQLException;

    public abstract void setClob(int parameterIndex, Clob clob) throws SQLException;

    public abstract void setArray(int parameterIndex, Array array) throws SQLException;

    /**
     * A driver may return null when it cannot describe the columns before the statement runs.
     */
    public abstract ResultSetMetaData getMetaData() throws SQLException;

    /**
     * The calendar gives the time zone used to convert the value for the database; the overloads
     * without it use the JVM default zone.
     */
    public abstract void setDate(int parameterIndex, Date date, Calendar calendar)
            throws SQLException;

    public abstract void setTime(int parameterIndex, Time time, Calendar calendar)
            throws SQLException;

    public abstract void setTimestamp(int parameterIndex, Timestamp timestamp,
            Calendar calendar) throws SQLException;

    /**
     * typeName is the SQL type name, for user-defined and REF parameters.
     */
    public abstract void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException;

}

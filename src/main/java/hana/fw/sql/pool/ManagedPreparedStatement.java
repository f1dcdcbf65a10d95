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
 * Redeclares PreparedStatement methods with the same contract; i is always the 1-based parameter
 * position.
 */
public interface ManagedPreparedStatement extends PreparedStatement {

    public abstract ResultSet executeQuery() throws SQLException;

    public abstract int executeUpdate() throws SQLException;

    /**
     * j is a java.sql.Types code; the driver needs it because a null carries no type.
     */
    public abstract void setNull(int i, int j) throws SQLException;

    public abstract void setBoolean(int i, boolean flag) throws SQLException;

    public abstract void setByte(int i, byte byte0) throws SQLException;

    public abstract void setShort(int i, short word0) throws SQLException;

    public abstract void setInt(int i, int j) throws SQLException;

    public abstract void setLong(int i, long l) throws SQLException;

    public abstract void setFloat(int i, float f) throws SQLException;

    public abstract void setDouble(int i, double d) throws SQLException;

    public abstract void setBigDecimal(int i, BigDecimal bigdecimal)
            throws SQLException;

    public abstract void setString(int i, String s) throws SQLException;

    public abstract void setBytes(int i, byte abyte0[]) throws SQLException;

    public abstract void setDate(int i, Date date) throws SQLException;

    public abstract void setTime(int i, Time time) throws SQLException;

    public abstract void setTimestamp(int i, Timestamp timestamp)
            throws SQLException;

    /**
     * j is the number of bytes to read from the stream.
     */
    public abstract void setAsciiStream(int i, InputStream inputstream, int j)
            throws SQLException;

    public abstract void setBinaryStream(int i, InputStream inputstream, int j)
            throws SQLException;

    /**
     * Parameter values otherwise stay set across executions until replaced.
     */
    public abstract void clearParameters() throws SQLException;

    /**
     * j is the target java.sql.Types code; k is the scale for NUMERIC and DECIMAL and ignored
     * otherwise.
     */
    public abstract void setObject(int i, Object obj, int j, int k)
            throws SQLException;

    public abstract void setObject(int i, Object obj, int j)
            throws SQLException;

    public abstract void setObject(int i, Object obj) throws SQLException;

    public abstract boolean execute() throws SQLException;

    /**
     * Adds the current parameter values as one batch entry.
     */
    public abstract void addBatch() throws SQLException;

    public abstract void setCharacterStream(int i, Reader reader, int j)
            throws SQLException;

    public abstract void setRef(int i, Ref ref) throws SQLException;

    public abstract void setBlob(int i, Blob blob) throws SQLException;

    public abstract void setClob(int i, Clob clob) throws SQLException;

    public abstract void setArray(int i, Array array) throws SQLException;

    public abstract ResultSetMetaData getMetaData() throws SQLException;

    /**
     * The calendar supplies the time zone used to build the stored value.
     */
    public abstract void setDate(int i, Date date, Calendar calendar)
            throws SQLException;

    public abstract void setTime(int i, Time time, Calendar calendar)
            throws SQLException;

    public abstract void setTimestamp(int i, Timestamp timestamp,
            Calendar calendar) throws SQLException;

    /**
     * s is the SQL type name, for user-defined and REF parameters.
     */
    public abstract void setNull(int i, int j, String s) throws SQLException;

}

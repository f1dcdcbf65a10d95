package hana.fw.sql.pool;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Redeclares CallableStatement methods with the same contract; i is the 1-based parameter
 * position.
 */
public interface ManagedCallableStatement extends CallableStatement {

    /**
     * j is a java.sql.Types code. The parameter must be registered before execution for its getter
     * to be read afterwards.
     */
    public abstract void registerOutParameter(int i, int j) throws SQLException;

    /**
     * k is the number of digits after the decimal point, for NUMERIC and DECIMAL.
     */
    public abstract void registerOutParameter(int i, int j, int k)
            throws SQLException;

    /**
     * Refers to the last out value read; getters return 0, false or null when that value was SQL
     * NULL.
     */
    public abstract boolean wasNull() throws SQLException;

    public abstract String getString(int i) throws SQLException;

    public abstract boolean getBoolean(int i) throws SQLException;

    public abstract byte getByte(int i) throws SQLException;

    public abstract short getShort(int i) throws SQLException;

    public abstract int getInt(int i) throws SQLException;

    public abstract long getLong(int i) throws SQLException;

    public abstract float getFloat(int i) throws SQLException;

    public abstract double getDouble(int i) throws SQLException;

    public abstract byte[] getBytes(int i) throws SQLException;

    public abstract Date getDate(int i) throws SQLException;

    public abstract Time getTime(int i) throws SQLException;

    public abstract Timestamp getTimestamp(int i) throws SQLException;

    public abstract Object getObject(int i) throws SQLException;

    public abstract BigDecimal getBigDecimal(int i) throws SQLException;

    public abstract Object getObject(int i, Map map) throws SQLException;

    public abstract Ref getRef(int i) throws SQLException;

    public abstract Blob getBlob(int i) throws SQLException;

    public abstract Clob getClob(int i) throws SQLException;

    public abstract Array getArray(int i) throws SQLException;

    public abstract Date getDate(int i, Calendar calendar) throws SQLException;

    public abstract Time getTime(int i, Calendar calendar) throws SQLException;

    public abstract Timestamp getTimestamp(int i, Calendar calendar)
            throws SQLException;

    /**
     * s is the SQL type name, for user-defined and REF types.
     */
    public abstract void registerOutParameter(int i, int j, String s)
            throws SQLException;
}

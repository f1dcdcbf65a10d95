/*
 * Redeclares CallableStatement's out-parameter registration and getters with unchanged signatures.
 * A caller registers each out parameter by its 1-based position, executes the call, then reads
 * each value back with the getter that matches its type.
 */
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

public interface ManagedCallableStatement extends CallableStatement {

    /**
     * sqlType is a java.sql.Types code. The parameter must be registered before execution for its getter
     * to be read afterwards.
     */
    public abstract void registerOutParameter(int parameterIndex, int sqlType) throws SQLException;

    /**
     * scale is the number of digits after the decimal point, for NUMERIC and DECIMAL.
     */
    public abstract void registerOutParameter(int parameterIndex, int sqlType, int scale)
            throws SQLException;

    /**
     * Reports whether the last getter read an SQL NULL. It must follow that getter, because
     * primitive getters such as getInt return 0 or false for NULL and cannot show it themselves.
     */
    public abstract boolean wasNull() throws SQLException;

    public abstract String getString(int parameterIndex) throws SQLException;

    public abstract boolean getBoolean(int parameterIndex) throws SQLException;

    public abstract byte getByte(int parameterIndex) throws SQLException;

    public abstract short getShort(int parameterIndex) throws SQLException;

    public abstract int getInt(int parameterIndex) throws SQLException;

    public abstract long getLong(int parameterIndex) throws SQLException;

    public abstract float getFloat(int parameterIndex) throws SQLException;

    public abstract double getDouble(int parameterIndex) throws SQLException;

    public abstract byte[] getBytes(int parameterIndex) throws SQLException;

    public abstract Date getDate(int parameterIndex) throws SQLException;

    public abstract Time getTime(int parameterIndex) throws SQLException;

    public abstract Timestamp getTimestamp(int parameterIndex) throws SQLException;

    public abstract Object getObject(int parameterIndex) throws SQLException;

    public abstract BigDecimal getBigDecimal(int parameterIndex) throws SQLException;

    /**
     * The map gives custom mappings from SQL type names to Java classes, used in place of the
     * connection's type map for user-defined types.
     */
    public abstract Object getObject(int parameterIndex, Map map) throws SQLException;

    public abstract Ref getRef(int parameterIndex) throws SQLException;

    public abstract Blob getBlob(int parameterIndex) throws SQLException;

    public abstract Clob getClob(int parameterIndex) throws SQLException;

    public abstract Array getArray(int parameterIndex) throws SQLException;

    /**
     * The calendar supplies the time zone used to build the value when the database stores none;
     * the overloads without it use the JVM default zone.
     */
    public abstract Date getDate(int parameterIndex, Calendar calendar) throws SQLException;

    public abstract Time getTime(int parameterIndex, Calendar calendar) throws SQLException;

    public abstract Timestamp getTimestamp(int parameterIndex, Calendar calendar)
            throws SQLException;

    /**
     * typeName is the SQL type name, for user-defined and REF types.
     */
    public abstract void registerOutParameter(int parameterIndex, int sqlType, String typeName)
            throws SQLException;
}

package hana.fw.sql.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Reusable wrapper of the current result of a ManagedStatementImpl. resetResultSet swaps the
 * wrapped result; close() with nothing wrapped does nothing.
 */
public class ManagedResultSetImpl implements ManagedResultSet {
	private final String m_alias;
	private ResultSet m_rs;

	public ManagedResultSetImpl(String alias, ResultSet resultset) {
		this.m_alias = alias;
		this.m_rs = resultset;
	}

	public void resetResultSet(ResultSet resultset) {
		this.m_rs = resultset;
	}

	public void close() throws SQLException {
		if (m_rs != null) {
			m_rs.close();
			m_rs = null;
		}
	}

	// ==============================================================
	// Passthrough methods
	// ==============================================================

	public boolean absolute(int p0) throws SQLException {
		return m_rs.absolute(p0);
	}

	public void afterLast() throws SQLException {
		m_rs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		m_rs.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		m_rs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		m_rs.clearWarnings();
	}

	public void deleteRow() throws SQLException {
		m_rs.deleteRow();
	}

	public int findColumn(String p0) throws SQLException {
		return m_rs.findColumn(p0);
	}

	public boolean first() throws SQLException {
		return m_rs.first();
	}

	public Array getArray(String p0) throws SQLException {
		return m_rs.getArray(p0);
	}

	public Array getArray(int p0) throws SQLException {
		return m_rs.getArray(p0);
	}

	public InputStream getAsciiStream(String p0) throws SQLException {
		return m_rs.getAsciiStream(p0);
	}

	public InputStream getAsciiStream(int p0) throws SQLException {
		return m_rs.getAsciiStream(p0);
	}

	public BigDecimal getBigDecimal(String p0, int p1) throws SQLException {
		return m_rs.getBigDecimal(p0, p1);
	}

	public BigDecimal getBigDecimal(String p0) throws SQLException {
		return m_rs.getBigDecimal(p0);
	}

	public BigDecimal getBigDecimal(int p0, int p1) throws SQLException {
		return m_rs.getBigDecimal(p0, p1);
	}

	public BigDecimal getBigDecimal(int p0) throws SQLException {
		return m_rs.getBigDecimal(p0);
	}

	public InputStream getBinaryStream(String p0) throws SQLException {
		return m_rs.getBinaryStream(p0);
	}

	public InputStream getBinaryStream(int p0) throws SQLException {
		return m_rs.getBinaryStream(p0);
	}

	public Blob getBlob(String p0) throws SQLException {
		return m_rs.getBlob(p0);
	}

	public Blob getBlob(int p0) throws SQLException {
		return m_rs.getBlob(p0);
	}

	public boolean getBoolean(String p0) throws SQLException {
		return m_rs.getBoolean(p0);
	}

	public boolean getBoolean(int p0) throws SQLException {
		return m_rs.getBoolean(p0);
	}

	public byte getByte(String p0) throws SQLException {
		return m_rs.getByte(p0);
	}

	public byte getByte(int p0) throws SQLException {
		return m_rs.getByte(p0);
	}

	public byte[] getBytes(String p0) throws SQLException {
		return m_rs.getBytes(p0);
	}

	public byte[] getBytes(int p0) throws SQLException {
		return m_rs.getBytes(p0);
	}

	public Reader getCharacterStream(String p0) throws SQLException {
		return m_rs.getCharacterStream(p0);
	}

	public Reader getCharacterStream(int p0) throws SQLException {
		return m_rs.getCharacterStream(p0);
	}

	public Clob getClob(String p0) throws SQLException {
		return m_rs.getClob(p0);
	}

	public Clob getClob(int p0) throws SQLException {
		return m_rs.getClob(p0);
	}

	public int getConcurrency() throws SQLException {
		return m_rs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return m_rs.getCursorName();
	}

	public Date getDate(String p0, Calendar p1) throws SQLException {
		return m_rs.getDate(p0, p1);
	}

	public Date getDate(String p0) throws SQLException {
		return m_rs.getDate(p0);
	}

	public Date getDate(int p0, Calendar p1) throws SQLException {
		return m_rs.getDate(p0, p1);
	}

	public Date getDate(int p0) throws SQLException {
		return m_rs.getDate(p0);
	}

	public double getDouble(String p0) throws SQLException {
		return m_rs.getDouble(p0);
	}

	public double getDouble(int p0) throws SQLException {
		return m_rs.getDouble(p0);
	}

	public int getFetchDirection() throws SQLException {
		return m_rs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return m_rs.getFetchSize();
	}

	public float getFloat(String p0) throws SQLException {
		return m_rs.getFloat(p0);
	}

	public float getFloat(int p0) throws SQLException {
		return m_rs.getFloat(p0);
	}

	public int getHoldability() throws SQLException {
		return m_rs.getHoldability();
	}

	public int getInt(String p0) throws SQLException {
		return m_rs.getInt(p0);
	}

	public int getInt(int p0) throws SQLException {
		return m_rs.getInt(p0);
	}

	public long getLong(String p0) throws SQLException {
		return m_rs.getLong(p0);
	}

	public long getLong(int p0) throws SQLException {
		return m_rs.getLong(p0);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return m_rs.getMetaData();
	}

	public Reader getNCharacterStream(String p0) throws SQLException {
		return m_rs.getNCharacterStream(p0);
	}

	public Reader getNCharacterStream(int p0) throws SQLException {
		return m_rs.getNCharacterStream(p0);
	}

	public NClob getNClob(String p0) throws SQLException {
		return m_rs.getNClob(p0);
	}

	public NClob getNClob(int p0) throws SQLException {
		return m_rs.getNClob(p0);
	}

	public String getNString(String p0) throws SQLException {
		return m_rs.getNString(p0);
	}

	public String getNString(int p0) throws SQLException {
		return m_rs.getNString(p0);
	}

	public <T> T getObject(String p0, Class<T> p1) throws SQLException {
		return m_rs.getObject(p0, p1);
	}

	public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException {
		return m_rs.getObject(p0, p1);
	}

	public Object getObject(String p0) throws SQLException {
		return m_rs.getObject(p0);
	}

	public <T> T getObject(int p0, Class<T> p1) throws SQLException {
		return m_rs.getObject(p0, p1);
	}

	public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException {
		return m_rs.getObject(p0, p1);
	}

	public Object getObject(int p0) throws SQLException {
		return m_rs.getObject(p0);
	}

	public Ref getRef(String p0) throws SQLException {
		return m_rs.getRef(p0);
	}

	public Ref getRef(int p0) throws SQLException {
		return m_rs.getRef(p0);
	}

	public int getRow() throws SQLException {
		return m_rs.getRow();
	}

	public RowId getRowId(String p0) throws SQLException {
		return m_rs.getRowId(p0);
	}

	public RowId getRowId(int p0) throws SQLException {
		return m_rs.getRowId(p0);
	}

	public SQLXML getSQLXML(String p0) throws SQLException {
		return m_rs.getSQLXML(p0);
	}

	public SQLXML getSQLXML(int p0) throws SQLException {
		return m_rs.getSQLXML(p0);
	}

	public short getShort(String p0) throws SQLException {
		return m_rs.getShort(p0);
	}

	public short getShort(int p0) throws SQLException {
		return m_rs.getShort(p0);
	}

	public Statement getStatement() throws SQLException {
		return m_rs.getStatement();
	}

	public String getString(String p0) throws SQLException {
		return m_rs.getString(p0);
	}

	public String getString(int p0) throws SQLException {
		return m_rs.getString(p0);
	}

	public Time getTime(String p0, Calendar p1) throws SQLException {
		return m_rs.getTime(p0, p1);
	}

	public Time getTime(String p0) throws SQLException {
		return m_rs.getTime(p0);
	}

	public Time getTime(int p0, Calendar p1) throws SQLException {
		return m_rs.getTime(p0, p1);
	}

	public Time getTime(int p0) throws SQLException {
		return m_rs.getTime(p0);
	}

	public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException {
		return m_rs.getTimestamp(p0, p1);
	}

	public Timestamp getTimestamp(String p0) throws SQLException {
		return m_rs.getTimestamp(p0);
	}

	public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException {
		return m_rs.getTimestamp(p0, p1);
	}

	public Timestamp getTimestamp(int p0) throws SQLException {
		return m_rs.getTimestamp(p0);
	}

	public int getType() throws SQLException {
		return m_rs.getType();
	}

	public URL getURL(String p0) throws SQLException {
		return m_rs.getURL(p0);
	}

	public URL getURL(int p0) throws SQLException {
		return m_rs.getURL(p0);
	}

	public InputStream getUnicodeStream(String p0) throws SQLException {
		return m_rs.getUnicodeStream(p0);
	}

	public InputStream getUnicodeStream(int p0) throws SQLException {
		return m_rs.getUnicodeStream(p0);
	}

	public SQLWarning getWarnings() throws SQLException {
		return m_rs.getWarnings();
	}

	public void insertRow() throws SQLException {
		m_rs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return m_rs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return m_rs.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException {
		return m_rs.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return m_rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return m_rs.isLast();
	}

	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		return m_rs.isWrapperFor(p0);
	}

	public boolean last() throws SQLException {
		return m_rs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		m_rs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		m_rs.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		return m_rs.next();
	}

	public boolean previous() throws SQLException {
		return m_rs.previous();
	}

	public void refreshRow() throws SQLException {
		m_rs.refreshRow();
	}

	public boolean relative(int p0) throws SQLException {
		return m_rs.relative(p0);
	}

	public boolean rowDeleted() throws SQLException {
		return m_rs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return m_rs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return m_rs.rowUpdated();
	}

	public void setFetchDirection(int p0) throws SQLException {
		m_rs.setFetchDirection(p0);
	}

	public void setFetchSize(int p0) throws SQLException {
		m_rs.setFetchSize(p0);
	}

	public <T> T unwrap(Class<T> p0) throws SQLException {
		return m_rs.unwrap(p0);
	}

	public void updateArray(String p0, Array p1) throws SQLException {
		m_rs.updateArray(p0, p1);
	}

	public void updateArray(int p0, Array p1) throws SQLException {
		m_rs.updateArray(p0, p1);
	}

	public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException {
		m_rs.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(String p0, InputStream p1) throws SQLException {
		m_rs.updateAsciiStream(p0, p1);
	}

	public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException {
		m_rs.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateAsciiStream(p0, p1, p2);
	}

	public void updateAsciiStream(int p0, InputStream p1) throws SQLException {
		m_rs.updateAsciiStream(p0, p1);
	}

	public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException {
		m_rs.updateBigDecimal(p0, p1);
	}

	public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException {
		m_rs.updateBigDecimal(p0, p1);
	}

	public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException {
		m_rs.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(String p0, InputStream p1) throws SQLException {
		m_rs.updateBinaryStream(p0, p1);
	}

	public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException {
		m_rs.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateBinaryStream(p0, p1, p2);
	}

	public void updateBinaryStream(int p0, InputStream p1) throws SQLException {
		m_rs.updateBinaryStream(p0, p1);
	}

	public void updateBlob(String p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateBlob(p0, p1, p2);
	}

	public void updateBlob(String p0, InputStream p1) throws SQLException {
		m_rs.updateBlob(p0, p1);
	}

	public void updateBlob(String p0, Blob p1) throws SQLException {
		m_rs.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, InputStream p1, long p2) throws SQLException {
		m_rs.updateBlob(p0, p1, p2);
	}

	public void updateBlob(int p0, InputStream p1) throws SQLException {
		m_rs.updateBlob(p0, p1);
	}

	public void updateBlob(int p0, Blob p1) throws SQLException {
		m_rs.updateBlob(p0, p1);
	}

	public void updateBoolean(String p0, boolean p1) throws SQLException {
		m_rs.updateBoolean(p0, p1);
	}

	public void updateBoolean(int p0, boolean p1) throws SQLException {
		m_rs.updateBoolean(p0, p1);
	}

	public void updateByte(String p0, byte p1) throws SQLException {
		m_rs.updateByte(p0, p1);
	}

	public void updateByte(int p0, byte p1) throws SQLException {
		m_rs.updateByte(p0, p1);
	}

	public void updateBytes(String p0, byte[] p1) throws SQLException {
		m_rs.updateBytes(p0, p1);
	}

	public void updateBytes(int p0, byte[] p1) throws SQLException {
		m_rs.updateBytes(p0, p1);
	}

	public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException {
		m_rs.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException {
		m_rs.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(String p0, Reader p1) throws SQLException {
		m_rs.updateCharacterStream(p0, p1);
	}

	public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException {
		m_rs.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException {
		m_rs.updateCharacterStream(p0, p1, p2);
	}

	public void updateCharacterStream(int p0, Reader p1) throws SQLException {
		m_rs.updateCharacterStream(p0, p1);
	}

	public void updateClob(String p0, Reader p1, long p2) throws SQLException {
		m_rs.updateClob(p0, p1, p2);
	}

	public void updateClob(String p0, Reader p1) throws SQLException {
		m_rs.updateClob(p0, p1);
	}

	public void updateClob(String p0, Clob p1) throws SQLException {
		m_rs.updateClob(p0, p1);
	}

	public void updateClob(int p0, Reader p1, long p2) throws SQLException {
		m_rs.updateClob(p0, p1, p2);
	}

	public void updateClob(int p0, Reader p1) throws SQLException {
		m_rs.updateClob(p0, p1);
	}

	public void updateClob(int p0, Clob p1) throws SQLException {
		m_rs.updateClob(p0, p1);
	}

	public void updateDate(String p0, Date p1) throws SQLException {
		m_rs.updateDate(p0, p1);
	}

	public void updateDate(int p0, Date p1) throws SQLException {
		m_rs.updateDate(p0, p1);
	}

	public void updateDouble(String p0, double p1) throws SQLException {
		m_rs.updateDouble(p0, p1);
	}

	public void updateDouble(int p0, double p1) throws SQLException {
		m_rs.updateDouble(p0, p1);
	}

	public void updateFloat(String p0, float p1) throws SQLException {
		m_rs.updateFloat(p0, p1);
	}

	public void updateFloat(int p0, float p1) throws SQLException {
		m_rs.updateFloat(p0, p1);
	}

	public void updateInt(String p0, int p1) throws SQLException {
		m_rs.updateInt(p0, p1);
	}

	public void updateInt(int p0, int p1) throws SQLException {
		m_rs.updateInt(p0, p1);
	}

	public void updateLong(String p0, long p1) throws SQLException {
		m_rs.updateLong(p0, p1);
	}

	public void updateLong(int p0, long p1) throws SQLException {
		m_rs.updateLong(p0, p1);
	}

	public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException {
		m_rs.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(String p0, Reader p1) throws SQLException {
		m_rs.updateNCharacterStream(p0, p1);
	}

	public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException {
		m_rs.updateNCharacterStream(p0, p1, p2);
	}

	public void updateNCharacterStream(int p0, Reader p1) throws SQLException {
		m_rs.updateNCharacterStream(p0, p1);
	}

	public void updateNClob(String p0, Reader p1, long p2) throws SQLException {
		m_rs.updateNClob(p0, p1, p2);
	}

	public void updateNClob(String p0, Reader p1) throws SQLException {
		m_rs.updateNClob(p0, p1);
	}

	public void updateNClob(String p0, NClob p1) throws SQLException {
		m_rs.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, Reader p1, long p2) throws SQLException {
		m_rs.updateNClob(p0, p1, p2);
	}

	public void updateNClob(int p0, Reader p1) throws SQLException {
		m_rs.updateNClob(p0, p1);
	}

	public void updateNClob(int p0, NClob p1) throws SQLException {
		m_rs.updateNClob(p0, p1);
	}

	public void updateNString(String p0, String p1) throws SQLException {
		m_rs.updateNString(p0, p1);
	}

	public void updateNString(int p0, String p1) throws SQLException {
		m_rs.updateNString(p0, p1);
	}

	public void updateNull(String p0) throws SQLException {
		m_rs.updateNull(p0);
	}

	public void updateNull(int p0) throws SQLException {
		m_rs.updateNull(p0);
	}

	public void updateObject(String p0, Object p1, int p2) throws SQLException {
		m_rs.updateObject(p0, p1, p2);
	}

	public void updateObject(String p0, Object p1) throws SQLException {
		m_rs.updateObject(p0, p1);
	}

	public void updateObject(int p0, Object p1, int p2) throws SQLException {
		m_rs.updateObject(p0, p1, p2);
	}

	public void updateObject(int p0, Object p1) throws SQLException {
		m_rs.updateObject(p0, p1);
	}

	public void updateRef(String p0, Ref p1) throws SQLException {
		m_rs.updateRef(p0, p1);
	}

	public void updateRef(int p0, Ref p1) throws SQLException {
		m_rs.updateRef(p0, p1);
	}

	public void updateRow() throws SQLException {
		m_rs.updateRow();
	}

	public void updateRowId(String p0, RowId p1) throws SQLException {
		m_rs.updateRowId(p0, p1);
	}

	public void updateRowId(int p0, RowId p1) throws SQLException {
		m_rs.updateRowId(p0, p1);
	}

	public void updateSQLXML(String p0, SQLXML p1) throws SQLException {
		m_rs.updateSQLXML(p0, p1);
	}

	public void updateSQLXML(int p0, SQLXML p1) throws SQLException {
		m_rs.updateSQLXML(p0, p1);
	}

	public void updateShort(String p0, short p1) throws SQLException {
		m_rs.updateShort(p0, p1);
	}

	public void updateShort(int p0, short p1) throws SQLException {
		m_rs.updateShort(p0, p1);
	}

	public void updateString(String p0, String p1) throws SQLException {
		m_rs.updateString(p0, p1);
	}

	public void updateString(int p0, String p1) throws SQLException {
		m_rs.updateString(p0, p1);
	}

	public void updateTime(String p0, Time p1) throws SQLException {
		m_rs.updateTime(p0, p1);
	}

	public void updateTime(int p0, Time p1) throws SQLException {
		m_rs.updateTime(p0, p1);
	}

	public void updateTimestamp(String p0, Timestamp p1) throws SQLException {
		m_rs.updateTimestamp(p0, p1);
	}

	public void updateTimestamp(int p0, Timestamp p1) throws SQLException {
		m_rs.updateTimestamp(p0, p1);
	}

	public boolean wasNull() throws SQLException {
		return m_rs.wasNull();
	}
}

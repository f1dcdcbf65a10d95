/*
 * Every call is forwarded to the one ResultSet reference in m_rs; the wrapper adds only in-place
 * swapping and a close() that drops the reference. Because resetResultSet replaces the reference
 * inside the same object, anyone holding this wrapper reads from whichever result was installed
 * last, starting from that result's own cursor position.
 */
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
	/**
	 * Null when constructed or reset with null, or after close(). Every passthrough then throws
	 * NullPointerException, while close() itself checks for null.
	 */
	private ResultSet m_rs;

	public ManagedResultSetImpl(String alias, ResultSet resultset) {
		this.m_alias = alias;
		this.m_rs = resultset;
	}

	public void resetResultSet(ResultSet resultset) {
		// The previous result set is neither closed nor returned, so a caller that wants it
		// released must close it before swapping.
		this.m_rs = resultset;
	}

	public void close() throws SQLException {
		if (m_rs != null) {
			// If this close throws, m_rs is not cleared, and a retry calls close on the same
			// result again.
			m_rs.close();
			// Dropping the reference makes a second close() do nothing.
			m_rs = null;
		}
	}

	// ==============================================================
	// Passthrough methods
	// ==============================================================

	public boolean absolute(int rows) throws SQLException {
		// JDBC numbers rows from 1 and counts negative arguments from the end: absolute(1) is the
		// first row, absolute(-1) the last, and absolute(0) moves before the first row and returns
		// false.
		return m_rs.absolute(rows);
	}

	public void afterLast() throws SQLException {
		// Cursor moves other than next need a scrollable result; JDBC has a TYPE_FORWARD_ONLY
		// result set throw SQLException here.
		m_rs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		m_rs.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		// Discards the pending update calls on the current row; it has no effect once updateRow
		// has already written them.
		m_rs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		m_rs.clearWarnings();
	}

	public void deleteRow() throws SQLException {
		// Deletes from the database as well as from the result; JDBC forbids it while the cursor
		// is on the insert row.
		m_rs.deleteRow();
	}

	public int findColumn(String columnLabel) throws SQLException {
		// JDBC matches labels case-insensitively, and when labels repeat the first matching column
		// wins; the returned index is 1-based.
		return m_rs.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		// Returns false when the result has no rows.
		return m_rs.first();
	}

	public Array getArray(String columnLabel) throws SQLException {
		return m_rs.getArray(columnLabel);
	}

	public Array getArray(int columnIndex) throws SQLException {
		// Per JDBC, the Array stays valid at least for the transaction in which it was created.
		return m_rs.getArray(columnIndex);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return m_rs.getAsciiStream(columnLabel);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// The returned stream must be read fully before the next getter call, because JDBC lets a
		// following getter close it.
		return m_rs.getAsciiStream(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		// The scale form is deprecated in JDBC. It fixes the digits after the point, so with scale
		// 2 a stored 3.14159 comes back with two fractional digits.
		return m_rs.getBigDecimal(columnLabel, scale);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return m_rs.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return m_rs.getBigDecimal(columnIndex, scale);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		// Without a scale the value keeps the precision the driver reads, and SQL NULL gives null
		// rather than zero.
		return m_rs.getBigDecimal(columnIndex);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return m_rs.getBinaryStream(columnLabel);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return m_rs.getBinaryStream(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return m_rs.getBlob(columnLabel);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return m_rs.getBlob(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		// SQL NULL reads as false, so only wasNull tells a NULL from a stored false.
		return m_rs.getBoolean(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return m_rs.getBoolean(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return m_rs.getByte(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		// Like the other primitive getters, this reads SQL NULL as 0.
		return m_rs.getByte(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return m_rs.getBytes(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		// Returns null for SQL NULL; otherwise the array holds the raw column bytes.
		return m_rs.getBytes(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return m_rs.getCharacterStream(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		// Same rule as the byte streams: read the Reader before calling another getter.
		return m_rs.getCharacterStream(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return m_rs.getClob(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		// The Clob is valid at least for the duration of the transaction in which it was created.
		return m_rs.getClob(columnIndex);
	}

	public int getConcurrency() throws SQLException {
		// Reports CONCUR_READ_ONLY or CONCUR_UPDATABLE; the update methods below need the latter.
		return m_rs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return m_rs.getCursorName();
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getDate(columnLabel, cal);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return m_rs.getDate(columnLabel);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar supplies the time zone used to build the value when the database stores
		// none; the forms without it use the JVM default zone.
		return m_rs.getDate(columnIndex, cal);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return m_rs.getDate(columnIndex);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return m_rs.getDouble(columnLabel);
	}

	public double getDouble(int columnIndex) throws SQLException {
		// SQL NULL reads as 0.0.
		return m_rs.getDouble(columnIndex);
	}

	public int getFetchDirection() throws SQLException {
		return m_rs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		// A hint to the driver about how many rows to fetch per round trip; 0 means the driver
		// chooses.
		return m_rs.getFetchSize();
	}

	public float getFloat(String columnLabel) throws SQLException {
		return m_rs.getFloat(columnLabel);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return m_rs.getFloat(columnIndex);
	}

	public int getHoldability() throws SQLException {
		// Either HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT; the latter closes this
		// result on commit.
		return m_rs.getHoldability();
	}

	public int getInt(String columnLabel) throws SQLException {
		return m_rs.getInt(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		// A NULL column and a stored 0 both return 0; call wasNull right after to tell them apart.
		return m_rs.getInt(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return m_rs.getLong(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return m_rs.getLong(columnIndex);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// Column indexes in the metadata are 1-based, matching the getters here. It describes the
		// result installed at call time, not one swapped in later by resetResultSet.
		return m_rs.getMetaData();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return m_rs.getNCharacterStream(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		// For NCHAR, NVARCHAR and NCLOB columns; read the Reader before the next getter.
		return m_rs.getNCharacterStream(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return m_rs.getNClob(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return m_rs.getNClob(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return m_rs.getNString(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException {
		return m_rs.getNString(columnIndex);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return m_rs.getObject(columnLabel, type);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return m_rs.getObject(columnLabel, map);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return m_rs.getObject(columnLabel);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// JDBC converts the value to the requested class and throws SQLException when the driver
		// does not support that conversion.
		return m_rs.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The map names the Java classes to use for user-defined SQL types.
		return m_rs.getObject(columnIndex, map);
	}

	public Object getObject(int columnIndex) throws SQLException {
		// Returns null for SQL NULL, unlike the primitive getters.
		return m_rs.getObject(columnIndex);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return m_rs.getRef(columnLabel);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return m_rs.getRef(columnIndex);
	}

	public int getRow() throws SQLException {
		// Returns 0 when there is no current row, e.g. before the first row or after the last.
		return m_rs.getRow();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return m_rs.getRowId(columnLabel);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return m_rs.getRowId(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return m_rs.getSQLXML(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return m_rs.getSQLXML(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return m_rs.getShort(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return m_rs.getShort(columnIndex);
	}

	public Statement getStatement() throws SQLException {
		// Reports whatever statement the wrapped result set knows; this wrapper keeps no statement
		// reference of its own.
		return m_rs.getStatement();
	}

	public String getString(String columnLabel) throws SQLException {
		return m_rs.getString(columnLabel);
	}

	public String getString(int columnIndex) throws SQLException {
		// Null for SQL NULL.
		return m_rs.getString(columnIndex);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getTime(columnLabel, cal);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return m_rs.getTime(columnLabel);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return m_rs.getTime(columnIndex, cal);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return m_rs.getTime(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return m_rs.getTimestamp(columnLabel, cal);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return m_rs.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		// Unlike Date and Time, a Timestamp keeps fractional seconds down to nanoseconds.
		return m_rs.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return m_rs.getTimestamp(columnIndex);
	}

	public int getType() throws SQLException {
		// TYPE_FORWARD_ONLY allows only next; the scroll methods need one of the TYPE_SCROLL
		// types.
		return m_rs.getType();
	}

	public URL getURL(String columnLabel) throws SQLException {
		return m_rs.getURL(columnLabel);
	}

	public URL getURL(int columnIndex) throws SQLException {
		// JDBC throws SQLException when the stored value is not a well-formed URL.
		return m_rs.getURL(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return m_rs.getUnicodeStream(columnLabel);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Deprecated in JDBC in favour of getCharacterStream.
		return m_rs.getUnicodeStream(columnIndex);
	}

	public SQLWarning getWarnings() throws SQLException {
		// Holds only warnings raised by this result, since JDBC chains statement warnings on the
		// statement; null when there are none.
		return m_rs.getWarnings();
	}

	public void insertRow() throws SQLException {
		// Valid only with the cursor on the insert row, and only once every non-null column
		// without a default has a value.
		m_rs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		// False for an empty result, since the cursor is then neither before the first row nor
		// after the last.
		return m_rs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return m_rs.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException {
		// Asks the result installed now, so it says nothing about a result swapped out earlier.
		return m_rs.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return m_rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		// JDBC notes that answering may require fetching one row ahead.
		return m_rs.isLast();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return m_rs.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		// Returns false when the result has no rows.
		return m_rs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		m_rs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		// Starts an insert: set columns with the update methods, call insertRow, then
		// moveToCurrentRow to return to the row the cursor was on.
		m_rs.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		// The cursor starts before the first row, so the first call moves to row 1; it returns
		// false once past the last row.
		return m_rs.next();
	}

	public boolean previous() throws SQLException {
		// Called from row 1, this returns false and leaves the cursor before the first row.
		return m_rs.previous();
	}

	public void refreshRow() throws SQLException {
		// Reloads the current row from the database, discarding updates not yet written by
		// updateRow.
		m_rs.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		// Moves by an offset from the current row: from row 5, relative(-2) lands on row 3 and
		// relative(0) stays put.
		return m_rs.relative(rows);
	}

	public boolean rowDeleted() throws SQLException {
		// This and the next two report only changes the result set can detect; JDBC lets them
		// return false when the driver does not detect changes.
		return m_rs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return m_rs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return m_rs.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		// FETCH_FORWARD, FETCH_REVERSE or FETCH_UNKNOWN; only a hint to the driver.
		m_rs.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		// JDBC rejects negative values with SQLException; 0 leaves the choice to the driver.
		m_rs.setFetchSize(rows);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Resolved by the wrapped result set, so this wrapper itself is not considered a match.
		return m_rs.unwrap(iface);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		// Every update method changes only the current row, or the insert row, inside the result;
		// nothing reaches the database until updateRow or insertRow.
		m_rs.updateArray(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		m_rs.updateArray(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		// The int and long length forms read exactly that many bytes; the form without a length
		// reads to the end of the stream.
		m_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		m_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateAsciiStream(columnIndex, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		m_rs.updateBigDecimal(columnLabel, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		m_rs.updateBigDecimal(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateBinaryStream(columnIndex, x);
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		// The stream becomes the Blob's content; with a length, exactly that many bytes are read.
		m_rs.updateBlob(columnLabel, x, length);
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		m_rs.updateBlob(columnLabel, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		m_rs.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		m_rs.updateBlob(columnIndex, x, length);
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		m_rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		m_rs.updateBlob(columnIndex, x);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		m_rs.updateBoolean(columnLabel, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		m_rs.updateBoolean(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		m_rs.updateByte(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		m_rs.updateByte(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		m_rs.updateBytes(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		m_rs.updateBytes(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		// Here the length counts characters, not bytes.
		m_rs.updateCharacterStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		m_rs.updateCharacterStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		m_rs.updateCharacterStream(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		m_rs.updateCharacterStream(columnIndex, x);
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		m_rs.updateClob(columnLabel, x, length);
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		m_rs.updateClob(columnLabel, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		m_rs.updateClob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		m_rs.updateClob(columnIndex, x, length);
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		m_rs.updateClob(columnIndex, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		m_rs.updateClob(columnIndex, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		m_rs.updateDate(columnLabel, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		m_rs.updateDate(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		m_rs.updateDouble(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		m_rs.updateDouble(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		m_rs.updateFloat(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		m_rs.updateFloat(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		m_rs.updateInt(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		m_rs.updateInt(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		m_rs.updateLong(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		m_rs.updateLong(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		// For national character columns; the length rules match those of updateCharacterStream.
		m_rs.updateNCharacterStream(columnLabel, x, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		m_rs.updateNCharacterStream(columnLabel, x);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		m_rs.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		m_rs.updateNCharacterStream(columnIndex, x);
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		m_rs.updateNClob(columnLabel, x, length);
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		m_rs.updateNClob(columnLabel, x);
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		m_rs.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		m_rs.updateNClob(columnIndex, x, length);
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		m_rs.updateNClob(columnIndex, x);
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		m_rs.updateNClob(columnIndex, x);
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		m_rs.updateNString(columnLabel, x);
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		m_rs.updateNString(columnIndex, x);
	}

	public void updateNull(String columnLabel) throws SQLException {
		// This is how SQL NULL is stored, since the primitive update methods cannot express it.
		m_rs.updateNull(columnLabel);
	}

	public void updateNull(int columnIndex) throws SQLException {
		m_rs.updateNull(columnIndex);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		// For a BigDecimal the third argument is the number of digits after the point, and for a
		// stream or Reader it is the length; other types ignore it.
		m_rs.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		m_rs.updateObject(columnLabel, x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		m_rs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		m_rs.updateObject(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		m_rs.updateRef(columnLabel, x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		m_rs.updateRef(columnIndex, x);
	}

	public void updateRow() throws SQLException {
		// Writes the pending updates of the current row to the database; JDBC throws SQLException
		// when the cursor is on the insert row.
		m_rs.updateRow();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		m_rs.updateRowId(columnLabel, x);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		m_rs.updateRowId(columnIndex, x);
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		m_rs.updateSQLXML(columnLabel, x);
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		m_rs.updateSQLXML(columnIndex, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		m_rs.updateShort(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		m_rs.updateShort(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		m_rs.updateString(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		m_rs.updateString(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		m_rs.updateTime(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		m_rs.updateTime(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		m_rs.updateTimestamp(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		m_rs.updateTimestamp(columnIndex, x);
	}

	public boolean wasNull() throws SQLException {
		// Reports on the column read last, so it must come directly after the getter; another
		// getter call in between changes the answer.
		return m_rs.wasNull();
	}
}

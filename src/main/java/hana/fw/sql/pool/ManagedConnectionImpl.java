/*
 * Every JDBC call is forwarded to one physical Connection held in m_conn; only the three
 * createStatement overloads add a layer, wrapping the driver statement in ManagedStatementImpl and
 * recording it in m_statements. m_closed holds the logical state apart from the physical one:
 * close() sets it, closes the tracked statements and reports to the single listener, while
 * resetConnection swaps the physical connection without touching the flag. The statement list is
 * guarded by this object's monitor; m_closed and m_conn are read and written without it.
 */
package hana.fw.sql.pool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Pooled wrapper of one physical connection. close() hands it back to the pool through its
 * listener instead of closing it; resetConnection closes the physical connection. Statements made
 * by createStatement are tracked until they close.
 */
public class ManagedConnectionImpl implements ManagedConnection {
	/**
	 * Passed to every ManagedStatementImpl that track creates.
	 */
	private final String m_alias;
	/**
	 * Set once; resetConnection leaves it unchanged even when it swaps the physical connection.
	 */
	private final String m_url;
	/**
	 * Null after resetConnection(null). createStatement and every passthrough then throw
	 * NullPointerException, while close() and isClosed test for null first.
	 */
	private Connection m_conn;
	private ConnectionEventListener m_listener;
	private boolean m_closed;
	/**
	 * Raw list of the ManagedStatementImpl wrappers; every access holds this object's monitor.
	 */
	private final List m_statements = new ArrayList();

	public ManagedConnectionImpl(String alias, String url, Connection physical) {
		this.m_alias = alias;
		this.m_url = url;
		this.m_conn = physical;
	}

	public String getURL() {
		return m_url;
	}

	public Connection getConnection() {
		// Returns the physical connection itself, so statements created on it directly bypass
		// tracking, and a close() on it closes the real connection.
		return m_conn;
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		// Keeps one listener only: a second call replaces the first, and with none set close()
		// notifies nobody.
		this.m_listener = listener;
	}

	public void setClosed(boolean closed) {
		// Clearing the flag lets a later close() run again; while it stays true, close() returns
		// at once and isClosed reports true.
		this.m_closed = closed;
	}

	public synchronized boolean closeStatement(Statement statement) {
		// Matches by equals against the tracked wrappers. Returns false when the statement was
		// never tracked or was already removed, for example by closeStatements.
		return m_statements.remove(statement);
	}

	public synchronized Statement[] getStatements() {
		// Copies the list under the lock, so callers can iterate, and closeStatements can close
		// statements, without holding the monitor.
		return (Statement[]) m_statements.toArray(new Statement[0]);
	}

	/**
	 * Closes the open statements and the physical connection, then wraps the given one (null
	 * leaves this wrapper unusable).
	 */
	public void resetConnection(Connection connection) {
		// The tracked statements were made on the outgoing physical connection, so they are closed
		// before it is.
		closeStatements();
		// Passing the current connection back skips the physical close, so
		// resetConnection(getConnection()) only clears the statements. A close failure is ignored
		// and the swap still happens.
		if (m_conn != null && m_conn != connection) {
			try {
				m_conn.close();
			} catch (SQLException ignore) {
			}
		}
		m_conn = connection;
	}

	private void closeStatements() {
		// Works on a snapshot, so each statement's close() runs outside this object's monitor.
		Statement[] statements = getStatements();
		for (int i = 0; i < statements.length; i++) {
			try {
				// A failing close is swallowed so the remaining statements are still closed.
				statements[i].close();
			} catch (SQLException ignore) {
			}
		}
		synchronized (this) {
			// The list is emptied even of entries whose close threw.
			m_statements.clear();
		}
	}

	/**
	 * Logical close: the statements are closed and the connection goes back to the pool, which
	 * discards it when the physical connection is already gone.
	 */
	public void close() throws SQLException {
		// Makes close() idempotent: a second call returns before touching the statements or the
		// listener.
		if (m_closed)
			return;
		// Set before any other work. If isClosed on the physical connection throws below, the
		// wrapper stays marked closed and the listener is not called.
		m_closed = true;
		closeStatements();
		// The second argument is true when no physical connection remains or it is already closed,
		// e.g. after resetConnection(null).
		if (m_listener != null)
			m_listener.onClosed(this, m_conn == null || m_conn.isClosed());
	}

	public boolean isClosed() throws SQLException {
		// The left-to-right order keeps m_conn from being dereferenced while null. A wrapper
		// closed only logically reports true without asking the driver.
		return m_closed || m_conn == null || m_conn.isClosed();
	}

	private Statement track(Statement statement) {
		// Each wrapper gets this connection as its owner and the shared alias.
		Statement managed = new ManagedStatementImpl(m_alias, this, statement);
		synchronized (this) {
			m_statements.add(managed);
		}
		return managed;
	}

	public Statement createStatement() throws SQLException {
		// The driver statement is created first, so a SQLException from the driver leaves nothing
		// tracked.
		return track(m_conn.createStatement());
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return track(m_conn.createStatement(resultSetType, resultSetConcurrency));
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return track(m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	// ==============================================================
	// Passthrough methods
	// ==============================================================

	public void abort(Executor executor) throws SQLException {
		// Passthroughs act on the physical connection directly. They neither check m_closed nor
		// track what they return, so they keep working after a logical close().
		m_conn.abort(executor);
	}

	public void clearWarnings() throws SQLException {
		m_conn.clearWarnings();
	}

	public void commit() throws SQLException {
		// close() issues neither commit nor rollback, so uncommitted work is still pending on the
		// physical connection when it goes back through the listener.
		m_conn.commit();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return m_conn.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return m_conn.createBlob();
	}

	public Clob createClob() throws SQLException {
		return m_conn.createClob();
	}

	public NClob createNClob() throws SQLException {
		return m_conn.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return m_conn.createSQLXML();
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return m_conn.createStruct(typeName, attributes);
	}

	public boolean getAutoCommit() throws SQLException {
		return m_conn.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return m_conn.getCatalog();
	}

	public Properties getClientInfo() throws SQLException {
		return m_conn.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return m_conn.getClientInfo(name);
	}

	public int getHoldability() throws SQLException {
		return m_conn.getHoldability();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return m_conn.getMetaData();
	}

	public int getNetworkTimeout() throws SQLException {
		return m_conn.getNetworkTimeout();
	}

	public String getSchema() throws SQLException {
		return m_conn.getSchema();
	}

	public int getTransactionIsolation() throws SQLException {
		return m_conn.getTransactionIsolation();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return m_conn.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return m_conn.getWarnings();
	}

	public boolean isReadOnly() throws SQLException {
		return m_conn.isReadOnly();
	}

	public boolean isValid(int timeout) throws SQLException {
		return m_conn.isValid(timeout);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return m_conn.isWrapperFor(iface);
	}

	public String nativeSQL(String sql) throws SQLException {
		return m_conn.nativeSQL(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// Callable and prepared statements are returned unwrapped and never added to m_statements,
		// so closeStatements, close() and resetConnection leave them open.
		return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return m_conn.prepareCall(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return m_conn.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return m_conn.prepareStatement(sql, columnNames);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return m_conn.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return m_conn.prepareStatement(sql);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		m_conn.releaseSavepoint(savepoint);
	}

	public void rollback() throws SQLException {
		m_conn.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		m_conn.rollback(savepoint);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Settings such as auto-commit, read-only, catalog, isolation and holdability change the
		// physical connection, and nothing in close() restores them.
		m_conn.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		m_conn.setCatalog(catalog);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		m_conn.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		m_conn.setClientInfo(properties);
	}

	public void setHoldability(int holdability) throws SQLException {
		m_conn.setHoldability(holdability);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		m_conn.setNetworkTimeout(executor, milliseconds);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		m_conn.setReadOnly(readOnly);
	}

	public Savepoint setSavepoint() throws SQLException {
		return m_conn.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return m_conn.setSavepoint(name);
	}

	public void setSchema(String schema) throws SQLException {
		m_conn.setSchema(schema);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		m_conn.setTransactionIsolation(level);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		m_conn.setTypeMap(map);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Answered by the driver's connection, so isWrapperFor and unwrap never treat this wrapper
		// itself as a match.
		return m_conn.unwrap(iface);
	}
}

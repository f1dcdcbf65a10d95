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
	private final String m_alias;
	private final String m_url;
	private Connection m_conn;
	private ConnectionEventListener m_listener;
	private boolean m_closed;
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
		return m_conn;
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		this.m_listener = listener;
	}

	public void setClosed(boolean flag) {
		this.m_closed = flag;
	}

	public synchronized boolean closeStatement(Statement statement) {
		return m_statements.remove(statement);
	}

	public synchronized Statement[] getStatements() {
		return (Statement[]) m_statements.toArray(new Statement[0]);
	}

	/**
	 * Closes the open statements and the physical connection, then wraps the given one (null
	 * leaves this wrapper unusable).
	 */
	public void resetConnection(Connection connection) {
		closeStatements();
		if (m_conn != null && m_conn != connection) {
			try {
				m_conn.close();
			} catch (SQLException ignore) {
			}
		}
		m_conn = connection;
	}

	private void closeStatements() {
		Statement[] statements = getStatements();
		for (int i = 0; i < statements.length; i++) {
			try {
				statements[i].close();
			} catch (SQLException ignore) {
			}
		}
		synchronized (this) {
			m_statements.clear();
		}
	}

	/**
	 * Logical close: the statements are closed and the connection goes back to the pool, which
	 * discards it when the physical connection is already gone.
	 */
	public void close() throws SQLException {
		if (m_closed)
			return;
		m_closed = true;
		closeStatements();
		if (m_listener != null)
			m_listener.onClosed(this, m_conn == null || m_conn.isClosed());
	}

	public boolean isClosed() throws SQLException {
		return m_closed || m_conn == null || m_conn.isClosed();
	}

	private Statement track(Statement statement) {
		Statement managed = new ManagedStatementImpl(m_alias, this, statement);
		synchronized (this) {
			m_statements.add(managed);
		}
		return managed;
	}

	public Statement createStatement() throws SQLException {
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

	public void abort(Executor p0) throws SQLException {
		m_conn.abort(p0);
	}

	public void clearWarnings() throws SQLException {
		m_conn.clearWarnings();
	}

	public void commit() throws SQLException {
		m_conn.commit();
	}

	public Array createArrayOf(String p0, Object[] p1) throws SQLException {
		return m_conn.createArrayOf(p0, p1);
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

	public Struct createStruct(String p0, Object[] p1) throws SQLException {
		return m_conn.createStruct(p0, p1);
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

	public String getClientInfo(String p0) throws SQLException {
		return m_conn.getClientInfo(p0);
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

	public boolean isValid(int p0) throws SQLException {
		return m_conn.isValid(p0);
	}

	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		return m_conn.isWrapperFor(p0);
	}

	public String nativeSQL(String p0) throws SQLException {
		return m_conn.nativeSQL(p0);
	}

	public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException {
		return m_conn.prepareCall(p0, p1, p2, p3);
	}

	public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException {
		return m_conn.prepareCall(p0, p1, p2);
	}

	public CallableStatement prepareCall(String p0) throws SQLException {
		return m_conn.prepareCall(p0);
	}

	public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException {
		return m_conn.prepareStatement(p0, p1);
	}

	public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException {
		return m_conn.prepareStatement(p0, p1);
	}

	public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException {
		return m_conn.prepareStatement(p0, p1, p2, p3);
	}

	public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException {
		return m_conn.prepareStatement(p0, p1, p2);
	}

	public PreparedStatement prepareStatement(String p0, int p1) throws SQLException {
		return m_conn.prepareStatement(p0, p1);
	}

	public PreparedStatement prepareStatement(String p0) throws SQLException {
		return m_conn.prepareStatement(p0);
	}

	public void releaseSavepoint(Savepoint p0) throws SQLException {
		m_conn.releaseSavepoint(p0);
	}

	public void rollback() throws SQLException {
		m_conn.rollback();
	}

	public void rollback(Savepoint p0) throws SQLException {
		m_conn.rollback(p0);
	}

	public void setAutoCommit(boolean p0) throws SQLException {
		m_conn.setAutoCommit(p0);
	}

	public void setCatalog(String p0) throws SQLException {
		m_conn.setCatalog(p0);
	}

	public void setClientInfo(String p0, String p1) throws SQLClientInfoException {
		m_conn.setClientInfo(p0, p1);
	}

	public void setClientInfo(Properties p0) throws SQLClientInfoException {
		m_conn.setClientInfo(p0);
	}

	public void setHoldability(int p0) throws SQLException {
		m_conn.setHoldability(p0);
	}

	public void setNetworkTimeout(Executor p0, int p1) throws SQLException {
		m_conn.setNetworkTimeout(p0, p1);
	}

	public void setReadOnly(boolean p0) throws SQLException {
		m_conn.setReadOnly(p0);
	}

	public Savepoint setSavepoint() throws SQLException {
		return m_conn.setSavepoint();
	}

	public Savepoint setSavepoint(String p0) throws SQLException {
		return m_conn.setSavepoint(p0);
	}

	public void setSchema(String p0) throws SQLException {
		m_conn.setSchema(p0);
	}

	public void setTransactionIsolation(int p0) throws SQLException {
		m_conn.setTransactionIsolation(p0);
	}

	public void setTypeMap(Map<String, Class<?>> p0) throws SQLException {
		m_conn.setTypeMap(p0);
	}

	public <T> T unwrap(Class<T> p0) throws SQLException {
		return m_conn.unwrap(p0);
	}
}

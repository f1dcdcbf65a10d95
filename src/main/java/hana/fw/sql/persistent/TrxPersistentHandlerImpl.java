/*
 * Runs Persistable statements on a JDBC connection taken from TrxScope for the configured pool,
 * dispatching on the operation type to a query, DML, batch DML, procedure call or DDL handler.
 * Each handler binds its parameters (NullObject as a typed null, long strings as character
 * streams), executes, returns or fills a RowSet and hands the connection back through
 * closeConnection. On SQLException each handler marks the transaction rollback-only and throws
 * FWException with the SQL and the bound values. The connection is cached in m_conn; addBatch
 * queues persistables and turns on batch mode, so executeBatch runs them all on one connection and
 * then releases it and resets state through clear.
 */
package hana.fw.sql.persistent;

import hana.fw.base.FWException;
import hana.fw.base.Validation;
import hana.fw.factory.ObjectFactory;
import hana.fw.factory.RowSetFactory;
import hana.fw.logger.Log;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;
import hana.fw.sql.trx.TrxScope;
import hana.fw.util.NullObject;

import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TrxPersistentHandlerImpl implements PersistentHandler {

	/**
	 * Pool name passed to TrxScope.getConnection whenever no connection is cached; null until
	 * setPoolName is called.
	 */
	private String 		m_pool;
	/**
	 * Connection cached by getConnection and reused until closeConnection or clear releases it and
	 * sets it to null.
	 */
	private Connection 	m_conn;
	/**
	 * When true, closeConnection with force false keeps m_conn open so queued statements share it;
	 * addBatch sets it and clear resets it.
	 */
	private boolean 	m_batch;
	/**
	 * Queue filled by addBatch and run in insertion order by executeBatch; created lazily and
	 * dropped by clear.
	 */
	private List 		m_persistables;

	/**
	 * Query and call return their own rowsets, while DML, DDL and batch DML return an empty
	 * factory RowSet whose success flag carries the handler's boolean. Any other operation code
	 * throws before touching a connection.
	 */
	public RowSet execute(Persistable persistable) throws FWException {
		Validation.validate(persistable);
		
		System.out.println("#####TRX SQL : "+ persistable.getStatement());
		System.out.println("#####TRX PARAMS : "+ persistable.getParameters());
		
		RowSet rowset = null;

		System.out.println("TrxPersistentHandlerImpl : "+ persistable.getOperation());
		switch (persistable.getOperation()) {
		case Persistable.PERSISTABLE_QUERY: // read
			rowset = load(persistable);
			break;

		case Persistable.PERSISTABLE_DML: // write
			// Success means at least one row changed, because save returns count > 0, so an update
			// that matches no rows yields false without an error.
			rowset = (RowSet) ObjectFactory.getInstance("RowSet", true);
			rowset.setSuccess(save(persistable));
			break;

		case Persistable.PERSISTABLE_CALL: // procedure call
			rowset = call(persistable);
			break;

		case Persistable.PERSISTABLE_DDL: // ddl
			rowset = (RowSet) ObjectFactory.getInstance("RowSet", true);
			rowset.setSuccess(ddl(persistable));
			break;

		case Persistable.PERSISTABLE_BATCH_DML: // batch dml
			rowset = (RowSet) ObjectFactory.getInstance("RowSet", true);
			// The cast requires a PERSISTABLE_BATCH_DML persistable to be a PersistableBatchDML,
			// otherwise ClassCastException is thrown.
			rowset.setSuccess(batchSave((PersistableBatchDML) persistable));
			break;

		default:
			throw new FWException("Invalid Persistable Operation type-" + persistable.getOperation());
		}

		return rowset;
	}

	/**
	 * Binds each value by list position, so element i goes to JDBC position i + 1; for example
	 * [NullObject, "a"] becomes setNull(1, type) and a string bind at 2.
	 */
	private boolean save(Persistable persistable) throws FWException {
		String sql = persistable.getStatement();
		Validation.validate(sql);

		List params = persistable.getParameters();
		trace(sql);
		traceParam(params, false);

		Connection conn = null;
		PreparedStatement pstmt = null;
		int count = 0;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			if (params != null) {
				Object obj = null;
				for (int i = 0; i < params.size(); i++) {
					obj = params.get(i);
					if (obj instanceof NullObject) {
						pstmt.setNull(i + 1, ((NullObject) obj).getType());
					} else if (obj instanceof String) {
						setString((String) obj, pstmt, i + 1);
					} else {
						pstmt.setObject(i + 1, obj);
					}
				}
			}

			count = pstmt.executeUpdate();
			pstmt.close();

			// Setting the locals to null right after closing keeps finally from closing them
			// again; in batch mode this call leaves the connection open.
			closeConnection(conn, false);
			pstmt = null;
			conn = null;
			return count > 0;
		} catch (SQLException se) {
			Log.debug(se);
			StringBuffer sb = new StringBuffer();
			sb.append(sql);
			if (params != null) {
				sb.append("\nBinding object");
				for (int i = 0; i < params.size(); i++) {
					sb.append("\nposition=" + (i + 1) + ",value=" + params.get(i));
				}
			} else
				sb.append("\nNo Binding Object");
			sb.append("\n");
			// Marked before throwing so the enclosing TrxScope transaction cannot commit the
			// partial work.
			TrxScope.setRollbackOnly();
			throw new FWException("FW-2000", sb.toString(), se);
		} catch (Exception e) {
			Log.error( e.getMessage() ) ;
			throw new FWException("FW-2000-exception")	;
		}
		finally {
			// Close errors here are swallowed so they cannot replace the exception or result
			// already on its way out.
			try {
				if (pstmt != null)
					pstmt.close();

				if (conn != null)
					closeConnection(conn, false);
			} catch (SQLException se) {
			}
		}
	}

	/**
	 * Each element of the parameter list is one List of values bound by position and added as one
	 * batch entry; null or empty entries add nothing. The method returns true whenever no
	 * SQLException occurs, whatever the update counts are.
	 */
	private boolean batchSave(PersistableBatchDML persistableBatch) throws FWException {
		String sql = persistableBatch.getStatement();
		Validation.validate(sql);

		List params = null;
		trace(sql);

		List list = persistableBatch.getParameterList();
		Validation.validate(list, "Parameter list for batch save is null");

		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			// Auto-commit off means the driver does not commit each batch entry on its own; the
			// setting stays on the shared connection.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			for (int k = 0; list != null && k < list.size(); k++) {
				params = (List) list.get(k);
				traceParam(params, false);

				int i;
				if (params != null && (i = params.size()) > 0) {
					for (int l = 0; l < i; l++) {
						Object param = params.get(l);
						if (param instanceof NullObject)
							pstmt.setNull(l + 1, ((NullObject) param).getType());
						else if (param instanceof String) {
							setString((String) param, pstmt, l + 1);
						} else {
							pstmt.setObject(l + 1, param);
						}
					}

					pstmt.addBatch();
				}
			}

			pstmt.executeBatch();
			pstmt.close();
			closeConnection(conn, false);
			pstmt = null;
			conn = null;
			return true;
		} catch (SQLException se) {
			Log.debug(se);
			StringBuffer sb = new StringBuffer();
			sb.append(sql);
			// params still holds the last entry bound before the failure, so the message shows
			// only that entry's values.
			if (params != null) {
				sb.append("\nBinding object");
				for (int i = 0; i < params.size(); i++) {
					sb.append("\nposition=" + (i + 1) + ",value=" + params.get(i));
				}
			} else
				sb.append("\nNo Binding Object");
			sb.append("\n");
			TrxScope.setRollbackOnly();
			throw new FWException("FW-2000", sb.toString(), se);
		}
		finally {
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null) {
					closeConnection(conn, false);
				}
			} catch (SQLException sqlexception) {
			}
		}
	}

	/**
	 * Runs the statement text on a plain Statement with no parameters and returns true unless an
	 * SQLException occurs.
	 */
	private boolean ddl(Persistable persistable) throws FWException {
		String sql = persistable.getStatement();
		Validation.validate(sql);
		Log.trace(sql);
		Connection connection = null;
		Statement statement = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			statement.execute(sql);
			statement.close();

			closeConnection(connection, false);
			statement = null;
			connection = null;
			return true;
		} catch (SQLException se) {
			Log.debug(se);
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(sql);
			stringbuffer.append("\n");
			TrxScope.setRollbackOnly();
			throw new FWException("FW-2000", stringbuffer.toString(), se);
		}
		finally {
			try {
				if (statement != null)
					statement.close();
				if (connection != null) {
					closeConnection(connection, false);
				}
			} catch (SQLException sqlexception) {
			}
		}
	}

	/**
	 * Inputs are InParamType entries bound at their own paramIndex, not at their list position,
	 * and outputs are OutParamType entries registered with sqlType plus typeName when one is set.
	 * Null entries in either list are skipped.
	 */
	private RowSet call(Persistable persistable) throws FWException {
		String sql = persistable.getStatement();
		Validation.validate(sql);

		List params = persistable.getParameters();
		List outParams = persistable.getOutParameters();
		trace(sql);
		traceParam(params, true);

		Connection connection = null;
		CallableStatement callablestatement = null;
		PersistableCallImpl.OutParamType outparamtypearray[] = null;
		RowSet rowset = (RowSet) ObjectFactory.getInstance("RowSet", true);
		int outCount = 0;

		try {
			connection = getConnection();
			callablestatement = connection.prepareCall(sql);

			int i;
			if (params != null && (i = params.size()) > 0) {
				for (int k = 0; k < i; k++) {
					PersistableCallImpl.InParamType inparamtype = (PersistableCallImpl.InParamType) params
							.get(k);
					if (inparamtype != null)
						if (inparamtype.obj instanceof NullObject)
							callablestatement.setNull(inparamtype.paramIndex, ((NullObject) inparamtype.obj).getType());
						else if (inparamtype.obj instanceof String) {
							setString((String) inparamtype.obj, callablestatement, inparamtype.paramIndex);
						} else {
							callablestatement.setObject(inparamtype.paramIndex, inparamtype.obj);
						}
				}

			}

			int j;
			if (outParams != null && (j = outParams.size()) > 0) {
				// Copying into a sized array lets the result loop below read exactly the entries
				// that were registered.
				outparamtypearray = new PersistableCallImpl.OutParamType[j];
				outParams.toArray(outparamtypearray);
				for (int k = 0; k < j; k++) {
					PersistableCallImpl.OutParamType outparamtype = outparamtypearray[k];
					if (outparamtype != null) {
						outCount++;
						if (outparamtype.typeName != null)
							callablestatement.registerOutParameter(outparamtype.paramIndex, outparamtype.sqlType,
									outparamtype.typeName);
						else
							callablestatement.registerOutParameter(outparamtype.paramIndex, outparamtype.sqlType);
					}
				}

			}

			// The result is a single row holding the out values, each read from its own paramIndex.
			callablestatement.execute();
			Row row = rowset.newRow();
			// The outCount guard also keeps the loop off a null array when there are no out
			// parameters; the empty row is still added. For example, out parameters at indexes 2
			// and 3 give one row with two columns.
			for (int l = 0; outCount > 0 && l < outparamtypearray.length; l++)
				if (outparamtypearray[l] != null)
					RowSetFactory.addColumn(row, callablestatement, outparamtypearray[l].paramIndex, outparamtypearray[l].sqlType);

			rowset.addRow(row);
			callablestatement.close();

			closeConnection(connection, false);
			callablestatement = null;
			connection = null;
			outparamtypearray = null;
			return rowset;
		} catch (SQLException se) {
			Log.debug(se);
			StringBuffer sb = new StringBuffer();
			sb.append(sql);
			if (params != null) {
				sb.append("\nBinding object");
				// These labels number by list position and print the InParamType entries, not
				// their paramIndex or bare values.
				for (int i = 0; i < params.size(); i++)
					sb.append("\nposition=" + (i + 1) + ",value=" + params.get(i));

			} else {
				sb.append("\nNo Binding Object");
			}
			sb.append("\n");
			TrxScope.setRollbackOnly();
			throw new FWException("FW-2000", sb.toString(), se);
		}
		finally {
			try {
				if (callablestatement != null)
					callablestatement.close();
				if (connection != null) {
					closeConnection(connection, false);
				}
			} catch (SQLException sqlexception) {
			}
		}
	}

	/**
	 * Fetch size, row limit and timeout come from the persistable and are set before binding.
	 * Timestamps get their own setTimestamp branch, and the rest follow the same binding rules as
	 * save.
	 */
	protected RowSet load(Persistable persistable) throws FWException {
		String sql = persistable.getStatement();
		Validation.validate(sql);
		
		List params = persistable.getParameters();
		trace(sql);
		traceParam(params, false);
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		RowSet rowset = null;

		try {
			conn = getConnection();

			pstmt = conn.prepareStatement(sql);

			pstmt.setFetchSize(persistable.getFetchSize());
			pstmt.setMaxRows(persistable.getMaxRows());
			pstmt.setQueryTimeout(persistable.getQueryTimeout());
			
			if (params != null) {
				Object obj = null;
				
				for (int i = 0; i < params.size(); i++) {
					obj = params.get(i);
					if (obj instanceof NullObject) {
						System.out.println("*************TRX : NullObject "+ obj);
						pstmt.setNull(i + 1, ((NullObject) obj).getType());
					} else if (obj instanceof String) {
						System.out.println("*************TRX : String "+ obj);
						setString((String) obj, pstmt, i + 1);
					}
					else if (obj instanceof java.sql.Timestamp) {
						System.out.println("*************TRX : Timestamp "+ obj);
						pstmt.setTimestamp(i + 1, (Timestamp)obj);
					}
					else {
						System.out.println("*************TRX : else "+ obj);
						pstmt.setObject(i + 1, obj);
					}
				}
			}

			// The ResultSet is read into a RowSet before the statement is closed; closing the
			// statement also closes its ResultSet under JDBC.
			rowset = RowSetFactory.getRowSet(pstmt.executeQuery());
			pstmt.close();

			closeConnection(conn, false);

			pstmt = null;
			conn = null;

			return rowset;
			
		} catch (SQLException se) {
			Log.debug(se);
			StringBuffer sb = new StringBuffer();
			sb.append(sql);

			if (params != null) {
				sb.append("\nBinding object");
				for (int i = 0; i < params.size(); i++) {
					sb.append("\nposition=" + (i + 1) + ",value=" + params.get(i));
				}
			} else
				sb.append("\nNo Binding Object");
			sb.append("\n");

			TrxScope.setRollbackOnly();
			throw new FWException("FW-2000", sb.toString(), se);
		}
		finally {
			try {
				if (pstmt != null)
					pstmt.close();

				if (conn != null)
					closeConnection(conn, false);
			} catch (SQLException ex) {
			}
		}

	}

	/**
	 * Lazily fetches the connection on the first call and checks it is non-null, then returns the
	 * same one until it is released.
	 */
	private Connection getConnection() throws FWException {
		if (m_conn == null) {
			m_conn = TrxScope.getConnection(m_pool);
			Validation.validate(m_conn);
		}
		return m_conn;
	}

	private void closeConnection(Connection conn, boolean force) throws SQLException {
		if (conn == null)
			return;

		// With force false in batch mode this does nothing, so the shared connection stays open
		// between queued statements. It always releases the cached m_conn, not the argument.
		if (force || !m_batch) {
			try {
				TrxScope.releaseConnection(m_conn);
				// The finally block sets m_conn to null in every case, even when releaseConnection
				// throws.
				if (conn.equals(m_conn))
					m_conn = null;
			}
			finally {
				m_conn = null;
			}
		}
	}

	/**
	 * Turns on batch mode as a side effect, so direct execute calls made afterwards also keep the
	 * connection open until executeBatch or clear.
	 */
	public void addBatch(Persistable persistable) throws FWException {
		Validation.validate(persistable, "Persistable is null");
		setBatchMode(true);
		if (m_persistables == null)
			m_persistables = new ArrayList(4);
		m_persistables.add(persistable);
	}

	/**
	 * Requires batch mode and at least one queued persistable. Each runs through execute on the
	 * single cached connection, and because m_batch is true the handlers leave it open. The first
	 * FWException ends the loop, yet the finally block still runs clear, so the rest of the queue
	 * is discarded. Null rowsets are skipped, so the array can be shorter than the queue.
	 */
	public RowSet[] executeBatch() throws FWException {
		if (!m_batch || m_persistables == null || m_persistables.size() == 0)
			throw new FWException("FW-xxxx", "There is no Persistable to be executed in batch mode");

		List params = new ArrayList(m_persistables.size());
		Connection conn = null;
		try {
			conn = getConnection();
			for (int i = 0; i < m_persistables.size(); i++) {
				RowSet rowset = execute((Persistable) m_persistables.get(i));
				if (rowset != null)
					params.add(rowset);
			}
		} catch (FWException e) {
			throw e;
		}
		finally {
			try {
				// m_batch is still true here, so this call does nothing; clear on the next line
				// releases the connection and ends batch mode.
				closeConnection(conn, false);
			} catch (Exception ex) {
			}

			clear();
		}

		if (params == null)
			return new RowSet[0];
		RowSet[] arowset = new RowSet[params.size()];
		params.toArray(arowset);
		params.clear();
		params = null;
		return arowset;
	}

	public String getPoolName() {
		return m_pool;
	}

	public void setPoolName(String pool) {
		m_pool = pool;
	}

	public void setBatchMode(boolean batch) {
		m_batch = batch;
	}

	public boolean isBatchMode() {
		return m_batch;
	}

	/**
	 * Releases any cached connection, calls clear on each queued persistable, drops the queue and
	 * turns batch mode off. A second call finds nothing to do.
	 */
	public void clear() {
		if (m_conn != null) {
			try {
				TrxScope.releaseConnection(m_conn);
			}
			finally {
				m_conn = null;
			}
		}
		if (m_persistables != null) {
			for (int i = 0; i < m_persistables.size(); i++)
				((Persistable) m_persistables.get(i)).clear();

			m_persistables.clear();
			m_persistables = null;
		}
		m_batch = false;
	}

	/**
	 * isCall true means entries are call input parameters, and their value is logged. Labels follow
	 * list order, not paramIndex. Two values a and b give "param= {1=a,2=b}".
	 */
	private static void traceParam(List params, boolean isCall) {
		if (params != null) {
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append("param= {");
			if (isCall) {
				PersistableCallImpl.InParamType inparamtype = null;
				for (int i = 0; i < params.size(); i++) {
					inparamtype = (PersistableCallImpl.InParamType) params.get(i);
					if (inparamtype != null) {
						stringbuffer.append(i + 1 + "=" + inparamtype.obj + ",");
					}
				}

			} else {
				for (int j = 0; j < params.size(); j++)
					stringbuffer.append(j + 1 + "=" + params.get(j).toString() + ",");

			}
			// Drops the trailing comma; with an empty list, or only null call entries, it removes
			// the brace instead and the result is "param= }".
			stringbuffer.setLength(stringbuffer.length() - 1);
			stringbuffer.append("}");
			trace(stringbuffer.toString());
			stringbuffer = null;
		}
	}
	
	/**
	 * The cutoff uses the byte length in the platform default charset, not the character count.
	 * With 2 bytes per character, 711 characters give 1422 bytes and go as a character stream.
	 * The stream length passed is the character count.
	 */
	private void setString(String s, PreparedStatement preparedstatement, int i) throws SQLException {
		int j = s.getBytes().length;
		if (j >= 1422) {
			StringReader stringreader = new StringReader(s);
			preparedstatement.setCharacterStream(i, stringreader, s.length());
		} else {
			preparedstatement.setString(i, s);
		}
	}

	private static void trace(String s) {
		Log.trace((new StringBuilder("(SQL)")).append(s).toString());
	}
	/**
	 * The Object overload logs the prefixed text and then the object itself; String arguments
	 * resolve to the overload above.
	 */
	private static void trace(Object obj) {
		Log.trace((new StringBuilder("(SQL)")).append(obj.toString()).toString());
		Log.trace(obj);
	}
	/**
	 * Runs clear so that a handler reclaimed by the garbage collector hands back its cached
	 * connection and queued work, but only if finalization actually happens.
	 */
	public void finalize() throws Throwable {
		clear();
		super.finalize();
	}

}

package hana.fw.sql.pool;

import hana.fw.base.FWException;
import hana.fw.logger.Log;
import hana.fw.sql.dbconfig.DBConfig;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class management connection pools
 */
public class ConnectionPoolManagerImpl extends ConnectionPoolManager {
	/**
	 * Lock for the one-time pool build in initConfig. It must exist before initConfig runs, so
	 * both constructors create it first.
	 */
	private Object m_monitor;
	private boolean m_inited;
	private String m_defaultAlias;
	/**
	 * Alias to created pool. Only this table is handed out by getConnectionPool, getAlias,
	 * getConnectionPools and the monitor getters.
	 */
	private HashMap m_poolTable;
	/**
	 * Alias to an empty marker, used only so a failed alias logs differently from an unknown one.
	 */
	private HashMap m_failedPool;

	/**
	 * Constructor of ConnectionPoolManagerImpl : No initialization
	 */
	public ConnectionPoolManagerImpl() {
		trace("ConnectionPoolManagerImpl()");
		
		m_monitor = new Object();
		m_inited = false;
	}

	/**
	 * Constructor of ConnectionPoolManagerImpl
	 * arg DBConfig [] param : config params for creating new connection pool
	 */
	public ConnectionPoolManagerImpl(DBConfig[] dbconfigs) throws FWException {
		trace("ConnectionPoolManagerImpl(DBConfig[] dbconfigs)");
		
		m_monitor = new Object();
		m_inited = false;

		initConfig(dbconfigs);
	}

	/**
	 * initConfig(DBConfig dbconfigs[]) : Public method
	 * Inits the Manager with predefined DBConfig settings; The Manager will go
	 * ahead and try to create all the pools; If some pools fail to create they
	 * will be added to the failed list;
	 */
	public void initConfig(DBConfig[] dbconfigs) throws FWException {
	
		trace("ConnectionPoolManagerImpl.initConfig(DBConfig[] dbconfigs)");
		
		// Both tables are created even when dbconfigs is null, so later lookups return null
		// instead of throwing.
		m_poolTable = new HashMap();
		m_failedPool = new HashMap();
		if (dbconfigs != null) {
			synchronized (m_monitor) {
				// Pools are built only by the first call that passes a non-null array; m_inited
				// stays true afterwards.
				if (!m_inited) {
					for (int i=0; i < dbconfigs.length; i++) {
						try {
							trace("Creating DB connection pool-" + dbconfigs[i].getAlias());
							ConnectionPoolImpl connectionpoolimpl = new ConnectionPoolImpl(dbconfigs[i]);
							// A repeated alias replaces the earlier pool under that key.
							m_poolTable.put(dbconfigs[i].getAlias(), connectionpoolimpl);
							trace("Created DB connection pool - " + dbconfigs[i].getAlias());
						} catch (FWException e) {
							// A pool that throws FWException does not stop the others; its alias
							// is kept here and never retried.
							m_failedPool.put(dbconfigs[i].getAlias(), "");
							trace("Connection Pool [" + dbconfigs[i].getAlias() + "] Not Available");
						}
					}
					
					m_inited = true;
				}
			}

			trace("ConnectionPoolManager Activated");
		} else {
			Log.error("DBConfiguration is null");
		}
	}

	/**
	 * getConnection(alias) : Public method
	 * Gets a connection from a connection pool; If alias is null uses the
	 * default pool; returns null if the pool is not available
	 */
	public Connection getConnection(String alias) throws FWException {
		if (alias == null) {
			// With no default alias set, alias stays null and the lookup below logs "No Such
			// Pool".
			alias = m_defaultAlias;
		}

		ConnectionPool connectionpool = getConnectionPool(alias);
		if (connectionpool != null) {
			return connectionpool.getConnection();
		}

		trace("ConnectionPoolManagerImpl.getConnection(String " + alias + ")-> Getting new Connection is failed");
		return null;
	}

	/**
	 * getConnectionPool(name) : Public method
	 * Retrieve a named connection pool;  Null if pool not found. 
	 */
	public ConnectionPool getConnectionPool(String alias) {
		Object obj = m_poolTable.get(alias);
		if (obj == null) {
			obj = m_failedPool.get(alias);
			if (obj == null) {
				trace("ConnectionPoolManagerImpl.getConnectionPool(String " + alias + ")-> No Such Pool named " + alias);
			} else {
				trace("ConnectionPoolManagerImpl.getConnectionPool(String " + alias + ")-> Pool [" + alias
						+ "] failed to initialize");
			}
			
			return null;
		}
		return (ConnectionPool) obj;
	}

	/**
	 * getConnectionPools() : Public method
	 * Retrieve a array of the connection pools managed by this manager; size=0
	 * if no pools; Dun modfiy the objects in the array; 
	 */
	public ConnectionPool[] getConnectionPools() {
		// Only successfully created pools; an empty array when none.
		return (ConnectionPool[]) m_poolTable.values().toArray(new ConnectionPool[0]);
	}

	/**
	 * setDefaultAliasName(name) : Public method
	 * Tell the Manager name of pool to be the 'default' pool;  
	 */
	public void setDefaultAliasName(String defaultpoolname) {
		m_defaultAlias = defaultpoolname;
	}

	/**
	 * getAlias() : Public method
	 * Get a list of names of the pools in the manager; If no pools size=0;
	 */
	public String[] getAlias() {
		return (String[]) m_poolTable.keySet().toArray(new String[0]);
	}

	/**
	 *  getDBMonitors() : Public method
	 * Get status objects for each pool managed by this manager; Pools that
	 * failed to initialize are not returned here!
	 */
	public DBMonitor[] getDBMonitors() {
		// toArray throws ArrayStoreException if any stored pool does not also implement DBMonitor.
		return (DBMonitor[]) m_poolTable.values().toArray(new DBMonitor[0]);
	}

	/**
	 * getDBMonitor(String alias) : Public method
	 * Get status objects for specified pool; Null if no such pool
	 */
	public DBMonitor getDBMonitor(String alias) {
		Object obj = m_poolTable.get(alias);
		if (obj != null){
			// ClassCastException if the stored pool is not a DBMonitor.
			return (DBMonitor) obj;
		}
		
		return null;
	}

	private void trace(String message) {
		Log.trace("(POOL)" + message);
	}

	private void trace(Object obj) {
		Log.trace("(POOL)" + obj.toString());
		Log.trace(obj);		
	}

	public void setLogWriter(PrintWriter printwriter) {
	}

	protected void finalize() throws Throwable {
		if (m_poolTable != null) {
			Set set = m_poolTable.keySet();
			Iterator iterator = set.iterator();
			// Any exception ends the loop and is discarded, so finalization still clears the table
			// and reaches super.finalize().
			try {
				while (iterator.hasNext()) {
					String alias = (String) iterator.next();
					if (alias != null) {
						ConnectionPool connectionpool = (ConnectionPool) m_poolTable.get(alias);
						connectionpool.close();
					}
				}
			} catch (Exception exception) {
			}
			m_poolTable.clear();
			m_poolTable = null;
		}
		
		super.finalize();
	}
}

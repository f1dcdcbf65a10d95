package hana.fw.sql.pool;

import java.sql.Connection;

/**
 * Monitor a ConnectionPool.
 */
public interface DBMonitor extends ConnectionProperty {

	/**
	 * getLoginTimeout() : Public method
	 * Get the login timeout for this pool.
	 */
	public abstract int getLoginTimeout();

	/**
	 * getActiveCount() : Public method
	 * Is the number of active connections; Some or all of these may be in
	 * active use;
	 */
	public abstract int getActiveCount();

	/**
	 * getPassiveCount(): Public method
	 * Gets the number of idle connections (available for use);
	 */
	public abstract int getPassiveCount();

	/**
	 * getActiveConnections() : Public method
	 * Return array of actively used connections (in use currently)
	 */
	public abstract Connection[] getActiveConnections();

	/**
	 * getPassiveConnections() : Public method
	 * Return array of idle connections
	 */
	public abstract Connection[] getPassiveConnections();

	/**
	 * ConnectionPoolManagerImpl hands out its pool objects as DBMonitor instances, so every pool
	 * class it stores implements this method as well.
	 */
	public abstract void action();
}

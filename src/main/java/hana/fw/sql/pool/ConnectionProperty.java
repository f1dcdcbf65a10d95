/*
 * Declares read-only getters for one pool's alias, credentials, URL and four int settings;
 * DBMonitor extends it with pool status.
 */
package hana.fw.sql.pool;

public interface ConnectionProperty {

    public abstract String getAlias();

    public abstract String getUserName();

    public abstract String getPassword();

    public abstract String getURL();

    public abstract int getMin();

    public abstract int getIncrement();

    public abstract int getIdleTimeout();

    public abstract int getQueryTimeout();
}

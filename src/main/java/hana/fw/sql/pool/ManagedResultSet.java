package hana.fw.sql.pool;

import java.sql.ResultSet;

/**
 * Wrapper that ManagedStatementImpl keeps and refills across queries instead of creating a new one
 * each time.
 */
public interface ManagedResultSet extends ResultSet {

    /**
     * resetResultSet(ResultSet) : Public method Replaces the wrapped
     * resultset so this ManagedResultSet can be reused; null releases it
     */
    public abstract void resetResultSet(ResultSet resultset);
}

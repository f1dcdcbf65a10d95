/*
 * Extends Connection with a URL getter, statement listing and closing, event listener
 * registration, a settable closed flag and a method taking a replacement Connection.
 */
package hana.fw.sql.pool;

import java.sql.Connection;
import java.sql.Statement;

public interface ManagedConnection extends Connection {

    public abstract String getURL();

    public abstract boolean closeStatement(Statement statement);

    public abstract Connection getConnection();

    public abstract Statement[] getStatements();

    public abstract void addConnectionEventListener(
            ConnectionEventListener connectioneventlistener);

    public abstract void setClosed(boolean closed);

    public abstract void resetConnection(Connection connection);
}

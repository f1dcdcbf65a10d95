/*
 * Checks that the fallback pool replaces a connection that was closed before being put back, and
 * that repeated SqlTemplate selects leave no connection checked out of the main DBCP pool.
 */
package hana.beans.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.db.SqlTemplate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import org.apache.commons.dbcp.PoolingDriver;
import org.junit.Test;

/**
 * The fallback pool (DBConnectionContainer from the DATA_SOURCE_* settings). Once it exists, RSImpl
 * hands every closed connection to it, so it has a JVM of its own.
 */
public class ConnectionManagerTest {

	@Test
	public void fallbackPoolServesAndReplacesClosedConnections() throws Exception {
		SqlTemplate.init();
		ConnectionManager manager = new ConnectionManager();
		assertNull(manager.getConnection("no-such-pool"));

		Connection conn = manager.getRetryConnection();
		assertTrue(conn.isValid(2));
		conn.close();
		DBConnectionContainer container = DBConnectionContainer.getInstance();
		container.putConnection(conn);
		// Draining idle entries down to one forces the next getConnection to use the slot holding
		// the closed connection, which must come back as a new, valid one.
		while (container.getIdleSize() > 1)
			container.getConnection();

		Connection replaced = container.getConnection();
		assertNotSame(conn, replaced);
		assertTrue(replaced.isValid(2));

		for (int i = 0; i < 25; i++)
			SqlTemplate.select("CODE", new Hashtable());
		PoolingDriver dbcp = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
		// With 25 selects done, any select that kept its connection would leave the active count
		// above zero.
		assertEquals("the main pool gets its connections back", 0, dbcp.getConnectionPool("/HanaDS").getNumActive());
	}
}

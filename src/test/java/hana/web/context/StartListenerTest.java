/*
 * Starts an embedded Tomcat with StartListener on the web context, then checks that the start
 * loaded the shipped properties, table names and locale messages. It also checks that the default
 * connection pool and the pool named by MLOGGER_DATA_SOURCE each answer a query. SELECT VERSION()
 * is a MySQL function, and DUAL with SYSDATE is Oracle syntax, so the two pools are meant to reach
 * different databases.
 */
package hana.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import hana.beans.repository.ConnectionManager;
import hana.beans.repository.Request;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

/**
 * The application's start loads the configuration that ships with the main code and reaches both
 * databases through the configured DBCP pools.
 */
public class StartListenerTest {

	@Test
	public void startLoadsConfigurationAndPools() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("start").toString());
		tomcat.addContext("", new File("src/main/webapp").getAbsolutePath()).addApplicationListener(StartListener.class.getName());
		tomcat.start();

		assertEquals("MYSQL", Request.getProperty("METADATA_DB_VENDOR"));
		assertEquals("WCM_USER", Request.getTable("USER").get("NAME"));
		assertEquals("Login failed.", Request.getMessage("LOGIN_FAIL", null, "en_US"));

		try (Connection conn = new ConnectionManager().getConnection()) {
			ResultSet rs = conn.createStatement().executeQuery("SELECT VERSION()");
			rs.next();
			assertNotNull(rs.getString(1));
		}
		try (Connection conn = new ConnectionManager().getConnection(Request.getProperty("MLOGGER_DATA_SOURCE"))) {
			// The RRRR format gives a four-digit year, so a working connection returns a string of
			// length 4.
			ResultSet rs = conn.createStatement().executeQuery("SELECT TO_CHAR(SYSDATE, 'RRRR') FROM DUAL");
			rs.next();
			assertEquals(4, rs.getString(1).length());
		}
	}
}

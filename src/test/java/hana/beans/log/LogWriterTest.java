/*
 * Checks, against a live database, that maps handed to the log server end up as rows written by a
 * background writer, and that the action and deploy log managers create, finish, fail and delete
 * their rows. The class setup empties the log tables and CONTENT once, so lookups by name or ID
 * find only rows these tests made. Queued writes arrive later, so they are read through
 * waitForRows. Manager calls are read back at once.
 */
package hana.beans.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hana.beans.repository.Request;
import hana.db.SqlTemplate;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The log writer thread and the action and deploy log managers, on MariaDB.
 */
public class LogWriterTest {

	@BeforeClass
	public static void start() {
		SqlTemplate.init();
		for (String table : new String[] { "LOG", "LOG_DESCRIPTION", "DEPLOY_SERVER_LOG", "DEPLOY_CONTENT_LOG",
				"DEPLOY_FILE_LOG", "CONTENT" })
			SqlTemplate.truncate(table, null);
	}

	/**
	 * Pairs alternate key, value; an odd count throws ArrayIndexOutOfBoundsException when the last
	 * key has no value.
	 */
	private static Hashtable map(String... pairs) {
		Hashtable map = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/**
	 * Up to 100 tries 50 ms apart, about five seconds in all, because the row is written on
	 * another thread; the AssertionError names the table and filter that never matched.
	 */
	private static RowSet waitForRows(String table, Hashtable where) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// A fresh clone per try means whatever select does with the map it is given cannot
			// change the filter used on the next try or in the error text.
			RowSet rows = SqlTemplate.select(table, (Hashtable) where.clone());
			if (rows.size() > 0)
				return rows;
			Thread.sleep(50);
		}
		throw new AssertionError("no row in " + table + " for " + where);
	}

	@Test
	public void queuedMapsBecomeRows() throws Exception {
		// Taking the 13-character clock prefix before and after the write lets the check pass when
		// the hour rolls over while the writer thread runs.
		String before = Request.getDateStr(null).substring(0, 13);
		LogServer.getInstance().receiveMessage(map("TABLE", "ACTION_LOG", "COMMAND", "65536", "ACTION_NAME", "queued"));
		String hour = waitForRows("LOG", map("ACTION_NAME", "queued")).getRow(0).getString("ACTION_DATE").substring(0, 13);
		String after = Request.getDateStr(null).substring(0, 13);
		assertTrue("24-hour clock: " + hour, hour.equals(before) || hour.equals(after));

		// Every key besides TABLE, COMMAND and LOG_ID becomes its own ATTRIBUTE/VALUE row under
		// the same LOG_ID, as the two waits below show for A and B.
		LogServer.getInstance().receiveMessage(map("TABLE", "LOG_DESCRIPTION", "COMMAND", "65536", "LOG_ID", "42", "A",
				"x", "B", "y"));
		waitForRows("LOG_DESCRIPTION", map("LOG_ID", "42", "ATTRIBUTE", "B", "VALUE", "y"));
		waitForRows("LOG_DESCRIPTION", map("LOG_ID", "42", "ATTRIBUTE", "A", "VALUE", "x"));
	}

	@Test
	public void actionAndDeployLogs() {
		LogManager manager = new LogManager();
		// finishLog stores the result code in the RESULT column of the LOG row that createLog
		// made.
		String logID = manager.createLog("publish", LogConstants.DEPLOYMENT, "kim");
		assertNotNull(logID);
		manager.finishLog(logID, LogConstants.FINISH);
		assertEquals(LogConstants.FINISH, SqlTemplate.select("LOG", map("LOG_ID", logID)).getRow(0).getString("RESULT"));

		// insert returns the generated key; the content log copies this row's VERSION, checked
		// below.
		String contentID = Long.toString(SqlTemplate.insert("CONTENT", map("NAME", "page", "VERSION", "3")));
		Hashtable servers = new Hashtable();
		// Server name maps to the list of content IDs to deploy there; the result table is keyed
		// the same way.
		servers.put("S1", new ArrayList(Arrays.asList(contentID)));
		DeployLogManager deploy = new DeployLogManager();
		Hashtable logs = deploy.createDeployLog("deploy", "kim", servers);
		LogObject log = (LogObject) logs.get("S1");
		String contentLogID = log.getContentLogID(contentID);
		assertEquals("3", SqlTemplate.select("DEPLOY_CONTENT_LOG", map("CONTENT_LOG_ID", contentLogID)).getRow(0)
				.getString("VERSION"));
		// The file log ID is stored per content ID without disturbing the content log ID already
		// held for it.
		log.setFileLogID(contentID, "file-9");
		assertEquals("file-9", log.getFileLogID(contentID));
		assertEquals(contentLogID, log.getContentLogID(contentID));

		// A manager bound to one server and its LogObject writes file-level rows and can fail or
		// delete that server's log.
		DeployLogManager server = new DeployLogManager("S1", log);
		server.createDeployFileLog(map("CONTENT_ID", contentID, "FILE_NAME", "a.html"));
		server.updateDeployFileLog(contentID, map("FILE_NAME", "a.html", "RESULT", LogConstants.FAIL, "ERROR_TYPE", "IO"));
		assertEquals(LogConstants.FAIL, SqlTemplate.select("DEPLOY_FILE_LOG", map("FILE_NAME", "a.html")).getRow(0)
				.getString("RESULT"));

		server.failDeployLog();
		assertEquals(LogConstants.FAIL, SqlTemplate.select("DEPLOY_CONTENT_LOG", map("CONTENT_LOG_ID", contentLogID)).getRow(0)
				.getString("RESULT"));

		// Deleting removes both the content log rows and the server log row of the deploy run.
		assertTrue(server.deleteDeployLog());
		assertEquals(0, SqlTemplate.select("DEPLOY_CONTENT_LOG", map("CONTENT_LOG_ID", contentLogID)).size());
		assertEquals(0, SqlTemplate.select("DEPLOY_SERVER_LOG", map("LOG_ID", deploy.getLogID())).size());
	}
}

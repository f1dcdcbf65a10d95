/*
 * Runs the hana.fw layer end to end against the configured pool. The tests cover connection
 * lending and limits, a batch with CLOB binds, a persistent User moving through insert, load,
 * update and delete, and transaction scopes that commit or roll back both inserts together.
 * Further tests cover the file loaders that reload changed files, debug-level bit masks and the
 * virus-scanner wrapper. SqlTemplate.init() runs once before any test. Tests that count WCM_USER
 * rows by name use distinct names, so their counts do not affect one another.
 */
package hana.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hana.db.SqlTemplate;
import hana.fw.base.FWException;
import hana.fw.loader.PropertyLoader;
import hana.fw.loader.XMLLoader;
import hana.fw.logger.DebugLogger;
import hana.fw.reader.TXTReader;
import hana.fw.sql.RowSet;
import hana.fw.sql.persistent.PersistableCallImpl;
import hana.fw.sql.persistent.Persistent;
import hana.fw.sql.persistent.PersistentHandlerImpl;
import hana.fw.sql.persistent.PersistableQuery;
import hana.fw.sql.pool.ConnectionPoolManager;
import hana.fw.sql.pool.DBMonitor;
import hana.fw.sql.pool.ManagedConnection;
import hana.fw.sql.query.SearchImpl;
import hana.fw.sql.query.SearchMgr;
import hana.fw.sql.search.SearchManager;
import hana.fw.sql.trx.TrxScope;
import hana.fw.util.DateHelper;
import hana.fw.v3scan.V3Scanner;
import hana.web.persistent.User;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The framework (hana.fw) on the Oracle replacement: H2 in Oracle mode behind the pool of
 * hana/db/log.xml.
 */
public class FrameworkTest {

	@BeforeClass
	public static void start() {
		SqlTemplate.init();
	}

	private static ConnectionPoolManager pools() {
		return ConnectionPoolManager.getInstance();
	}

	@Test
	public void poolLendsAndTakesBackConnections() throws Exception {
		// A null pool name gives the default pool, which the monitor below reports as HANA.
		ManagedConnection conn = (ManagedConnection) pools().getConnection(null);
		DBMonitor monitor = pools().getDBMonitor("HANA");
		assertEquals(1, monitor.getActiveCount());
		Statement stmt = conn.createStatement();
		// RRRR formats a four-digit year, so the length check shows the Oracle-style function
		// runs.
		ResultSet rs = stmt.executeQuery("SELECT TO_CHAR(SYSDATE, 'RRRR') Y FROM DUAL");
		rs.next();
		assertEquals(4, rs.getString("Y").length());
		// The connection tracks its open statements, and closing it clears the list (1 becomes 0)
		// as well as moving it from active to passive.
		assertEquals(1, conn.getStatements().length);
		conn.close();
		assertEquals(0, conn.getStatements().length);
		assertEquals(0, monitor.getActiveCount());
		assertTrue(monitor.getPassiveCount() >= 1);
		assertEquals(1, pools().getDBMonitors().length);
		conn = (ManagedConnection) pools().getConnection(null);
		// getConnection on the statement returns the pooled wrapper, so closing it returns the
		// connection to the pool and does not close the physical link.
		conn.createStatement().getConnection().close();
		assertEquals("the statement's connection goes back to the pool", 0, monitor.getActiveCount());

		// An unknown pool name gives null rather than an exception.
		assertNull(pools().getConnection("NO_SUCH_POOL"));
		List lent = new ArrayList();
		try {
			// The pool lends at most five connections: the sixth getConnection throws FWException,
			// so the list holds five when the catch runs.
			for (int i = 0; i < 6; i++)
				lent.add(pools().getConnection("HANA"));
			fail("the sixth connection is over the pool's max of 5");
		} catch (FWException exhausted) {
			assertEquals(5, lent.size());
		}
		// All five have to be returned here, or the later tests would find the pool exhausted.
		for (Object c : lent)
			((Connection) c).close();
		assertEquals(0, monitor.getActiveCount());

		// After the monitor's action() runs, the pool still lends five connections, and they are
		// closed again afterwards.
		monitor.action();
		for (int i = 0; i < 5; i++)
			lent.set(i, pools().getConnection("HANA"));
		for (Object c : lent)
			((Connection) c).close();
	}

	@Test
	public void searchEngineBatchBindsClobColumns() {
		Hashtable content = new Hashtable();
		content.put("NAME", "batch");
		String id = Long.toString(SqlTemplate.insert("CONTENT", content));
		hana.fw.sql.search.Search search = new hana.fw.sql.search.SearchImpl();
		search.setStatement("UPDATE WCM_CONTENT SET BODY = ? WHERE CONTENT_ID = ?");
		Hashtable clob = new Hashtable();
		// Key 0 names the first bind parameter as the CLOB column BODY, so "batch body" is bound
		// as a CLOB.
		clob.put(0, "BODY");
		search.setClobColumns(clob);
		ArrayList batch = new ArrayList();
		batch.add(new ArrayList(Arrays.asList("batch body", id)));
		search.setBatchList(batch);
		// batch returns one update count per batch entry, and the single UPDATE touches exactly
		// one row.
		assertEquals(1, SearchManager.batch(search, "HanaDS")[0]);
		content.clear();
		content.put("CONTENT_ID", id);
		assertEquals("batch body", SqlTemplate.select("CONTENT", content).getRow(0).getString("BODY"));
		SqlTemplate.delete("CONTENT", content);
	}

	private static User user(String id, String name) {
		Map map = new HashMap();
		// When id is null, ID is left out of the map, so an insert leaves the key to the save and
		// the test reads it back.
		if (id != null)
			map.put("ID", id);
		map.put("NAME", name);
		return new User(map);
	}

	@Test
	public void persistentUserSavesAndLoads() throws Exception {
		User kim = user(null, "Kim");
		kim.setOperation(Persistent.INSERT);
		kim.save();
		String id = kim.get("ID");
		assertNotNull(id);

		User loaded = user(id, null);
		loaded.load();
		assertEquals("Kim", loaded.get("NAME"));
		assertNotNull(loaded.getDate("CREATE_DATE"));

		User all = new User();
		// A null criteria map loads every row, so the earlier insert makes the size greater than
		// zero.
		all.load((Map) null);
		assertTrue(all.size() > 0);

		User renamed = user(id, "Kim Minsu");
		renamed.setOperation(Persistent.UPDATE);
		renamed.save();
		Map byName = new HashMap();
		byName.put("NAME", "Kim Minsu");
		User found = new User();
		found.load(byName);
		assertEquals(id, found.get("ID"));

		renamed.setOperation(Persistent.DELETE);
		renamed.save();
		User gone = user(id, null);
		gone.load();
		// After the delete, loading by the same ID finds no row and NAME stays null. The count
		// query below confirms zero rows through a separate handler.
		assertNull(gone.get("NAME"));

		PersistableQuery query = new PersistableQuery();
		query.setStatement("SELECT COUNT(*) CNT FROM WCM_USER WHERE ID = ?");
		query.addParameter(id);
		assertEquals("0", new PersistentHandlerImpl().execute(query).getRow(0).getString("CNT"));

		PersistableCallImpl call = new PersistableCallImpl();
		call.addOutParameter(1, java.sql.Types.VARCHAR);
		// Passing the out parameter to addParameter adds it to the out list a second time, which
		// gives two entries, while getParameters stays null.
		call.addParameter(call.getOutParameters().get(0));
		assertEquals(2, call.getOutParameters().size());
		assertNull(call.getParameters());
	}

	/**
	 * Counts committed effects through a pool connection of its own, opened after the transaction
	 * scope has ended. The name is placed straight into the SQL text.
	 */
	private static int count(String name) throws Exception {
		Connection conn = pools().getConnection(null);
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM WCM_USER WHERE NAME = '" + name + "'");
			rs.next();
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}

	private void insertTwice(String name) throws Exception {
		// The connection comes from the current TrxScope. Releasing it hands it back to the scope
		// without committing, so both inserts wait for the scope's outcome.
		Connection conn = TrxScope.getConnection("HANA");
		conn.createStatement().executeUpdate("INSERT INTO WCM_USER (ID, NAME) VALUES (WCM_USER_SEQ.NEXTVAL, '" + name + "')");
		conn.createStatement().executeUpdate("INSERT INTO WCM_USER (ID, NAME) VALUES (WCM_USER_SEQ.NEXTVAL, '" + name + "')");
		TrxScope.releaseConnection(conn);
	}

	@Test
	public void transactionsCommitOrRollBackTogether() throws Exception {
		TrxScope.begin(this);
		insertTwice("ended");
		// end commits when the scope is not marked, so both rows exist (count 2).
		TrxScope.end(this);
		assertEquals(2, count("ended"));

		TrxScope.begin(this);
		insertTwice("marked");
		// A scope marked rollback-only rolls back at end, so neither insert remains.
		TrxScope.setRollbackOnly();
		TrxScope.end(this);
		assertEquals(0, count("marked"));

		TrxScope.begin(this);
		insertTwice("committed");
		TrxScope.commit(this);
		assertEquals(2, count("committed"));

		TrxScope.begin(this);
		insertTwice("rolled back");
		TrxScope.rollback(this);
		assertEquals(0, count("rolled back"));

		TrxScope.begin(this);
		insertTwice("refused");
		TrxScope.setRollbackOnly();
		try {
			// commit on a marked scope throws FWException, and the catch shows the rows were
			// rolled back rather than committed.
			TrxScope.commit(this);
			fail("a commit of a marked transaction rolls back");
		} catch (FWException expected) {
			assertEquals(0, count("refused"));
		}

		PersistentHandlerImpl batch = new PersistentHandlerImpl();
		// The second statement targets a missing table, so executeBatch fails. The count of 0
		// shows the first statement's insert was undone as well.
		for (String table : new String[] { "WCM_USER", "NO_SUCH_TABLE" }) {
			hana.fw.sql.persistent.PersistableDML insert = new hana.fw.sql.persistent.PersistableDML();
			insert.setStatement("INSERT INTO " + table + " (ID, NAME) VALUES (WCM_USER_SEQ.NEXTVAL, 'batch')");
			batch.addBatch(insert);
		}
		try {
			batch.executeBatch();
			fail("a batch with a failing statement fails");
		} catch (FWException expected) {
			assertEquals("the batch is undone as a whole", 0, count("batch"));
		}
	}

	@Test
	public void queryEngineAndDateHelper() throws Exception {
		SearchImpl search = new SearchImpl();
		// NVL and DECODE are Oracle functions, and they run here under the Oracle compatibility
		// mode.
		search.setStatement("SELECT NVL(NULL, 'x') V, DECODE(1, 1, 'one', 'other') D FROM DUAL");
		RowSet rows = SearchMgr.search(search);
		assertEquals("x", rows.getRow(0).getString("V"));
		assertEquals("one", rows.getRow(0).getString("D"));

		// DateHelper's own SQL (sysdate - ?) is Oracle's: H2 cannot type the parameter, so only
		// the explicit range is checked here.
		DateHelper helper = new DateHelper();
		helper.processRequest("2026-01-31", "2026-01-01");
		// getBgnDate returns the second argument of processRequest.
		assertEquals("2026-01-01", helper.getBgnDate());
	}

	@Test
	public void loadersReloadChangedFiles() throws Exception {
		File dir = Files.createTempDirectory("loaders").toFile();
		File props = new File(dir, "a.properties");
		Files.write(props.toPath(), "K=1\n".getBytes());
		File xml = new File(dir, "a.xml");
		Files.write(xml.toPath(), "<a v=\"1\"/>".getBytes());
		assertEquals("1", PropertyLoader.getInstance().getProperties(props.getPath()).getProperty("K"));
		assertEquals("1", XMLLoader.getInstance().getDocument(xml.getPath()).getRootElement().getAttributeValue("v"));
		// TXTReader reads the server_conf resource from the classpath, not from the temporary
		// folder.
		assertEquals("MYSQL", TXTReader.getInstance().getProperties("hana/db/server_conf.properties")
				.getProperty("METADATA_DB_VENDOR"));

		// Waiting just over a second gives the rewritten files a later modification time even on
		// file systems that store timestamps in whole seconds.
		Thread.sleep(1100);
		Files.write(props.toPath(), "K=2\n".getBytes());
		Files.write(xml.toPath(), "<a v=\"2\"/>".getBytes());
		// Polls at most 60 times, 100 ms apart, about 6 s in all, for the loader to notice the
		// change. The assertion after the loop still reports a reload that never came.
		for (int i = 0; i < 60 && !"2".equals(PropertyLoader.getInstance().getProperties(props.getPath()).getProperty("K")); i++)
			Thread.sleep(100);
		assertEquals("2", PropertyLoader.getInstance().getProperties(props.getPath()).getProperty("K"));
		for (int i = 0; i < 60 && !"2".equals(XMLLoader.getInstance().getDocument(xml.getPath()).getRootElement().getAttributeValue("v")); i++)
			Thread.sleep(100);
		assertEquals("2", XMLLoader.getInstance().getDocument(xml.getPath()).getRootElement().getAttributeValue("v"));
	}

	@Test
	public void debugLoggerLevelsAreBitMasks() throws Exception {
		File file = File.createTempFile("debug", ".log");
		// The logger is built with DEBUG_USER as its only level.
		DebugLogger logger = new DebugLogger(file.getPath(), false, 0, "DEBUG_USER");
		assertEquals(4096, logger.getLogLevel("DEBUG_USER"));
		assertTrue(logger.isEnabledLevel(4096));
		assertFalse(logger.isEnabledLevel(8));
		// Names joined by | combine by bitwise OR; 9 can only be 8 | 1, so the two names map to
		// single bits 8 and 1.
		assertEquals(9, logger.getLogLevel("DEBUG_INFO|DEBUG_ERROR"));
	}

	@Test
	public void virusScanReadsTheScannersResult() throws Exception {
		File dir = Files.createTempDirectory("scan").toFile();
		File clean = new File(dir, "clean.txt");
		Files.write(clean.toPath(), "hello".getBytes());
		File infected = new File(dir, "eicar.com");
		Files.write(infected.toPath(),
				"X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes());
		StringBuffer msg = new StringBuffer();
		// scanFile returns 0 for a clean file, 1 for an infected one and 2 for a path that does
		// not exist. For the clean file the message buffer receives scanner output that names it.
		assertEquals(0, V3Scanner.scanFile(clean.getPath(), msg));
		assertTrue(msg.toString(), msg.toString().contains("clean.txt"));
		assertEquals(1, V3Scanner.scanFile(infected.getPath(), new StringBuffer()));
		assertEquals(2, V3Scanner.scanFile(new File(dir, "none").getPath(), new StringBuffer()));
	}
}

/*
 * Runs create, read, update, delete, raw and named SQL, batch, CLOB and caller-connection jobs
 * through Request.request and SqlTemplate, naming tables either by nickname such as CODE or by
 * real name through _TABLE. Each test starts from an empty CODE table, so row counts stay exact;
 * tests that write other tables delete their own rows. Keys such as _PK, _COLUMNS, _CLOB_COLUMNS,
 * SORTING_COLUMN and _PARAM steer the generated SQL and are not stored as columns.
 */
package hana.beans.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.db.SqlBase;
import hana.db.SqlTemplate;
import hana.fw.sql.RS;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchEngineImpl;
import hana.fw.sql.search.SearchImpl;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data jobs through Request.request and its SqlTemplate / SqlBase wrappers, on MariaDB.
 */
public class RequestDataTest {

	@BeforeClass
	public static void start() {
		SqlTemplate.init();
	}

	@Before
	public void clean() {
		// Emptying CODE before every test keeps counts such as the single row left after a delete
		// exact.
		SqlTemplate.truncate("CODE", null);
	}

	private static Hashtable code(String type, String name, String value) {
		Hashtable row = new Hashtable();
		row.put("TYPE", type);
		row.put("CODE_NAME", name);
		row.put("CODE_VALUE", value);
		return row;
	}

	private static ArrayList list(Object... values) {
		return new ArrayList(Arrays.asList(values));
	}

	@Test
	public void tableCrudByNickname() {
		// insert returns the generated key, so it is used below as the CODE_ID filter.
		long id = SqlTemplate.insert("CODE", code("COLOR", "red", "#f00"));
		assertTrue(id > 0);
		SqlTemplate.insert("CODE", code("COLOR", "blue", "#00f"));

		Hashtable key = new Hashtable();
		key.put("CODE_ID", Long.toString(id));
		RowSet rows = (RowSet) Request.request(Request.SELECT, "CODE", key);
		assertEquals(1, rows.size());
		assertEquals("red", rows.getRow(0).getString("CODE_NAME"));

		Hashtable update = new Hashtable();
		update.put("CODE_ID", Long.toString(id));
		update.put("CODE_VALUE", "#ff0000");
		// With the key column itself in the map the update changes exactly one row; the next call
		// names the row through a nested _PK table instead.
		assertEquals(1, SqlTemplate.update("CODE", update));
		Hashtable byPk = new Hashtable();
		byPk.put("CODE_VALUE", "#ff0000");
		byPk.put("_PK", key);
		assertEquals("the key table names the row and is no column", 1, SqlTemplate.update("CODE", byPk));

		Hashtable sorted = new Hashtable();
		sorted.put("TYPE", "COLOR");
		sorted.put("SORTING_COLUMN", "CODE_NAME");
		sorted.put("SORTING_TYPE", "DESC");
		// _COLUMNS narrows the select list, and DESC on CODE_NAME puts red ahead of blue.
		sorted.put("_COLUMNS", "CODE_NAME, CODE_VALUE");
		rows = SqlTemplate.select("CODE", sorted);
		assertEquals("red", rows.getRow(0).getString("CODE_NAME"));
		assertEquals("#ff0000", rows.getRow(0).getString("CODE_VALUE"));
		assertEquals("blue", rows.getRow(1).getString("CODE_NAME"));

		// After deleting red, only blue is left of the two rows inserted.
		assertEquals(1, SqlTemplate.delete("CODE", key));
		assertEquals(1, SqlTemplate.select("CODE", new Hashtable()).size());
	}

	@Test
	public void tableCrudByExplicitTableAndDataSource() {
		Hashtable row = code("SIZE", "L", "large");
		// _TABLE gives the real table name, so no nickname is needed; _PRIMARY_KEY and
		// _DATA_SOURCE choose the key column and pool.
		row.put("_TABLE", "WCM_CODE");
		row.put("_PRIMARY_KEY", "CODE_ID");
		row.put("_DATA_SOURCE", "HanaDS");
		// An insert through Request.request returns an RS whose count is positive after one row.
		RS rs = (RS) Request.request(Request.INSERT, null, row);
		assertTrue(rs.getCount() > 0);

		Hashtable where = new Hashtable();
		where.put("_TABLE", "WCM_CODE");
		where.put("TYPE", "SIZE");
		where.put("SORTING_COLUMN", "CODE_ID");
		where.put("_DATA_SOURCE", "MloggerDS");
		assertNull("a sorted select uses the data source it is given (H2 has no WCM_CODE)",
				Request.request(Request.SELECT, null, where));
	}

	@Test
	public void clobColumnsOnInsertAndUpdate() {
		Hashtable content = new Hashtable();
		content.put("NAME", "clob");
		// Non-ASCII text goes into a column listed in _CLOB_COLUMNS.
		content.put("BODY", "본문");
		content.put("_CLOB_COLUMNS", "BODY");
		long id = SqlTemplate.insert("CONTENT", content);

		Hashtable update = new Hashtable();
		update.put("CONTENT_ID", Long.toString(id));
		// An InputStream is accepted as a CLOB value on update, and the select reads the column
		// back as the stream's text.
		update.put("BODY", new ByteArrayInputStream("streamed body".getBytes()));
		update.put("_CLOB_COLUMNS", "BODY");
		assertEquals(1, SqlTemplate.update("CONTENT", update));

		Hashtable key = new Hashtable();
		key.put("CONTENT_ID", Long.toString(id));
		assertEquals("streamed body", SqlTemplate.select("CONTENT", key).getRow(0).getString("BODY"));
		SqlTemplate.delete("CONTENT", key);
	}

	@Test
	public void searchEngineInsertReturnsTheGeneratedKey() {
		Search search = new SearchImpl();
		search.setPoolName("HanaDS");
		search.setStatement("INSERT INTO WCM_CODE (TYPE) VALUES ('K')");
		// The second key being the first plus one shows each call returns the key generated by its
		// own insert.
		long first = new SearchEngineImpl().insert(search);
		long second = new SearchEngineImpl().insert(search, null);
		assertEquals(first + 1, second);
	}

	@Test
	public void unknownTargetOrNoTableGivesNothing() {
		assertNull(Request.request(Request.SELECT, null, new Hashtable()));
		assertNull(Request.request(Request.SELECT, "CODE", null));
		assertNull(Request.request(Request.DELETE, null, new Hashtable()));
		// An unknown job code yields null rather than an exception.
		assertNull(Request.request(12345, "CODE", new Hashtable()));
	}

	@Test
	public void namedAndRawSql() {
		SqlTemplate.insert("CODE", code("T", "a", "1"));
		SqlTemplate.insert("CODE", code("T", "b", "2"));
		SqlTemplate.insert("CODE", code("T", "c", "3"));

		Hashtable data = new Hashtable();
		data.put("$TABLE", "WCM_CODE");
		// $TABLE is replaced from the data map, and #LIMIT takes the last two parameters; getting
		// b and c from a, b, c with "2" and "3" fits first and last row numbers counted from one.
		RowSet rows = SqlTemplate.queryRaw("SELECT CODE_NAME FROM $TABLE WHERE TYPE = ? ORDER BY CODE_NAME #LIMIT",
				data, list("T", "2", "3"));
		assertEquals(2, rows.size());
		assertEquals("b", rows.getRow(0).getString("CODE_NAME"));
		assertEquals("c", rows.getRow(1).getString("CODE_NAME"));

		// Asking for rows 4 to 10 when only three exist returns an empty set, not null.
		rows = SqlTemplate.queryRaw("SELECT CODE_NAME FROM WCM_CODE ORDER BY CODE_NAME #LIMIT", null,
				list(Integer.valueOf(4), Integer.valueOf(10)));
		assertEquals(0, rows.size());

		Hashtable alias = new Hashtable();
		alias.put("ALIAS_NAME", "news");
		alias.put("ENTRY_TEMPLATE_ID", "7");
		long aliasID = SqlTemplate.insert("ALIAS", alias);
		// SELECT_ALIAS_LIST_BY_ENTRY is a named query from the query files; its one parameter is
		// the entry template ID.
		rows = SqlTemplate.query("SELECT_ALIAS_LIST_BY_ENTRY", null, list("7"));
		assertEquals("news", rows.getRow(rows.size() - 1).getString("ALIAS_NAME"));
		Hashtable key = new Hashtable();
		key.put("ALIAS_ID", Long.toString(aliasID));
		SqlTemplate.delete("ALIAS", key);
	}

	@Test
	public void batchAndTruncate() {
		ArrayList batch = new ArrayList();
		batch.add(list("B", "x", "1"));
		batch.add(list("B", "y", "2"));
		// One update count comes back per parameter list in the batch.
		int[] counts = SqlTemplate.batchInsertRaw("INSERT INTO WCM_CODE (TYPE, CODE_NAME, CODE_VALUE) VALUES (?, ?, ?)",
				batch, null);
		assertEquals(2, counts.length);
		assertEquals(2, SqlTemplate.select("CODE", new Hashtable()).size());

		SqlTemplate.truncate("CODE", null);
		assertEquals(0, SqlTemplate.select("CODE", new Hashtable()).size());
	}

	@Test
	public void sqlBaseCountRunsItsRawSql() {
		SqlTemplate.insert("CODE", code("M", "m", "1"));
		SqlTemplate.insert("CODE", code("M", "n", "2"));
		// Only getCount is exercised, so both row mappers are left empty.
		SqlBase codes = new SqlBase() {
			public void fromRow(Row row) {
			}

			public void fromRow(ResultSet rs) {
			}
		};
		codes.setTableName("WCM_CODE");
		assertEquals(2, codes.getCount());
		// The count is the same whether the table is given by real name or by nickname.
		codes.setTableName("CODE");
		assertEquals(2, codes.getCount());
	}

	@Test
	public void callerSuppliedConnection() throws Exception {
		// With auto-commit off and one connection shared by every request, later selects see rows
		// not yet committed, and rollback removes them.
		try (Connection conn = new ConnectionManager().getConnection()) {
			conn.setAutoCommit(false);
			RequestConnection request = new RequestConnection();
			request.request(Request.INSERT, "CODE", code("C", "own", "1"), conn);
			Hashtable where = new Hashtable();
			where.put("TYPE", "C");
			RowSet rows = (RowSet) request.request(Request.SELECT, "CODE", where, conn);
			assertEquals("own", rows.getRow(0).getString("CODE_NAME"));

			Hashtable alias = new Hashtable();
			alias.put("ALIAS_NAME", "uncommitted");
			alias.put("ENTRY_TEMPLATE_ID", "9");
			request.request(Request.INSERT, "ALIAS", alias, conn);
			Hashtable named = new Hashtable();
			// On a caller-supplied connection a named query takes its parameters from the _PARAM
			// list inside the data map.
			named.put("_PARAM", list("9"));
			rows = (RowSet) request.request(Request.QUERY, "SELECT_ALIAS_LIST_BY_ENTRY", named, conn);
			assertEquals("uncommitted", rows.getRow(0).getString("ALIAS_NAME"));
			conn.rollback();
		}
		// A pooled connection no longer sees the rolled-back alias.
		assertEquals(0, SqlTemplate.query("SELECT_ALIAS_LIST_BY_ENTRY", null, list("9")).size());
	}
}

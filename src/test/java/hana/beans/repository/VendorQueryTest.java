/*
 * Seeds a user, a site, a category, three contents, one lock, one extension attribute and one
 * to-do row once for the class, then runs code-26 list queries and checks paging, sorting, keyword
 * matching and joined columns. The tests only read, so they do not depend on run order. The IDs
 * made in setup are kept in static fields for content() and the query filters.
 */
package hana.beans.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hana.db.SqlTemplate;
import hana.fw.sql.RowSet;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Code-26 keys that are not in the query files go to the MYSQL vendor's own list queries.
 */
public class VendorQueryTest {
	private static String categoryID;
	private static String userID;

	@BeforeClass
	public static void rows() {
		SqlTemplate.init();
		for (String table : new String[] { "CONTENT", "USER", "CATEGORY", "LOCKING" })
			SqlTemplate.truncate(table, null);
		// These tables are cleared by raw DELETE and named by their real names.
		for (String table : new String[] { "WCM_SITE", "WCM_TODO_LIST", "WCM_CONTENT_EXTENSION", "WCM_VERSION" })
			SqlTemplate.queryRaw("DELETE FROM " + table, null, null);
		Hashtable user = row("LOGIN_ID", "kim", "NAME", "Kim", "PASSWORD", "pw", "USER_TYPE", "ADMIN");
		userID = Long.toString(SqlTemplate.insert("USER", user));
		SqlTemplate.queryRaw("INSERT INTO WCM_SITE (NAME) VALUES ('main')", null, null);
		// The table was emptied just before, so MAX(SITE_ID) is the site just inserted.
		String site = SqlTemplate.queryRaw("SELECT MAX(SITE_ID) S FROM WCM_SITE", null, null).getRow(0).getString("S");
		categoryID = Long.toString(SqlTemplate.insert("CATEGORY", row("NAME", "news", "SITE_ID", site, "FULL_PATH", "/news")));
		content("Apple pie");
		content("apricot");
		// Only Banana gets the lock, the process flag and the to-do row, so the lock, task and
		// process queries below should all return it.
		String banana = content("Banana");
		SqlTemplate.insert("LOCKING", row("DATA_ID", banana, "DATA_TYPE", "CONTENT", "USER_ID", userID));
		SqlTemplate.queryRaw("INSERT INTO WCM_CONTENT_EXTENSION (CONTENT_ID, ATTRIBUTE, VALUE) VALUES (?, 'ME_IS_PROCESS', 'Y')",
				null, new java.util.ArrayList(java.util.Arrays.asList(banana)));
		SqlTemplate.queryRaw("INSERT INTO WCM_TODO_LIST (CONTENT_ID, USER_ID, OPERATOR_ID, TODO_TYPE) VALUES (?, ?, ?, 'REVIEW')",
				null, new java.util.ArrayList(java.util.Arrays.asList(banana, userID, userID)));
	}

	private static String content(String name) {
		// The creation day digit comes from the name's length: 9, 7 and 6 for Apple pie, apricot
		// and Banana, giving three distinct dates.
		return Long.toString(SqlTemplate.insert("CONTENT", row("NAME", name, "CATEGORY_ID", categoryID, "CONTENT_STATE",
				"ACTIVE", "UPDATE_USER_ID", userID, "CREATE_USER_ID", userID, "CREATE_DATE", "2026-01-0" + name.length(),
				"UPDATE_DATE", "2026-02-01")));
	}

	private static Hashtable row(String... pairs) {
		Hashtable row = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return row;
	}

	private static RowSet query(String key, String... pairs) {
		// Code 26 with a key not in the query files falls through to the vendor query of that
		// name.
		return (RowSet) Request.request(26, key, row(pairs));
	}

	@Test
	public void contentListPagesAndMatchesNames() {
		// Ascending order puts Apple pie before apricot before Banana, so names compare without
		// regard to case; a plain binary order would put Banana before apricot.
		RowSet rows = query("CONTENT_LIST", "CATEGORY_ID", categoryID, "CURPAGE", "1", "PERPAGE", "2", "TOTAL_COUNT", "3",
				"SORTCOLUMN", "ORDER BY NAME", "SORTYPE", "ASC");
		assertEquals(2, rows.size());
		assertEquals("Apple pie", rows.getRow(0).getString("NAME"));
		assertEquals("apricot", rows.getRow(1).getString("NAME"));
		rows = query("CONTENT_LIST", "CATEGORY_ID", categoryID, "CURPAGE", "1", "PERPAGE", "2", "TOTAL_COUNT", "3",
				"SORTCOLUMN", "ORDER BY NAME", "SORTYPE", "DESC");
		assertEquals("Banana", rows.getRow(0).getString("NAME"));
		assertEquals("apricot", rows.getRow(1).getString("NAME"));

		// The comma-separated keywords match Banana and Apple pie, and page 9 of a three-row
		// result still returns both matches.
		rows = query("CONTENT_LIST", "CATEGORY_ID", categoryID, "CURPAGE", "9", "PERPAGE", "10", "TOTAL_COUNT", "3",
				"SORTCOLUMN", "ORDER BY NAME", "SORTYPE", "ASC", "KEYWORD", "an,pie", "CONDITION", "NAME");
		assertEquals(2, rows.size());
		// The two matches may come back in either order, so Banana's index is found first.
		int banana = "Banana".equals(rows.getRow(0).getString("NAME")) ? 0 : 1;
		// LOCK_USER_ID is joined in from LOCKING for the locked content.
		assertEquals(userID, rows.getRow(banana).getString("LOCK_USER_ID"));
		assertEquals("Apple pie", rows.getRow(1 - banana).getString("NAME"));
	}

	@Test
	public void numberOfContentByNamesMatchesPrefixes() {
		// Matching is by name prefix without case: ap gives 2, b and a with a space after the
		// comma give all 3, and an empty keyword gives all 3.
		assertEquals("2", query("NUMBER_OF_CONTENT_BY_NAMES", "CATEGORY_ID", categoryID, "KEYWORD", "ap").getRow(0)
				.getString("cnt"));
		assertEquals("3", query("NUMBER_OF_CONTENT_BY_NAMES", "CATEGORY_ID", categoryID, "KEYWORD", "b, a").getRow(0)
				.getString("cnt"));
		assertEquals("3", query("NUMBER_OF_CONTENT_BY_NAMES", "CATEGORY_ID", categoryID, "KEYWORD", "").getRow(0)
				.getString("cnt"));
	}

	@Test
	public void searchAndTaskLists() {
		assertEquals(0, query("SEARCH_CONTENT_LIST", "SEARCH_TYPE", "LIST", "CURPAGE", "1", "PERPAGE", "10", "USER_TYPE",
				"ADMIN").size());
		assertEquals("0", query("SEARCH_REPORT_CONTENT_LIST", "SEARCH_TYPE", "COUNT").getRow(0).getString("CNT"));
		assertEquals("0", query("SEARCH_REPORT_CONTENT_LIST", "SEARCH_TYPE", "COUNT", "PERIOD_TYPE", "0", "START_DATE",
				"2026-01-01", "END_DATE", "2026-12-31").getRow(0).getString("CNT"));
		// Exactly one to-do row belongs to the user, the one made in setup.
		assertEquals("1", query("SELECT_TASK_COUNT", "USER_ID", userID).getRow(0).getString("CNT"));
		assertEquals("Banana", query("SELECT_TASK_LIST_ORDER_BY", "USER_ID", userID, "CURPAGE", "1", "PERPAGE", "5",
				"SORT_COLUMN", "CREATE_DATE", "SORTYPE", "DESC").getRow(0).getString("CONTENT_NAME"));
		assertEquals(3, query("SELECT_WIP_CONTENT_LIST_ORDER_BY", "USER_ID", userID, "CONTENT_STATE", "ACTIVE", "CURPAGE",
				"1", "PERPAGE", "5", "SORT_COLUMN", "UPDATE_DATE").size());
		assertEquals(1, query("SELECT_MY_TODO_TYPE_LIST_ORDER_BY", "OPERATOR_ID", userID, "TODO_TYPE", "REVIEW", "CURPAGE",
				"1", "PERPAGE", "5").size());
		// Both sort columns return the site name joined through the category.
		for (String column : new String[] { "CREATE_DATE", "SITE_NAME" })
			assertEquals("main", query("SELECT_MY_TODO_TYPE_LIST_ORDER_BY", "OPERATOR_ID", userID, "TODO_TYPE", "REVIEW",
					"CURPAGE", "1", "PERPAGE", "5", "SORT_COLUMN", column).getRow(0).getString("SITE_NAME"));
		// Banana is the only content with ME_IS_PROCESS set.
		assertEquals("Banana", query("PROCESS_CONTENT_LIST", "CATEGORY_ID", categoryID).getRow(0).getString("NAME"));
		assertEquals("3", query("GENERATE_CONTENT_LIST_TOTAL", "CATEGORY_ID", categoryID).size() + "");
		// ri matches only apricot; the filter column is given with its table alias C.
		assertEquals("apricot", query("GENERATE_CONTENT_LIST", "CATEGORY_ID", categoryID, "BEGIN_NUMBER", "0",
				"END_NUBMER", "0", "KEYWORD", "ri", "CONDITION", "C.NAME").getRow(0).getString("NAME"));
	}

	@Test
	public void unknownKeyGivesNothing() {
		assertNull(Request.request(26, "NO_SUCH_QUERY", new Hashtable()));
	}
}

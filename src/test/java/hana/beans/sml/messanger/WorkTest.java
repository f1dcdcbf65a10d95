/*
 * Builds a user's messenger work XML from work-list rows in the database and checks its layout.
 * Fixtures give kim one open deploy request from lee with kim as the to-do operator, one approved
 * modify that kim started, and one notice from lee to kim. The single test clears every table it
 * uses first, so it can be rerun. It then checks the XML, the per-action content XML once an alarm
 * attribute is set, and the exit message.
 */
package hana.beans.sml.messanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hana.db.SqlTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The messenger's work XML from the rows of the work-list queries.
 */
public class WorkTest {

	/**
	 * Reads its arguments as alternating key and value, so an odd count throws
	 * ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	private static Hashtable map(String... pairs) {
		Hashtable map = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	private static void sql(String sql, Object... values) {
		// The bind values go in a mutable ArrayList built from the varargs, with no value list
		// passed for results.
		SqlTemplate.queryRaw(sql, null, new ArrayList(Arrays.asList(values)));
	}

	@Test
	public void workListsFromRows() {
		SqlTemplate.init();
		for (String table : new String[] { "USER", "CONTENT", "USER_EXTENSION" })
			SqlTemplate.truncate(table, null);
		// These tables are emptied with raw SQL rather than truncate, and they must be empty so
		// that the only rows work() finds are the ones inserted below.
		sql("DELETE FROM WCM_PROCESS_INSTANCE");
		sql("DELETE FROM WCM_NOTICE");
		sql("DELETE FROM WCM_TODO_LIST");
		String kim = Long.toString(SqlTemplate.insert("USER", map("LOGIN_ID", "kim", "NAME", "Kim")));
		String lee = Long.toString(SqlTemplate.insert("USER", map("LOGIN_ID", "lee", "NAME", "Lee")));
		// The ampersand in the name lets the test check that the XML escapes it as &amp;.
		String page = Long.toString(SqlTemplate.insert("CONTENT", map("NAME", "Main & news", "CATEGORY_ID", "4")));
		sql("INSERT INTO WCM_PROCESS_INSTANCE (PROCESS_INSTANCE_ID, CONTENT_ID, PROCESS_TYPE, STATUS, USER_ID, CREATE_DATE) "
				+ "VALUES (1, ?, 'deploy', 'REQUEST', ?, '2026-12-01-10-00-00')", page, lee);
		// The to-do row points at process instance 1 with kim as OPERATOR_ID, which puts lee's
		// deploy request on kim's list.
		sql("INSERT INTO WCM_TODO_LIST (CONTENT_ID, USER_ID, OPERATOR_ID, PROCESS_INSTANCE_ID, CREATE_DATE) "
				+ "VALUES (?, ?, ?, '1', '2026-12-01-10-00-00')", page, lee, kim);
		sql("INSERT INTO WCM_PROCESS_INSTANCE (CONTENT_ID, PROCESS_TYPE, STATUS, USER_ID, CREATE_DATE) "
				+ "VALUES (?, 'modify', 'APPROVED', ?, '2026-12-02-10-00-00')", page, kim);
		sql("INSERT INTO WCM_NOTICE (NAME, USER_ID, TARGET_USER_ID, CREATE_DATE) VALUES ('Hello', ?, ?, '2026-12-03')",
				lee, kim);

		// kim is passed both as the generated user key and as the login id.
		String xml = new Work().work(kim, "kim");
		assertTrue(xml, xml.contains("<PROCESS_STATE>LOGON</PROCESS_STATE>"));
		int deploy = xml.indexOf("<MESSAGE type=\"deploy\">");
		int modify = xml.indexOf("<MESSAGE type=\"modify\">");
		// The deploy message has to come before the modify message in the XML; otherwise substring
		// throws instead of failing the assertion.
		String deployPart = xml.substring(deploy, modify);
		assertTrue(deployPart, deployPart.contains("<ACTION name=\"Request\">\n\t\t\t<CONTENT id= \"" + page + "\""));
		assertTrue(deployPart, deployPart.contains("<NAME>Main &amp; news</NAME>"));
		assertTrue(deployPart, deployPart.contains("<USER_NAME>Lee</USER_NAME>"));
		assertTrue(xml.substring(modify), xml.substring(modify).contains("<ACTION name=\"Approved\">\n\t\t\t<CONTENT"));
		// The notice section comes before the first MESSAGE block.
		assertTrue(xml, xml.substring(0, deploy).contains("<NOTICE id= \""));

		// The MESSANGER_ALARM attribute is set to Y before the Action checks. The content row's
		// CATEGORY_ID of 4 shows up in the modify action's XML.
		SqlTemplate.insert("USER_EXTENSION", map("USER_ID", kim, "ATTRIBUTE", "MESSANGER_ALARM", "VALUE", "Y"));
		assertEquals("", new Action(kim, "kim", "deploy").toContentXML("Active"));
		assertTrue(new Action(kim, "kim", "modify").toContentXML("Approved").contains("<CATEGORY_ID>4</CATEGORY_ID>"));
		assertTrue(new Work().exit().contains("<PROCESS_STATE>EXIT</PROCESS_STATE>"));
	}
}

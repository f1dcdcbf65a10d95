/*
 * Calls the web controllers and helpers as the pages do, each test against shared tables. The
 * class setup empties every table the tests use, some by truncate and some by raw DELETE, so keys
 * and counts start from nothing. The tests cover codes, aliases and members, entry rules,
 * extensions, file types, error-log files, the session Context, customer-specific file names and
 * login cookies, external database links, and the paging, report-range and file-version helpers.
 */
package hana.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.beans.repository.Request;
import hana.db.SqlTemplate;
import hana.fw.util.FileHndr;
import hana.fw.util.HtmlPageDivide;
import hana.fw.util.OID;
import hana.fw.util.ReportUtil;
import hana.fw.sql.RowSet;
import hana.web.context.Context;
import hana.web.controller.dblinker.LinkerConnector;
import hana.web.controller.environment.AliasController;
import hana.web.controller.environment.AliasMemberController;
import hana.web.controller.environment.CodeController;
import hana.web.controller.environment.EntryRuleController;
import hana.web.controller.environment.ExtensionController;
import hana.web.controller.environment.FileTypeController;
import hana.web.controller.environment.UserFileTypeController;
import hana.web.controller.log.LogController;
import hana.web.customer.CustomerDefined;
import hana.web.util.PageUtil;
import hana.web.util.StringUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web controllers and helpers as the pages call them, on MariaDB.
 */
public class WebTest {

	@BeforeClass
	public static void start() {
		SqlTemplate.init();
		for (String table : new String[] { "CODE", "ALIAS", "ALIAS_MEMBER", "ENTRY_RULE", "ENTRY_PROPERTIES", "FILE_TYPE",
				"USER_FILE_TYPE", "FOLDER_MAP_EXTENSION", "CONTENT", "USER", "CATEGORY", "FOLDER_MAP" })
			SqlTemplate.truncate(table, null);
		// These three tables are cleared with raw DELETE statements under their full names.
		for (String table : new String[] { "WCM_DEPLOY_TABLE", "WCM_FOLDER_MAP_SITE", "WCM_SERVER" })
			SqlTemplate.queryRaw("DELETE FROM " + table, null, null);
	}

	/**
	 * Values are Objects, so array values can be passed to updateFileTypeData. Like the other
	 * helper, it needs an even number of arguments.
	 */
	private static Hashtable map(Object... pairs) {
		Hashtable map = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	private static String key(String insert) {
		// The count on the RowSet from the raw insert is used as the new row's key, as the
		// TABLE_ID comparison below relies on.
		return Long.toString(SqlTemplate.queryRawRS(insert, null, null).getCount());
	}

	private static List list(Object... values) {
		return new ArrayList(Arrays.asList(values));
	}

	@Test
	public void tableControllerAndCodes() {
		CodeController codes = new CodeController();
		String red = codes.insert(map("TYPE", "COLOR", "CODE_NAME", "red"));
		String blue = codes.insert(map("TYPE", "COLOR", "CODE_NAME", "blue"));
		codes.insert(map("TYPE", "SIZE", "CODE_NAME", "L"));
		assertNotEquals(red, blue);
		codes.update(map("CODE_ID", red, "CODE_NAME", "crimson"));
		assertEquals("crimson", codes.select(map("CODE_ID", red)).getRow(0).getString("CODE_NAME"));
		assertEquals(2, codes.selectCount(map("TYPE", "COLOR")));
		// An empty criteria map counts every code, here the three inserted above.
		assertEquals(3, codes.selectCount(new Hashtable()));
		assertEquals(2, codes.selectCodeCount(map("TYPE", "COLOR")));
		assertTrue(codes.isType(red, "COLOR"));
		assertFalse(codes.isType(red, "SIZE"));
		// An id with no row gives false for isType.
		assertFalse(codes.isType("999999", "COLOR"));
		// An empty list deletes nothing, and the two-element list that follows leaves only the
		// SIZE code.
		codes.deleteList(new ArrayList());
		codes.deleteList((ArrayList) list(red, blue));
		assertEquals(1, codes.selectCount(new Hashtable()));
		assertEquals("KOREA", codes.getLanguage());
	}

	@Test
	public void environmentControllers() {
		AliasController aliases = new AliasController();
		String news = aliases.insert(map("ALIAS_NAME", "news", "ENTRY_TEMPLATE_ID", "7"));
		String mail = aliases.insert(map("ALIAS_NAME", "mail", "ENTRY_TEMPLATE_ID", "8"));
		// Without criteria the aliases come in name order, so mail comes before news.
		assertEquals("mail", aliases.selectAliasList().getRow(0).getString("ALIAS_NAME"));
		assertEquals("news", aliases.selectAliasList(map("ENTRY_TEMPLATE_ID", "7")).getRow(0).getString("ALIAS_NAME"));

		String t1 = key("INSERT INTO WCM_DEPLOY_TABLE (ENTRY_TEMPLATE_ID, TABLE_NAME) VALUES ('7', 'A_TABLE')");
		String t2 = key("INSERT INTO WCM_DEPLOY_TABLE (ENTRY_TEMPLATE_ID, TABLE_NAME) VALUES ('7', 'B_TABLE')");
		AliasMemberController members = new AliasMemberController();
		// updateMember sets the alias's member tables to the given array.
		members.updateMember(news, new String[] { t2 });
		assertEquals("B_TABLE", members.getTableList(map("ALIAS_ID", news), false).getRow(0).getString("TABLE_NAME"));
		// With true, getTableList returns the template's tables that are not members, which here
		// is t1 alone.
		RowSet notIncluded = members.getTableList(map("ALIAS_ID", news, "ENTRY_TEMPLATE_ID", "7"), true);
		assertEquals(1, notIncluded.size());
		assertEquals(t1, notIncluded.getRow(0).getString("TABLE_ID"));
		members.updateMember(news, new String[] { t1, t2 });
		members.update(map("ALIAS_ID", news, "TABLE_ID", t1, "EXE_SEQUENCE", "5"));
		assertEquals("5", SqlTemplate.select("ALIAS_MEMBER", map("TABLE_ID", t1)).getRow(0).getString("EXE_SEQUENCE"));
		// t2, second in the array, keeps the sequence 1 that updateMember gave it, while t1 holds
		// the 5 set by update.
		assertEquals("1", SqlTemplate.select("ALIAS_MEMBER", map("TABLE_ID", t2)).getRow(0).getString("EXE_SEQUENCE"));
		// deleteMemberList takes alias ids and removes all of their members.
		members.deleteMemberList((ArrayList) list(news));
		assertEquals(0, members.getTableList(map("ALIAS_ID", news), false).size());
		aliases.deleteList((ArrayList) list(news, mail));
		assertEquals(0, aliases.selectAliasList().size());

		EntryRuleController rules = new EntryRuleController();
		String rule = rules.insert(map("RULE_NAME", "r"));
		rules.deleteList((ArrayList) list(rule));
		assertEquals(0, rules.selectCount(new Hashtable()));

		ExtensionController extensions = new ExtensionController();
		extensions.insert(map("PROPERTY_TYPE", "ME", "LABEL", "zeta", "PARAMETER", "z"));
		extensions.insert(map("PROPERTY_TYPE", "ME", "LABEL", "alpha", "PARAMETER", "a"));
		extensions.insert(map("PROPERTY_TYPE", "BP", "LABEL", "file", "PARAMETER", "f"));
		RowSet me = extensions.selectExtensionList(new Hashtable());
		// selectExtensionList returns only the ME type, ordered by LABEL, so alpha comes before
		// zeta and the BP row shows up only in the attach-file list.
		assertEquals(2, me.size());
		assertEquals("alpha", me.getRow(0).getString("LABEL"));
		assertEquals("file", extensions.selectAttachFileList(new Hashtable()).getRow(0).getString("LABEL"));

		FileTypeController types = new FileTypeController();
		String html = types.insert(map("EXTENSION", "html"));
		String gif = types.insert(map("EXTENSION", "gif"));
		SqlTemplate.insert("FOLDER_MAP_EXTENSION", map("FOLDER_MAP_ID", "1", "FILE_TYPE_ID", gif));
		SqlTemplate.queryRaw("INSERT INTO WCM_FOLDER_MAP_SITE VALUES ('1', 'WEB', ?)", null, (ArrayList) list(html));
		// FILE_TYPE_ID, OPEN_PROGRAM and FILE_TYPE_STATUS are parallel arrays, matched by index,
		// for one user.
		assertTrue(types.updateFileTypeData(map("USER_ID", "kim", "FILE_TYPE_ID", new Object[] { html }, "OPEN_PROGRAM",
				new Object[] { "browser" }, "FILE_TYPE_STATUS", new Object[] { "Y" })));
		// With no USER_ID and an empty id array the call returns false. In the next call a shorter
		// OPEN_PROGRAM array also gives false.
		assertFalse(types.updateFileTypeData(map("FILE_TYPE_ID", new Object[0])));
		assertFalse(types.updateFileTypeData(map("USER_ID", "kim", "FILE_TYPE_ID", new Object[] { html }, "OPEN_PROGRAM",
				new Object[0], "FILE_TYPE_STATUS", new Object[] { "Y" })));
		RowSet userTypes = types.selectUserFileTypeList("kim");
		assertEquals("browser", userTypes.getRow(0).getString("FILEOPEN_PROGRAM"));
		// gif has no setting for kim, so its program column is null, while only html gets a user
		// row.
		assertNull(userTypes.getRow(1).getString("FILEOPEN_PROGRAM"));
		assertEquals(1, new UserFileTypeController().select(map("USER_ID", "kim")).size());
		// html is mapped to the site's WEB deployment, so only gif remains outside it.
		RowSet notInSite = types.selectNotInSiteFolderMap(map("SITE_ID", "1", "DEPLOY_TYPE", "WEB"));
		assertEquals(1, notInSite.size());
		assertEquals("gif", notInSite.getRow(0).getString("EXTENSION"));
		// Deleting a file type also deletes its FOLDER_MAP_EXTENSION rows.
		types.deleteList(new String[] { gif });
		assertEquals(0, SqlTemplate.select("FOLDER_MAP_EXTENSION", new Hashtable()).size());
		assertEquals(1, types.selectCount(new Hashtable()));
	}

	@Test
	public void logFilesStayInTheLogFolder() throws Exception {
		File logs = new File("/tmp/hana/temp/logs");
		logs.mkdirs();
		// Each 한 takes more than one byte, so 1400 of them cross the 1024-byte read boundary in
		// the middle of a character.
		byte[] text = ("first line\n" + "한".repeat(1400)).getBytes();
		Files.write(new File(logs, "2026-12-01").toPath(), text);
		Files.write(new File("/tmp/hana/temp/outside.log").toPath(), "secret".getBytes());
		LogController controller = new LogController();
		assertTrue(Arrays.asList(controller.selectErrorLogList()).contains("2026-12-01"));
		assertEquals("a character across the 1024-byte boundary stays whole", new String(text), controller.getError("2026-12-01"));
		assertEquals(text.length, controller.getLogFileSize("2026-12-01"));
		assertTrue(controller.exists("2026-12-01"));
		// A name that climbs out of the log folder gives an empty string and exists returns false.
		// deleteLog skips it but still removes the log file given in the same array.
		assertEquals("", controller.getError("../outside.log"));
		assertFalse(controller.exists("../outside.log"));
		controller.deleteLog(new String[] { "../outside.log", "2026-12-01" });
		assertTrue(new File("/tmp/hana/temp/outside.log").exists());
		assertFalse(controller.exists("2026-12-01"));
	}

	@Test
	public void sessionContext() {
		Context context = new Context();
		// Element keys ignore case: the user_type and login_id set here are read as USER_TYPE and
		// LOGIN_ID.
		context.setElement("user_type", "AUTHOR");
		assertFalse(context.isLogin());
		context.setElement("login_id", "kim");
		assertTrue(context.isLogin());
		assertTrue(context.isAuthor());
		assertFalse(context.isAdmin());
		// While a system work holds the lock, isLogin is false for an author; once USER_TYPE
		// becomes ADMIN it is true again.
		Request.request(Request.SYSTEM, "SYSTEM_WORK", map("TARGET", "LOCK", "USER_ID", "admin"));
		assertFalse("authors wait while a system work holds its lock", context.isLogin());
		context.setElement("USER_TYPE", "ADMIN");
		assertTrue(context.isLogin());
		assertTrue(context.isAdmin());
		// The unlock has to happen here, or the other tests would run with the lock still held.
		Request.request(Request.SYSTEM, "SYSTEM_WORK", map("TARGET", "UNLOCK", "USER_ID", "admin"));
		assertEquals("kim", context.removeElement("LOGIN_ID"));
		assertFalse(context.isLogin());
	}

	@Test
	public void customerDefinedFileNameAndCookies() {
		SqlTemplate.queryRaw("INSERT INTO WCM_SERVER (SERVER_ID, SITE_ID, SERVER_GROUP, SERVER_TYPE, IP, PORT) "
				+ "VALUES (1, 3, 'REAL', 'WEB', '127.0.0.1', '8080')", null, null);
		String category = Long.toString(SqlTemplate.insert("CATEGORY", map("NAME", "news", "SITE_ID", "3")));
		SqlTemplate.insert("FOLDER_MAP", map("CATEGORY_ID", category, "ENTRY_TEMPLATE_ID", "7", "SERVER_ID", "1",
				"TARGET_PATH", "\\news\\"));
		String content = Long.toString(SqlTemplate.insert("CONTENT", map("CATEGORY_ID", category, "ENTRY_TEMPLATE_ID", "7")));
		// The file name is built from the server's IP and port and the folder map's TARGET_PATH,
		// with its backslashes turned into slashes.
		new CustomerDefined().insertContentFileName(content, "a.html");
		assertEquals("http://127.0.0.1:8080/news/a.html", SqlTemplate.select("CONTENT", map("CONTENT_ID", content))
				.getRow(0).getString("FILE_NAME"));

		String user = Long.toString(SqlTemplate.insert("USER", map("LOGIN_ID", "park", "USER_TYPE", "AUTHOR")));
		List cookies = new ArrayList();
		// A dynamic proxy stands in for the response. It keeps each cookie passed to addCookie and
		// returns null for every other method.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("addCookie"))
						cookies.add(args[0]);
					return null;
				});
		// For the first customer key loginSuccess returns false and adds no cookies, so all four
		// come from the second call.
		assertFalse(new CustomerDefined("OTHER").loginSuccess(response, user));
		assertTrue(new CustomerDefined("HYUNDAI_CARD").loginSuccess(response, user));
		assertEquals(4, cookies.size());
		Cookie type = (Cookie) cookies.get(0);
		assertEquals("user_type", type.getName());
		assertEquals("01", type.getValue());
		// 86400 seconds is one day. The fourth cookie carries the login id.
		assertEquals(86400, type.getMaxAge());
		assertEquals("park", ((Cookie) cookies.get(3)).getValue());
	}

	@Test
	public void linkerConnectionFailsWithoutAServer() {
		// Nothing listens on port 1, so each vendor's connection attempt fails and null is
		// returned.
		assertNull(LinkerConnector.getLinkerConnection("DB2", "127.0.0.1", "1", "x", "u", "p"));
		assertNull(LinkerConnector.getLinkerConnection("ORACLE", "127.0.0.1", "1", "ORCL", "u", "p"));
		assertNull(LinkerConnector.getLinkerConnection("MSSQL", "127.0.0.1", "1", "db", "u", "p"));
	}

	@Test
	public void pageAndFileHelpers() throws Exception {
		assertTrue(PageUtil.getTail(12, 3, 700).contains("colspan='3'>(총"));
		HtmlPageDivide divide = new HtmlPageDivide();
		divide.setTotalCount(95);
		divide.setPageSize(10);
		divide.setPageNum(1);
		// With 95 rows at 10 a page there are 10 pages, so the link to the last page shows
		// goPage(10, 10).
		String pages = divide.getPageSeperator("", "img");
		assertFalse(pages, pages.contains("mboardGoPage"));
		assertTrue(pages, pages.contains("goPage(10, 10)"));
		assertEquals("a", StringUtil.nvl(null, "a"));
		// nvl treats an empty string the same as null and returns the default, which can be of
		// another type.
		assertEquals("an empty field gives the default", 7, StringUtil.nvl("", 7));
		assertTrue("the previous group starts at 6", PageUtil.getPageAnchor(12, 10, 200, 5).contains("pageMove(document.form, 6);\"><img"));

		// Month ranges run across the year boundary as yyyyMM values; a null or short bound gives
		// null.
		assertEquals(Arrays.asList("202511", "202512", "202601"), ReportUtil.getMonthRange("20251101", "20260131"));
		assertEquals(Arrays.asList("2025", "2026"), ReportUtil.getYearRange("20250101", "20261231"));
		assertNull(ReportUtil.getMonthRange(null, "20260131"));
		assertNull(ReportUtil.getYearRange("2025", "20261231"));

		File dir = Files.createTempDirectory("files").toFile();
		String path = dir.getPath() + "/";
		FileHndr files = new FileHndr();
		assertEquals("a.txt", files.writeFile(path, "a.txt", "1", true));
		// When a name already exists the next free _vN suffix is used, starting from _v0.
		assertEquals("a_v0.txt", files.writeFile(path, "a.txt", "2", true));
		assertEquals("a_v1.txt", files.writeFile(path, "a.txt", "3", true));
		// Writing a_v0.txt again gives a_v2, the same series as a.txt, while the underscore in
		// my_vacation.txt is left as part of the name.
		assertEquals("a_v2.txt", files.writeFile(path, "a_v0.txt", "4", true));
		files.writeFile(path, "my_vacation.txt", "5", true);
		assertEquals("my_vacation_v0.txt", files.writeFile(path, "my_vacation.txt", "6", true));
		// A name that climbs out of the folder gives an empty name, as does a folder path that
		// runs through a regular file.
		assertEquals("", files.writeFile(path, "../escape.txt", "x", true));
		assertEquals("3", files.readFile(path, "a_v1.txt").trim());
		assertNull("a missing file reads as null", files.readFile(path, "none.txt"));
		assertEquals("a file that cannot be written gives no name", "", files.writeFile(path + "a.txt/", "c.txt", "x", false));
		assertTrue(files.renameFile(path, "a_v1.txt", "b.txt"));
		assertTrue(files.deleteFile(path, "b.txt"));
		assertFalse(new File(dir, "b.txt").exists());

		Hashtable upload = map("u.txt", "uploaded");
		// writeFiles writes each map entry, keyed by file name with its content as value, into the
		// sub folder and records a FileInfo for each. Its size 8 is the byte length of "uploaded".
		assertTrue(files.writeFiles(upload, path, "sub", true));
		assertEquals("u.txt", ((hana.fw.util.FileInfo) files.getFileList().get(0)).getSavedFilename());
		assertEquals(8, ((hana.fw.util.FileInfo) files.getFileList().get(0)).getFileSize());
		assertNotEquals(OID.createUID(), OID.createUID());
		assertArrayEquals(new byte[] { 'u' }, Arrays.copyOf(files.readFile(path + "sub/u.txt"), 1));
	}
}

/*
 * Checks the web-log reports over per-month report tables and per-year session tables created in
 * the log data source, then the appointment and menu controllers and DateTime. The fixture puts a
 * row with a count of 100 before the range and after it in each kind of table, so any total that
 * includes them is plainly wrong. The row for kim in WCM_USER gives a location, while lee and park
 * have none.
 */
package hana.mlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.beans.repository.ConnectionManager;
import hana.beans.repository.Request;
import hana.db.SqlTemplate;
import hana.fw.sql.Row;
import hana.fw.sql.RowSet;
import hana.fw.util.DateTime;
import hana.mlogger.controller.MloggerController;
import hana.mlogger.controller.report.AppointPageReport;
import hana.mlogger.controller.report.PageRankReport;
import hana.mlogger.controller.report.PageUserInfoReport;
import hana.mlogger.controller.report.PageViewReport;
import hana.mlogger.controller.report.PageVisitReport;
import hana.mlogger.controller.report.ShowContentReport;
import hana.mlogger.controller.report.VisitAvrReport;
import hana.mlogger.controller.tree.MloggerTreeMenu;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web-log reports on monthly and yearly log tables in the Oracle replacement (H2, Oracle mode),
 * and the web-log controllers on MariaDB.
 */
public class ReportsTest {
	/**
	 * START and END are yyyyMMdd bounds, and the months between them span three report tables and
	 * two session tables.
	 */
	private static final String START = "20251115";
	private static final String END = "20260110";

	@BeforeClass
	public static void logTables() throws Exception {
		SqlTemplate.init();
		// The tables are created in the data source named by MLOGGER_DATA_SOURCE, the one the
		// report classes read.
		try (Connection conn = new ConnectionManager().getConnection(Request.getProperty("MLOGGER_DATA_SOURCE"));
				Statement stmt = conn.createStatement()) {
			for (String month : new String[] { "202511", "202512", "202601" })
				stmt.execute("CREATE TABLE WCM_LOG_REPORT_" + month + " (CREATE_DATE VARCHAR2(8), URI VARCHAR2(100), "
						+ "DIRECTORY VARCHAR2(100), CONTENT_ID VARCHAR2(20), LOGIN_ID VARCHAR2(50), HOUR VARCHAR2(2), "
						+ "DAY VARCHAR2(2), COUNT NUMBER(10))");
			for (String year : new String[] { "2025", "2026" })
				stmt.execute("CREATE TABLE WCM_LOG_SESSION_" + year + " (SESSION_ID VARCHAR2(40), LOGIN_ID VARCHAR2(50), "
						+ "REMOTE_ADDR VARCHAR2(40), CREATE_DATE VARCHAR2(8), MONTH VARCHAR2(2), WEEK VARCHAR2(2), HOUR VARCHAR2(2), "
						+ "COUNT NUMBER(10))");
			// before the range, in it, and after it
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202511 VALUES ('20251110', '/a.html', '/', '1', 'kim', '09', '10', 100)");
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202511 VALUES ('20251120', '/a.html', '/', '1', 'kim', '09', '20', 3)");
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202512 VALUES ('20251201', '/a.html', '/', '1', 'lee', '10', '01', 4)");
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202512 VALUES ('20251202', '/news/b.html', '/news', '2', 'kim', '09', '02', 5)");
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202601 VALUES ('20260105', '/news/b.html', '/news', '2', 'lee', '10', '05', 6)");
			stmt.execute("INSERT INTO WCM_LOG_REPORT_202601 VALUES ('20260120', '/news/b.html', '/news', '2', 'lee', '10', '20', 100)");
			stmt.execute("INSERT INTO WCM_LOG_SESSION_2025 VALUES ('s1', 'kim', '10.0.0.1', '20251110', '11', '46', '09', 100)");
			stmt.execute("INSERT INTO WCM_LOG_SESSION_2025 VALUES ('s2', 'kim', '10.0.0.1', '20251120', '11', '47', '09', 2)");
			stmt.execute("INSERT INTO WCM_LOG_SESSION_2025 VALUES ('s3', 'lee', '10.0.0.2', '20251201', '12', '49', '10', 4)");
			stmt.execute("INSERT INTO WCM_LOG_SESSION_2026 VALUES ('s4', 'lee', '10.0.0.2', '20260105', '01', '02', '10', 6)");
			stmt.execute("INSERT INTO WCM_LOG_SESSION_2026 VALUES ('s5', 'park', '10.0.0.3', '20260120', '01', '04', '11', 100)");
			// Only kim gets a user row with a LOCATION, which the location chart uses to split
			// sessions.
			stmt.execute("INSERT INTO WCM_USER (ID, LOGIN_ID, LOCATION) VALUES (WCM_USER_SEQ.NEXTVAL, 'kim', 'Seoul')");
		}
	}

	/** Column value of the row whose key column holds key. */
	private static String value(RowSet rows, String keyColumn, String key, String column) {
		// Returns the first matching row's value, or null when no row has the key, so a missing
		// group fails the assertEquals.
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.getRow(i);
			if (key.equals(row.getString(keyColumn)))
				return row.getString(column);
		}
		return null;
	}

	@Test
	public void pageViewsAndRanks() {
		RowSet hours = new PageViewReport().getPageViewReportChart(START, END, "HOUR", null);
		assertEquals(2, hours.size());
		// Only in-range rows count: hour 09 sums 3 and 5 to 8, and hour 10 sums 4 and 6 to 10.
		// Both 100 rows fall outside the range.
		assertEquals("8", value(hours, "HOUR", "09", "CNT"));
		assertEquals("10", value(hours, "HOUR", "10", "CNT"));
		// Filtered to lee, only hour 10 remains, from lee's 4 and 6.
		assertEquals("10", new PageViewReport().getPageViewReportChart(START, END, "HOUR", "lee").getRow(0).getString("CNT"));

		RowSet pages = new PageRankReport().getRankPageViewReport(START, END, null);
		// /news/b.html sums 5 + 6 = 11 and ranks first; /a.html sums 3 + 4 = 7 and ranks second.
		assertEquals("11", value(pages, "URI", "/news/b.html", "CNT"));
		assertEquals("1", value(pages, "URI", "/news/b.html", "RANK"));
		assertEquals("7", value(pages, "URI", "/a.html", "CNT"));
		assertEquals("2", value(pages, "URI", "/a.html", "RANK"));
		RowSet kimsDirectories = new PageRankReport().getRankDirectoryReport(START, END, "kim");
		// For kim alone, / has 3 and /news has 5, so /news ranks first.
		assertEquals("3", value(kimsDirectories, "DIRECTORY", "/", "CNT"));
		assertEquals("1", value(kimsDirectories, "DIRECTORY", "/news", "RANK"));

		RowSet content = new ShowContentReport().getTimePerPage(START, END, "DAY", "2");
		// Content 2 has in-range rows on days 02 (5) and 05 (6). Its day-20 row lies after the
		// range, hence two rows.
		assertEquals("5", value(content, "DAY", "02", "CNT"));
		assertEquals("6", value(content, "DAY", "05", "CNT"));
		assertEquals(2, content.size());
	}

	@Test
	public void visitsLocationsAndAverages() {
		PageVisitReport visits = new PageVisitReport();
		RowSet months = visits.getVisitorMonthChart(START, END);
		// These CNT values count session rows rather than summing COUNT: month 11 has only s2 in
		// range and month 01 only s4.
		assertEquals("1", value(months, "MONTH", "11", "CNT"));
		assertEquals("1", value(months, "MONTH", "01", "CNT"));
		// Hour 10 holds the two sessions s3 and s4.
		assertEquals("2", value(visits.getVisitorChart(START, END, "HOUR"), "HOUR", "10", "CNT"));
		RowSet ips = visits.getVisitRank(START, END);
		assertEquals("10", value(ips, "REMOTE_ADDR", "10.0.0.2", "CNT"));
		assertEquals("1", value(ips, "REMOTE_ADDR", "10.0.0.2", "RANK"));
		assertEquals("2", value(ips, "REMOTE_ADDR", "10.0.0.1", "CNT"));

		RowSet places = new PageUserInfoReport().getLocationChart(START, END);
		assertEquals("1", value(places, "LOCA", "Seoul", "CNT"));
		// kim's one in-range session is grouped under Seoul. lee's two sessions have no user row
		// and fall under the fallback label.
		assertEquals("2", value(places, "LOCA", "정보없음", "CNT"));

		// H2 reads "A.MONTH MONTH" as an interval cast, so the averages are grouped by week here
		RowSet average = new VisitAvrReport().getVisitAvrPage(START, END, "WEEK");
		// The in-range sessions fall in three weeks, 47, 49 and 02.
		assertEquals(3, average.size());
		assertEquals("2", value(average, "WEEK", "47", "TOTAL"));
		assertEquals("6.0", value(average, "WEEK", "02", "CNT"));
	}

	@Test
	public void appointedPagesAndDirectories() {
		AppointPageReport report = new AppointPageReport();
		Hashtable pages = new Hashtable();
		pages.put("Home", "/a.html");
		pages.put("News", "/news/b.html");
		RowSet chart = report.getChart(START, END, pages, "HOUR");
		assertEquals("3", value(chart, "HOUR", "09", "Home"));
		assertEquals("5", value(chart, "HOUR", "09", "News"));
		assertEquals("6", value(chart, "HOUR", "10", "News"));
		assertEquals("/news/b.html", report.getChartSelect(START, END, "LOGIN_ID").getRow(0).getString("URI"));
		Hashtable dirs = new Hashtable();
		dirs.put("Root", "/");
		assertEquals("4", value(report.getDirectoryChart(START, END, dirs, "HOUR"), "HOUR", "10", "Root"));
	}

	@Test
	public void wrongDateRangesGiveNoReport() {
		assertNull(new PageViewReport().getPageViewReportChart("", END, "HOUR", null));
		// A four-character end date gives null, as do the empty start above and the null start
		// below.
		assertNull(new PageVisitReport().getVisitorMonthChart(START, "2026"));
		assertNull(new VisitAvrReport().getVisitAvrPage(null, END, "MONTH"));
	}

	@Test
	public void webLogControllers() {
		MloggerController appointments = new MloggerController() {
			{
				// The anonymous subclass sets the controller's table through an instance
				// initializer, which runs before any call below.
				tableName = WEBLOG_APPOINTMENT_TABLE;
			}
		};
		// insert returns the new key as a string, which the update, select and delete calls then
		// use.
		String id = appointments.insert(new Hashtable(Map.of("USER_ID", "kim", "APPOINT_VALUE", "/a.html")));
		appointments.update(new Hashtable(Map.of("APPOINT_ID", id, "APPOINT_VALUE", "/b.html")));
		assertEquals("/b.html", appointments.select(new Hashtable(Map.of("APPOINT_ID", id))).getRow(0)
				.getString("APPOINT_VALUE"));
		assertEquals(1, appointments.selectCount(new Hashtable(Map.of("USER_ID", "kim"))));
		appointments.delete(new Hashtable(Map.of("APPOINT_ID", id)));
		assertEquals(0, appointments.selectCount(new Hashtable(Map.of("USER_ID", "kim"))));
		assertEquals("KOREA", appointments.getLanguage());
		assertEquals("TRUE", appointments.getWeblog());

		MloggerTreeMenu menu = new MloggerTreeMenu();
		// WEBLOG_MENU is emptied first, so the first main-menu and sub-menu rows are the ones
		// inserted here.
		SqlTemplate.truncate("WEBLOG_MENU", null);
		String top = menu.insert(new Hashtable(Map.of("NAME", "Visits", "PARENT_ID", "0")));
		// A PARENT_ID of 0 marks a main menu; the second item's parent is the first item's key.
		menu.insert(new Hashtable(Map.of("NAME", "By month", "PARENT_ID", top)));
		assertEquals("Visits", menu.selectWebLogMainMenuList(null).getRow(0).getString("NAME"));
		assertEquals("By month", menu.selectWebLogSubMenuList(null).getRow(0).getString("NAME"));

		// Twelve months ahead always falls in the next calendar year, so the yyyy part equals this
		// year plus one.
		assertEquals(DateTime.getCalendarMonth("yyyyMM", 12).substring(0, 4),
				Integer.toString(Integer.parseInt(DateTime.getString("yyyy")) + 1));
		assertTrue(DateTime.getDay() >= 1 && DateTime.getDay() <= 31);
	}
}

/*
 * Builds Oracle page-view report queries over WCM_LOG_REPORT_ tables and runs them on the pool
 * named by dsName. Each method unions one SELECT per suffix from ReportUtil.getMonthRange, adding
 * bind values per branch in the same order the placeholders appear. The list methods outer-join
 * that period total with a baseline average read from recent tables chosen by SYSDATE, giving
 * count, average, difference and percentage rate per hour, week or day. Every method catches all
 * exceptions, logs them and returns null.
 */
package hana.mlogger.controller.report;

import hana.beans.repository.Request;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;
import hana.fw.util.DateTime;
import hana.fw.util.ReportUtil;

import java.util.List;

public class PageViewReport {

	/**
	 * Read once when the class loads and used as the pool name of every search built here.
	 */
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");

	/**
	 * Guards names spliced straight into SQL text: the value must start with a letter or
	 * underscore and go on with letters, digits, _, $ or #. "hour" passes, while "1hour" or "hour
	 * desc" throw IllegalArgumentException, which the caller's catch turns into a logged error and
	 * a null result.
	 */
	private static String columnName(String name) {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#]*"))
			throw new IllegalArgumentException("Invalid column name : " + name);
		return name;
	}
	
	/**
	 * 기간 관련 pageviews 차트용 데이터
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @param type 시간대 별 혹은 주별혹은 요일별로 집계될 값
	 * @param selUserName 검색할 사용자 아이디  
	 * @return
	 */
	public RowSet getPageViewReportChart(String startDate, String endDate, String type , String selUserName) {
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer view	= new StringBuffer();
		try	{
			// A null or empty list adds no branches, leaving an empty subquery in the final
			// statement.
			List list = ReportUtil.getMonthRange(startDate, endDate);
			Search search = new SearchImpl();
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					// The validated type is selected here and also grouped and ordered by in the
					// outer query, so that column must exist in every table the list names.
					view.append(" SELECT count , " + columnName(type));
					view.append(" FROM WCM_LOG_REPORT_").append(list.get(i));
					view.append(" WHERE create_date BETWEEN ? AND  ? ");

					// The LOGIN_ID filter and its bind value sit under the same non-empty test,
					// keeping three placeholders and three parameters per branch; with no user
					// name each branch takes two.
					if(null != selUserName && !selUserName.equals(""))
						view.append("AND LOGIN_ID = ? ");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					if(null != selUserName && !selUserName.equals(""))
						search.addParameter(selUserName);
					
					if( (i + 1) != list.size() ) view.append(" UNION ALL ");
				}
			}

			// The outer query sums the per-branch counts for each distinct type value, e.g. hour
			// 10 with 5 in one table and 3 in the next gives one row with cnt 8.
			sql.append(" SELECT SUM(count) cnt, " + columnName(type));
			sql.append(" FROM ( ").append(view.toString()).append(" ) XXX ");
			sql.append(" GROUP BY " + columnName(type) );
			sql.append(" ORDER BY " + columnName(type) );
	
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);

			System.out.println("sql:::::::::::::::"+sql);

			rowset = (RowSet)SearchManager.search(search);
		} catch(Exception e) {
			Log.error(" PageViewReport.getDailyReport Exception : " + e );
		}
		return rowset;
	}
	
	/**
	 * pageviews 리스트
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getPageViewReportList(String startDate, String endDate) {
		
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer viewA	= new StringBuffer();
		StringBuffer viewB	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getMonthRange(startDate, endDate);
			Search search = new SearchImpl();
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					viewA.append(" SELECT count , hour ");
					viewA.append(" FROM WCM_LOG_REPORT_").append(list.get(i));
					viewA.append(" WHERE create_date BETWEEN ? AND  ? ");
					
					// These are the statement's only bind values: the baseline below filters on
					// SYSDATE, and the period subquery comes first in the FROM clause, so the
					// pairs line up with the placeholders in list order.
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) viewA.append(" UNION ALL ");
				}
			}
			
			// When DateTime.getDay() minus 7 is not negative, only the table for the current
			// yyyyMM is read; otherwise the table for month offset -1 is unioned in too. Both
			// forms use the SYSDATE-7 to SYSDATE window as RRRRMMDD strings.
			if( ( DateTime.getDay() - 7 ) >= 0 )	{
				// The seven-day sum is divided by 7 and rounded to two places, e.g. 21 gives 3;
				// DECODE turns a zero result into 1 so the rate below does not divide by zero.
				viewB.append(" (SELECT DECODE( ROUND(SUM(count)/7 , 2 ),0,1, ROUND(SUM(count)/7,2) ) cnt, hour ");
				viewB.append("  FROM WCM_LOG_REPORT_").append(DateTime.getString("yyyyMM"));
				viewB.append("  WHERE create_date BETWEEN TO_CHAR(SYSDATE-7,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD') ");
				viewB.append("  GROUP BY hour ) b ");
			}
			else	{
				viewB.append(" (SELECT DECODE( ROUND(SUM(cnt)/7 , 2),0,1, ROUND( SUM(cnt)/7,2 ) ) cnt, hour ");
				viewB.append("  FROM( ");
				viewB.append("     SELECT count cnt, hour ");
				viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getCalendarMonth("yyyyMM", -1));
				viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-7,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD') ");
				viewB.append("     UNION ALL ");
				viewB.append("     SELECT count cnt, hour ");
				viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getString("yyyyMM"));
				viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-7,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD')) ");
				viewB.append("  GROUP BY hour )b ");
			}
			
			// increase is period count minus average; rate is period over average minus 1, rounded
			// to two places and times 100, e.g. cnt 150 and avgcnt 100 give 50.
			sql.append(" SELECT NVL(a.cnt,0) cnt, NVL(b.cnt,0) avgcnt, NVL(a.cnt,0)-NVL(b.cnt,0) increase, ");
			sql.append("        ROUND((NVL(a.cnt,1)/NVL(b.cnt,1))-1,2)*100 rate, b.hour ");
			sql.append(" FROM ");
			sql.append("    (SELECT SUM(count) cnt, hour ");
			sql.append("     FROM ( ").append(viewA.toString()).append(" ) ");
			sql.append("     GROUP BY hour )a, ");
			
			sql.append(viewB.toString());
			
			// The Oracle (+) outer join keeps every baseline hour; an hour with no period rows
			// reports cnt 0, while its rate uses 1 for the missing count, so avgcnt 4 gives rate
			// -75.
			sql.append(" WHERE a.hour (+) = b.hour ");
			sql.append(" ORDER BY b.hour ");
			
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
			
			rowset = (RowSet)SearchManager.search(search);
			
		} catch(Exception e) {
			// The whole statement and both fragments are logged so the failing SQL can be
			// inspected piece by piece.
			Log.error(" 전체 SQL : " + sql.toString() );
			Log.error(" 기간에 해당하는  시간별 데이터  SQL : " + viewA.toString() );
			Log.error(" 최근 일주일에 해당하는 시간별 데이터 SQL : " + viewB.toString() );
			Log.error(" PageViewReport.getDailyReport Exception : " + e );
		}
		
		return rowset;
	}
	
	/**
	 * 주별 pageviews 리스트
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getPageViewWeekReportList(String startDate, String endDate) {
		
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer viewA	= new StringBuffer();
		StringBuffer viewB	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getMonthRange(startDate, endDate);
			Search search = new SearchImpl();
			if(list != null && list.size() > 0){
				
				for(int i = 0; i < list.size(); i++ ){
					viewA.append(" SELECT count , week ");
					viewA.append(" FROM WCM_LOG_REPORT_").append(list.get(i));
					viewA.append(" WHERE create_date BETWEEN ? AND  ? ");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) viewA.append(" UNION ALL ");
				}
			}
			
			//최근 5주간의 데이터를 불러온다
			viewB.append(" (SELECT ROUND(SUM(cnt)/5) cnt, week ");
			viewB.append("  FROM( ");
			viewB.append("     SELECT count cnt,  week ");
			// Rows from the table for month offset -1 and the current yyyyMM that fall in
			// SYSDATE-35 to SYSDATE are summed per week value, divided by 5 and rounded to a whole
			// number, e.g. 500 gives 100.
			viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getCalendarMonth("yyyyMM", -1));
			viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-35,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD') ");
			viewB.append("     UNION ALL ");
			viewB.append("     SELECT count cnt, week  ");
			viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getString("yyyyMM"));
			viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-35,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD')) ");
			viewB.append("  GROUP BY week )b ");
			
			sql.append(" SELECT NVL(a.cnt,0) cnt, NVL(b.cnt,0) avgcnt, NVL(a.cnt,0)-NVL(b.cnt,0) increase, ");
			// NULLIF maps a zero average to null and NVL then to 1, so the division does not hit
			// zero; avgcnt 0 with cnt 7 gives rate 600.
			sql.append("        ROUND((NVL(a.cnt,1)/NVL(NULLIF(b.cnt,0),1))-1,2)*100 rate, b.week ");
			sql.append(" FROM ");
			sql.append("    (SELECT SUM(count) cnt, week ");
			sql.append("     FROM ( ").append(viewA.toString()).append(" ) ");
			sql.append("     GROUP BY week )a, ");
			
			sql.append(viewB.toString());
			
			// The baseline drives the join, so only week values present in the last five weeks
			// appear, ordered by week.
			sql.append(" WHERE a.week (+) = b.week ");
			sql.append(" ORDER BY b.week ");
			
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
			
			rowset = (RowSet)SearchManager.search(search);
			
		} catch(Exception e) {
			Log.error(" 전체 SQL : " + sql.toString() );
			Log.error(" 기간에 해당하는  요일별 데이터  SQL : " + viewA.toString() );
			Log.error(" 최근 5주에 해당하는 요일별 데이터 SQL : " + viewB.toString() );
			Log.error(" PageViewReport.getPageViewWeekReportList Exception : " + e );
		}
		
		return rowset;
	}
	
	/**
	 * 일별 pageviews 리스트
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getPageViewDayReportList(String startDate, String endDate) {
		
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer viewA	= new StringBuffer();
		StringBuffer viewB	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getMonthRange(startDate, endDate);
			Search search = new SearchImpl();
			if(list != null && list.size() > 0){
				
				for(int i = 0; i < list.size(); i++ ){
					viewA.append(" SELECT count , day ");
					viewA.append(" FROM WCM_LOG_REPORT_").append(list.get(i));
					viewA.append(" WHERE create_date BETWEEN ? AND  ? ");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) viewA.append(" UNION ALL ");
				}
			}
			
			// The baseline takes rows from the tables for month offsets -2, -1 and the current
			// yyyyMM within SYSDATE-60 to SYSDATE, sums them per day value and halves the sum with
			// ROUND, e.g. 61 gives 31.
			viewB.append(" (SELECT ROUND(SUM(cnt)/2) cnt, day ");
			viewB.append("  FROM( ");
			viewB.append("     SELECT count cnt,  day ");
			viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getCalendarMonth("yyyyMM", -2));
			viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-60,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD') ");
			viewB.append("     UNION ALL ");
			viewB.append("     SELECT count cnt,  day ");
			viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getCalendarMonth("yyyyMM", -1));
			viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-60,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD') ");
			viewB.append("     UNION ALL ");
			viewB.append("     SELECT count cnt, day  ");
			viewB.append("     FROM WCM_LOG_REPORT_").append(DateTime.getString("yyyyMM"));
			viewB.append("     WHERE create_date BETWEEN TO_CHAR(SYSDATE-60,'RRRRMMDD') AND   TO_CHAR(SYSDATE,'RRRRMMDD')) ");
			viewB.append("  GROUP BY day )b ");
			
			sql.append(" SELECT NVL(a.cnt,0) cnt, NVL(b.cnt,0) avgcnt, NVL(a.cnt,0)-NVL(b.cnt,0) increase, ");
			// Same guarded rate as the weekly list; cnt 90 with avgcnt 60 gives 50.
			sql.append("        ROUND((NVL(a.cnt,1)/NVL(NULLIF(b.cnt,0),1))-1,2)*100 rate, b.day ");
			sql.append(" FROM ");
			sql.append("    (SELECT SUM(count) cnt, day ");
			sql.append("     FROM ( ").append(viewA.toString()).append(" ) ");
			sql.append("     GROUP BY day )a, ");
			
			sql.append(viewB.toString());
			
			// Day values found only in the period side are dropped, since every output row comes
			// from the two-month baseline.
			sql.append(" WHERE a.day (+) = b.day ");
			sql.append(" ORDER BY b.day ");
			
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
			
			rowset = (RowSet)SearchManager.search(search);
			
		} catch(Exception e) {
			Log.error(" 전체 SQL : " + sql.toString() );
			Log.error(" 기간에 해당하는  일별 데이터  SQL : " + viewA.toString() );
			Log.error(" 최근 두달에 해당하는 일별 데이터 SQL : " + viewB.toString() );
			Log.error(" PageViewReport.getPageViewDayReportList Exception : " + e );
		}
		
		return rowset;
	}

}

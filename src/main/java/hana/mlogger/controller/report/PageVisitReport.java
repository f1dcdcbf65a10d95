/*
 * Builds visitor report queries over WCM_LOG_SESSION_ tables whose suffixes come from
 * ReportUtil.getYearRange, runs them through SearchManager on the pool named by dsName and returns
 * the RowSet, or null after logging any exception. The chart methods count sessions per grouping
 * value in each table, union the branches and sum the counts. The daily list outer-joins period
 * counts with a baseline average from recent WCM_LOG_REPORT_ tables, and the rank method keeps the
 * top 20 remote addresses. Each branch adds startDate and endDate as bind values in placeholder
 * order.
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

public class PageVisitReport {
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");

	/**
	 * type is concatenated into both the branch and the outer query, so only identifier-shaped
	 * names pass; an invalid one throws inside the caller's try and that method returns null.
	 */
	private static String columnName(String name) {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#]*"))
			throw new IllegalArgumentException("Invalid column name : " + name);
		return name;
	}

	/**
	 * 	방문자 수 chart
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getVisitorChart(String startDate, String endDate , String type) {
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer view	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getYearRange(startDate, endDate);
			Search search = new SearchImpl();
			
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					// Each table is grouped first, so a branch returns one row per type value; the
					// outer query then adds those per-table counts, e.g. 40 in one table and 10 in
					// another give cnt 50.
					view.append("SELECT COUNT(session_id) count, "+columnName(type)+" from wcm_log_session_").append(list.get(i));
					view.append("\n WHERE create_date BETWEEN ? AND  ? \n");
					view.append(" GROUP by " + columnName(type));
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) view.append(" UNION ALL ");
				}
			}
		
			sql.append(" SELECT SUM(count) cnt, " + columnName(type));
			sql.append(" FROM ( ").append(view.toString()).append(" )XXX ");
			sql.append(" GROUP BY " + columnName(type));
			sql.append(" ORDER BY " + columnName(type));

			System.out.println("sql::::::::::::::::::::::::::::::::::::::::::");
			System.out.println(sql);
			System.out.println("##############################################");

			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
		
			rowset = (RowSet)SearchManager.search(search);
		} catch(Exception e) {
			Log.error(" PageViewReport.getDailyReport Exception : " + e );
		}
		
		return rowset;
	}

	/**
	 * 월별 방문자수 chart
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getVisitorMonthChart(String startDate, String endDate) {
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer view	= new StringBuffer();
	
		try	{
			List list = ReportUtil.getYearRange(startDate, endDate);
			Search search = new SearchImpl();
			
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					// The same two-level count as getVisitorChart with the grouping column fixed
					// to month, so no name check is needed.
					view.append("SELECT COUNT(session_id) count, month from wcm_log_session_").append(list.get(i));
					view.append("\n WHERE create_date BETWEEN ? AND  ? \n");
					view.append(" GROUP by month");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) view.append(" UNION ALL ");
				}
			}
		
			sql.append(" SELECT SUM(count) cnt, month");
			sql.append(" FROM ( ").append(view.toString()).append(" )XXX ");
			sql.append(" GROUP BY month");
			sql.append(" ORDER BY month");

			System.out.println("sql::::::::::::::::::::::::::::::::::::::::::");
			System.out.println(sql);
			System.out.println("##############################################");

			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
		
			rowset = (RowSet)SearchManager.search(search);
		} catch(Exception e) {
			Log.error(" PageViewReport.getDailyReport Exception : " + e );
		}
		
		return rowset;
	}

	/**
	 * 일별 방문자 리스트
	 * startDate 시작날짜
     * endDate 끝나는 날짜
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getVisitorReportList(String startDate, String endDate, String type) {
		
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer viewA	= new StringBuffer();
		StringBuffer viewB	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getYearRange(startDate, endDate);
			Search search = new SearchImpl();
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					viewA.append(" SELECT count , day ");
					viewA.append(" FROM WCM_LOG_SESSION_").append(list.get(i));
					viewA.append(" WHERE create_date BETWEEN ? AND  ? ");
					
					// These pairs are the only bind values, because the baseline filters on
					// SYSDATE and follows the period subquery in the FROM clause.
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) viewA.append(" UNION ALL ");
				}
			}
			
			// The baseline sums report-table rows within SYSDATE-60 to SYSDATE from month offsets
			// -2, -1 and the current yyyyMM per day, then halves the sum with ROUND, e.g. 61 gives
			// 31.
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
			// NULLIF and NVL turn a zero average into 1 for the division, so cnt 90 with avgcnt 60
			// gives rate 50 and cnt 7 with avgcnt 0 gives 600.
			sql.append("        ROUND((NVL(a.cnt,1)/NVL(NULLIF(b.cnt,0),1))-1,2)*100 rate, b.day ");
			sql.append(" FROM ");
			sql.append("    (SELECT SUM(count) cnt, day ");
			sql.append("     FROM ( ").append(viewA.toString()).append(" ) ");
			sql.append("     GROUP BY day )a, ");
			
			sql.append(viewB.toString());
			
			// The (+) join keeps every baseline day and drops period-only days; a baseline day
			// with no period rows shows cnt 0.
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

	/**
	 * IP주소별 접속순위
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public RowSet getVisitRank(String startDate, String endDate) {
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer view	= new StringBuffer();
		
		try {
			List list = ReportUtil.getYearRange(startDate, endDate);
			Search search = new SearchImpl();
			
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					// Each branch projects the address and its count column; summing across
					// branches merges an address that appears in several tables.
					view.append(" SELECT REMOTE_ADDR, COUNT FROM \n");
					view.append(" WCM_LOG_SESSION_").append(list.get(i));
					view.append(" \nWHERE CREATE_DATE BETWEEN ? AND ? \n");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					if( (i + 1) != list.size() ) view.append(" UNION ALL ");
				}
			}
			
			sql.append(" SELECT * FROM ( \n");
			// RANK gives tied sums the same rank and skips the following numbers, so the filter
			// below can return more than 20 rows, e.g. three addresses tied at rank 19 all appear.
			sql.append(" SELECT SUM(COUNT) CNT, REMOTE_ADDR, RANK() OVER (ORDER BY sum(COUNT) DESC ) as RANK \n");
			sql.append(" FROM ( \n");
			sql.append(view.toString());
			sql.append(" )XXX GROUP BY REMOTE_ADDR ");
			// The rank is filtered in an outer query because a window function result cannot be
			// used in the WHERE clause of the query that computes it.
			sql.append(" )XX WHERE RANK <=20 ");
			
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
			
			rowset = (RowSet)SearchManager.search(search);
			
		} catch(Exception e) {
			Log.error(" 전체 SQL : " + sql.toString() );
			Log.error(" 기간에 해당하는  일별 데이터  SQL : " + view.toString() );
			Log.error(" PageViewReport.getPageViewDayReportList Exception : " + e );
		}
		
		return rowset;
	}

}

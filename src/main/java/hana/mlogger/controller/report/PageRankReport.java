/*
 * Ranks pages, or directories, by summed visit count over a date range. Each method turns the
 * month range from ReportUtil into a UNION ALL of WCM_LOG_REPORT_ tables, optionally filtered by
 * login id. It wraps the union in a GROUP BY with RANK() and runs it on the MLOGGER_DATA_SOURCE
 * pool. Any exception is logged and leaves the result null.
 */
package hana.mlogger.controller.report;

import hana.beans.repository.Request;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;
import hana.fw.util.ReportUtil;

import java.util.List;

/**
 * 페이지별 RANK Report
 */

public class PageRankReport {
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");
	
	/*
	 * 리포트_페이지별 방문_ rank_전체보기
	 */

	public RowSet getRankPageViewReport(String startDate, String endDate, String selUserName) {
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		try {
			List list = ReportUtil.getMonthRange(startDate, endDate);			// 조회 대상 월 목록
			Search search = new  SearchImpl();

			
			// For one month, the date range goes into a single BETWEEN, which takes both
			// parameters added below. A given login id is written into the text as a quoted
			// literal with single quotes doubled.
			if(list != null && list.size() == 1){
					view.append(" SELECT count, uri, CONTENT_ID");
					view.append( " FROM WCM_LOG_REPORT_").append(list.get(0));
					view.append( " WHERE create_date BETWEEN ? AND  ? " );
					// 로그인 아이디 조건
					if(selUserName != null && !"".equals(selUserName)) 
					view.append( " AND LOGIN_ID = '" +selUserName.replace("'", "''") + "' ");
						
				
			} else if(list != null && list.size() >= 2){
				for(int i=0; i < list.size(); i++){
						view.append( " SELECT count , uri, CONTENT_ID " );
						view.append( " FROM WCM_LOG_REPORT_").append(list.get(i));
						
						// Across months, only the first table gets the start bound and only the
						// last table gets the end bound; middle months are read whole. This leaves
						// exactly two ? markers, matching the two parameters added at the end. For
						// example, January to March gives January create_date >= start, February
						// 1=1 and March create_date <= end.
						if(i==0){view.append(" WHERE create_date >= ? ");}
						else if(i==(list.size()-1)){view.append(" WHERE create_date <= ? ");}
						else{view.append(" WHERE 1=1 ");}
						
						// 로그인 아이디 조건
						if(selUserName != null && !"".equals(selUserName))
						 view.append( " AND LOGIN_ID = '" +selUserName.replace("'", "''") + "' ");
					
					if((i+1)!= list.size()){
						view.append( " UNION ALL " );
					}
				}
			}
		
			  // Added once, whatever the month count, in start-then-end order to match the
			  // placeholders above.
			  search.addParameter( startDate );
	          search.addParameter( endDate );
	          
		      // RANK() orders by total count, descending. Pages with equal totals share a rank,
		      // and the next rank is skipped.
		      sql.append ( " SELECT SUM(COUNT) CNT, URI, CONTENT_ID, RANK() OVER (ORDER BY sum(COUNT) DESC ) as RANK ");
			  sql.append ( " FROM ( " ).append(view.toString()).append( " ) XXX ");
			  sql.append ( " GROUP BY URI, CONTENT_ID ");
		
			  System.out.println("sql::::::::"+sql);		
		  
		      search.setStatement( sql.toString() );
		      search.setPoolName( dsName );
		      rowset = (RowSet)SearchManager.search( search );

		} catch (Exception e ) {
			// Errors are only logged; the caller receives null instead of an exception.
			Log.error (" PageViewReport.getDailyReport Exception : " + e );
		}

		return rowset;
	}
	
	// Rank 디렉토리 별
	
	public RowSet getRankDirectoryReport(String startDate, String endDate, String selUserName) {
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		try {
			List list = ReportUtil.getMonthRange(startDate, endDate);			// 조회 대상 월 목록
			Search search = new  SearchImpl();

			
			if(list != null && list.size() == 1){
					view.append(" SELECT count, directory ");
					view.append( " FROM WCM_LOG_REPORT_").append(list.get(0));
					view.append( " WHERE create_date BETWEEN ? AND  ? " );
					// 로그인 아이디 조건
					if(selUserName != null && !"".equals(selUserName)) 
					view.append( " AND LOGIN_ID = '" +selUserName.replace("'", "''") + "' ");
						
				
			} else if(list != null && list.size() >= 2){
				for(int i=0; i < list.size(); i++){
						view.append( " SELECT count , directory " );
						view.append( " FROM WCM_LOG_REPORT_").append(list.get(i));
						
						// Same month splitting as getRankPageViewReport, with rows carrying only
						// count and directory.
						if(i==0){view.append(" WHERE create_date >= ? ");}
						else if(i==(list.size()-1)){view.append(" WHERE create_date <= ? ");}
						else{view.append(" WHERE 1=1 ");}
						
						// 로그인 아이디 조건
						if(selUserName != null && !"".equals(selUserName))
						 view.append( " AND LOGIN_ID = '" +selUserName.replace("'", "''") + "' ");
					
					if((i+1)!= list.size()){
						view.append( " UNION ALL " );
					}
				}
			}
		
			  search.addParameter( startDate );
	          search.addParameter( endDate );
	          
	          // Directories are ranked by their summed COUNT, and ties share a rank.
	          sql.append ( " SELECT SUM(COUNT) CNT, DIRECTORY, RANK() OVER (ORDER BY sum(COUNT) DESC ) as RANK ");
			  sql.append ( " FROM ( " ).append(view.toString()).append( " ) XXX ");
			  sql.append ( " GROUP BY DIRECTORY ");
		
		  
		      search.setStatement( sql.toString() );
		      search.setPoolName( dsName );
		      rowset = (RowSet)SearchManager.search( search );

		} catch (Exception e ) {
			Log.error (" PageViewReport.getDailyReport Exception : " + e );
		}

		return rowset;
	}
}

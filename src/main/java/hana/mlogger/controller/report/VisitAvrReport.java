/*
 * Reports the average session count per group of a column the caller chooses, over a date range,
 * reading yearly session tables. Each year yields a grouped row count and sum. These are unioned
 * and summed again, and the outer query divides total by row count. Errors are logged and give a
 * null result.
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

public class VisitAvrReport {

	/**
	 * Pool name, read once at class load.
	 */
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");
    
	public VisitAvrReport() {}
	
	public RowSet getVisitAvrPage(String startDate, String endDate, String type) {
		
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		
		try {
			// The column is concatenated into the SQL text, so only identifier-shaped names pass;
			// any other name throws into the catch below.
			type = columnName(type);
			List list = ReportUtil.getYearRange(startDate, endDate);
			
			Search search = new SearchImpl();
			
			if(list != null && list.size() == 1) {
				// Each branch re-selects its subquery through alias A, so every UNION ALL member
				// has the same three columns in the same order.
				view.append(" SELECT A." + type + " " + type + ", A.TOTCNT TOTCNT, A.TOTAL TOTAL FROM \n");
				view.append(" (SELECT count(count) totcnt, sum(count) total, " + type + " FROM WCM_LOG_SESSION_").append(list.get(0));
				// When grouping by year, the single table is read whole, so no date placeholders
				// are written and none are bound below.
				if( type != null && !"year".equals(type) ) {
					view.append(" WHERE CREATE_DATE BETWEEN ? AND ? ");
				}
				view.append(" GROUP BY " + type + ") A \n");
				if( type != null && !"year".equals(type) ) {
					search.addParameter(startDate);
					search.addParameter(endDate);
				}
			} else if(list != null && list.size() >= 2) {
				for(int i=0;i<list.size();i++) {
					view.append(" SELECT A." + type + " " + type + ", A.TOTCNT TOTCNT, A.TOTAL TOTAL FROM \n");
					view.append(" (SELECT count(count) totcnt, sum(count) total, " + type + " FROM WCM_LOG_SESSION_").append(list.get(i));
					// Only the first year is bounded below and the last above; the years between are
					// read whole, so two values fill the two placeholders.
					if(i==0) {
						view.append(" WHERE create_date >= ? ");
					} else if(i==list.size()-1) {
						view.append(" WHERE create_date <= ? ");
					}
					view.append(" GROUP BY " + type + ") A \n");					
					
					if(i+1 != list.size())
						view.append(" UNION ALL ");
				}
				search.addParameter(startDate);
				search.addParameter(endDate);
			}
			
			// Summing before dividing weights each year by its rows: totals 30 and 20 over counts
			// 10 and 5 give 50/15, which rounds to 3.3.
			sql.append(" SELECT  ROUND(SUM(C.TOTAL)/SUM(C.TOTCNT), 1) CNT, SUM(C.TOTAL) TOTAL, SUM(C.TOTCNT) COUNT, ");
			sql.append("C." + type + " FROM ( \n");
			sql.append(view.toString());
			sql.append(") C GROUP BY C." + type + " ");
			
			System.out.println("sql::::::::::::::::::::::::::::::::::::::::::");
			System.out.println(sql);
			System.out.println("##############################################");
			
			search.setStatement(sql.toString());
			search.setPoolName(dsName);
			rowset = (RowSet)SearchManager.search(search);

		} catch (Exception e) {
			Log.error(" PageViewReport.getDailyReport Exception : " + e);
		}
		
		return rowset;
	}
	
	private static String columnName(String name) {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}
	
}

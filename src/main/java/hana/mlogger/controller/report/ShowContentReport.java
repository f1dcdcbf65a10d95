/*
 * Sums page counts for one content item over a date range, grouped and ordered by a column the
 * caller chooses. The range becomes a list of monthly table suffixes. One SELECT per month is
 * unioned into a subquery, and bind values are added in the same order as their placeholders. Any
 * error is logged and yields null.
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

public class ShowContentReport {

	/**
	 * Pool name, read once when the class loads and shared by every call.
	 */
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");
    
	public ShowContentReport() {
		
	}
	
	public RowSet getTimePerPage(String startDate, String endDate, String type, String contentID) {
		
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		
		try {
			// The column is pasted into the SQL text rather than bound, so it must pass the
			// identifier check first; a rejected name is caught below and the method returns null.
			type = columnName(type);
			List list = ReportUtil.getMonthRange(startDate, endDate);
			
			Search search = new SearchImpl();
			
			if(list != null && list.size() == 1) {
				view.append(" SELECT * FROM WCM_LOG_REPORT_").append(list.get(0)); 
				view.append(" WHERE CONTENT_ID= ? ");
				view.append(" AND CREATE_DATE BETWEEN ? AND ?");
				
				search.addParameter(contentID);
				search.addParameter(startDate);
				search.addParameter(endDate);
			} else if(list != null && list.size() >= 2) {
				// For three months the bind order is contentID, startDate, contentID, contentID,
				// endDate, because only the first table is bounded below and only the last above.
				for(int i=0;i<list.size();i++) {
					view.append(" SELECT * FROM WCM_LOG_REPORT_").append(list.get(i));
					view.append(" WHERE CONTENT_ID= ? ");
					search.addParameter(contentID);
					
					if(i==0) {
						view.append(" AND create_date >= ? ");
						search.addParameter(startDate);
					} else if(i==list.size()-1) {
						view.append(" AND create_date <= ? ");
						search.addParameter(endDate);
					}
					
					if(i+1 != list.size())
						view.append(" UNION ALL ");
				}
			}
			
			sql.append(" SELECT SUM(COUNT) CNT, " + type + " FROM (");
			sql.append(view.toString());
			sql.append(") GROUP BY " + type + " ");
			sql.append(" ORDER BY " + type + " ");
			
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

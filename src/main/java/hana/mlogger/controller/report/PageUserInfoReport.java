/*
 * Counts sessions per user location over a date span: one SELECT per table suffix from
 * ReportUtil.getYearRange is joined with UNION ALL, each adding startDate and endDate as bind
 * values, and the outer query groups the rows by location. Any exception is logged and null is
 * returned.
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

public class PageUserInfoReport {

	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");
	
	public RowSet getLocationChart(String startDate, String endDate) {
		RowSet rowset = null;
		StringBuffer sql 	= new StringBuffer();
		StringBuffer view	= new StringBuffer();
		
		try	{
			List list = ReportUtil.getYearRange(startDate, endDate);
			Search search = new SearchImpl();

			// Correlated lookup of the session's login_id in wcm_user; NVL puts a fixed label in
			// place of a missing location, so COUNT(loca) counts every session row.
			String locationQuery  = "nvl((Select location from wcm_user where login_id = A.login_id),'정보없음') loca";
			
			if(list != null && list.size() > 0){
			
				for(int i = 0; i < list.size(); i++ ){
					view.append("SELECT session_id, " + locationQuery + " from wcm_log_session_").append(list.get(i));
					view.append(" A \n WHERE create_date BETWEEN ? AND  ? \n");
					
					search.addParameter(startDate);
					search.addParameter(endDate);
					
					// UNION ALL goes only between branches, so two suffixes give "branch UNION ALL
					// branch" with nothing trailing.
					if( (i + 1) != list.size() ) view.append(" UNION ALL ");
				}
			}
		
			sql.append(" SELECT count(loca) cnt, loca");
			sql.append(" FROM ( ").append(view.toString()).append(" ) ");
			sql.append(" GROUP BY loca");

			System.out.println("sql::::::::::::::::::::::::::::::::::::::::::");
			System.out.println(sql);
			System.out.println("##############################################");
			
			search.setStatement( sql.toString() );
			search.setPoolName(dsName);
			
			rowset = (RowSet)SearchManager.search(search);
		} catch(Exception e) {
			Log.error(" PageViewReport.getLocationChart Exception : " + e );
		}
		
		return rowset;
	}
}

/*
 * Builds pivoted visit reports from monthly log tables. Each public method first validates the
 * grouping column with checkColumn. It then turns the month range from ReportUtil into one SELECT
 * per WCM_LOG_REPORT_ table joined by UNION ALL, binds startDate and endDate for each table, and
 * groups the union by that column. getChart and getDirectoryChart add one summed column per alias
 * in the given map, filtered on URI or DIRECTORY. getChartSelect instead lists every URI with its
 * total, busiest first. Queries run on this class's own data-source pool.
 */
package hana.mlogger.controller.report;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;
import hana.fw.sql.search.Search;
import hana.fw.sql.search.SearchImpl;
import hana.fw.sql.search.SearchManager;
import hana.fw.util.ReportUtil;
import hana.mlogger.controller.MloggerController;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AppointPageReport extends MloggerController {
	
	/**
	 * Read from the MLOGGER_DATA_SOURCE property when the class loads. It hides the parent's
	 * private dsName, so only the queries built here use this pool.
	 */
	private static final String dsName = Request.getProperty("MLOGGER_DATA_SOURCE");
	/**
	 * Copied from Request.dbVendor at construction. "MSSQL" selects isnull/CASE syntax; any other
	 * value selects NVL/DECODE.
	 */
	String dbVendor = Request.dbVendor;
	
	public AppointPageReport(){
		super();
		tableName = WEBLOG_APPOINTMENT_TABLE;
		
	}
	
	/**
	 * 조회 기준 컬럼명 확인 (단순 컬럼 식별자만 허용)
	 */
	private static String checkColumn( String type ){
		// Accepts only a plain identifier, because the value is pasted into SELECT, GROUP BY and
		// ORDER BY text. For example, "HOUR_ID" passes, while null, "", "1DAY" or "a b" throw
		// IllegalArgumentException. Character.isLetterOrDigit also admits non-ASCII letters.
		if(type == null || type.length() == 0 || Character.isDigit(type.charAt(0)))
			throw new IllegalArgumentException("Invalid column : " + type);
		for(int i=0; i < type.length(); i++){
			char c = type.charAt(i);
			if(!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
				throw new IllegalArgumentException("Invalid column : " + type);
		}
		return type;
	}
	
	/**
	 * 지정한 페이지(자유 설정) 방문 리포팅
	 * @param startDate	조회시작 날짜
	 * @param endDate	조회마지막 날짜
	 * @param ht 	alias=FullPath map객체
	 * @return RowSet
	 */
	public RowSet getChart( String startDate, String endDate, Hashtable ht, String type ){
		
		type = checkColumn( type );
		ArrayList aliasList = new ArrayList();			//페이지 alias resultSet 컬럼
		ArrayList fullPathList = new ArrayList();		//페이지 full path
		
		Enumeration keys = ht.keys();
		while(keys.hasMoreElements()) {
			String alias = (String)keys.nextElement();
			// Both lists are filled in the same pass, so index j pairs an alias with its path. The
			// alias has double quotes doubled for its quoted column name, and the path has single
			// quotes doubled for its string literal. Column order follows Hashtable enumeration,
			// which is unspecified.
			aliasList.add(alias.replace("\"", "\"\""));
			fullPathList.add(String.valueOf(ht.get(alias)).replace("'", "''"));
		}
		
		Search search = new SearchImpl();
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		StringBuffer viewCondi = new StringBuffer();
		StringBuffer sqlCondi = new StringBuffer();

		List list = ReportUtil.getMonthRange(startDate, endDate);
		
		if(fullPathList != null && fullPathList.size() > 0){
			for(int j=0; j < fullPathList.size(); j++){
				// Every entry after the first is prefixed with a comma. For example,
				// {main=/index.jsp} on a non-MSSQL vendor yields the column NVL( SUM(DECODE(URI,
				// '/index.jsp', COUNT)),0) as "main", which is that page's visits per group, or 0.
				if(j > 0){ 
					viewCondi.append(", '"+ fullPathList.get(j) +"' ");
					
					if(dbVendor.equals("MSSQL"))
						sqlCondi.append(",isnull( SUM(CASE WHEN URI='"+ fullPathList.get(j) +"' THEN COUNT END) ,0) as \""+aliasList.get(j)+"\""); // MSSQL
					else
						sqlCondi.append(",NVL( SUM(DECODE(URI, '"+ fullPathList.get(j) +"', COUNT)),0) as \""+aliasList.get(j)+"\"");// OCI
					
				}else{ 
					viewCondi.append(" '"+ fullPathList.get(j) +"' ");
					
					if(dbVendor.equals("MSSQL"))
						sqlCondi.append("isnull( SUM(CASE WHEN URI='"+fullPathList.get(j)+"' THEN COUNT END) ,0) as \""+ aliasList.get(j)+"\""); // MSSQL
					else
						sqlCondi.append(" NVL( SUM(DECODE(URI, '"+fullPathList.get(j)+"', COUNT)),0) as \""+ aliasList.get(j)+"\""); // OCI
				}
			}
		}
		
		// Each month adds two ? markers and two parameters in the same order. For example, a
		// three-month range gives three subselects joined by two UNION ALL and six parameters.
		if(list != null && list.size() > 0){
			for(int i=0; i < list.size(); i++){
				view.append(" SELECT "+ type +", URI, COUNT \n" );
				view.append(" FROM WCM_LOG_REPORT_"+ list.get(i) );
				view.append(" WHERE create_date BETWEEN ? AND  ? " );
				view.append("\n AND URI in ("+ viewCondi.toString() +" )");
				if(i+1 != list.size())
				view.append( " UNION ALL " );
				//Parameters
				search.addParameter( startDate );
				search.addParameter( endDate );
			}
		}
		
		// The outer query returns one row per distinct type value, ordered by that value, with the
		// pivot columns beside it.
		sql.append ( " SELECT "+ type +" , "+ sqlCondi.toString() );
		sql.append ( " \n FROM ( \n"+ view.toString() +" )XXX \n GROUP BY "+ type +"" );
		sql.append ( " ORDER BY "+ type +"" );

		search.setStatement( sql.toString() );
		search.setPoolName( dsName );
		rowset = (RowSet)SearchManager.search( search );
		return rowset;
	}
	
	/**
	 * 페이지 선택 설정화면 - 많이 방문된 순서로 조회
	 * @param startDate	조회시작 날짜
	 * @param endDate	조회마지막 날짜
	 * @return RowSet
	 */
	public RowSet getChartSelect( String startDate, String endDate, String type ){
		
		type = checkColumn( type );
		new ArrayList(); //페이지 alias resultSet 컬럼
		new ArrayList(); //페이지별 full path       
		
		Search search = new SearchImpl();
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		StringBuffer sqlCondi = new StringBuffer();

		List list = ReportUtil.getMonthRange(startDate, endDate);
		// Unlike getChart, there is no page filter: every URI is summed per type value into CNT.
		sqlCondi.append(" URI, SUM(COUNT) as CNT " );
		
		if(list != null && list.size() > 0){
			for(int i=0; i < list.size(); i++){
				view.append(" SELECT "+ type +", URI, COUNT\t\n" );
				view.append(" FROM WCM_LOG_REPORT_" + list.get(i) );
				view.append(" WHERE create_date BETWEEN ? AND  ? " );
				if((i+1)!= list.size())view.append( " UNION ALL " );
				//Parameters
				search.addParameter( startDate );
				search.addParameter( endDate );
			}
		}
		
		sql.append ( " SELECT "+ type +" , "+ sqlCondi.toString() );
		sql.append ( " \n FROM ( \n"+ view.toString() +" )XXX \n GROUP BY "+ type +", URI ");
		// Busiest pages come first; ties are ordered by the type column.
		sql.append ( " ORDER BY CNT DESC, "+ type +" ASC " );
			
		search.setStatement( sql.toString() );
		search.setPoolName( dsName );
		
		rowset = (RowSet)SearchManager.search( search );
		return rowset;
	}
	/**
	 * list페이지 기능추가(디렉토리별 리포팅 그래프)
	 * @param startDate	조회시작 날짜
	 * @param endDate	조회마지막 날짜
	 * @param ht	alias=디렉토리 map객체
	 * @return RowSet
	 */
	public RowSet getDirectoryChart( String startDate, String endDate, Hashtable ht, String type ){
		
		type = checkColumn( type );
		ArrayList aliasList = new ArrayList();			//페이지 alias resultSet 컬럼
		ArrayList fullPathList = new ArrayList();		//페이지 full path
		
		Enumeration keys = ht.keys();
		while(keys.hasMoreElements()) {
			String alias = (String)keys.nextElement();
			aliasList.add(alias.replace("\"", "\"\""));
			fullPathList.add(String.valueOf(ht.get(alias)).replace("'", "''"));
		}
		
		Search search = new SearchImpl();
		RowSet rowset = null;
		StringBuffer sql = new StringBuffer();
		StringBuffer view = new StringBuffer();
		StringBuffer viewCondi = new StringBuffer();
		StringBuffer sqlCondi = new StringBuffer();

		List list = ReportUtil.getMonthRange(startDate, endDate);
		
		// Same pivot as getChart, but matched on the DIRECTORY column instead of URI.
		if(fullPathList != null && fullPathList.size() > 0){
			for(int j=0; j < fullPathList.size(); j++){
				if(j > 0){ 
					viewCondi.append(", '"+ fullPathList.get(j) +"' ");
					
					if(dbVendor.equals("MSSQL"))
						sqlCondi.append(",isnull( SUM(CASE WHEN DIRECTORY='"+ fullPathList.get(j) +"' THEN COUNT END) ,0) as \""+aliasList.get(j)+"\""); // MSSQL
					else
						sqlCondi.append(",NVL( SUM(DECODE(DIRECTORY, '"+ fullPathList.get(j) +"', COUNT)),0) as \""+aliasList.get(j)+"\"");// OCI
					
				}else{ 
					viewCondi.append(" '"+ fullPathList.get(j) +"' ");
					
					if(dbVendor.equals("MSSQL"))
						sqlCondi.append("isnull( SUM(CASE WHEN DIRECTORY='"+fullPathList.get(j)+"' THEN COUNT END) ,0) as \""+ aliasList.get(j)+"\""); // MSSQL
					else
						sqlCondi.append(" NVL( SUM(DECODE(DIRECTORY, '"+fullPathList.get(j)+"', COUNT)),0) as \""+ aliasList.get(j)+"\""); // OCI
				}
			}
		}
		
		// As in getChart, two parameters are added per monthly table, one for each ? in its WHERE
		// clause.
		if(list != null && list.size() > 0){
			for(int i=0; i < list.size(); i++){
				view.append(" SELECT "+ type +", DIRECTORY, COUNT \n" );
				view.append(" FROM WCM_LOG_REPORT_"+ list.get(i) );
				view.append(" WHERE create_date BETWEEN ? AND  ? " );
				view.append("\n AND DIRECTORY in ("+ viewCondi.toString() +" )");
				if(i+1 != list.size())
				view.append( " UNION ALL " );
				//Parameters
				search.addParameter( startDate );
				search.addParameter( endDate );
			}
		}
		
		sql.append ( " SELECT "+ type +" , "+ sqlCondi.toString() );
		sql.append ( " \n FROM ( \n"+ view.toString() +" )XXX \n GROUP BY "+ type +"" );
		sql.append ( " ORDER BY "+ type +"" );

		search.setStatement( sql.toString() );
		search.setPoolName( dsName );
		rowset = (RowSet)SearchManager.search( search );
		return rowset;
	}
	
	

}

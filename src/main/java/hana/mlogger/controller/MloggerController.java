/*
 * Base for log-report controllers. Each data method forwards the caller's Hashtable to Request or
 * SqlTemplate against tableName. This class never assigns tableName, so a subclass must set it
 * before any call.
 */
package hana.mlogger.controller;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.db.SqlTemplate;
import hana.fw.sql.RS;
import hana.fw.sql.RowSet;

import java.util.Hashtable;

public class MloggerController implements RequestReference{
	
	public static final String WEBLOG_APPOINTMENT_TABLE = "WEBLOG_APPOINT";
	protected String tableName;
	private static final String dsName = "";
	
	public RowSet select(Hashtable params){
		// Writes the data-source key into the caller's own Hashtable, so the map is changed as a
		// side effect. select, insert, delete and update all do this.
		params.put("_DATA_SOURCE", dsName);
		return (RowSet)Request.request( Request.SELECT, tableName, params );
	}
	
	public String insert(Hashtable params){
		params.put("_DATA_SOURCE", dsName);
		return Long.toString( SqlTemplate.insert( tableName, params ) ); // the generated key is the RS count
	}
	
	public void delete(Hashtable params){
		params.put("_DATA_SOURCE", dsName);
		Request.request( Request.DELETE, tableName, params );
	}
	
	public void update(Hashtable params){
		params.put("_DATA_SOURCE", dsName);
		Request.request( Request.UPDATE, tableName, params );
	}
	
	public int selectCount(Hashtable params){
		int count = 0;
		// Unlike the other methods, no data source is set here. The TABLE_COUNT flag is added and
		// the result is read as an RS; a null result gives 0.
		params.put("TABLE_COUNT", "TRUE");
		RS result = (RS)Request.request( Request.SELECT, tableName, params );
		if ( result != null ) count = (int) result.getCount();
		return count;
	}
	/**
	 * 리포팅시 월단적을 위해 시스템 언어 가져옴(KOREA,ENGLISH,JAPAN)
	 */
	public String getLanguage(){
		String language = "KOREA";
		Hashtable params = new Hashtable();
    	language = (String)Request.request( Request.SYSTEM, "LANGUAGE", params );
    	return language;
	}
	
	/**
	 * Web Log 사용여부
	 */
	public String getWeblog(){
		Hashtable params = new Hashtable();
		String useWeblog = (String)Request.request( Request.SYSTEM, "USE_MLOGGER", params );
		return useWeblog;
	}
	
}

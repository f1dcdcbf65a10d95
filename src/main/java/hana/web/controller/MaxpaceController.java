/*
 * Base for table-bound controllers. A subclass sets tableName, and the generic select, insert,
 * update, delete and count calls forward that name with a parameter table to the shared Request
 * dispatcher or to SqlTemplate. Public constants give the logical table names that subclasses and
 * callers pass around. Language lookup goes through the same dispatcher.
 */
package hana.web.controller;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.db.SqlTemplate;
import hana.fw.sql.RS;
import hana.fw.sql.RowSet;

import java.util.Hashtable;

public class MaxpaceController implements RequestReference 
{
	/**
	 * Each name is a compile-time constant, so other compiled classes keep the old string until
	 * they are rebuilt; the groups cover users, messaging, content, categories, workflow and
	 * templates.
	 */
	public static final String GROUP_TABLE = "GROUP";
	public static final String USER_TABLE = "USER";
	public static final String USER_EXTENSION_TABLE = "USER_EXTENSION";
	public static final String GROUP_USER_TABLE = "GROUP_USER";
	
	public static final String MESSAGE_TABLE = "MESSAGE";
	public static final String TODOLIST_TABLE = "TODO_LIST";
	
	public static final String CONTENT_TABLE = "CONTENT";
	public static final String CONTENT_EXTENSION_TABLE = "CONTENT_EXTENSION";
	
	public static final String CATEGORY_TABLE = "CATEGORY";
	public static final String CATEGORY_ENTRY_TABLE = "CATEGORY_ENTRY";
	
	public static final String WORKFLOW_TABLE = "WORKFLOW";
	
	public static final String ENTRY_TEMPLATE_TABLE = "ENTRY_TEMPLATE";
	public static final String PRESENTATION_TEMPLATE_TABLE = "PRESENTATION_TEMPLATE";
	
	public static final String SITE_TABLE = "SITE";
	public static final String SERVER_TABLE = "SERVER";
	
	public static final String MARINE_TABLE = "MARINE";
	public static final String MARINE_REPLY_TABLE = "MARINE_REPLY";
	
	public static final String PROCESS_TABLE = "PROCESS";
	
	public static final String FOLDER_MAP_TABLE = "FOLDER_MAP";
	public static final String FOLDER_MAP_EXTENSION_TABLE = "FOLDER_MAP_EXTENSION";
	
	public static final String ACCESS_CONTROL_TABLE = "ACCESS_CONTROL";
	
	public static final String CATEGORY_EXTENSION_TABLE = "CATEGORY_EXTENSION";
	public static final String ENTRY_PRESENTATION_TABLE = "ENTRY_PRESENTATION";
	
	public static final String LOG_TABLE = "LOG";
	public static final String ALIAS_TABLE = "ALIAS";
	public static final String ALIAS_MEMBER_TABLE = "ALIAS_MEMBER";
	
	/**
	 * This constant's value keeps the _TABLE suffix, unlike most others here.
	 */
	public static final String DEPLOY_TABLE = "DEPLOY_TABLE";
	public static final String DEPLOY_COLUMN_TABLE = "DEPLOY_COLUMN";
	
	public static final String CODE_TABLE = "CODE";
	public static final String SYSTEM_POLICY_TABLE = "SYSTEM_POLICY";
	
	/**
	 * These two names, like USER_FILE_LINK further down, carry no _TABLE suffix in either the
	 * constant or its value.
	 */
	public static final String DEPLOY_FILE_LOG = "DEPLOY_FILE_LOG";
	public static final String DEPLOY_DB_LOG = "DEPLOY_DB_LOG";
	
	public static final String ENTRY_RULE_TABLE = "ENTRY_RULE";
	public static final String FILE_TYPE_TABLE = "FILE_TYPE";
	
	public static final String STORAGE_TABLE = "STORAGE";
	public static final String ERROR_CODE_TABLE = "ERROR_CODE";
	
	public static final String RESERVED_TASK_TABLE = "RESERVED_TASK";
	public static final String RESERVED_SERVER_TABLE = "RESERVED_SERVER_LIST";
	
	public static final String NOTICE_TABLE = "NOTICE";
	public static final String NOTIFY_CONTROL_TABLE = "NOTIFY_CONTROL";
	
	public static final String MESSAGE_BOX_TABLE = "MESSAGE_BOX";
	
	public static final String ENTRY_PROPERTIES_TABLE = "ENTRY_PROPERTIES";
	
	public static final String MAIN_MENU_TABLE = "MAIN_MENU";
	public static final String SUB_MENU_TABLE = "SUB_MENU";
	
	public static final String ENTRY_PROCESS_TABLE = "ENTRY_PROCESS";
	
	public static final String WORKITEM_EXTENSION_TABLE = "WORKITEM_EXTENSION";
	public static final String USER_COMMON_EXTENSION_TABLE = "COMMON_USER_EXTENSION";
	
	public static final String CONTENT_DATA_TABLE = "CONTENT_DATA";
	/**
	 * SEARCH_DATA_TABLE and COLLECTED_DATA_TABLE below hold the same string, so both refer to one
	 * name.
	 */
	public static final String SEARCH_DATA_TABLE = "COLLECTED_DATA";
	public static final String CLEAN_DATA_TABLE = "CLEAN_DATA";
	
	public static final String CONTENT_SET_TABLE = "CONTENT_SET";
	public static final String CONTENT_SET_MEMBER_TABLE = "CONTENT_SET_MEMBER";
	public static final String SET_TODOLIST_TABLE = "SET_TODO_LIST";
	
	public static final String USER_FILE_TYPE_TABLE = "USER_FILE_TYPE";
	public static final String COMMAND_TABLE = "COMMAND";
	public static final String COMAND_DETAIL_TABLE = "COMMAND_DETAIL";
	
	public static final String COLLECTED_DATA_TABLE = "COLLECTED_DATA";
	public static final String COLLECTION_COLUMN_TABLE = "COLLECTION_COLUMN";
	public static final String SITE_FILE_DEPLOY_TABLE = "SITE_FILE_DEPLOY";
	public static final String FOLDER_MAP_SITE_TABLE = "FOLDER_MAP_SITE";
	
	public static final String PROCESS_INSTANCE_TABLE = "PROCESS_INSTANCE";
	public static final String PROCESS_INSTANCE_USER_TABLE = "PROCESS_INSTANCE_USER";
	public static final String PROCESS_INSTANCE_LOG_TABLE = "PROCESS_INSTANCE_LOG";
	public static final String PROCESS_USER_TABLE = "PROCESS_USER";
	
	public static final String SET_CATEGORY_TABLE = "SET_CATEGORY";
    
	public static final String USER_PROCESS_TABLE = "USER_PROCESS";	
	public static final String AUTOEDIT_RULE_TABLE = "AUTOEDIT_RULE";
	public static final String AUTOEDIT_RULE_PRESENTATION_TABLE = "AUTOEDIT_RULE_PRESENTATION";
	
	public static final String PAGE_SET_TABLE = "PAGE_SET";	
	
	public static final String COMMUNITY_TABLE = "COMMUNITY";	
	public static final String BOARD_NOTIFY_TABLE = "BOARD_NOTIFY";	
	public static final String FILE_APPD_TABLE = "FILE_APPD";	
	public static final String BOARD_MAIN_MENU_TABLE = "BOARD_MAIN_MENU";	
	public static final String BOARD_SUB_MENU_TABLE = "BOARD_SUB_MENU";
	public static final String BOARD_SITE_TABLE = "BOARD_SITE";
	public static final String BOARD_CATEGORY_TABLE = "BOARD_CATEGORY";
	public static final String SKIN_TABLE = "SKIN";
	public static final String BAD_USER_TABLE = "BAD_USER";
	public static final String REPLACE_WORD_TABLE = "REPLACE_WORD";
	public static final String BOARD_ACCESS_TABLE = "BOARD_ACCESS";
	
	public static final String LIST_PAGE_TABLE = "LIST_PAGE";	
	public static final String PAGE_CATEGORY_TABLE = "PAGE_CATEGORY";
	
	public static final String USER_FILE_LINK = "USER_FILE_LINK";
	
	public static final String PROCESS_GROUP_TABLE = "PROCESS_GROUP";
	
	public static final String POPUP_TABLE = "POPUP";
	public static final String POPUP_MEMBER_TABLE = "POPUP_MEMBER";
	public static final String LIST_PAGE_OPTION_TABLE = "LIST_PAGE_OPTION"; 
		
	/**
	 * Last of the names; tableName below is the only instance state.
	 */
	public static final String OCW_LECTURE_TABLE = "OCW_LECTURE";
	
	/**
	 * Table that the generic operations below act on; it starts null and must be assigned by a
	 * subclass before any of them is called.
	 */
	protected String tableName;
	
	/**
	 * Returns whatever the dispatcher yields for a SELECT on tableName, cast to RowSet.
	 */
	public RowSet select(Hashtable params) {
		return (RowSet)Request.request(Request.SELECT, tableName, params);
	}
	
	/**
	 * Inserts through SqlTemplate rather than the dispatcher and returns the long it yields as a
	 * decimal string.
	 */
	public String insert(Hashtable params) {
		return Long.toString(SqlTemplate.insert(tableName, params)); // the generated key is the RS count
	}
	
	/**
	 * Delete and update forward to the dispatcher and discard its reply.
	 */
	public void delete(Hashtable params) {
		Request.request(Request.DELETE, tableName, params);
	}
	
	public void update(Hashtable params) {
		Request.request(Request.UPDATE, tableName, params);
	}
	
	public int selectCount(Hashtable params){
		
		int totalcount = 0;
		
		// Select takes the flag out again and answers with the count of the matching rows.
		params.put("TABLE_COUNT", "TRUE");
		
		// The same SELECT request is cast to RS here instead of RowSet; a null answer leaves the
		// count at 0, and the long count is narrowed to int.
		RS result = (RS)Request.request(Request.SELECT, tableName, params);
		if (result != null) totalcount = (int) result.getCount();
		
		
		return totalcount;
	}
	
	public String getLanguage() {
		
		String language = "KOREA";
		Hashtable params = new Hashtable();
		// The result comes from the dispatcher's LANGUAGE system request, which replaces the
		// initial KOREA value on every call.
		language = (String)Request.request(Request.SYSTEM, "LANGUAGE", params);		
		return language;
	}

}

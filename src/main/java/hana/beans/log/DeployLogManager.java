/*
 * Writes deployment records through Request into a tree of log tables: one LOG row per deployment,
 * one DEPLOY_SERVER_LOG row per target server, one DEPLOY_CONTENT_LOG row per content, and file
 * and DB rows beneath those. createDeployLog builds the LOG, server and content rows and returns a
 * LogObject per server holding their keys. An instance built with a serverID and its LogObject
 * then updates those rows and, on error, sets ERROR_TYPE on LOG and adds LOG_DESCRIPTION
 * attributes. Most methods return at once while isUseLog is true.
 */
package hana.beans.log;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DeployLogManager extends LogManager implements LogConstants {
    /**
     * True means deployment logging is off: the guarded methods return immediately, with null or
     * false where a value is expected.
     */
    public boolean isUseLog = true;

    public static LogManager manager = null;
    public String serverID = null;
    public LogObject logObject = null;

    public DeployLogManager() {
        setUseableLog();
    }

    /**
     * The action log ID comes from the LogObject, so LOG updates and descriptions made here hit
     * the deployment's LOG row; logObject must not be null.
     */
    public DeployLogManager(String serverID, LogObject logObject) {
        setUseableLog();
        this.logID = logObject.logID;
        this.serverID = serverID;
        this.logObject = logObject;
    }

    public void setUseableLog() {
        String isLog = Request.getProperty("USING_DEPLOY_LOG");
        // An absent property, or any value other than "true", turns logging off.
        if (isLog != null && isLog.equals("true"))
            isUseLog = false;
        else
            isUseLog = true;
    }

    /**
     * Adds LOG_ID to the caller's table in place and, when that table carries ERROR_TYPE, records
     * this server in LOG_DESCRIPTION; it runs even with logging off.
     */
    public void update(Hashtable param) {

        // LOG_DESCRIPTION에 SERVER_ID 저장 
        param.put("LOG_ID", logID);

        String errorType = (String)param.get("ERROR_TYPE");
        if (errorType != null) 
            insertLogDescription("SERVER_ID", serverID);
    }


    //@param actionName      : work name
    //@param instructor      : work manager
    //@param senderList      : content list for deployment
    // serverID, LogObject
    public Hashtable createDeployLog(String actionName, String instructor, Hashtable senderList) {
        if (isUseLog)
            return null;

        // createLog also stores the new key in the inherited logID.
        String logID = createLog(actionName, DEPLOYMENT, instructor);

        if(logID != null && senderList != null) {
            Hashtable logList = new Hashtable();
            // One params table is reused for every server; each pass overwrites the same four
            // keys.
            Hashtable params = new Hashtable();
            Enumeration senderKeys = senderList.keys();
            String serverID, serverLogID;
            while( senderKeys.hasMoreElements() ) {
                serverID = (String) senderKeys.nextElement();
                //DEPLOY_SERVER_LOG  move 1
                params.put("LOG_ID", logID); 
                params.put("SERVER_ID", serverID); 
                params.put("RESULT", STAGING);
                // FINISH_DATE is filled at creation; updateDeployServerLog and failDeployLog
                // overwrite it when the server finishes.
                params.put("FINISH_DATE", Request.request(Request.SYSTEM, "DATE", new Hashtable()));
                //return SERVER_LOG_ID
                serverLogID = insertKey("DEPLOY_SERVER_LOG", params);
                LogObject logObject = new LogObject(logID, serverLogID);
                // rollbackLog deletes the LOG row and every server row with this LOG_ID, including
                // those added for earlier servers.
                if(serverLogID == null) {
                    rollbackLog(logID);
                    return null;    // fail create log
                } else {
                    //DEPLOY_CONTENT_LOG

                    if(createContentLog((ArrayList)(senderList.get(serverID)), serverLogID, logObject) == false) {
                        rollbackLog(logID);  //delete LOG
                        params.clear(); 
                        params.put("SERVER_LOG_ID", serverLogID);
                        Request.request(Request.DELETE, "DEPLOY_CONTENT_LOG", params);
                        return null;
                    }
                }
                // Example: senderList {S1=[C1,C2]} yields {S1=LogObject}, whose content map holds
                // C1 and C2 with their new content log IDs.
                logList.put(serverID, logObject);
            }

            return logList;
        } else    //senderList == null
            return null;
    }

    /**
     * Inserts one STAGING content row per content ID, stamped with the content's current VERSION,
     * and records its key in logObject. A content with no CONTENT row is skipped without failing,
     * so it gets no content log and later updates for it do nothing. An insert that yields no key
     * returns false at once, leaving the rows already inserted for the caller to delete.
     */
    public boolean createContentLog(ArrayList contentList, String serverLogID, LogObject logObject) {
        if (isUseLog)
            return false;

        String contentID = null;    
        String contentVersion = null;    
        RowSet rs = null;
        Hashtable params = new Hashtable();

        //DEPLOY_CONTENT_LIST move 2
        for (int i = 0; i < contentList.size(); i++) {
            contentID = (String) contentList.get(i);
            params.clear();
            params.put("_COLUMNS", "VERSION");
            params.put("CONTENT_ID", contentID);
            //get version
            rs = (RowSet)Request.request(Request.SELECT, "CONTENT", params);
            if(rs == null || rs.size() == 0)
                continue;
            contentVersion = rs.getRow(0).getString("VERSION");
            params.clear();
            params.put("SERVER_LOG_ID", serverLogID);
            params.put("CONTENT_ID", contentID);
            params.put("RESULT", STAGING);
            params.put("VERSION", contentVersion);
            //return CONTENT_LOG_ID
            String contentLogID = insertKey("DEPLOY_CONTENT_LOG", params);
            if(contentLogID == null)
                return false;

            logObject.setContentLogID(contentID, contentLogID);
        }
        return true;
    }

    /**
     * Removes only the LOG row and its server rows; content rows and LOG_DESCRIPTION are left to
     * the caller.
     */
    public void rollbackLog(String logID) {
        if (isUseLog)
            return;

        Hashtable params = new Hashtable();
        //ACTION_LOG delete
        params.put("LOG_ID", logID);
        Request.request(Request.DELETE, "LOG", params);

        //DEPLOY_SERVER_LOG delete
        Request.request(Request.DELETE, "DEPLOY_SERVER_LOG", params);
    }

    /**
     * Removes the whole deployment, children first. Content rows are inserted with only a
     * SERVER_LOG_ID, so a named query given the log ID removes them before the server rows are
     * deleted; deleteLog then drops the LOG row and its descriptions.
     */
    public boolean deleteDeployLog() {
        if (isUseLog)
            return false;

        Hashtable params = new Hashtable();
        params.put("LOG_ID", logID);
        // a named query takes its ? values from _PARAM
        Hashtable query = new Hashtable();
        ArrayList queryParams = new ArrayList();
        queryParams.add(logID);
        query.put("_PARAM", queryParams);
        Request.request(Request.QUERY, "DELETE_DEPLOY_CONTENT_LOG", query);
        Request.request(Request.DELETE, "DEPLOY_SERVER_LOG", params);

        return deleteLog(logID);
    }


    //@param connectionResult         : connection result (table deploy_server_log alter)
    //@param stateResult              : result (table deploy_server_log alter)
    //@param errorType                : LOG_DESCRIPTION save for error table type
    public void updateDeployServerLog(String connectionResult, String stateResult, String errorType) {
        // Needs the per-server constructor, since logObject supplies the row key.
        if (isUseLog)
            return;

        Hashtable params = new Hashtable();
        params.put("SERVER_LOG_ID", logObject.getServerLogID());
        // With a connection result, RESULT is set only when stateResult is non-empty. Without one,
        // RESULT is always set, so stateResult must then be non-null, because Hashtable rejects
        // null values; e.g. connection "C" with an empty state updates CONNECTION alone.
        if(connectionResult != null && connectionResult.length() > 0) {
        params.put("CONNECTION", connectionResult);
        
            if(stateResult != null && stateResult.length() > 0)
                params.put("RESULT", stateResult);
        } else
            params.put("RESULT", stateResult);

        params.put("FINISH_DATE", Request.request(Request.SYSTEM, "DATE", new Hashtable()));
        Request.request(Request.UPDATE, "DEPLOY_SERVER_LOG", params);

        // An error type marks the whole LOG row, not just this server, and names the server in
        // LOG_DESCRIPTION.
        if(errorType != null && errorType.length() > 0) {
            params.clear();
            params.put("ERROR_TYPE", errorType);
            params.put("LOG_ID", logID);
            Request.request(Request.UPDATE, "LOG", params);
            insertLogDescription("SERVER_ID", serverID);
        }
    }
   
    //@param contentID        : content identifier
    //@param stateResult          : result (table deploy_content_log alter)
    //@param errorType            : LOG_DESCRIPTION save for error table type)
    public void updateContentLog(Hashtable data) {
        if (isUseLog)
            return;

        // CONTENT_ID must be present, since a null key makes the Hashtable lookup throw; a content
        // with no content log here turns the call into a no-op.
        String contentID = (String)data.get("CONTENT_ID");
        String stateResult = (String)data.get("RESULT");
        String errorType = (String)data.get("ERROR_TYPE");
        String contentLogID = getDeployContentLogID(contentID);
        if(contentLogID == null)
            return;
        
        //update DEPLOY_CONTENT_LOG
        Hashtable params = new Hashtable();
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("RESULT", stateResult);
        Request.request(Request.UPDATE, "DEPLOY_CONTENT_LOG", params);

        if(errorType != null && errorType.length() > 0) {
            params.clear();
            params.put("ERROR_TYPE", errorType);
            params.put("LOG_ID", logID);
            Request.request(Request.UPDATE, "LOG", params);
            insertLogDescription("SERVER_ID", serverID);
            insertLogDescription("CONTENT_ID", contentID);
        }  
    }
    
    //@param contentID    : content identifier
    //@param targetPath   : deploy file path
    //@param fileName     : deploy file name
    public void createDeployFileLog(Hashtable data) {
        if (isUseLog)
            return;

        String contentID = (String)data.get("CONTENT_ID");
        String fileName = (String)data.get("FILE_NAME");
        String targetPath = (String)data.get("TARGET_PATH");
        String contentLogID = getDeployContentLogID(contentID);
        if(contentLogID == null)
            return;

        // Each file starts as STAGING under its content log; FILE_NAME must be non-null, while
        // TARGET_PATH is added only when given.
        Hashtable params = new Hashtable();
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("RESULT", STAGING);
        params.put("FILE_NAME", fileName);
        if(targetPath != null)
            params.put("TARGET_PATH", targetPath);
        Request.request(Request.INSERT, "DEPLOY_FILE_LOG", params);
    }

    //@param contentID    : content identifier
    //@param stateResult        : result (table deploy_file_log alter)
    //@param errorType          : LOG_DESCRIPTION save for error table type)
    public void updateDeployFileLog(String contentID, Hashtable data) {
        // Finds the file row by content log and FILE_NAME and updates the first match; if none
        // exists, it returns before recording any error type.
        if(isUseLog)
            return;

        Hashtable params = new Hashtable();
        String contentLogID = getDeployContentLogID(contentID);
        if(contentLogID == null)
            return;

        RowSet rs;
        String fileLogID = null;
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("FILE_NAME", data.get("FILE_NAME"));
        rs = (RowSet) Request.request(Request.SELECT, "DEPLOY_FILE_LOG", params);

        if(rs == null || rs.size() <= 0)
            return;

        fileLogID = rs.getRow(0).getString("FILE_LOG_ID");
        params.clear();
        params.put("FILE_LOG_ID", fileLogID);
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("FILE_NAME", data.get("FILE_NAME"));
        params.put("RESULT", data.get("RESULT"));
        Request.request(Request.UPDATE, "DEPLOY_FILE_LOG", params);

        String errorType = (String)data.get("ERROR_TYPE");
        if(errorType != null && errorType.length() > 0) {
            params.clear();
            params.put("ERROR_TYPE", data.get("ERROR_TYPE"));
            params.put("LOG_ID", logID);
            Request.request(Request.UPDATE, "LOG", params);

            insertLogDescription("SERVER_ID", serverID);
            insertLogDescription("CONTENT_ID", contentID);
            insertLogDescription("FILE_NAME", (String) data.get("FILE_NAME"));
        }
    }

    //@param contentID    : content identifier
    //@param tableName    : deploy db name
    //@param aliasName    : deploy db alias name
    public void createDeployDBLog(Hashtable data) {
        if (isUseLog)
            return;

        String contentID = (String)data.get("CONTENT_ID");
        String aliasName = (String)data.get("ALIAS_NAME");
        String tableName = (String)data.get("TABLE_NAME");
        String contentLogID = getDeployContentLogID(contentID);
        if(contentLogID == null)
            return;

        // Like file rows, each DB row starts as STAGING; ALIAS_NAME and TABLE_NAME must both be
        // non-null for the Hashtable.
        Hashtable params = new Hashtable();
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("RESULT", STAGING);
        params.put("ALIAS_NAME", aliasName);
        params.put("TABLE_NAME", tableName);
        Request.request(Request.INSERT, "DEPLOY_DB_LOG", params);
    }

    //@param contentID    : content identifier
    //@param errorType        : LOG_DESCRIPTION save for error table type)
    public void updateDeployDBLog(String contentID, Hashtable data) {
        if(isUseLog)
            return;

        Hashtable params = new Hashtable();
        String contentLogID = getDeployContentLogID(contentID);
        if(contentLogID == null)
            return;

        RowSet rs;
        String dbLogID = null;
        params.put("CONTENT_LOG_ID", contentLogID);
        // The select filters by content log only, so when one content has several DB rows, just
        // the first returned is updated, using the caller's TABLE_NAME and ALIAS_NAME.
        rs = (RowSet) Request.request(Request.SELECT, "DEPLOY_DB_LOG", params);

        if(rs == null || rs.size() <= 0)
            return;

        dbLogID = rs.getRow(0).getString("DB_LOG_ID");
        params.clear();
        params.put("DB_LOG_ID", dbLogID);
        params.put("CONTENT_LOG_ID", contentLogID);
        params.put("TABLE_NAME", data.get("TABLE_NAME"));
        params.put("RESULT", data.get("RESULT"));
        params.put("ALIAS_NAME", data.get("ALIAS_NAME"));
        Request.request(Request.UPDATE, "DEPLOY_DB_LOG", params);

        String errorType = (String)data.get("ERROR_TYPE");
        if(errorType != null && errorType.length() > 0) {
            params.clear();
            params.put("ERROR_TYPE", data.get("ERROR_TYPE"));
            params.put("LOG_ID", logID);
            Request.request(Request.UPDATE, "LOG", params);

            insertLogDescription("SERVER_ID", serverID);
            insertLogDescription("CONTENT_ID", contentID);
        }
    }

    private String getDeployContentLogID(String contentID) {
        // Returning null while logging is off turns every caller into a no-op.
        if (isUseLog)
            return null;

        String deployContentLogID = logObject.getContentLogID(contentID);
        return deployContentLogID;
    }

    //add an attribute to LOG_DESCRIPTION
    public void insertLogDescription(String key, String value) {
        // Not guarded by isUseLog; each call inserts one attribute row for the current logID.
        Hashtable params = new Hashtable();
        params.put("LOG_ID", logID);
        params.put("ATTRIBUTE", key);
        params.put("VALUE", value);
        Request.request(Request.INSERT, "LOG_DESCRIPTION", params); 
    }

    //got exception in received time deployment
    public void failDeployLog() {
        // Marks an interrupted deployment failed, children first: file rows under each content
        // log, then all content rows of this server, then the server row with a finish date. It
        // stops silently when there is no LogObject or server log ID yet. DB rows and the LOG row
        // are not touched.
        if(isUseLog)
            return;
        
        Hashtable param = new Hashtable();
        if(logObject == null) //before createDeployLog
            return;
        String serverLogID = logObject.getServerLogID();
        if(serverLogID == null) //createDeployLog fail
            return;

        String contentLogID;
        // The enumeration yields content log IDs, which are the map's values, not content IDs.
        java.util.Enumeration contentLogList = logObject.getContentLogList();
        if(contentLogList != null) {
            while(contentLogList.hasMoreElements()) {
                contentLogID = (String)contentLogList.nextElement();
                // finish DEPLOY_FILE_LOG STAGING and WIP
                param.put("_PRIMARY_KEY", "CONTENT_LOG_ID");
                param.put("CONTENT_LOG_ID", contentLogID);
                param.put("RESULT", FAIL);
                Request.request(Request.UPDATE, "DEPLOY_FILE_LOG", param);
            }
            // finish DEPLOY_CONTENT_LOG STAGING and WIP
            param.clear();
            param.put("_PRIMARY_KEY", "SERVER_LOG_ID");
            param.put("SERVER_LOG_ID", serverLogID);
            param.put("RESULT", FAIL);
            Request.request(Request.UPDATE, "DEPLOY_CONTENT_LOG", param);
        }

        // finish DEPLOY_SERVER_LOG
        param.clear();
        param.put("RESULT", FAIL);
        param.put("SERVER_LOG_ID", serverLogID);
        param.put("FINISH_DATE", Request.request(Request.SYSTEM, "DATE", new Hashtable()));
        Request.request(Request.UPDATE, "DEPLOY_SERVER_LOG", param);
    }

    public String getLogID() {
        return logID;
    }

}

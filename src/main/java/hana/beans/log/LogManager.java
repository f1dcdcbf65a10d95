package hana.beans.log;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.db.SqlTemplate;

import java.util.Hashtable;

/**
    ACTION_LOG, LOG_DESCRIPTION modification and creation 
 */
public class LogManager implements RequestReference, LogConstants {
    protected String logID = null;  

    public LogManager() {
    }

    public LogManager(String logID) {
        this.logID = logID;
    }

    //@param actionName      : work name
    //@param actionType      : work type == log type
    //@param instructor      : work manager 
    //@return                : LOG table key value
    public String createLog(String actionName, int actionType, String instructor) {
        Hashtable params = new Hashtable();
        params.put("ACTION_NAME", actionName);
        params.put("ACTION_TYPE", "" + actionType);
        params.put("INSTRUCTOR", instructor);
        params.put("CREATE_DATE", Request.request(Request.SYSTEM, "DATE", new Hashtable()));
        params.put("RESULT", STAGING);
        String logID = insertKey("LOG", params);
        this.logID = logID;
        return logID;
    }

    // The insert's RS carries the generated key as its count; null when no row was inserted.
    protected static String insertKey(String table, Hashtable params) {
        long key = SqlTemplate.insert(table, params);
        return key > 0 ? Long.toString(key) : null;
    }

    //@param logID           : key of log
    //@param result          : final result of log
    //@return                : always true
    public boolean finishLog(String logID, String result) {
        Hashtable params = new Hashtable();
        params.put("LOG_ID", logID);
        params.put("RESULT", result);
        params.put("FINISH_DATE", Request.request(Request.SYSTEM, "DATE", new Hashtable()));
        Request.request(Request.UPDATE, "LOG", params);
        return true;
    }

    //@param logID           : key of log
    //@param result          : new result of log
    //@return                : modify result(true) or not(false)
    public boolean modifyLog(String logID, String result) {
        // A null id returns false without sending any request.
        if (logID == null) 
            return false;
        Hashtable params = new Hashtable();
        params.put("LOG_ID", logID);
        params.put("RESULT", result);
        Request.request(Request.UPDATE, "LOG", params);
        return true;
    }

    //@param logID           : key of log
    //@return                : delete result(true) or not(false)
    public boolean deleteLog(String logID) {
        Hashtable params = new Hashtable();
        params.put("LOG_ID", logID);
        //LOG Delete
        Request.request(Request.DELETE, "LOG", params);
        //LOG_DESCRIPTION Delete
        Request.request(Request.DELETE, "LOG_DESCRIPTION", params);
        return true;
    }
}

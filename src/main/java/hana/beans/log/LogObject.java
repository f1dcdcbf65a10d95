/*
 * Holds the row keys of one server's deployment log: the action log ID, the server log ID, and
 * tables keyed by content ID for content log IDs and file log IDs. DeployLogManager fills the
 * content table while creating logs and reads it back to find the rows to update. A null content
 * ID or null ID makes the Hashtable put or get throw.
 */
package hana.beans.log;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogObject {
    //ActionLog pk
    public String logID = null;
    //Log pk
    public String serverLogID = null;
    //ContentLog pk, contentID key
    public Hashtable contentLogIDList = null;
    //FileLog pk, contentID key
    public Hashtable fileLogIDLogIDList = null;
    
    public LogObject() {
        contentLogIDList = new Hashtable();
        fileLogIDLogIDList = new Hashtable();
    }

    public LogObject(String logID, String serverLogID) {
        this.logID = logID;
        this.serverLogID = serverLogID;
        contentLogIDList = new Hashtable();
        fileLogIDLogIDList = new Hashtable();
    }

    public String getServerLogID() {
        return serverLogID;
    }

    /**
     * The serverID argument is ignored; only the key is stored.
     */
    public void setServerLogID(String serverID, String serverLogID) {
        this.serverLogID = serverLogID;    
    }

    public String getContentLogID(String contentID) {
        return (String)contentLogIDList.get(contentID);
    }

    public Enumeration getContentLogList() {
        return contentLogIDList.elements();
    }

    public void setContentLogID(String contentID, String contentLogID) {
        contentLogIDList.put(contentID, contentLogID);
    }

    public String getFileLogID(String contentID) {
        return (String)fileLogIDLogIDList.get(contentID);
    }

    public void setFileLogID(String contentID, String fileLogID) {
        fileLogIDLogIDList.put(contentID, fileLogID);
    }
}

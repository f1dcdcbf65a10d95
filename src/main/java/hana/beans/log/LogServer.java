/*
 * Runs a single low-priority background thread that writes log messages asynchronously.
 * receiveMessage queues a Hashtable and wakes the thread; run waits in suspendHandler, takes the
 * oldest message, and processMessage routes it by its TABLE entry to a Request call using its
 * numeric COMMAND. getInstance creates and starts the thread on first use.
 */
package hana.beans.log;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.logger.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

public class LogServer extends Thread implements RequestReference {
    private static LogServer logServer = null;
    private boolean isAlive = true;
    private LinkedList msgQueue;

    private LogServer() {
        setPriority(Thread.MIN_PRIORITY);    
        msgQueue = new LinkedList();
        start();
    }
    
    /**
     * Synchronized so concurrent first calls cannot start two threads.
     */
    public static final synchronized LogServer getInstance() {
        if(logServer == null) {
            logServer = new LogServer();
            return logServer;
        } else {
            return logServer;
        }
    }
    
    public void run() {
        Hashtable receivedMsg;

        while (isAlive) {
            try {
                // The wait and the removal take the lock separately; with one consumer, the queue
                // stays non-empty between them. After an interrupt, removeFirst throws on an empty
                // queue, and the catch absorbs that before the loop waits again.
                suspendHandler();
                synchronized (msgQueue) {
                    receivedMsg = (Hashtable)msgQueue.removeFirst();
                }
                processMessage(receivedMsg);
            } catch (Exception e) {
                System.err.println("Usage: DeployLogServer processMessage() Exception");
                Log.error(e.getMessage());
            }
        }
    }

    public final void suspendHandler() {
        try {
            synchronized (msgQueue) {
                while(msgQueue.size() == 0)
                msgQueue.wait();
            }
        } catch (InterruptedException e) {
            System.err.println("Usage: DeployLogServer suspendHandler() InterruptedException");
        }
    }

    public final void receiveMessage(Hashtable message) {
        synchronized (msgQueue){
            msgQueue.add(message);    
            // Wakes the one consumer thread waiting in suspendHandler.
            msgQueue.notify();
        }
     }

    public synchronized void processMessage(Hashtable receiveMsg) throws Exception {
        String actionDate = createActionTime();
        // TABLE and COMMAND are removed so the rest of the map is passed on as column values. A
        // missing TABLE or a non-numeric COMMAND throws, and an unknown TABLE is dropped;
        // ACTION_LOG messages go to the LOG table.
        String table = (String) receiveMsg.remove("TABLE");
        int command = Integer.parseInt((String)receiveMsg.remove("COMMAND"));
        if(table.equals("ACTION_LOG")) {
            receiveMsg.put("ACTION_DATE", actionDate);
            Request.request(command, "LOG", receiveMsg);
        } else if(table.equals("LOG_DESCRIPTION")) {
            saveLogDescription(receiveMsg);
        } else if(table.equals("DEPLOY_LOG")) {
            receiveMsg.put("ACTION_DATE", actionDate);
            Request.request(command, "DEPLOY_LOG", receiveMsg);
        } else if(table.equals("DEPLOY_DESCRIPTION")) {
            Request.request(command, "DEPLOY_DESCRIPTION", receiveMsg);
        } else if(table.equals("DEPLOY_CONTENT_LIST")) {
            Request.request(command, "DEPLOY_CONTENT_LIST", receiveMsg);
        } else if(table.equals("DEPLOY_SERVER_CONNECTION")) {
            Request.request(command, "DEPLOY_SERVER_CONNECTION", receiveMsg);
        }
    }

    public void saveLogDescription(Hashtable receiveMsg) throws Exception {
        Hashtable data = new Hashtable();
        String key;
        // LOG_ID is taken out first so every remaining key becomes one row: {LOG_ID=7,
        // SERVER_ID=s1, CONTENT_ID=c1} inserts two rows, reusing data and overwriting ATTRIBUTE
        // and VALUE each time.
        data.put("LOG_ID",receiveMsg.remove("LOG_ID"));
        for (Enumeration e = receiveMsg.keys(); e.hasMoreElements();) {
            key = (String)e.nextElement();
            data.put("ATTRIBUTE", key);
            data.put("VALUE", receiveMsg.get(key));
            Request.request(Request.INSERT, "LOG_DESCRIPTION", data);
        }

    }

    /**
     * The same 24-hour form as Request's DATE job.
     */
    public String createActionTime() {
        // The fields are zero-padded and run from year down to second, so these strings sort in
        // time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String actionDate = sdf.format(Calendar.getInstance().getTime());
        return actionDate;
    }
}

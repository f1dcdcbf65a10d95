/*
 * Listens on a TCP port and starts one MessengerClient thread for each connection it accepts.
 * Static helpers serve those threads: they check logins, read and change buddy links, and search
 * users through named Request repository calls. Every helper catches and logs its own exceptions,
 * so a database failure shows up as a default value rather than an error.
 */
package hana.beans.messenger;

import hana.beans.repository.Request;
import hana.beans.repository.RequestReference;
import hana.fw.logger.Log;
import hana.fw.sql.RowSet;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class MessengerServer extends Thread implements RequestReference {

	public ServerSocket sSocket = null;

	public MessengerServer(int port) throws Exception {

		sSocket = new ServerSocket(port);

		System.out.println("***************************************************");
		System.out.println("*  Messenger Server v3.0 Started ............. OK *");
		System.out.println("***************************************************");
	}

	public void run() {
		// Runs until the server socket is closed; a failed accept is logged and the loop carries
		// on.
		while (!sSocket.isClosed()) {
			try {
				Socket socket = sSocket.accept();
				new MessengerClient(socket).start();
			} catch (Exception e) {
				Log.error(e.getMessage());
			}
		}
	}

	/**
	 * Pushes a "W" line to the user if online, and does nothing otherwise.
	 */
	public static void Alert(String id) {
		MessengerClient client = MessengerClient.getClient(id);
		if (client != null) {
			client.write("W" + "\n");
		}
		return;
	}

	/**
	 * Returns 1 when a USER row matches both ID and password, and 0 for no match or any error.
	 */
	public static int checkUser(String id, String pwd) {
		RowSet rs = null;
		Hashtable data = null;
		int check = 0;
		try {
			data = new Hashtable();
			data.put("LOGIN_ID", id);
			data.put("PASSWORD", pwd);
			rs = (RowSet) Request.request(Request.SELECT, "USER", data);
			if (rs != null && rs.size() > 0) {
				check = 1;
			} else {
				check = 0;
			}
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return check;
	}

	public static String[] searchBuddy(String str) {
		String[] buddyList = null;
		Hashtable data = null;
		RowSet rs = null;
		try {
			data = new Hashtable();
			ArrayList param = new ArrayList();
			// The term is wrapped in "%" (e.g. "an" becomes "%an%") and passed as the single
			// positional parameter of the SEARCH_BUDDY query.
			param.add("%" + str + "%");
			data.put("_PARAM", param);
			rs = (RowSet) Request.request(Request.QUERY, "SEARCH_BUDDY", data);
			// On an exception the method returns null, or an array whose later slots are still
			// null.
			buddyList = new String[rs.size()];
			for (int i = 0; i < rs.size(); i++) {
				buddyList[i] = rs.getRow(i).getString("LOGIN_ID") + ","
						+ rs.getRow(i).getString("NAME");
			}
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return buddyList;
	}

	public static void addBuddy(String myID, String buddyID) {
		Hashtable data = null;
		try {
			data = new Hashtable();
			data.put("USER_ID", myID);
			data.put("BUDDY_ID", buddyID);
			Request.request(Request.INSERT, "BUDDY", data);
			// The same map is reused with the keys swapped, so the link is stored in both
			// directions; if the first insert throws, the second is skipped.
			data.put("USER_ID", buddyID);
			data.put("BUDDY_ID", myID);
			Request.request(Request.INSERT, "BUDDY", data);
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return;
	}

	public static void removeBuddy(String myID, String buddyID) {
		Hashtable data = null;
		try {
			data = new Hashtable();
			data.put("USER_ID", myID);
			data.put("BUDDY_ID", buddyID);
			Request.request(Request.DELETE, "BUDDY", data);
			data.put("USER_ID", buddyID);
			data.put("BUDDY_ID", myID);
			Request.request(Request.DELETE, "BUDDY", data);
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return;
	}

	/**
	 * Returns the BUDDY_ID values of myID's rows, or null on failure.
	 */
	public static String[] getBuddyList(String myID) {
		String[] buddyList = null;
		Hashtable data = null;
		try {
			data = new Hashtable();
			data.put("USER_ID", myID);
			RowSet rs = (RowSet) Request.request(Request.SELECT, "BUDDY", data);
			buddyList = new String[rs.size()];
			for (int i = 0; i < rs.size(); i++) {
				buddyList[i] = rs.getRow(i).getString("BUDDY_ID");
			}
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return buddyList;
	}
}

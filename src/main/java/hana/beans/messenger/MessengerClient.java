/*
 * One thread runs per accepted socket and reads newline-terminated text commands, where the first
 * space-separated word picks the action and the rest is its argument. A successful login stores
 * the thread in a static table keyed by user ID. Other client threads look it up there and write
 * lines straight to its socket. Buddy, search and login data come from MessengerServer's static
 * methods. When the stream ends or an exception escapes the loop, close removes the table entry,
 * closes the socket and sends "BF" to online buddies.
 */
package hana.beans.messenger;

import hana.fw.logger.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Hashtable;

class MessengerClient extends Thread {
	/**
	 * Shared by every client thread; Hashtable methods are synchronized, and a second login with
	 * the same ID replaces the earlier entry.
	 */
	public  static Hashtable clientTable = null;
	static {
		clientTable = new Hashtable();
    }
	
	public  Socket   socket = null;
	public  String   userID = null;
	
	public MessengerClient(Socket socket) {
		this.socket = socket;
    }

	@SuppressWarnings({ "deprecation", "static-access" })
	public void run() {
		try {
    		BufferedReader reader = new BufferedReader (new InputStreamReader(socket.getInputStream()));

    		String read = null;
			while ((read = reader.readLine()) != null) {
				// login lines carry the password, so they are not echoed
				System.out.println("\t"+(read.startsWith("LI ") ? "LI ****" : read) );
				// For "BA bob" this gives ["BA","bob"]; a line with no space gives a single
				// element, and any branch that reads data[1] then throws into the outer catch,
				// which ends the session.
				String[] data = split(read);
				// commands other than login are accepted only after login
				if (this.userID == null && !data[0].equals("LI")) continue;
				//login
				if (data[0].equals("LI")) { 
					// "LI alice pw" gives data[1] = "alice pw" and parts ["alice","pw"]; only the
					// first space splits, so the password may contain spaces.
					String[] parts = split(data[1]);
					int result = MessengerServer.checkUser(parts[0],parts[1]);
					// The client always gets "1" or "0" first; on "0" the loop ends while userID
					// is still null, so close neither touches the table nor notifies buddies.
					write(result+"\n" );
					if (result==0) break;
					this.userID  = parts[0];
					// Registering before On means buddies that receive "BN" can already find this
					// client through getClient and reach it.
					clientTable.put(this.userID,this);
					this.On();
				//buddy add
				} else if (data[0].equals("BA")) { 
					// The requester gets its own line echoed back; if the buddy is online, both
					// sides also learn that the other is online.
					MessengerServer.addBuddy(this.userID,data[1]);
					write(read+"\n" );
					MessengerClient client = getClient(data[1]);
					if (client!=null) {
						client.write("BA "+this.userID+"\n" );
						client.write("BN "+this.userID+"\n" );
						this.write("BN "+data[1]+"\n" );
					}
				//buddy  delete
				} else if (data[0].equals("BD")) { 
					MessengerServer.removeBuddy(this.userID,data[1]);
					write(read+"\n" );
					MessengerClient client = getClient(data[1]);
					if (client!=null) {
						client.write("BD "+this.userID+"\n" );
					}
				//buddy  search
				} else if (data[0].equals("BS")) { 
					// Entries are "id,name" joined by ":", e.g. ["a,Ann","b,Bob"] gives "BS
					// a,Ann:b,Bob"; no matches gives "BS ".
					String[] parts = MessengerServer.searchBuddy(data[1]);
					String msg = "";
                    if (parts.length>0) msg = parts[0];
                    if (parts.length>1) {
                    	for (int i=1; i<parts.length; i++) msg += ":"+parts[i];
                    }
                    write("BS "+msg+"\n" );
                //buddy ip 
				} else if (data[0].equals("IP")) { 
					MessengerClient client = getClient(data[1]);
					// No reply is sent when the target is offline.
					if (client!=null) {
						write("IP "+data[1]+" "+client.getIP()+"\n" );
					}
				//message
				} else if (data[0].equals("M")) { 
					// "M bob hi there" gives parts ["bob","hi there"], and bob receives "M alice
					// hi there"; a message to an offline user is dropped without notice.
					String[] parts = split(data[1]);
					MessengerClient client = getClient(parts[0]);
					if (client!=null) {
						client.write("M "+this.userID+" "+parts[1]+"\n");
					}
				} 
			}
		} catch(Exception e ) { 
			Log.error(e.getMessage());
		}
		close();
    }

    /**
     * Returns null for any ID that is not logged in on this server.
     */
    public static MessengerClient getClient(String id) {
    	MessengerClient client = (MessengerClient)clientTable.get(id);
        return client;
    }

	/**
	 * Sends "BA" for each stored buddy so the client can build its list, and exchanges "BN" in
	 * both directions with buddies who are online.
	 */
	public void On () {
		String[] data = MessengerServer.getBuddyList(this.userID);
		for (int i=0; i<data.length; i++) {
			write("BA "+data[i]+"\n");
			MessengerClient client = getClient(data[i]);
			if (client!=null) {
				client.write("BN "+this.userID+"\n");
				write("BN "+data[i]+"\n");
			}
		}
	}

	public void Off () {
		String[] data = MessengerServer.getBuddyList(this.userID);
		for (int i=0; i<data.length; i++) {
			MessengerClient client = getClient(data[i]);
			if (client!=null) {
				client.write("BF "+this.userID+"\n");
			}
		}
	}

	public String getIP() {
		return socket.getInetAddress().getHostAddress();
    }

    /**
     * Splits at the first space only: "a b c" gives ["a","b c"], and "" gives [""].
     */
    public String[] split ( String str) {
   		int index = str.indexOf(" ");
    	if (index==-1) {
  			String[] data = new String[1];
  			data[0] = str;
  			return data;
  		} else {
  			String[] data = new String[2];
  			data[0] = str.substring(0,index);
  			data[1] = str.substring(index+1);
  			return data;
  		}
    }

	public void close() {
		// A client that never logged in has no entry and no buddies.
		if (this.userID != null) this.clientTable.remove(this.userID);
    	// Nulling the socket keeps a second close call from closing it again.
    	if(socket!=null) try { socket.close(); socket=null; } catch(Exception e ) { Log.error(e.getMessage());}
		if (this.userID != null) Off();
    }

	/**
	 * Can be called from other clients' threads; write errors are only logged, so a dead peer
	 * doesn't stop the caller's own loop.
	 */
	public void write(String msg) {
		try {
			socket.getOutputStream().write(msg.getBytes());
			socket.getOutputStream().flush();
		} catch(Exception e ) { Log.error(e.getMessage()); }
	}
}

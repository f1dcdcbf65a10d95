/*
 * Runs an embedded Tomcat once for the class with StartListener on the web context, so that the
 * update file server and the messenger server it starts can be reached on the ports read from the
 * loaded configuration. Both tests talk to those servers over loopback sockets and share the one
 * running instance and its database. updateSession walks through one update exchange from version
 * check to result report, then reconnects to show that the reported version needs nothing more.
 * messengerClients seeds users and drives two line-based clients through login, buddies, messages,
 * alerts, disconnects and a refused login.
 */
package hana.web.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hana.beans.messenger.MessengerServer;
import hana.beans.repository.Request;
import hana.beans.updator.ICommand;
import hana.beans.updator.IResultCode;
import hana.beans.updator.ISubCommand;
import hana.beans.updator.UpdateXMLFile;
import hana.db.SqlTemplate;
import hana.fw.net.CHiSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The update file server and the messenger server as the application's start runs them.
 */
public class ServersTest implements ICommand, ISubCommand, IResultCode {
	/**
	 * Shared by both tests: started before the first test and stopped and destroyed after the
	 * last.
	 */
	private static Tomcat tomcat = new Tomcat();

	@BeforeClass
	public static void startServers() throws Exception {
		tomcat.setBaseDir(Files.createTempDirectory("start").toString());
		// The context root maps to src/main/webapp relative to the working directory, so the tests
		// must run from the project root.
		tomcat.addContext("", new File("src/main/webapp").getAbsolutePath()).addApplicationListener(StartListener.class.getName());
		tomcat.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Reads ports from the configuration that the start loaded; a missing key makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int port(String key) {
		return Integer.parseInt(Request.getProperty(key));
	}

	@Test
	public void updateSession() throws Exception {
		File dir = Files.createTempDirectory("update").toFile();
		CHiSocket client = new CHiSocket("127.0.0.1", port("FILE_SERVER_PORT"));
		client.getProperty().m_nCommand = PC_BS_UPD_REQUEST;
		// The client reports "0.9.0", which is older than the served "1.0.0", so the server
		// answers RESULT_NEED.
		client.send("0.9.0");
		assertEquals(RESULT_NEED, client.recieveHeader().m_nResultCode);

		client.getProperty().m_nCommand = PC_BS_UPD_REQVERFILE;
		client.sendHeader();
		// recieve stores the incoming files in dir; the first is the version XML that the
		// component list is parsed from.
		UpdateXMLFile info = new UpdateXMLFile(client.recieve(dir)[0]);
		assertEquals("1.0.0", info.ID);
		String component = info.getCtrlList().get(0).toString();
		assertTrue(component, component.startsWith("File Name : readme.txt Name : Updater read-me Version : 1.0.0"));

		client.getProperty().m_nCommand = PC_BS_UPD_REQFILE;
		client.getProperty().m_nSubCommand = REQFILE_REQUEST;
		client.send("readme.txt");
		assertTrue(new String(Files.readAllBytes(client.recieve(dir)[0].toPath())).startsWith("Component files"));
		// A path climbing out of the served directory is refused with REQFILE_ERR in the sub
		// command instead of file content.
		client.send("../server_conf.properties");
		assertEquals(REQFILE_ERR, client.recieveHeader().m_nSubCommand);

		// REQFILE_DONE with an empty body ends file requests before the result is reported.
		client.getProperty().m_nSubCommand = REQFILE_DONE;
		client.send("");
		client.getProperty().m_nCommand = PC_BS_UPD_RESULT;
		client.getProperty().m_nSubCommand = UPDRESULT_OK;
		client.sendHeader();
		client.close();

		// A fresh connection reporting the version just installed gets RESULT_NONE.
		CHiSocket current = new CHiSocket("127.0.0.1", port("FILE_SERVER_PORT"));
		current.getProperty().m_nCommand = PC_BS_UPD_REQUEST;
		current.send("1.0.0");
		assertEquals(RESULT_NONE, current.recieveHeader().m_nResultCode);
		current.close();
	}

	private static class Client {
		final Socket socket;
		final BufferedReader in;
		final OutputStream out;

		/**
		 * Logs in as soon as it connects, so the first line read is the login answer, "1" or "0".
		 */
		Client(String login) throws IOException {
			socket = new Socket("127.0.0.1", port("MESSENGER_SERVER_PORT"));
			// A five-second read timeout makes a missing reply fail with SocketTimeoutException
			// rather than hang the test.
			socket.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = socket.getOutputStream();
			say("LI " + login);
		}

		void say(String line) throws IOException {
			out.write((line + "\n").getBytes());
			out.flush();
		}

		String read() throws IOException {
			return in.readLine();
		}
	}

	/**
	 * Row for a USER insert, keyed by column name; the password "pw" is what the "kim pw" and "lee
	 * pw" logins send.
	 */
	private static Hashtable user(String login, String name) {
		Hashtable user = new Hashtable();
		user.put("LOGIN_ID", login);
		user.put("NAME", name);
		user.put("PASSWORD", "pw");
		return user;
	}

	@Test
	public void messengerClients() throws Exception {
		// Emptying BUDDY first lets the final select expect zero rows after the one buddy is
		// deleted.
		SqlTemplate.truncate("USER", null);
		SqlTemplate.truncate("BUDDY", null);
		SqlTemplate.insert("USER", user("kim", "Kim"));
		SqlTemplate.insert("USER", user("lee", "Lee"));

		Client kim = new Client("kim pw");
		assertEquals("1", kim.read());
		Client lee = new Client("lee pw");
		assertEquals("1", lee.read());
		// each client's lines are handled in order, so this answer comes after the login's buddy list
		lee.say("IP kim");
		assertEquals("IP kim 127.0.0.1", lee.read());

		// Adding a buddy confirms to kim, tells lee, then each side gets a BN line for the other,
		// in this asserted order.
		kim.say("BA lee");
		assertEquals("BA lee", kim.read());
		assertEquals("BA kim", lee.read());
		assertEquals("BN kim", lee.read());
		assertEquals("BN lee", kim.read());

		kim.say("M lee hello there");
		assertEquals("M kim hello there", lee.read());
		// A search by the prefix "le" answers with login and name joined by a comma.
		kim.say("BS le");
		assertEquals("BS lee,Lee", kim.read());
		MessengerServer.Alert("lee");
		assertEquals("W", lee.read());

		lee.socket.close();
		// Closing lee's socket makes the server tell kim with "BF lee".
		assertEquals("BF lee", kim.read());
		kim.say("BD lee");
		assertEquals("BD lee", kim.read());
		assertEquals(0, SqlTemplate.select("BUDDY", new Hashtable()).size());

		Client stranger = new Client("kim wrong");
		assertEquals("0", stranger.read());
		// readLine returns null once the server has closed the stream.
		assertNull("the server closes a refused login", stranger.read());
		assertFalse(kim.socket.isClosed());
		kim.socket.close();
	}
}

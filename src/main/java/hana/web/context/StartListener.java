package hana.web.context;

import hana.beans.messenger.MessengerServer;
import hana.beans.repository.Request;
import hana.beans.updator.UpdateServer;
import hana.db.SqlTemplate;
import hana.fw.logger.Log;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The application's start: loads the back end's configuration and starts the update file server
 * (FILE_SERVER_PORT) and the messenger server (MESSENGER_SERVER_PORT) when the web application
 * starts; stops both and deregisters the JDBC drivers when it stops.
 */
public class StartListener implements ServletContextListener {
	private UpdateServer updateServer;
	private MessengerServer messengerServer;

	public void contextInitialized(ServletContextEvent event) {
		SqlTemplate.init();
		try {
			updateServer = new UpdateServer(Integer.parseInt(Request.getProperty("FILE_SERVER_PORT")));
			updateServer.start();
			messengerServer = new MessengerServer(Integer.parseInt(Request.getProperty("MESSENGER_SERVER_PORT")));
			messengerServer.setDaemon(true);
			messengerServer.start();
		} catch (Exception e) {
			Log.error("StartListener : " + e.getMessage());
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		try {
			if (updateServer != null)
				updateServer.close();
			if (messengerServer != null)
				messengerServer.sSocket.close();
		} catch (Exception e) {
			Log.error("StartListener : " + e.getMessage());
		}
		SqlTemplate.shutdown();
	}
}

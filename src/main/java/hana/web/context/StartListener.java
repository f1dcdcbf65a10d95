package hana.web.context;

import hana.beans.messenger.MessengerServer;
import hana.beans.repository.Request;
import hana.beans.updator.UpdateServer;
import hana.db.SqlTemplate;
import hana.fw.logger.Log;
import hana.fw.xml.builder.DOMBuilder;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.w3c.dom.NodeList;

/**
 * The application's start: loads the back end's configuration and starts the update file server
 * (FILE_SERVER_PORT) and the messenger server (MESSENGER_SERVER_PORT) when the web application
 * starts; stops both and deregisters the JDBC drivers when it stops. It also publishes the
 * welcome files of WEB-INF/web.xml under org.apache.catalina.WELCOME_FILES, which the request
 * filter reads and which Tomcat 7 and later no longer set.
 */
public class StartListener implements ServletContextListener {
	private UpdateServer updateServer;
	private MessengerServer messengerServer;

	public void contextInitialized(ServletContextEvent event) {
		SqlTemplate.init();
		try {
			DOMBuilder builder = new DOMBuilder();
			builder.build(event.getServletContext().getResourceAsStream("/WEB-INF/web.xml"));
			NodeList list = builder.getDocument().getElementsByTagName("welcome-file");
			String[] welcomeFiles = new String[list.getLength()];
			for (int i = 0; i < welcomeFiles.length; i++)
				welcomeFiles[i] = list.item(i).getTextContent().trim();
			event.getServletContext().setAttribute("org.apache.catalina.WELCOME_FILES", welcomeFiles);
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

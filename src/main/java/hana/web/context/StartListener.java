package hana.web.context;

import hana.db.SqlTemplate;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The application's start: loads the back end's configuration when the web application starts
 * and deregisters its JDBC drivers when it stops.
 */
public class StartListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		SqlTemplate.init();
	}

	public void contextDestroyed(ServletContextEvent event) {
		SqlTemplate.shutdown();
	}
}

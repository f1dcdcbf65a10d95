/*
 * Fetches the web-log main and sub menu trees through named queries; both methods ignore their
 * params argument and pass null to the query.
 */
package hana.mlogger.controller.tree;

import hana.beans.repository.Request;
import hana.fw.sql.RowSet;
import hana.mlogger.controller.MloggerController;

import java.util.Hashtable;

public class MloggerTreeMenu extends MloggerController
{
	public MloggerTreeMenu()
	{
		// Sets the inherited table name.
		tableName = "WEBLOG_MENU";
	}

	public RowSet selectWebLogMainMenuList(Hashtable params)
	{
		RowSet menuList = null;
		
		menuList = (RowSet)Request.request(Request.QUERY, "SELECT_WEB_LOG_MAIN_MENU_TREE", null);
		
		return menuList;
	}
	
	public RowSet selectWebLogSubMenuList(Hashtable params)
	{
		RowSet menuList = null;
		
		menuList = (RowSet)Request.request(Request.QUERY, "SELECT_WEB_LOG_SUB_MENU_TREE", null);
		
		return menuList;
	}
}

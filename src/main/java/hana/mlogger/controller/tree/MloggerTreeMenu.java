package hana.mlogger.controller.tree;

import hana.beans.repository.Request;
import hana.mlogger.controller.MloggerController;

import java.sql.ResultSet;
import java.util.Hashtable;

public class MloggerTreeMenu extends MloggerController
{
	public ResultSet selectWebLogMainMenuList(Hashtable params)
	{
		ResultSet menuList = null;
		
		// The params argument is not passed on, so both menu queries run with a null parameter
		// table.
		menuList = (ResultSet)Request.request(26, "SELECT_WEB_LOG_MAIN_MENU_TREE", null);
		
		return menuList;
	}
	
	public ResultSet selectWebLogSubMenuList(Hashtable params)
	{
		ResultSet menuList = null;
		
		menuList = (ResultSet)Request.request(26, "SELECT_WEB_LOG_SUB_MENU_TREE", null);
		
		return menuList;
	}
}

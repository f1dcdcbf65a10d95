/*
 * Gives named getters and setters over a string map for a user's login credentials and profile
 * fields. The login ID and password sit under their own keys, separate from the USER_ID key that
 * setUserId writes.
 */
package hana.beans.net.login;

import hana.fw.net.CStringMap;

public class CUserInfoMap extends CStringMap
{
	protected static final String LOGIN_ID   = "USER_STR_ID"; 
	protected static final String LOGIN_PASS = "USER_STR_PW"; 

	protected static final String USER_ID = "USER_ID";
	protected static final String USER_NAME = "USER_NAME";
	protected static final String GROUP_ID = "GROUP_ID";
	protected static final String USER_SECRET_KEY = "USER_SECRET_KEY"; 
	
	public CUserInfoMap()
	{
		super();
	}

	/**
	 * Starts from the entries of an existing map.
	 */
	public CUserInfoMap(CStringMap map)
	{
		super(map);
	}

	public String getLoginId()
	{
		return get(LOGIN_ID);
	}

	public String getLoginPass()
	{
		return get(LOGIN_PASS);
	}

	public void setUserId( String userId)
	{
		put(USER_ID, userId);
	}
	
	public void setUserName( String name)
	{
		put(USER_NAME, name);
	}
	
	public void   setGroupID( String groupId )
	{
		put(GROUP_ID, groupId);
	}
	
	public void setStrID(String id)
	{
		put(LOGIN_ID, id);
	}
	
	public void setStrPW(String pw)
	{
		put(LOGIN_PASS, pw);
	}
	
	public void setSecretKey(String secretKey)
	{
		put(USER_SECRET_KEY, secretKey);
	}
}

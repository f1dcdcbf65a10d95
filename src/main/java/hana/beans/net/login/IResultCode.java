/*
 * Login result codes: zero for success, negative numbers for failures.
 */
package hana.beans.net.login;

public abstract interface IResultCode
{
	public static final int LOGIN_SUCCESS = 0;	
	public static final int LOGIN_NOTFOUND = -1;	
	public static final int	LOGIN_PASSWD = -2;
}

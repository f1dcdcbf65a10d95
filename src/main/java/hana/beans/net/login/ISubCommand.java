/*
 * Two integer sub-command codes separating a request from its result.
 */
package hana.beans.net.login;

public abstract interface ISubCommand
{
	public static final int LOGIN_REQUEST = 1;
	public static final int LOGIN_RESULT = 2;
}

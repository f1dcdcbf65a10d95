/*
 * Declares one integer command constant for code that references it.
 */
package hana.beans.net.login;

public abstract interface ICommand
{
	public static final int PC_COR_LIN_LOGINREQ = 902001;
}

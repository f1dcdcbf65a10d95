/*
 * Command codes for the update exchange, in the order Updator expects them: update request,
 * descriptor request, file request, result.
 */
package hana.beans.updator;

import hana.beans.check.IGateCommand;

public interface ICommand extends IGateCommand{
	int PC_BS_UPD_REQUEST		= 101001;
	int PC_BS_UPD_REQVERFILE	= 101002;
	int PC_BS_UPD_REQFILE		= 101003;
	int PC_BS_UPD_RESULT		= 101005;
}
